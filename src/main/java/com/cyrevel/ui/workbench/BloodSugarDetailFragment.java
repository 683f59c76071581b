/*
 * Shows the details of one abnormal blood-sugar reading for a patient and lets the user act on it.
 * The record to open comes from a CrossBean in the launch bundle, and initData loads its details
 * from the server. On success it stores currentModel and currentMemberId, and setData fills each
 * section and sets currentBatchId. Later requests read these fields: advice (upAdvice), the
 * reminder (remindPatient) and the quick-reply screen, so they depend on at least one successful
 * load. Reloads also come from RxBus: PatientTarget events reload the launch record, and
 * RemindCrossBean events load whichever record they name. A call goes through getPatientPhone,
 * showWarnDialog and checkMemberName, which call one another until a phone number and a display
 * name are both known.
 */
package com.cyrevel.ui.workbench;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.dialog.SendPlanDialog;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.Patient;
import com.cyrevel.model.PatientDatasModel;
import com.cyrevel.model.PatientTarget;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.imui.TimChatFragment;
import com.cyrevel.ui.patient.PatientTargetFragment;
import com.cyrevel.ui.patient.Utility;
import com.cyrevel.ui.patientcenter.PatientMakePhoneCallActivity;
import com.cyrevel.ui.patientcenter.PatientSetPhone;
import com.cyrevel.ui.workbench.model.AbnormalDataDetailModel;
import com.cyrevel.ui.workbench.model.DietGridAdapter;
import com.cyrevel.ui.workbench.model.SportListAdapter;
import com.cyrevel.ui.workbench.model.UseMedicineListAdapter;
import com.cyrevel.widget.CircleProgressBarNew;
import com.cyrevel.widget.ZToast;

import java.util.List;

import org.json.JSONException;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 血糖异常详情
 */
