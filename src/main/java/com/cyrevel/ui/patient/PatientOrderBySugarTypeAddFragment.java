/*
 * Lets the user select patients group by group, with groups being diabetes types or payment
 * packages, either to start a group message or, when launched with isAdd, to add to an existing
 * selection. Selections live in the local patient table: isChecked in normal mode,
 * secondTimeChecked in add mode. Group rows are kept in a local table for the chosen type; when
 * that table is empty they are fetched from the server, stored, and read back. Typing in the
 * search box swaps the expandable group list for a flat patient list that is queried on a
 * background thread. The shared ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK flag carries the select-all
 * state across screens, and calculateCount recomputes it by comparing the selected count with the
 * total patient count.
 */
package com.cyrevel.ui.patient;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.privano.util.Log;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.db.PatientPackageTypeDao;
import com.cyrevel.db.PatientSugarTypeDao;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.ExpandableListViewInfiniteUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.groupchatnew.GroupChatFragment;
import com.cyrevel.ui.groupchatnew.model.GroupChatSearchResultAdapter;
import com.cyrevel.ui.patient.model.PatientSugarTypeAddAdapter;
import com.cyrevel.ui.patient.model.SugarTypeModel;
import com.cyrevel.widget.PinnedHeaderExpandableListViewNormal;

import java.util.ArrayList;

/**
 * 患者按糖尿病类型排序/添加
 */
