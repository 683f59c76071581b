/*
 * Shows a patient's basic profile items for one follow-up, lets the user edit them, and saves them
 * before moving on to the follow-up questions. onStart reads the arguments, wires the views and
 * calls initData, which fetches the archive list unless it is already held. onCallBack stores that
 * list in the archives field, the single source all edits write into, and the adapter only ever
 * gets the items whose isShow is "1". Tapping a row opens an editor by item type, and choice edits
 * may show or hide other items through the item's rule. The next button posts every visible item
 * as a JSON array; on success the question fragment opens.
 */
package com.cyrevel.ui.follow;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.dialog.CustomMultiNumPickDialog;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.Log;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.adapter.FollowEditBasicInfoAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.PatientArchiveBody;
import com.cyrevel.model.PatientMemberArchive;
import com.cyrevel.model.PatientOptionItem;
import com.cyrevel.model.Patient_Package;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patient.PatientArchiveInputFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives DAO results through onCallBack and text or number input back from
 * PatientArchiveInputFragment through onInputCallBack.
 */
public class FollowEditBasicInfoFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener,
        PatientArchiveInputFragment.OnInputCallBack {
    private String followUpId;
    /**
     * Full server list, hidden items included; the list row positions differ from these indexes,
     * so items are matched by seq.
     */
    private List<PatientMemberArchive> archives;
    private ListView archives_list;
    private FollowEditBasicInfoAdapter adapter;
    /**
     * Whole response body from the profile request; only its member archive list is read here.
     */
    private PatientArchiveBody body;
    private Patient_Package patient = new Patient_Package();

    /**
     * Single-choice state: newValue is the tapped option's name and newValuePotion its index, both
     * kept until OK or Cancel.
     */
    private String newValue;
    private int newValuePotion;
    /**
     * One flag per option of the multi-choice item being edited; the dialog flips these live and
     * OK copies them into the options.
     */
    private boolean oldSelected[];
    /**
     * Index of the option that was selected when the single-choice dialog opened, or -1 if none.
     */
    private int oldValuePotion;
    /**
     * Index in archives of the item whose editor was opened last, set by createDialogByItemType.
     */
    private int index = 0;
    /**
     * Runs the delayed profile request; its pending callbacks are dropped in onDestroyView.
     */
    private Handler mHandler = new Handler();

    public static FollowEditBasicInfoFragment newInstance(String followUpId, String memberId, String memberHealImage,
                                                          String packageName, String memberName) {
        FollowEditBasicInfoFragment fragment = new FollowEditBasicInfoFragment();
        Bundle b = new Bundle();
        b.putString("followUpId", followUpId);
        b.putString("memberId", memberId);
        b.putString("memberHealImage", memberHealImage);
        b.putString("packageName", packageName);
        b.putString("memberName", memberName);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.follow_edit_baseinfo;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Arguments are read again on every start, so the header stays right when the fragment
        // returns from the input screen.
        followUpId = getArguments().getString("followUpId");
        patient.setMemberHealImage(getArguments().getString("memberHealImage"));
        patient.setMemberId(getArguments().getString("memberId"));
        patient.setMemberName(getArguments().getString("memberName"));
        patient.setPackageName(getArguments().getString("packageName"));
        ((TextView) findViewById(R.id.patients_name)).setText(patient.getMemberName());
        ((TextView) findViewById(R.id.patients_package)).setText(Util.getContextRes().getString(
                R.string.follow_personal_basic_data));
        ImageLoaderUtil.loadImage(getContext(), (ImageView) findViewById(R.id.img_patients_head),
                patient.getMemberHealImage(), 1);
        /*-------------------------------------------事件---------------------------------------------*/
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.follow_next).setOnClickListener(this);
        /*-------------------------------------------事件---------------------------------------------*/
        archives_list = (ListView) findViewById(R.id.archives_list);
        // A new adapter is built on each start; initData then refills it from archives when they
        // are already loaded.
        adapter = new FollowEditBasicInfoAdapter(getActivity());
        archives_list.setAdapter(adapter);
        archives_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds only visible items, so this archive is looked up again by seq
                // before any index into archives is used.
                PatientMemberArchive archive = adapter.getItem(position);
                createDialogByItemType(view, archive);
            }
        });
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the 350 ms request runnable if the view goes away before it fires, so the
        // request and its progress dialog do not start afterwards.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCallBack(int what, int status, Object... results) throws Exception {
        // Any result, success or failure, ends the progress dialog shown before the request.
        cancelProgressDialog();
        if (BaseDaoAdapter.MSG_SUCCESS == status) {
            switch (what) {
                case ConfigThreadId.PATIENT_INFO://个人档案信息
                    body = (PatientArchiveBody) results[0];
                    // Replaces any earlier list; edits made before a reload are lost.
                    this.archives = body.getMemberArchives();
                    updatelayout(archives);
                    break;
                case ConfigThreadId.PATIENT_UPDATE:// 非特殊患者信息保存
                    // Reached only after the save posted by requestSave succeeds.
                    toFragment(FollowQuestionDetailedFragment.newInstance(followUpId, patient.getMemberId(),
                            patient.getMemberHealImage(), patient.getPackageName(), patient.getMemberName(), this),
                            false);
                    break;
            }
        } else {
            // On failure the first result is shown as a toast, for both the load and the save.
            showToast(results[0].toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.follow_next:
                requestSave();
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        FragmentMrg.toBack(getActivity());
        return true;
    }

    /**
     * Loads once: while archives is null the profile is requested, otherwise the held list, with
     * any edits, is shown again.
     */
    private void initData() {
        if (archives == null) {
            if (TextUtils.isEmpty(patient.getMemberId())) {
                // Without a member id no request can be made, so the user is told and the fragment
                // goes back.
                showToast(R.string.error_patientmemberId_isnull);
                FragmentMrg.toBack(this);
            } else {
                // The request waits 350 ms after start; the runnable goes through mHandler so
                // onDestroyView can cancel it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(Util.getContextRes().getString(
                                R.string.follow_personal_basic_data_loading));
                        DaoFactory.createPatientInfoRequest(ConfigThreadId.PATIENT_INFO, getActivity(), "2",
                                patient.getMemberId(), ConfigUrlManager.PATIENTINFO, FollowEditBasicInfoFragment.this);
                    }
                }, 350);
            }
        } else {
            updatelayout(archives);
        }
    }

    /**
     * Does nothing until the profile has loaded; otherwise serializes the visible items and posts
     * them.
     */
    private void requestSave() {
        if (archives == null) {
            return;
        }
        showProgressDialog(Util.getContextRes().getString(R.string.follow_saving_profile_data));
        StringBuffer paramStr = new StringBuffer();
        paramStr.append("[");
        for (int i = 0; i < archives.size(); i++) {
            if (archives.get(i).getIsShow().equals("1")) {
                // The buffer holds only "[" before the first item, so a length above 1 means an
                // item is already written; e.g. two items give [{...},{...}].
                if (paramStr.length() > 1) { // after "[": a comma only between items
                    paramStr.append(",");
                }
                paramStr.append("{\"value\":\"");
                List<PatientOptionItem> options = archives.get(i).getItemList();
                if (options != null) {
                    // For choice items the sent value is the valueCode of the last option marked
                    // "1"; with none marked, an empty value is sent.
                    int which = getItemListChooseId(options);
                    if (which == -1) {
                        paramStr.append("");
                    } else {
                        paramStr.append(options.get(which).getValueCode());
                    }
                } else {
                    // Text, number and date items send their stored values string, e.g. a date set
                    // by the picker as "1985-3-7".
                    paramStr.append(archives.get(i).getValues());
                }
                // Each object ends as {"value":"…","code":"<itemCode>","pcode":"<pCode>"}; the
                // strings are appended as they are.
                paramStr.append("\",\"code\":\"").append(archives.get(i).getItemCode()).append("\",\"pcode\":\"")
                        .append(archives.get(i).getpCode()).append("\"}");
            }
        }
        paramStr.append("]");
        // Uses the application context rather than the activity; the result still comes back to
        // onCallBack with PATIENT_UPDATE.
        DaoFactory.createModifyPatientRequest(ConfigThreadId.PATIENT_UPDATE, DoctorApplication.getInstance(),
                patient.getMemberId(), paramStr.toString(), ConfigUrlManager.PATIENTMODIFY, this);
    }

    /**
     * Filters the given list to items whose isShow is "1" and hands that copy to the adapter, so
     * every show/hide rule takes effect here.
     */
    private void updatelayout(List<PatientMemberArchive> params) {
        List<PatientMemberArchive> temp = new ArrayList<PatientMemberArchive>();
        for (int i = 0; i < params.size(); i++) {
            if (params.get(i).getIsShow().equals("1")) {
                temp.add(params.get(i));
            }
        }
        adapter.update(temp);
        // Recomputes the list view's height from its children after the contents change.
        Util.setListViewHeightBasedOnChildren(archives_list);
    }

    private void createDialogByItemType(View v, PatientMemberArchive archive) {
        // itemType 1.单选,2.多选,3.年月日,4.text,5.int
        for (int i = 0; i < archives.size(); i++) {
            if (archives.get(i).getSeq().equals(archive.getSeq())) {
                index = i;
                break;
            }
        }
        int itemtype;
        // Only the part before the first dash is the type, e.g. "2-3" gives type 2 and "4" gives
        // type 4.
        if (archive.getItemType() != null && archive.getItemType().contains("-")) {
            itemtype = Integer.parseInt(archive.getItemType().split("-")[0]);
        } else {
            itemtype = Integer.parseInt(archive.getItemType());
        }
        List<PatientOptionItem> optionItems = null;
        String[] itemNames = null;
        // Only choice types need option names; they are copied in list order, so dialog positions
        // equal option indexes.
        if (itemtype == 1 || itemtype == 2) {
            optionItems = archive.getItemList();
            itemNames = new String[optionItems.size()];
            for (int j = 0; j < optionItems.size(); j++) {
                itemNames[j] = optionItems.get(j).getValueName();
            }
        }
        switch (itemtype) {
            case 1://单选
                oldValuePotion = getItemListChooseId(optionItems);
                createSingleDialog(v, archive.getDictName(), itemNames, index);
                break;
            case 2://多选
                // Starts from the options' current isValue flags, e.g. flags "1","0","1" give
                // {true,false,true}.
                oldSelected = new boolean[archive.getItemList().size()];
                for (int i = 0; i < archive.getItemList().size(); i++) {
                    if (archive.getItemList().get(i).getIsValue().equals("1")) {
                        oldSelected[i] = true;
                    }
                }
                createMultiDialog(v, archive.getDictName(), itemNames, index);
                break;
            case 3://日期
                createYMDDialog(v, index);
                break;
            case 4://text
            case 5://int
                // Text and number items are edited on their own screen, which returns the value
                // through onInputCallBack with this index.
                toFragment(
                        PatientArchiveInputFragment.newInstance(index, archive.getDictName(), archive.getValues(), this),
                        true);
                break;
        }
    }

    /**
     * Returns the index of the last option whose isValue is "1", or -1 when none is or the list is
     * null.
     */
    private int getItemListChooseId(List<PatientOptionItem> optionItems) {
        int which = -1;
        if (optionItems != null) {
            for (int j = 0; j < optionItems.size(); j++) {
                if (optionItems.get(j).getIsValue().equals("1")) {
                    which = j;
                }
            }
        }
        return which;
    }

    @Override
    public void onInputCallBack(int what, String value) {
        // what is the archives index given to the input fragment, so the value lands on the item
        // that was tapped.
        archives.get(what).setValues(value);
        updatelayout(archives);
    }

    /**
     * @param v
     * @param index 年月日dialog
     */
    private void createYMDDialog(View v, final int index) {
        // Parses the stored "year-month-day" value into three picker defaults; an empty value
        // starts the picker at 1900-1-1.
        String multiTitles[] = Util.getContextRes().getStringArray(R.array.follow_date_year_month_day);
        String date = archives.get(index).getValues();
        if (TextUtils.isEmpty(date)) {
            date = "1900-1-1";
        }
        String olddate[] = date.split("-");
        float defaultNums[] = {Float.parseFloat(olddate[0]), Float.parseFloat(olddate[1]), Float.parseFloat(olddate[2])};
        int min[] = {1900, 1, 1};
        CustomMultiNumPickDialog.Builder builder = new CustomMultiNumPickDialog.Builder(getActivity());
        // Lower limits are 1900, 1 and 1; the upper limits are passed as given.
        builder.setMultiTitles(multiTitles).setMultiDefualtNum(defaultNums).setMultiLimit(min, new int[]{2014, 12, 31}).create()
                .show();
        builder.setOnChangeMultiNumListener(new CustomMultiNumPickDialog.OnChangeMultiNumListener() {

            @Override
            public void onChange(Dialog dialog, float[] num) {
                // Picker values are floats and are cut to ints, e.g. 1985.0, 3.0, 7.0 become
                // "1985-3-7", with no zero padding.
                String newdate = (int) num[0] + "-" + (int) num[1] + "-" + (int) num[2];
                archives.get(index).setValues(newdate);
                updatelayout(archives);
            }
        });
    }

    /**
     * @param title
     * @param itemNames
     * @param index     单选dialog
     */
    private void createSingleDialog(final View v, String title, final String itemNames[], final int index) {
        // A tap only records the choice in fields. Nothing is written to the archive until OK.
        // These fields start empty for each dialog.
        newValuePotion = 0;
        newValue = null;
        // The option that was selected before is shown checked; with oldValuePotion -1 no option
        // starts checked.
        new PrivanoAlertDialog.Builder(getActivity()).setSingleChoiceItems(itemNames, oldValuePotion,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        newValuePotion = which;
                        // Records the tapped option name; the archive is not changed here.
                        newValue = archives.get(index).getItemList().get(which).getValueName();
                    }
                }).setNegativeButton(Util.getContextRes().getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK changes nothing while newValue is null, that is, when no option was tapped
                // in this dialog.
                if (newValue != null) {
                    // Clears the old choice first so exactly one option is marked "1" after the
                    // tap is applied.
                    if (oldValuePotion != -1) {
                        archives.get(index).getItemList().get(oldValuePotion).setIsValue("0");
                    }
                    // Keeps the write inside the option list before marking the new choice and
                    // storing its name as the item value.
                    if (newValuePotion < archives.get(index).getItemList().size()) {
                        archives.get(index).getItemList().get(newValuePotion).setIsValue("1");
                        archives.get(index).setValues(newValue);
                    }
                    // Rules run after the new choice is marked, because dealIsRestrain reads the
                    // selected option from the flags.
                    dealIsRestrain(v, index);
                    updatelayout(archives);
                }
            }
        }).setPositiveButton(Util.getContextRes().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel drops the tapped choice so the next dialog starts clean.
                newValuePotion = 0;
                newValue = null;
            }
        }).show();

    }

    /**
     * @param title
     * @param itemNames
     * @param index     多选dialog
     */
    private void createMultiDialog(View v, String title, final String itemNames[], final int index) {
        // oldSelected is passed as the dialog's checked state and updated by each tap, so OK
        // writes whatever is checked when it is pressed.
        new PrivanoAlertDialog.Builder(getActivity())
                .setMultiChoiceItems(itemNames, oldSelected, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        oldSelected[which] = isChecked;
                    }
                }).setNegativeButton(Util.getContextRes().getString(R.string.msg_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every option is rewritten, "1" when checked and "0" otherwise; Cancel writes
                // nothing and the next open rebuilds oldSelected from the options.
                for (int i = 0; i < oldSelected.length; i++) {
                    if (oldSelected[i]) {
                        archives.get(index).getItemList().get(i).setIsValue("1");
                    } else {
                        archives.get(index).getItemList().get(i).setIsValue("0");
                    }
                }
                updatelayout(archives);
            }
        }).setPositiveButton(Util.getContextRes().getString(R.string.dialog_btn_cancel), null).show();
    }

    /**
     * 处理依赖关系，新关系
     */
    private void changMyRelation(PatientMemberArchive archive) {
        //获取 项目id
        int which = getItemListChooseId(archive.getItemList());
        // The rule is looked up by the selected option's id; its text is "shown seqs@hidden seqs",
        // each part comma separated, e.g. "3,4@9" shows seq 3 and 4 and hides seq 9.
        if (which != -1) {
            String id = archive.getItemList().get(which).getId();
            String rules[] = archive.getRule().optString(id).split("@");
            if (rules != null) {
                if (rules.length > 0) {// 设置显示
                    String display[] = rules[0].split(",");
                    if (display != null) {
                        for (int i = 0; i < display.length; i++) {
                            Log.e("display--" + display[i]);
                            int index = getArchiveBySeq(display[i]);
                            if (index != -1) {
                                archives.get(index).setIsShow("1");
                            }
                        }
                    }
                }
                // The hidden part is optional, e.g. "3,4" only shows items.
                if (rules.length > 1) {// 设置隐藏
                    String hidden[] = rules[1].split(",");
                    if (hidden != null) {
                        for (int i = 0; i < hidden.length; i++) {
                            Log.e("hidden--" + hidden[i]);
                            int index = getArchiveBySeq(hidden[i]);
                            if (index != -1) {
                                archives.get(index).setIsShow("0");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理依赖关系
     *
     * @param v
     * @param index
     */
    private void dealIsRestrain(View v, int index) {
        // The selected option's isRestrain number picks how the rule seqs act on other items.
        PatientMemberArchive archive = archives.get(index);
        int which = getItemListChooseId(archive.getItemList());
        // An item without a rule has nothing to show or hide. Seqs not found are skipped.
        if (which != -1 && archive.getRule() != null) {
            // Seqs come from the rule text for the selected option's id split on commas, e.g.
            // "5,7" gives seq 5 and 7.
            String seqs[] = getRuleByItemListId(archive);
            switch (Integer.parseInt(archive.getItemList().get(which).getIsRestrain())) {
                case 1:// 1.显示这条具体项目
                    for (int i = 0; i < seqs.length; i++) {
                        int seqIndex = getArchiveBySeq(seqs[i]);
                        if (seqIndex != -1) {
                            archives.get(seqIndex).setIsShow("1");
                        }
                    }
                    break;
                case 2:// 2.显示在弹出的对话框中
                    int firstIndex = getArchiveBySeq(seqs[0]);
                    if (firstIndex != -1) {
                        // Opens the editor for the first rule item straight away; this also moves
                        // the shared index field to that item.
                        createDialogByItemType(v, archives.get(firstIndex));
                    }
                    break;
                case 3:// 3, 显示的同时自动选中这个显示的值不能进行修 改
                    for (int i = 0; i < seqs.length; i++) {
                        int seqIndex = getArchiveBySeq(seqs[i]);
                        if (seqIndex != -1) {
                            archives.get(seqIndex).setIsShow("1");
                            // Sets the tie flag along with showing the item.
                            archives.get(seqIndex).setTie("1");
                        }
                    }
                    break;
                case 4:// 4,隐藏的项目
                    for (int i = 0; i < seqs.length; i++) {
                        int seqIndex = getArchiveBySeq(seqs[i]);
                        if (seqIndex != -1) {
                            archives.get(seqIndex).setIsShow("0");
                        }
                    }
                    break;
                case 5:// 5，处理依赖关系，新
                    // This case reads the rule again in the "shown@hidden" format.
                    changMyRelation(archive);
                    break;
            }
        }
    }

    /**
     * Linear search by seq over the full list; returns the first match or -1.
     */
    private int getArchiveBySeq(String seq) {
        for (int i = 0; i < archives.size(); i++) {
            if (archives.get(i).getSeq().equals(seq)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when the item has no rule or no option is selected.
     */
    private String[] getRuleByItemListId(PatientMemberArchive archive) {
        String ss[] = null;
        if (archive.getRule() != null) {
            int which = getItemListChooseId(archive.getItemList());
            if (which != -1) {
                String id = archive.getItemList().get(which).getId();
                ss = archive.getRule().optString(id).split(",");
            }
        }
        return ss;
    }
}