public class BloodSugarDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Patient id from the launch bean; the phone lookup and the server name lookup use it, not
     * currentMemberId.
     */
    private String memberId;
    /**
     * Starts as the bean's name, then is replaced by the local patient's show name or by the name
     * fetched from the server; showWarnDialog will not build its dialog while this is empty.
     */
    private String memberName;
    private LinearLayout empty_view;
    /**
     * Last loaded detail whose memberParamLog was non-null; a load that returns no log leaves the
     * previous value in place.
     */
    private AbnormalDataDetailModel currentModel;
    private TextView tv_title;
    private CircleProgressBarNew progressBarNew;
    /**
     * Batch id of the record now shown, set in setData; upAdvice and the reloads after advice or a
     * reminder use it.
     */
    private String currentBatchId;
    /**
     * Member id of the record currently shown, set together with currentModel.
     */
    private String currentMemberId;
    private TextView tv_detection_time;
    /**
     * Launch bean; the target-value item and the PatientTarget reload always use its ids, even
     * after a RemindCrossBean has switched the record shown.
     */
    private BloodSugarAWeekDataFragment.CrossBean model;
    /**
     * RemindCrossBean subscription, renewed on every onStart.
     */
    private Subscription mSub;
    /**
     * PatientTarget subscription, created once in onLaunch; both are released in destroy.
     */
    private Subscription mSubPatientTarget;
    private TextView pc_empty_target_value;
    private TextView pc_noempty_target_value;
    private TextView tv_suggestion_content;
    private View rl_enter;
    private View mItemSuggestion;
    private EditText et_write;
    private ListView ls_use_medicine_list;
    private ListView ls_sport_list;
    private TextView tv_enter;
    private View tv_enter_pic;
    private View item_reason_of_abnormal;
    private TextView tv_reason_content;
    private View item_diet_record;
    private TextView tv_diet_content;
    private GridView grid_diet_photos;
    private View item_sport_record;
    private View item_use_medicine_record;
    private View item_remind_patient;
    private TextView tv_remind_title;
    private TextView tv_remind_content;
    private ImageView iv_sport_more;
    private ImageView iv_medicine_more;
    private ScrollView scroll;
    private View item_make_phone_call;
    /**
     * Read from the launch bundle; when true, the quick-reply screen gets the fixed type "11"
     * instead of one derived from the reading.
     */
    private boolean continueThreeTime = false;//是否连续3次


    @Override
    public int getViewLayoutId() {
        return R.layout.blood_sugar_abnormal_detail_frag;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        // A missing "continueThreeTime" key reads as false.
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            model = (BloodSugarAWeekDataFragment.CrossBean) dataBundle.get("model");
            continueThreeTime = dataBundle.getBoolean("continueThreeTime");
            memberId = model.getMemberId();
            memberName = model.getMemberName();
        }
        // Passing null resolves the display name without opening the call dialog afterwards.
        checkMemberName(null);
        // Every PatientTarget on the bus reloads the launch record, whatever the event holds.
        mSubPatientTarget = RxBus.getDefault().toObserverable(PatientTarget.class).subscribe(new Action1<PatientTarget>() {
            @Override
            public void call(PatientTarget patientTarget) {
                initData(model.getMemberId(), model.getBatchId());
            }
        });
        // Adjust-resize shrinks the window when the keyboard opens, so the advice input row is not
        // hidden behind it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Views must be bound before initData, because its callback writes to them; the progress
        // dialog shown next is closed by both initData callbacks.
        initView();
        showProgressDialog("数据加载中...");
        if (model != null) {
            initData(model.getMemberId(), model.getBatchId());
        }
    }

    /**
     * Resolves memberName, from the local patient list when the patient is there and from the
     * server otherwise; a non-empty phone means the caller was showWarnDialog, so the dialog is
     * reopened once the name is known.
     */
    public void checkMemberName(String phone) {
        Patient patient = PatientListDao.getInstance().getPatientById(model.getMemberId());
        if (patient != null) {
            memberName = patient.getShowName();
            if (!TextUtils.isEmpty(phone)) {
                showWarnDialog(phone);
            }
        } else {
            // 本地没有该患者时从服务器获取患者信息
            ObjectLoader<PatientDatasModel> loader = new ObjectLoader<>();
            loader.putPostValue("memberId", memberId);
            loader.setThreadId(2);
            loader.setNeedCache(false);
            loader.loadObject(PatientDatasModel.class, ConfigUrlManager.GET_PATIENT_PERSONAL_MESSAGE, loader.new CallBack() {
                @Override
                public void onBodyObjectSuccess(boolean isfrom, PatientDatasModel obj) {
                    // Name priority is remark first, then real name, then account name; e.g. an
                    // empty remark with real name set gives the real name.
                    if (!TextUtils.isEmpty(obj.getRemarkContent())) {
                        memberName = obj.getRemarkContent();
                    } else if (!TextUtils.isEmpty(obj.getMemberRealName())) {
                        memberName = obj.getMemberRealName();
                    } else {
                        memberName = obj.getMemberName();
                    }
                    if (!TextUtils.isEmpty(phone)) {
                        showWarnDialog(phone);
                    }
                }

                @Override
                public boolean onFail(int errorNo) {
                    return super.onFail(errorNo);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Drops the previous subscription, so returning to the fragment does not stack duplicate
        // listeners that would each trigger a reload.
        if (mSub != null) {
            mSub.unsubscribe();
        }
        mSub = RxBus.getDefault().toObserverable(RemindCrossBean.class).subscribe(new Action1<RemindCrossBean>() {
            @Override
            public void call(RemindCrossBean bean) {
                // May load a record different from the launch one; currentMemberId follows it only
                // if that load succeeds.
                initData(bean.memberId, bean.batchId);
            }
        });
    }

    private void initView() {
        empty_view = (LinearLayout) findViewById(R.id.empty_view);
        TextView tv_none_notice = (TextView) empty_view.findViewById(R.id.tv_none_notice);
        ImageView iv_empty = (ImageView) empty_view.findViewById(R.id.iv_empty);
        // Text of the empty view, which initData shows when the server returns no parameter log
        // for the batch.
        tv_none_notice.setText("该记录已被删除");
        iv_empty.setImageResource(R.drawable.water_icon);
        progressBarNew = (CircleProgressBarNew) findViewById(R.id.progress_circle);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_detection_time = (TextView) findViewById(R.id.tv_detection_time);
        pc_empty_target_value = (TextView) findViewById(R.id.pc_empty_target_value);
        pc_noempty_target_value = (TextView) findViewById(R.id.pc_noempty_target_value);
        item_make_phone_call = findViewById(R.id.item_make_phone_call);
        findViewById(R.id.pc_target_value_item).setOnClickListener(this);
        mItemSuggestion = findViewById(R.id.item_give_suggestion);
        rl_enter = findViewById(R.id.rl_enter);
        tv_suggestion_content = (TextView) findViewById(R.id.tv_suggestion_content);
        et_write = (EditText) findViewById(R.id.et_write);
        // Stops Android from restoring the typed advice on state restore, so setData alone decides
        // what the input holds.
        et_write.setSaveEnabled(false);
        tv_enter = (TextView) findViewById(R.id.tv_enter);
        tv_enter.setOnClickListener(this);
        tv_enter_pic = findViewById(R.id.tv_enter_pic);
        tv_enter_pic.setOnClickListener(this);
        Util.editTextFilter(et_write);
        item_reason_of_abnormal = findViewById(R.id.item_reason_of_abnormal);
        tv_reason_content = (TextView) findViewById(R.id.tv_reason_content);
        item_diet_record = findViewById(R.id.item_diet_record);
        tv_diet_content = (TextView) findViewById(R.id.tv_diet_content);
        grid_diet_photos = (GridView) findViewById(R.id.grid_diet_photos);
        item_sport_record = findViewById(R.id.item_sport_record);
        ls_sport_list = (ListView) findViewById(R.id.ls_sport_list);
        item_use_medicine_record = findViewById(R.id.item_use_medicine_record);
        ls_use_medicine_list = (ListView) findViewById(R.id.ls_use_medicine_list);
        item_remind_patient = findViewById(R.id.item_remind_patient);
        tv_remind_title = (TextView) findViewById(R.id.tv_remind_title);
        tv_remind_content = (TextView) findViewById(R.id.tv_remind_content);
        iv_sport_more = (ImageView) findViewById(R.id.iv_sport_more);
        iv_medicine_more = (ImageView) findViewById(R.id.iv_medicine_more);
        scroll = (ScrollView) findViewById(R.id.scroll);
        et_write.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Swaps the two buttons: an empty input shows the quick-reply button, and any text
                // shows the send button.
                if (TextUtils.isEmpty(et_write.getText().toString())) {
                    tv_enter.setVisibility(View.GONE);
                    tv_enter_pic.setVisibility(View.VISIBLE);
                } else {
                    tv_enter.setVisibility(View.VISIBLE);
                    tv_enter_pic.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requests the detail of one batch for one member. A response with no parameter log shows the
     * empty view and leaves currentModel untouched; any other response stores the model and the
     * requested member id, then redraws. Both outcomes close the progress dialog.
     */
    private void initData(String memberId, String batchId) {
        ObjectLoader<AbnormalDataDetailModel> loader = new ObjectLoader<>();
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("batchId", batchId);
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.loadObject(AbnormalDataDetailModel.class, ConfigUrlManager.ABNORMAL_DATA_DETAIL, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isfrom, AbnormalDataDetailModel model) {
                cancelProgressDialog();
                if (model.getMemberParamLog() == null) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    empty_view.setVisibility(View.GONE);
                    currentModel = model;
                    // Stores the id that was requested, since advice and reminders must go to the
                    // member whose record is on screen.
                    currentMemberId = memberId;
                    setData(model);
                }
            }

            @Override
            public boolean onFail(int errorNo) {
                cancelProgressDialog();
                showToast("数据加载失败...");
                return super.onFail(errorNo);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pc_target_value_item:
                Bundle b = new Bundle();
                // Opens the target-range screen for the launch patient; ids come from the bean,
                // not from currentMemberId.
                b.putString("mId", model.getMemberId());
                b.putString("mName", model.getMemberName());
                FragmentMrg.toFragment(getActivity(), PatientTargetFragment.class, b, true);
                break;
            case R.id.tv_make_phone_call:
                getPatientPhone();
                break;
            case R.id.tv_enter:
                if (getActivity() != null) {
                    // Closes the keyboard before validating, so a failure toast is not covered by
                    // it.
                    Util.closeInputKeyboard(getActivity());
                }
                // Advice is sent only when checkData accepts the typed text.
                if (checkData(et_write.getText().toString())) {
                    upAdvice();
                }
                break;
            case R.id.tv_enter_pic:
                if (getActivity() != null) {
                    Util.closeInputKeyboard(getActivity());
                }
                Bundle bundle = new Bundle();
                // The type tells the quick-reply screen which replies to offer; without the
                // three-times flag it is computed from the reading's level and code, which needs
                // currentModel to have loaded.
                if (continueThreeTime){
                    bundle.putString("type", "11");
                }else {
                    bundle.putString("type", Util.getSugarTypes(currentModel.getMemberParamLog().getLevel(), currentModel.getMemberParamLog().getParamCode()));
                }
                FragmentMrg.toFragment(getActivity(), BloodSugarQuickReplyFragment.class, bundle, true);
                break;
        }
    }

    /**
     * Fetches the patient's phone. The response is parsed as a packet and its "userPhone" read; an
     * empty number opens the set-phone screen with the member id and name, and any other number
     * goes to the call confirmation. A parse error is only logged.
     */
    public void getPatientPhone() {
        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.setCommon();
        loader.putPostValue("memberId", memberId);
        loader.loadObject(String.class, ConfigUrlManager.GET_MEMBER_PHONE_BY_ID, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isfrom, String obj) {
                try {
                    String phone = PrivanoPacket.fromJsonString(obj).optString("userPhone");
                    Bundle bundle = new Bundle();
                    bundle.putString("memberId", memberId);
                    bundle.putString("memberName", memberName);
                    if (TextUtils.isEmpty(phone)) {
                        FragmentMrg.toFragment(getActivity(), PatientSetPhone.class, bundle, true);
                    } else {
                        showWarnDialog(phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showWarnDialog(final String phone) {
        // With no name yet, the call goes through checkMemberName, which calls back here with the
        // same phone once a name is found.
        if (TextUtils.isEmpty(memberName)) {
            checkMemberName(phone);
        } else {
            SendPlanDialog.Builder builder = new SendPlanDialog.Builder(getContext());
            builder.create().show();
            // The title names the patient, which is why a non-empty memberName is required first.
            builder.setTitle("是否与" + memberName + "建立通话 ?");
            builder.setOnSelectChangeListener(new SendPlanDialog.Builder.OnSelectChangeListener() {
                @Override
                public void onChange(Dialog dialog, boolean isCheck) {
                    dialog.dismiss();
                    // isCheck true means the user confirmed; either way the dialog is dismissed
                    // first.
                    if (isCheck) {
                        // The analytics event depends on which screen is in the fragment stack,
                        // checked in order: the abnormalities list first, then chat, then any
                        // other.
                        if (FragmentMrg.isContain(BloodSugarAbnormalitiesList.class)) {
                            EventUtil.recordClickEvent("event012", "eventin013");
                        }else if (FragmentMrg.isContain(TimChatFragment.class)){
                            EventUtil.recordClickEvent("event012", "eventin014");
                        }else {
                            EventUtil.recordClickEvent("event012", "eventin015");
                        }
                        // The call screen receives the number through the "phoneNumber" extra.
                        Intent intent = new Intent(getActivity(), PatientMakePhoneCallActivity.class);
                        intent.putExtra("phoneNumber", phone);
                        startActivity(intent);
                    }
                }
            });

        }
    }

    // 上传建议
    private void upAdvice() {
        // Sends the typed advice for the current member and batch with the fixed detail type "10".
        // On success the record reloads, so setData finds the suggestion, shows it and hides the
        // input. A RefreshBean is then posted on the bus for subscribers.
        EventUtil.recordClickEvent("event011", "eventin042");
        showProgressDialog("下发建议中...");
        ObjectLoader<String> loader = new ObjectLoader<>();
        // The concatenation turns the id into a string for the post body.
        loader.putPostValue("memberId", "" + currentMemberId);
        loader.putPostValue("adviceContent", et_write.getText().toString());
        loader.putPostValue("detailNewsType", "10");
        loader.putPostValue("batchId", currentBatchId);
        loader.loadObject(String.class, ConfigUrlManager.ADD_ABNORMAL_SUGGEST_NEW, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isfrom, String obj) {
                cancelProgressDialog();
                initData(currentMemberId, currentBatchId);
                RxBus.getDefault().post(new BloodSugarAWeekDataFragment.RefreshBean());
            }

            @Override
            public boolean onFail(int errorNo) {
                cancelProgressDialog();
                return super.onFail(errorNo);
            }
        });
    }


    /**
     * Rejects empty text and text with emoji, showing a toast for each, and returns true only when
     * both checks pass.
     */
    public boolean checkData(String data) {
        if (TextUtils.isEmpty(data)) {
            showToast("建议不能为空...");
            return false;
        } else if (Util.containsEmoji(data)) {
            showToast("建议不能包含表情符...");
            return false;
        }
        return true;
    }

    /**
     * Fills every section from one detail. It runs only from initData, which calls it only when
     * the parameter log is non-null.
     */
    public void setData(final AbnormalDataDetailModel model) {
        tv_detection_time.setText("检测时间：" + model.getMemberParamLog().getRecordTime());
        //建议
        if (!TextUtils.isEmpty(model.getSuggestion())) {//有数据时--》已回复状态
            tv_suggestion_content.setText(model.getSuggestion());
            rl_enter.setVisibility(View.GONE);
            mItemSuggestion.setVisibility(View.VISIBLE);
        } else {//无数据--》待处理状态
            et_write.setText(null);
            rl_enter.setVisibility(View.VISIBLE);
            mItemSuggestion.setVisibility(View.GONE);
        }
        //异常原因
        if (model.getMemberParamLog() != null && !TextUtils.isEmpty(model.getMemberParamLog().getParamOptionText())) {
            item_reason_of_abnormal.setVisibility(View.VISIBLE);
            tv_reason_content.setText(model.getMemberParamLog().getParamOptionText());
        } else {
            item_reason_of_abnormal.setVisibility(View.GONE);
        }
        //饮食
        if (model.getFoodmodel() != null && !TextUtils.isEmpty(model.getFoodmodel().getFolderName())) {
            item_diet_record.setVisibility(View.VISIBLE);
            String time = "";
            // Period 1 is breakfast and 2 is lunch; every other value, including 3, shows as
            // dinner.
            if (model.getFoodmodel().getPeriod() == 1) {//1早餐2午餐3晚餐
                time = "早餐,";
            } else if (model.getFoodmodel().getPeriod() == 2) {
                time = "午餐,";
            } else {
                time = "晚餐,";
            }
            tv_diet_content.setText(time + model.getFoodmodel().getFolderName());
            // Without picture URLs the grid keeps whatever adapter it had before.
            if (model.getFoodmodel().getUploadPics() != null) {
                //设置饮食照片
                DietGridAdapter adapter = new DietGridAdapter(ActivityMain.staticAcitivity, model.getFoodmodel().getUploadPics());
                grid_diet_photos.setAdapter(adapter);
            }
            // Resizes the grid for 3 columns after its adapter is set, since a grid inside a
            // ScrollView does not size itself to its content.
            Util.calGridViewWidthAndHeigh(3, grid_diet_photos);
        } else {
            item_diet_record.setVisibility(View.GONE);
        }
        //运动
        if (model.getSportRecord() != null && model.getSportRecord().size() > 0) {
            item_sport_record.setVisibility(View.VISIBLE);
            List<AbnormalDataDetailModel.SportRecordBean> sportRecord = model.getSportRecord();
            final SportListAdapter adapter = new SportListAdapter(ActivityMain.staticAcitivity, sportRecord);
            ls_sport_list.setAdapter(adapter);
            // A list inside a ScrollView needs its height set from its children; it is set again
            // after each expand or collapse.
            Utility.setListViewHeightBasedOnChildren(ls_sport_list);
            // The expand toggle appears only with more than 2 entries; e.g. 3 sport records show
            // the arrow. Each tap flips the adapter's showTotal flag, swaps the icon and
            // re-measures the list.
            if (sportRecord.size() > 2) {
                iv_sport_more.setVisibility(View.VISIBLE);
                iv_sport_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (adapter.showTotal) {
                            adapter.showTotal = false;
                            iv_sport_more.setImageResource(R.drawable.icon_close);
                        } else {
                            adapter.showTotal = true;
                            iv_sport_more.setImageResource(R.drawable.icon_open);
                        }
                        adapter.notifyDataSetChanged();
                        Utility.setListViewHeightBasedOnChildren(ls_sport_list);
                    }
                });
            } else {
                iv_sport_more.setVisibility(View.GONE);
            }
        } else {
            item_sport_record.setVisibility(View.GONE);
        }
        //用药
        if (model.getDrugsRecord() != null && model.getDrugsRecord().size() != 0) {
            // Medication uses the same rules as sport: its own adapter, height recalculation and a
            // toggle shown above 2 entries.
            item_use_medicine_record.setVisibility(View.VISIBLE);
            final UseMedicineListAdapter adapter = new UseMedicineListAdapter(ActivityMain.staticAcitivity, model.getDrugsRecord());
            ls_use_medicine_list.setAdapter(adapter);
            Utility.setListViewHeightBasedOnChildren(ls_use_medicine_list);
            if (model.getDrugsRecord().size() > 2) {
                iv_medicine_more.setVisibility(View.VISIBLE);
                iv_medicine_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (adapter.showTotal) {
                            adapter.showTotal = false;
                            iv_medicine_more.setImageResource(R.drawable.icon_close);
                        } else {
                            adapter.showTotal = true;
                            iv_medicine_more.setImageResource(R.drawable.icon_open);
                        }
                        adapter.notifyDataSetChanged();
                        Utility.setListViewHeightBasedOnChildren(ls_use_medicine_list);
                    }
                });
            } else {
                iv_medicine_more.setVisibility(View.GONE);
            }
        } else {
            item_use_medicine_record.setVisibility(View.GONE);
        }
        //提醒患者
        if (model.getMemberParamLog() != null && model.getMemberParamLog().getLevel() == 3) {
            //血糖值为正常时不需要提醒患者上传
            item_remind_patient.setVisibility(View.GONE);
        } else if (model.getRemindDetail() != null && model.getRemindDetail().getIsRemind() == 0) {
            //未提醒
            String[] remindArray = getRemindString(model, "   该患者还没有记录");
            String remindString = remindArray[0];
            String remindContent = remindArray[1];
            // The prefix passed in is 11 characters (3 spaces plus 8), so an unchanged length
            // means nothing is missing and there is nothing to remind about.
            if (remindString.length() == 11) {
                item_remind_patient.setVisibility(View.GONE);
            } else {
                item_remind_patient.setVisibility(View.VISIBLE);
                tv_remind_title.setText(remindString);
                tv_remind_content.setTextColor(ActivityMain.staticAcitivity.getResources().getColor(R.color.color_blue));
                // The underline flag makes the blue text look like a link; the waiting state below
                // clears it with flags 0.
                tv_remind_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_remind_content.setText("提醒TA上传");
                // remindContent holds codes such as "1,3". One analytics event is recorded for
                // each code present: 1 sport, 2 medication, 3 diet.
                final String finalRemindContent = remindContent;
                tv_remind_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (finalRemindContent.contains("1")) {
                            EventUtil.recordClickEvent("event008", "eventin042");
                        }
                        if (finalRemindContent.contains("2")) {
                            EventUtil.recordClickEvent("event009", "eventin042");
                        }
                        if (finalRemindContent.contains("3")) {
                            EventUtil.recordClickEvent("event010", "eventin042");
                        }
                        // The batch id comes from the record's log; currentMemberId and
                        // currentModel supply the other request fields.
                        remindPatient(finalRemindContent, model.getMemberParamLog().getBatchId());
                    }
                });
            }
        } else {
            //已提醒
            if (model.getRemindDetail() == null || model.getRemindDetail().getIsUpload() == 1) {
                //isUpload=1，隐藏提醒区域
                item_remind_patient.setVisibility(View.GONE);
            } else {
                item_remind_patient.setVisibility(View.VISIBLE);
                tv_remind_title.setText(getRemindString(model, "   已提醒患者记录")[0]);
                tv_remind_content.setTextColor(ActivityMain.staticAcitivity.getResources().getColor(R.color.color_password));
                tv_remind_content.getPaint().setFlags(0);
                tv_remind_content.setText("等待患者上传");
            }
        }
        //标题
        if (model.getMemberParamLog() != null) {
            // Sets the batch id used by later advice and reminder requests. A code not listed
            // leaves the title's current text in place before the suffix is added.
            currentBatchId = model.getMemberParamLog().getBatchId();
            switch (model.getMemberParamLog().getParamCode()) {
                case "beforedawn":
                    tv_title.setText("凌晨血糖");
                    break;
                case "beforeBreakfast":
                    tv_title.setText("早餐前血糖");
                    break;
                case "afterBreakfast":
                    tv_title.setText("早餐后血糖");
                    break;
                case "beforeLunch":
                    tv_title.setText("午餐前血糖");
                    break;
                case "afterLunch":
                    tv_title.setText("午餐后血糖");
                    break;
                case "beforeDinner":
                    tv_title.setText("晚餐前血糖");
                    break;
                case "afterDinner":
                    tv_title.setText("晚餐后血糖");
                    break;
                case "beforeSleep":
                    tv_title.setText("睡前血糖");
                    break;
            }
            // Level above 3 marks the reading high in red, level 3 normal in green, and any lower
            // level low in blue. The third progress argument is 1, 0 or -1 to match. parseFloat
            // throws if the value is not numeric.
            if (model.getMemberParamLog().getLevel() > 3) {
                tv_title.setText(tv_title.getText().toString() + "偏高");
                // The title is rebuilt with only the suffix word coloured.
                tv_title.setText(Util.matcherSearchTitle(BaseApplication.getInstance().getResources().getColor(R.color.red), tv_title.getText().toString(), "偏高"));
                progressBarNew.setProgress(Float.parseFloat(model.getMemberParamLog().getValue()), 1);
            } else if (model.getMemberParamLog().getLevel() == 3) {
                tv_title.setText(tv_title.getText().toString() + "正常");
                tv_title.setText(Util.matcherSearchTitle(BaseApplication.getInstance().getResources().getColor(R.color.green), tv_title.getText().toString(), "正常"));
                progressBarNew.setProgress(Float.parseFloat(model.getMemberParamLog().getValue()), 0);
            } else {
                tv_title.setText(tv_title.getText().toString() + "偏低");
                tv_title.setText(Util.matcherSearchTitle(Color.parseColor("#3399ff"), tv_title.getText().toString(), "偏低"));
                progressBarNew.setProgress(Float.parseFloat(model.getMemberParamLog().getValue()), -1);
            }
        }
        if (model.getHealthRangeSet() != null) {
            // Shows fasting and non-fasting targets as "low-high mmol/L"; e.g. bounds 4.4 and 7.0
            // give "4.4-7.0 mmol/L".
            pc_empty_target_value.setText(model.getHealthRangeSet().getLowEmpty() + "-" + model.getHealthRangeSet().getHighEmpty() + " mmol/L");
            pc_noempty_target_value.setText(model.getHealthRangeSet().getLowFull() + "-" + model.getHealthRangeSet().getHighFull() + " mmol/L");
        }

        //有通话权限且连续三次时才显示给予通话
        if (ConfigUserManager.getTokePhoneAuthentication()) {
            if (model.getMemberParamLog().isThreeTimes()) {
                item_make_phone_call.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_make_phone_call).setOnClickListener(this);
            } else {
                item_make_phone_call.setVisibility(View.GONE);
            }
        } else {
            item_make_phone_call.setVisibility(View.GONE);
        }
    }

    /**
     * Adds each missing item to remindString, separated by "、", and collects its code: 1 sport, 2
     * medication, 3 diet. Diet counts only for after-meal readings. A trailing separator is then
     * trimmed from each string. E.g. no sport, no food and "afterLunch" give prefix+"运动、饮食" and
     * "1,3".
     */
    public String[] getRemindString(AbnormalDataDetailModel model, String remindString) {
        String remindContent = "";
        if (model.getSportRecord() == null || model.getSportRecord().size() == 0) {
            remindString += "运动、";
            remindContent += "1,";
        }
        if (model.getDrugsRecord() == null || model.getDrugsRecord().size() == 0) {
            remindString += "用药、";
            remindContent += "2,";
        }
        if (model.getFoodmodel() == null && ("afterBreakfast".equals(model.getMemberParamLog().getParamCode()) || "afterLunch".equals(model.getMemberParamLog().getParamCode()) || "afterDinner".equals(model.getMemberParamLog().getParamCode()))) {
            remindString += "饮食、";
            // No comma follows "3" because it is always the last code added.
            remindContent += "3";
        }
        if (remindString.endsWith("、")) {
            remindString = remindString.substring(0, remindString.length() - 1);
        }
        if (remindContent.endsWith(",")) {
            remindContent = remindContent.substring(0, remindContent.length() - 1);
        }
        return new String[]{remindString, remindContent};
    }

    /**
     * Asks the server to remind the current member to upload the items listed in remindContent.
     * Date, code and level come from currentModel's log. On success the record reloads, so the
     * section turns into the waiting state.
     */
    private void remindPatient(final String remindContent, String batchId) {
        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.putPostValue("remindContent", remindContent);
        loader.putPostValue("batchId", batchId);
        loader.putPostValue("memberId", currentMemberId);
        loader.putPostValue("date", currentModel.getMemberParamLog().getRecordTime());
        loader.putPostValue("paramCode", currentModel.getMemberParamLog().getParamCode());
        loader.putPostValue("level", currentModel.getMemberParamLog().getLevel() + "");
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.loadObject(String.class, ConfigUrlManager.ABNORMAL_DATA_REMIND_UPLOAD, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isfrom, String obj) {
                ZToast.getInstance(ActivityMain.staticAcitivity).show("提醒成功", 2000);
                initData(currentMemberId, currentBatchId);
            }

            @Override
            public boolean onFail(int errorNo) {
                showToast("提醒失败");
                return super.onFail(errorNo);
            }
        });
    }

    /**
     * Releases both bus subscriptions; the remind subscription is recreated on the next onStart.
     */
    public void destroy() {
        if (mSub != null) {
            mSub.unsubscribe();
        }
        if (mSubPatientTarget != null) {
            mSubPatientTarget.unsubscribe();
        }
    }

    /**
     * Fills the advice input with a reply; empty replies are ignored. After 700 ms the cursor
     * moves to the end of the text and the keyboard opens on the input.
     */
    public void setEtData(final String reply) {
        if (!TextUtils.isEmpty(reply)) {
            et_write.setText(reply);
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {
                    // The selection uses the reply's own length, which equals the text set just
                    // above.
                    et_write.setSelection(reply.length());
                    Util.openInputKeyboard(et_write);
                }
            }, 700);
        }
    }

    /**
     * Bus event naming a record to load; onStart's listener passes it to initData. The constructor
     * takes batchId before memberId, the reverse of initData's order.
     */
    public static class RemindCrossBean {
        String batchId;
        String memberId;

        public RemindCrossBean(String batchId, String memberId) {
            this.batchId = batchId;
            this.memberId = memberId;
        }
    }


}