public class PatientOrderBySugarTypeAddFragment extends BaseFragment implements View.OnClickListener, PinnedHeaderExpandableListViewNormal.OnHeaderUpdateListener, GroupChatSearchResultAdapter.OnCheckResultChangeListener, PatientSugarTypeAddAdapter.OnCheckCountChangeListener {

    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.ep_group_list)
    PinnedHeaderExpandableListViewNormal epGroupList;
    @BindView(R.id.patients_list)
    ListView patientsList;
    @BindView(R.id.patients_list_view)
    RelativeLayout patientsListView;
    @BindView(R.id.Search_content)
    EditText etSearch;
    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.tv_no_patient)
    TextView tv_no_patient;
    @BindView(R.id.tv_title_right)
    TextView totalCheck;
    @BindView(R.id.Search_bar)
    RelativeLayout SearchBar;
    @BindView(R.id.btn_ok)
    TextView btnOk;
    @BindView(R.id.layout_without_patients)
    View layout_without_patients;

    /**
     * Null until loadLocalData finds at least one group row, so the onClick and delayed-refresh
     * paths check it before use.
     */
    private PatientSugarTypeAddAdapter groupAdapter;
    /**
     * Backs the flat search list. It starts with a null cursor, and each loadCursor run swaps in a
     * new one.
     */
    private GroupChatSearchResultAdapter patientAdapter;

    /**
     * Patient count taken once in initView. calculateCount compares selections against it, so
     * patients added while the screen is open are not reflected.
     */
    private long totalMember;
    /**
     * Read from the launch bundle. When true, every read and write uses the secondTimeChecked
     * column and the group rows' second-time flag, and the select-all button stays hidden.
     */
    private boolean isAdd;
    /**
     * Last search text after Util.sqlFormat. getWhere concatenates it into the patient query, and
     * loadCursor uses it to pick the empty-state message.
     */
    private String searchText;
    /**
     * Patient column matched against a group id when a pinned-header checkbox toggles a whole
     * group: sugarType for diabetes types, packageIds for packages.
     */
    private String checkColumn;
    /**
     * Must arrive in the launch bundle as TYPE_SUGAR or TYPE_PACKAGE. Methods call type.equals
     * without a null check, and several branches treat any non-sugar value as package.
     */
    private String type;
    public static String TYPE_SUGAR = "sugar";
    public static String TYPE_PACKAGE = "package";
    /**
     * Group index the pinned header was last bound to. -1 forces the next updatePinnedHeader call
     * to rebind. It is static, so onLaunch resets it for each new screen.
     */
    public static int oldGroupPosition = -1;
    /**
     * Expansion state of the top visible group at the last header update. A change forces the
     * header to rebind so its arrow stays correct.
     */
    public boolean isExpand;

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_order_by_sugartye_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        // The bundle is read before checkStatus and initView because both call type.equals.
        super.onLaunch(dataBundle);
        ButterKnife.bind(this, mRoot);
        oldGroupPosition = -1;
        if (dataBundle != null) {
            type = dataBundle.getString("type");
            isAdd = dataBundle.getBoolean("isAdd");
        }
        // checkStatus runs before initView because initView's calculateCount overwrites
        // GROUP_CHAT_IS_TOTAL_CHECK. checkStatus has to read the flag as the previous screen left
        // it.
        checkStatus();
        initView();
        showProgressDialog("数据加载中...");
        // Group loading is posted 800 ms after the progress dialog appears and runs on the UI
        // thread. loadLocalData or loadData dismisses the dialog.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                loadLocalData();
            }
        }, 800);

    }

    private void initView() {
        totalMember = PatientListDao.getInstance().getNumCount();
        // Any other type value leaves the title and checkColumn unset.
        if (type.equals(TYPE_SUGAR)) {
            titleName.setText("糖尿病类型排序");
            checkColumn = "sugarType";
        } else if (type.equals(TYPE_PACKAGE)) {
            titleName.setText("付费状态排序");
            checkColumn = "packageIds";
        }

        findViewById(R.id.item_ok).setVisibility(View.VISIBLE);
        btnOk.setOnClickListener(this);
        totalCheck.setOnClickListener(this);
        // This label only reflects the incoming flag. calculateCount below resets both label and
        // flag from the real counts.
        if (!ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK) {
            totalCheck.setText("全选");
        } else {
            totalCheck.setText("取消");
        }
        if (!isAdd) {
            totalCheck.setVisibility(View.VISIBLE);
        }
        titleBtnLeft.setOnClickListener(this);
        calculateCount();
        patientAdapter = new GroupChatSearchResultAdapter(getContext(), null, 0, isAdd);
        patientAdapter.setOnCheckResultChangeListener(this);
        patientsList.setAdapter(patientAdapter);

        Util.toSetCenterHint(etSearch, getContext());
        // Empty text shows the group list with a freshly queried group cursor, so group flags
        // changed during a search are redrawn. Non-empty text shows the flat list.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence value, int start, int before, int count) {
                searchText = etSearch.getEditableText().toString();
                searchText = Util.sqlFormat(searchText);
                if (TextUtils.isEmpty(searchText)) {
                    patientsList.setVisibility(View.GONE);
                    epGroupList.setVisibility(View.VISIBLE);
                    Cursor cursor = getGroupCursor();
                    groupAdapter.setGroupCursor(cursor);
                    groupAdapter.notifyDataSetChanged();
                    if (!isAdd) {
                        totalCheck.setVisibility(View.VISIBLE);
                    }
                } else {
                    patientsList.setVisibility(View.VISIBLE);
                    epGroupList.setVisibility(View.GONE);
                    if (!isAdd) {
                        totalCheck.setVisibility(View.GONE);
                    }
                }
                // Runs for empty text too. Then getWhere's like '%%' patterns match every patient
                // of the studio, keeping the hidden flat list current.
                loadCursor();
            }

            @Override
            public void beforeTextChanged(CharSequence value, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editer) {
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pan mode shifts the window for the keyboard instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Reads cached groups in insertion order. If there are none, it falls through to the server
     * fetch.
     */
    private void loadLocalData() {
        Cursor mCursor = null;
        if (type.equals(TYPE_SUGAR)) {
            mCursor = PatientSugarTypeDao.getInstance().getCursorByString("1=1  order by insertDt asc");
        } else if (type.equals(TYPE_PACKAGE)) {
            mCursor = PatientPackageTypeDao.getInstance().getCursorByString("1=1  order by insertDt asc");
        }

        // A cursor with zero rows is closed in the else branch so only non-empty cursors are
        // handed to the adapter.
        if (mCursor != null && mCursor.getCount() > 0) {
            groupAdapter = new PatientSugarTypeAddAdapter(mCursor, getContext(), type,isAdd);
            groupAdapter.setOnCheckCountChangeListener(this);
            epGroupList.setAdapter(groupAdapter);
            epGroupList.setOnHeaderUpdateListener(this);
            new ExpandableListViewInfiniteUtil(epGroupList, groupAdapter);
            //展开前3组
            if (type.equals(TYPE_SUGAR)) {
                for (int i = 0; i < (mCursor.getCount() > 3 ? 3 : mCursor.getCount()); i++) {
                    epGroupList.expandGroup(i);
                }
            }
            //有缓存优先加载
            ThreadHandler.postUiThread(new Runnable() {

                @Override
                public void run() {
                    if (groupAdapter != null) {
                        cancelProgressDialog();
                        groupAdapter.notifyDataSetChanged();
                    }
                }
            }, 500);
        } else {
            if (mCursor != null) {
                mCursor.close();
            }
            // loadData calls back here only after storing at least one row. If the server yields
            // nothing storable, the dialog is closed and the loop stops.
            loadData();
        }
    }

    private void loadData() {
        ObjectLoader<SugarTypeModel> loader = new ObjectLoader<SugarTypeModel>();
        loader.setCommon();
        if(type.equals(TYPE_SUGAR)){
            // The server selects the group kind by groupType: "3" for diabetes types, "2" for
            // packages.
            loader.putPostValue("groupType", "3");
        }else if(type.equals(TYPE_PACKAGE)){
            loader.putPostValue("groupType", "2");
        }
        loader.loadArray(SugarTypeModel.class, ConfigUrlManager.GET_GROUP_INFO_BY_TYPE, loader.new CallBack() {
            @Override
            public void onBodyArraySuccess(boolean isFromCache, ArrayList<SugarTypeModel> list) {
                boolean stored = false;
                if (type.equals(TYPE_SUGAR)) {
                    // A diabetes-type group is cached only if at least one patient of the current
                    // studio has that group id as sugarType. For example, if 4 groups arrive and 2
                    // have patients, 2 rows are inserted.
                    for (int i = 0; i < list.size(); i++) {
                        String totalString = "sugarType=" + DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i).getGroupId())) + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID;
                        if (PatientListDao.getInstance().getNumCount(totalString) != 0) {
                            // While select-all is on, new groups are stored already checked in the
                            // column for the current mode, matching the patients' state.
                            if (ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK) {
                                if (isAdd) {
                                    list.get(i).setSecondTimeChecked("1");
                                } else {
                                    list.get(i).setIsCheck("1");
                                }
                            }
                            PatientSugarTypeDao.getInstance().insert(list.get(i));
                            stored = true;
                        }
                    }
                } else if (type.equals(TYPE_PACKAGE)) {
                    // Package groups are stored without a patient-count filter, so a non-empty
                    // list always triggers a reload.
                    for (int i = 0; i < list.size(); i++) {
                        if (ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK) {
                            if (isAdd) {
                                list.get(i).setSecondTimeChecked("1");
                            } else {
                                list.get(i).setIsCheck("1");
                            }
                        }
                        PatientPackageTypeDao.getInstance().insert(list.get(i));
                        stored = true;
                    }
                }
                if (stored) {
                    loadLocalData();
                } else {
                    cancelProgressDialog();
                }
            }

            @Override
            public boolean onFail(int statusCode) {
                // Dismisses the dialog before the loader's default failure handling. The group
                // list stays empty.
                cancelProgressDialog();
                return super.onFail(statusCode);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                this.onBackPress();
                break;
            case R.id.btn_ok:
                toChatMembersFragment();
                break;
            // The label text serves as the toggle state. Select-all marks every patient and every
            // group row in the current mode's column; the other branch clears them.
            case R.id.tv_title_right:
                if ("全选".equals(totalCheck.getText().toString())) {
                    totalCheck.setText("取消");
                    ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK = true;
                    if (isAdd) {
                        PatientListDao.getInstance().secondTotalCheck();
                    } else {
                        PatientListDao.getInstance().firstTotalCheck();
                    }

                    if (type.equals(TYPE_SUGAR)) {
                        if (isAdd) {
                            PatientSugarTypeDao.getInstance().secondTotalCheck();
                        } else {
                            PatientSugarTypeDao.getInstance().firstTotalCheck();
                        }
                    } else if (type.equals(TYPE_PACKAGE)) {
                        if (isAdd) {
                            PatientPackageTypeDao.getInstance().secondTotalCheck();
                        } else {
                            PatientPackageTypeDao.getInstance().firstTotalCheck();
                        }
                    }

                } else {
                    totalCheck.setText("全选");
                    ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK = false;
                    if (isAdd) {
                        PatientListDao.getInstance().deleteSecondTimeGroupChatMark();
                    } else {
                        PatientListDao.getInstance().deleteAllGroupChatMark();
                    }

                    if (type.equals(TYPE_SUGAR)) {
                        if (isAdd) {
                            PatientSugarTypeDao.getInstance().secondTotalUncheck();
                        } else {
                            PatientSugarTypeDao.getInstance().firstTotalUncheck();
                        }
                    } else if (type.equals(TYPE_PACKAGE)) {
                        if (isAdd) {
                            PatientPackageTypeDao.getInstance().secondTotalUncheck();
                        } else {
                            PatientPackageTypeDao.getInstance().firstTotalUncheck();
                        }
                    }
                }
                // The pinned header rebinds on its next update, and calculateCount re-derives the
                // label and global flag from the database.
                oldGroupPosition = -1;
                calculateCount();
                if (groupAdapter != null) {
                    groupAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Brings group-level flags in line with the global state before the list draws. With
     * select-all on, every group is marked checked. Otherwise group flags are cleared only when no
     * patient is selected; in add mode that means no second-time selection. Mixed selections keep
     * their stored group flags.
     */
    public void checkStatus() {
        if (ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK) {
            if (type.equals(TYPE_SUGAR)) {
                if (isAdd) {
                    PatientSugarTypeDao.getInstance().secondTotalCheck();
                } else {
                    PatientSugarTypeDao.getInstance().firstTotalCheck();
                }
            } else if (type.equals(TYPE_PACKAGE)) {
                if (isAdd) {
                    PatientPackageTypeDao.getInstance().secondTotalCheck();
                } else {
                    PatientPackageTypeDao.getInstance().firstTotalCheck();
                }
            }
        } else {
            long count;
            if (isAdd) {
                count = PatientListDao.getInstance().getNumCount(getSecondCheckedWhere());
            } else {
                count = PatientListDao.getInstance().getNumCount(getCountWhere());
            }
            if (count == 0) {
                if (type.equals(TYPE_SUGAR)) {
                    if (isAdd) {
                        PatientSugarTypeDao.getInstance().secondTotalUncheck();
                    } else {
                        PatientSugarTypeDao.getInstance().firstTotalUncheck();
                    }
                } else if (type.equals(TYPE_PACKAGE)) {
                    if (isAdd) {
                        PatientPackageTypeDao.getInstance().secondTotalUncheck();
                    } else {
                        PatientPackageTypeDao.getInstance().firstTotalUncheck();
                    }
                }
            }
        }
    }

    @Override
    public boolean onBackPress() {
        FragmentMrg.toBack(getActivity());
        // Returning true marks the back press as handled after leaving the screen.
        return true;
    }

    public void toChatMembersFragment() {
        // Add mode returns to the previous screen with needRefresh set so it reloads. Normal mode
        // needs at least two selected patients: with 1 a toast is shown, with 2 or more
        // GroupChatFragment opens.
        if (isAdd) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("needRefresh", true);
            FragmentMrg.toBack(getActivity(), bundle);
        } else {
            if (calculateCount() < 2) {
                showToast("至少选择两个患者,才能群发消息...");
            } else {
                FragmentMrg.toFragment(getActivity(), GroupChatFragment.class, null, true);
            }
        }
    }

    @Override
    public View getPinnedHeader() {
        // Inflating without a parent drops the root's layout params, so MATCH_PARENT/WRAP_CONTENT
        // are set explicitly for the list.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.add_group_chat_member, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // A group collapsing or expanding under the header at the same index counts as a change,
        // so the arrow is redrawn.
        if (isExpand != epGroupList.isGroupExpanded(firstVisibleGroupPos)) {
            isExpand = epGroupList.isGroupExpanded(firstVisibleGroupPos);
            oldGroupPosition = -1;
        }
        // The header is rebound only when the top group changes or oldGroupPosition was reset.
        // Negative positions, meaning no group is visible, are skipped.
        if (firstVisibleGroupPos >= 0 && oldGroupPosition != firstVisibleGroupPos) {
            oldGroupPosition = firstVisibleGroupPos;
            ImageView logo = (ImageView) headerView.findViewById(R.id.iv_arrow_indicator);
            if (epGroupList.isGroupExpanded(firstVisibleGroupPos)) {
                logo.setImageResource(R.drawable.arrow_indicator_down);
            } else {
                logo.setImageResource(R.drawable.arrow_indicator);
            }
            // A fresh group cursor is queried on each rebind and closed right after the row is
            // read.
            Cursor cursor = getGroupCursor();
            cursor.moveToPosition(firstVisibleGroupPos);
            final SugarTypeModel groupInfo = PatientSugarTypeDao.getInstance().getInfoByCursor(cursor);
            cursor.close();
            TextView groupName = (TextView) headerView.findViewById(R.id.group_item_name);
            groupName.setText(groupInfo.getGroupName());
            TextView memberCount = (TextView) headerView.findViewById(R.id.tv_member_count);
            // The member count uses the adapter's where clause for this group position, so it
            // matches the counts shown in the group rows.
            long count = PatientListDao.getInstance().getNumCount(groupAdapter.getCountWhere(firstVisibleGroupPos));
            memberCount.setText(count + "");
            final CheckBox cb_group_check = (CheckBox) headerView.findViewById(R.id.cb_group_check);
            if (isAdd) {
                // In add mode a group already selected in the first pass is drawn as checked and
                // locked, so only new groups can be toggled.
                if ("1".equals(groupInfo.getIsCheck())) {
                    cb_group_check.setBackgroundResource(R.drawable.group_chat_checked);
                    cb_group_check.setEnabled(false);
                    cb_group_check.setClickable(false);
                } else {
                    cb_group_check.setBackgroundResource(R.drawable.check_box_selector);
                    cb_group_check.setEnabled(true);
                    cb_group_check.setClickable(true);
                    boolean needCheck = groupAdapter.calculateNeedCheck(groupInfo);
                    cb_group_check.setChecked(needCheck);
                    Util.toSetBigClickArea(cb_group_check, 50, 100);
                    cb_group_check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isChecked() is read after the click has toggled the box, so it is
                            // the new state. Matching patients, the group object and its table row
                            // are all updated before the recount.
                            if (cb_group_check.isChecked()) {
                                PatientListDao.getInstance().checkGroupWithColumn(checkColumn, groupInfo.getGroupId(), "secondTimeChecked", true);
                                groupInfo.setSecondTimeChecked("1");
                            } else {
                                ContentValues value = new ContentValues();
                                value.put("secondTimeChecked", "0");
                                PatientListDao.getInstance().unCheckGroupWithColumn(checkColumn, groupInfo.getGroupId(), value);
                                groupInfo.setSecondTimeChecked("0");
                            }
                            // Forces the header to rebind on the next scroll callback, because the
                            // group's flags just changed.
                            oldGroupPosition = -1;
                            if (type.equals(TYPE_SUGAR)) {
                                PatientSugarTypeDao.getInstance().update(groupInfo);
                            } else {
                                PatientPackageTypeDao.getInstance().update(groupInfo);
                            }
                            groupAdapter.notifyDataSetChanged();
                            isChange();
                        }
                    });
                }
            } else {
                cb_group_check.setBackgroundResource(R.drawable.check_box_selector);
                boolean needCheck = groupAdapter.calculateNeedCheck(groupInfo);
                cb_group_check.setChecked(needCheck);
                Util.toSetBigClickArea(cb_group_check, 50, 100);
                cb_group_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as add mode but on the isChecked column and the group's
                        // first-pass flag.
                        if (cb_group_check.isChecked()) {
                            PatientListDao.getInstance().checkGroupWithColumn(checkColumn, groupInfo.getGroupId(), "isChecked", false);
                            groupInfo.setIsCheck("1");
                        } else {
                            ContentValues value = new ContentValues();
                            value.put("isChecked", "0");
                            PatientListDao.getInstance().unCheckGroupWithColumn(checkColumn, groupInfo.getGroupId(), value);
                            groupInfo.setIsCheck("0");
                        }
                        oldGroupPosition = -1;
                        if (type.equals(TYPE_SUGAR)) {
                            PatientSugarTypeDao.getInstance().update(groupInfo);
                        } else {
                            PatientPackageTypeDao.getInstance().update(groupInfo);
                        }
                        groupAdapter.notifyDataSetChanged();
                        isChange();
                    }
                });
            }

        }

    }


    /**
     * Any type other than TYPE_SUGAR reads the package table. Callers own the returned cursor.
     */
    public Cursor getGroupCursor() {
        return type.equals(TYPE_SUGAR) ? PatientSugarTypeDao.getInstance().getCursorByString("1=1  order by insertDt asc") : PatientPackageTypeDao.getInstance().getCursorByString("1=1  order by insertDt asc");
    }

    private void loadCursor() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The query runs off the UI thread. Only view updates are posted back, through
                    // the activity's static reference.
                    final Cursor mCursor = PatientListDao.getInstance().getCursorByString(getWhere());
                    if (mCursor != null) {
                        ActivityMain.staticAcitivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                patientAdapter.changeCursor(mCursor);
                                // Empty-state layout toggles on the row count. The block below
                                // repeats the check when the first-load flag is set.
                                if (mCursor.getCount() <= 0) {
                                    layout_without_patients.setVisibility(View.VISIBLE);
                                } else {
                                    layout_without_patients.setVisibility(View.GONE);
                                }
                                if (ConfigUserManager.getUserFirstInitPatientsLoad(DoctorApplication.getInstance())) {
                                    if (mCursor.getCount() == 0) {
                                        layout_without_patients.setVisibility(View.VISIBLE);
                                    } else {
                                        layout_without_patients.setVisibility(View.GONE);
                                    }
                                }
                                // The message is chosen by whether a search is active: one text
                                // for no patients at all, another for no match.
                                if (TextUtils.isEmpty(searchText)) {
                                    tv_no_patient.setText("您还没有患者");
                                } else {
                                    tv_no_patient.setText("未找到该患者");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions are printed and swallowed, so the flat list keeps its previous
                    // cursor.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public String getWhere() {
        // Matches the text in pinyin, showName or userNo within the current studio. The returned
        // string carries its own order by clause. For searchText "li" it yields "(pinyin like
        // '%li%' or showName like '%li%' or userNo like '%li%') and studioId=<id> order by
        // pinyinHead asc".
        String sql = "(pinyin like '%" + searchText + "%' or showName like '%" + searchText + "%' or userNo like '%" + searchText + "%')" + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
        Log.e(sql);
        return sql;
    }

    private String getCountWhere() {
        // A patient counts as selected if either column is '1', so add-mode totals include
        // first-pass selections.
        String sql = "(isChecked='1' or secondTimeChecked='1') and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
        return sql;
    }

    /**
     * Only second-pass selections. checkStatus uses it in add mode to decide whether group flags
     * need clearing.
     */
    private String getSecondCheckedWhere() {
        String sql = "secondTimeChecked='1' and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
        return sql;
    }

    @Override
    public void isChange() {
        calculateCount();
    }

    /**
     * Counts selected patients and compares the count with totalMember. With 10 patients and 10
     * selected, the label becomes the cancel text and the flag true; with 9, the select-all text
     * and false. The OK button then shows 确定(9). The count is returned for the two-patient check
     * in toChatMembersFragment.
     */
    public long calculateCount() {
        long count = PatientListDao.getInstance().getNumCount(getCountWhere());
        if (count == totalMember) {
            totalCheck.setText("取消");
            ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK = true;
        } else {
            totalCheck.setText("全选");
            ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK = false;
        }
        btnOk.setText("确定" + "(" + count + ")");
        return count;
    }

    @Override
    public void isResultChange() {
        calculateCount();
    }
}
