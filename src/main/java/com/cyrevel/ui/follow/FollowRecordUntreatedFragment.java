/*
 * Shows one untreated follow-up record for a patient on a tabbed screen and lets the doctor build
 * and submit an action plan for it. On resume, after a short delay, loadInfo asks DaoFactory for
 * the patient, follow-up, log entries and package name. onCallBack stores the log in the local
 * FinalDb, and bingdingInfo rebuilds it as a flattened tree for the info list. The action tabs
 * read action types and plan details from the same database through initData, and fetch them with
 * loadAction when none are stored. Edited texts return through onInputCallBack, chosen tasks
 * through onFragmentResult, and submitAction posts the selected items as a JSON array.
 */
package com.cyrevel.ui.follow;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.FinalDb;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.adapter.FollowActionJueceAdapter;
import com.cyrevel.adapter.FollowActionOtherAdapter;
import com.cyrevel.adapter.FollowActionTaskAdapterNew;
import com.cyrevel.adapter.FollowInfoAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.FollowActionPlanDetail;
import com.cyrevel.model.FollowActionType;
import com.cyrevel.model.FollowUp;
import com.cyrevel.model.FollowUpLog;
import com.cyrevel.model.FollowUpLogComparator;
import com.cyrevel.model.Patient;
import com.cyrevel.model.TaskItemNew;
import com.cyrevel.model.TaskSuggest;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.patient.PatientArchiveInputFragment;
import com.cyrevel.ui.task.TaskPatientForAddFragmentNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The class is itself the click listener, the DAO reply listener and the text-input callback, so
 * it passes itself to DaoFactory and PatientArchiveInputFragment; the unchecked casts come from
 * turning the untyped callback and bundle payloads into typed lists.
 */
@SuppressWarnings("unchecked")
public class FollowRecordUntreatedFragment extends BaseFragment implements android.view.View.OnClickListener, DaoCallBackListener, PatientArchiveInputFragment.OnInputCallBack {

    private TextView tab_info, tab_juece, tab_task, tab_action;
    private View tab_list, title_juece, title_task, title_other;
    private ListView infolView, followaction_juece, followaction_task, followaction_other;
    private Button follow_submit;

    /**
     * Flattened tree of log entries shown on the info tab; the same instance is handed to
     * adapterinfo, and bingdingInfo clears and refills it before each update.
     */
    private List<FollowUpLog> list = new ArrayList<>();
    private FinalDb db;
    private String followUpId, memberId, newsId;
    private String memberName;

    private FollowInfoAdapter adapterinfo;
    private FollowActionJueceAdapter jueceadapter;
    private FollowActionTaskAdapterNew taskadapter;
    private FollowActionOtherAdapter otheradapter;
    private boolean isStart;
    /**
     * types and details are the cached query results for this follow-up, reloaded from the
     * database on every initData call and read by getType, getListForType and onInputCallBack.
     */
    private List<FollowActionType> types;
    private List<FollowActionPlanDetail> details;
    private Patient patient;
    private FollowUp followUp;
    private String packageName;
    /**
     * Position of the "other" item being edited; -1 until an item is tapped, and also used as the
     * request code passed to the input fragment so onInputCallBack can tell the reply apart.
     */
    private int otherId = -1;
    /**
     * tabname and tabId record the selected tab so onResume can restore it after returning from
     * another screen; starting on the info tab makes the first resumes reload the record.
     */
    private String tabname = Util.getContextRes().getString(R.string.asis_detail);
    private int tabId = R.id.tab_info;
    private Handler mHandler = new Handler();

    /**
     * Decision item picked for editing, set by the list click and cleared in onInputCallBack; null
     * means the next input creates a new item.
     */
    private FollowActionPlanDetail detail;
    /**
     * Tasks delivered through onFragmentResult; getParamStr reads them back through taskadapter,
     * which stays null until a result arrives.
     */
    public ArrayList<TaskItemNew.RowsBean> listData;

    /**
     * Stores the four values in the argument bundle that initView reads on every start.
     */
    public static FollowRecordUntreatedFragment newInstance(String followupId, String memberId, String newsId, String memberName) {
        FollowRecordUntreatedFragment fragment = new FollowRecordUntreatedFragment();
        Bundle b = new Bundle();
        b.putString("newsId", newsId);
        b.putString("followupId", followupId);
        b.putString("memberId", memberId);
        b.putString("memberName", memberName);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Leaves memberName out of the bundle, so initView reads it as null and bingdingTitle falls
     * back to the patient's own name once the record has loaded.
     */
    public static FollowRecordUntreatedFragment newInstance(String followupId, String memberId, String newsId) {
        FollowRecordUntreatedFragment fragment = new FollowRecordUntreatedFragment();
        Bundle b = new Bundle();
        b.putString("newsId", newsId);
        b.putString("followupId", followupId);
        b.putString("memberId", memberId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.follow_record_untreated_fragment;
    }

    /**
     * initView runs on every start, so views and adapters are looked up and rebuilt each time
     * before onResume schedules its work.
     */
    @Override
    public void onStart() {
        super.onStart();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The work is posted with a 350 ms delay rather than run inline. The first resume loads
        // the record from the server. Later resumes, such as coming back from an input or task
        // screen, rebind the header and either reload the record or reload the local action data
        // and show the saved tab again.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isStart) {
                    isStart = true;
                    initFollowInfo();
                } else {
                    bingdingTitle();
                    if (tabname.equals(Util.getContextRes().getString(R.string.asis_detail))) {
                        initFollowInfo();
                    } else {
                        initData();
                        showView(tabId);
                    }
                }
            }
        }, 350);

    }

    @Override
    public void onDestroyView() {
        // Drops the pending runnable, which would otherwise touch views and adapters after they
        // are gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        if (data != null) {
            // Replaces the task list wholesale with the "tplist" list from the result bundle and
            // builds a fresh adapter, which also makes taskadapter non-null so submission can
            // proceed.
            listData = (ArrayList<TaskItemNew.RowsBean>) data.getSerializable("tplist");
            taskadapter = new FollowActionTaskAdapterNew(getActivity(), listData);
            followaction_task.setAdapter(taskadapter);
        }
    }

    private void initView() {
        // Opens the local database that holds log entries, action types and plan details; it is
        // shared by every query in this screen.
        db = FinalDb.create(getActivity(), "doctorcomvee.db", true);
        followUpId = getArguments().getString("followupId");
        memberId = getArguments().getString("memberId");
        newsId = getArguments().getString("newsId");
        memberName = getArguments().getString("memberName");
        tab_info = (TextView) findViewById(R.id.tab_info);
        tab_juece = (TextView) findViewById(R.id.tab_juece);
        tab_task = (TextView) findViewById(R.id.tab_task);
        tab_action = (TextView) findViewById(R.id.tab_action);
        follow_submit = (Button) findViewById(R.id.follow_submit);

        tab_list = findViewById(R.id.tab_list);
        infolView = (ListView) findViewById(R.id.followuplog_list);
        followaction_juece = (ListView) findViewById(R.id.followaction_juece);
        followaction_task = (ListView) findViewById(R.id.followaction_task);
        followaction_other = (ListView) findViewById(R.id.followaction_other);
        title_juece = findViewById(R.id.title_juece);
        title_task = findViewById(R.id.title_task);
        title_other = findViewById(R.id.title_other);
        tab_info.setOnClickListener(this);
        tab_juece.setOnClickListener(this);
        tab_task.setOnClickListener(this);
        tab_action.setOnClickListener(this);
        follow_submit.setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.btn_juece_add).setOnClickListener(this);
        findViewById(R.id.btn_task_add).setOnClickListener(this);

        // The decision and other adapters start with no data; initData fills them once action
        // types are known, and the other list is created with setShow(false).
        jueceadapter = new FollowActionJueceAdapter(getActivity(), null, db);
        followaction_juece.setAdapter(jueceadapter);
        otheradapter = new FollowActionOtherAdapter(getActivity(), null);
        otheradapter.setShow(false);
        followaction_other.setAdapter(otheradapter);
        adapterinfo = new FollowInfoAdapter(getActivity(), list);
        infolView.setAdapter(adapterinfo);
        setonItemClick();
    }

    private void initFollowInfo() {
        loadInfo();
        showView(R.id.tab_info);
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        cancelProgressDialog();
        if (BaseDaoAdapter.MSG_SUCCESS == status) {
            switch (what) {
                case ConfigThreadId.FOLLOW_INFO:
                    // The reply array is read by position: patient, follow-up, log list, then
                    // package name, so the DAO must keep that order.
                    patient = (Patient) obj[0];
                    followUp = (FollowUp) obj[1];
                    list = (List<FollowUpLog>) obj[2];
                    packageName = (String) obj[3];
                    // The log replaces earlier stored rows, and sortList later queries these rows
                    // by level and parentPath.
                    db.deleteByWhere(FollowUpLog.class, "");
                    db.saveList(list);
                    bingdingTitle();
                    bingdingInfo();
                    break;
                case ConfigThreadId.FOLLOW_ACTION_DETAILE:
                    saveAction((List<FollowActionType>) obj[0], (List<FollowActionPlanDetail>) obj[1]);
                    break;
                case ConfigThreadId.FOLLOW_ACTION_SUBMIT:
                    showToast(Util.getContextRes().getString(R.string.follow_post_action_course_success));
                    db.deleteByWhere(FollowActionType.class, "");
                    db.deleteByWhere(FollowActionPlanDetail.class, "");

                    // Lowers the patient's count of undealt follow-ups by one, never below zero;
                    // for example, 3 becomes 2 and 0 stays 0.
                    int count = ConfigUserManager.getMemUnDealFollowNum(DoctorApplication.getInstance(), memberId);
                    if (count > 0) {
                        ConfigUserManager.setMemUnDealFollowNum(DoctorApplication.getInstance(), memberId, count - 1);
                    }

                    // Switches to the treated-record screen, using the member id from the patient
                    // loaded by the earlier info reply.
                    toFragment(FollowRecordreatedFragment.newInstance(followUpId, patient.getMemberId(), memberName), false);
                    break;
            }
        } else {
            onBackPress();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.tab_info:
                // Only the info tab rebuilds from the stored log without a server call; the action
                // tabs each go through initData before showing their view.
                tabname = Util.getContextRes().getString(R.string.asis_detail);
                bingdingInfo();
                break;
            case R.id.tab_action:
                tabname = Util.getContextRes().getString(R.string.follow_action_course);
                initData();
                showView(R.id.tab_action);
                break;
            case R.id.btn_juece_add:
                // Opens the text-input screen with no preset text; the reply arrives in
                // onInputCallBack under R.id.btn_juece_add and is saved as a new decision item,
                // since detail is null here.
                toFragment(PatientArchiveInputFragment.newInstance(R.id.btn_juece_add, Util.getContextRes().getString(R.string.follow_input_decision_support), null
                        , FollowRecordUntreatedFragment.this), true);
                break;
            case R.id.btn_task_add:
                // Launches the task picker with this patient's identifiers and the
                // FROM_CHOICE_TASK flag set.
                Bundle b = new Bundle();
                b.putString("memberId", memberId);
                b.putString("memberName", memberName);
                b.putString("memberAvatar", null);
                b.putString("newsId", newsId);
                b.putBoolean(FROM_CHOICE_TASK, true);
                FragmentMrg.toFragment(getActivity(), TaskPatientForAddFragmentNew.class, b, true);
                break;
            case R.id.tab_juece:
                tabname = Util.getContextRes().getString(R.string.follow_recommend_action_course);
                initData();
                showView(R.id.tab_juece);
                break;
            case R.id.tab_task:
                tabname = Util.getContextRes().getString(R.string.follow_recommend_task);
                initData();
                showView(R.id.tab_task);
                break;
            case R.id.follow_submit:
                // The confirmation names the patient. The button labelled with msg_ok is the one
                // that calls submitAction, and the cancel-labelled button only closes the dialog.
                new PrivanoAlertDialog.Builder(getActivity())
                        .setMessage(String.format(Util.getContextRes().getString(R.string.follow_action_course_will_post), memberName))
                        .setNegativeButton(Util.getContextRes().getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitAction();
                            }
                        })
                        .setPositiveButton(Util.getContextRes().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                break;
        }
    }

    private void loadInfo() {
        // The dialog stays up until onCallBack receives the FOLLOW_INFO reply.
        showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
        DaoFactory.followInfo(ConfigThreadId.FOLLOW_INFO, getActivity(), followUpId, memberId, FollowRecordUntreatedFragment.this);
    }

    private void initData() {
        sqliteActionTypes(followUpId);
        sqliteActionDetails(followUpId);
        // The server is asked for action data only when no action types are stored locally for
        // this follow-up. saveAction then stores the reply and, when types arrived, calls back into
        // this method.
        if (types != null && types.size() > 0) {
            // Each list is filled only when its type text appears among the stored types;
            // otherwise the adapter keeps its old contents.
            int type = -1;
            type = getType(Util.getContextRes().getString(R.string.follow_recommend_action_course));
            if (type != -1) {
                jueceadapter.update(getListForType(type));
            }
            type = getType(Util.getContextRes().getString(R.string.follow_action_other));
            if (type != -1) {
                otheradapter.update(getListForType(type));
            }

            if (followaction_juece.getVisibility() == View.VISIBLE) {
            }
            if (followaction_task.getVisibility() == View.VISIBLE) {
            }
            if (followaction_other.getVisibility() == View.VISIBLE) {
            }
        } else {
            loadAction();
        }
    }

    /**
     * Keeps the details whose type equals the given one, in stored order, so each adapter sees
     * only its own section.
     */
    private List<FollowActionPlanDetail> getListForType(int type) {
        List<FollowActionPlanDetail> temp = new ArrayList<>();
        for (int i = 0; i < details.size(); i++) {
            if (type == details.get(i).getType()) {
                temp.add(details.get(i));
            }
        }
        System.out.println("type == " + type + " >> list.size == " + temp.size());
        return temp;
    }

    /**
     * Returns the type of the last entry whose text matches, because the loop never breaks; -1
     * means no entry matched and callers skip that section.
     */
    private int getType(String typeText) {
        int type = -1;
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getTypeText().equals(typeText)) {
                type = types.get(i).getType();
            }
        }
        return type;
    }

    private void sqliteActionTypes(String followUpId) {
        // The follow-up id is escaped before being put inside the quoted where clause; a null id
        // is formatted as the text 'null' and matches no real id.
        types = db.findAllByWhere(FollowActionType.class, String.format("followupId='%s'", escapeSqlLiteral(followUpId)));
    }

    private void sqliteActionDetails(String followUpId) {
        details = db.findAllByWhere(FollowActionPlanDetail.class, String.format("followId='%s'", escapeSqlLiteral(followUpId)));
    }

    // Doubles single quotes so the value stays inside a quoted SQL string literal.
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The reply arrives in onCallBack as FOLLOW_ACTION_DETAILE and is passed to saveAction.
     */
    private void loadAction() {
        showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
        DaoFactory.followActionInfo(ConfigThreadId.FOLLOW_ACTION_DETAILE, getActivity(), followUpId, FollowRecordUntreatedFragment.this);
    }

    private void saveAction(List<FollowActionType> types, List<FollowActionPlanDetail> details) {
        // Stored types and details are replaced by the server reply.
        db.deleteByWhere(FollowActionType.class, "");
        db.deleteByWhere(FollowActionPlanDetail.class, "");
        db.saveList(types);
        db.saveList(details);
        // An empty reply does not call initData again; without this check, initData would find no
        // types and send straight back to loadAction.
        if (types != null && types.size() > 0) {
            initData();
        }
    }

    private void bingdingTitle() {
        if (patient != null) {
            // The avatar address is the picture base URL joined to the small-picture path.
            ImageLoaderUtil.loadImage(getApplicationContext(), (ImageView) findViewById(R.id.img_patients_head), patient.getPicUrl() + patient.getPicPathS(),
                    -100);
            // A name passed in through newInstance takes priority over the name on the patient
            // record.
            if (TextUtils.isEmpty(memberName)) {
                memberName = patient.getMemberName();
            }
            ((TextView) findViewById(R.id.patients_name)).setText(memberName);
        }
        if (packageName != null) {
            ((TextView) findViewById(R.id.patients_package)).setText(packageName);
        }
        if (followUp != null) {
            ((TextView) findViewById(R.id.tv_time)).setText(Util.getStringDateFormat(followUp.getFillDate(), "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd"));
            ((TextView) findViewById(R.id.follow_type)).setText(followUp.getTypeName());
        }
    }

    private void bingdingInfo() {
        list.clear();
        // Starts from the top-level entries, sorted by FollowUpLogComparator, and lets sortList
        // append each subtree.
        List<FollowUpLog> roots = db.findAllByWhere(FollowUpLog.class, "level=1");
        Collections.sort(roots, new FollowUpLogComparator());
        sortList(roots);
        adapterinfo.update(list);
        showView(R.id.tab_info);
    }

    /**
     * Walks the tree depth first: each entry is appended to list, then its children (one level
     * deeper, parentPath equal to its path) are sorted and appended right after it by recursion.
     * For example, root A with children A1 and A2 yields A, A1, A2. Each entry's has-child flag is
     * set from whether that query found children.
     */
    private void sortList(List<FollowUpLog> temp) {
        if (temp != null && temp.size() > 0) {
            for (int i = 0; i < temp.size(); i++) {
                list.add(temp.get(i));
                List<FollowUpLog> children = db.findAllByWhere(FollowUpLog.class, String.format("level=%d AND parentPath='%s'", temp.get(i).getLevel() + 1,
                        escapeSqlLiteral(temp.get(i).getPath())));
                if (children == null) {
                    list.get(list.size() - 1).setMhasChild(0);
                } else if (children.size() == 0) {
                    list.get(list.size() - 1).setMhasChild(0);
                } else {
                    Collections.sort(children, new FollowUpLogComparator());
                    list.get(list.size() - 1).setMhasChild(1);
                    // When an entry that has children is itself marked as having a parent, the
                    // first top-level entry whose path equals its parentPath is removed from the
                    // flattened list.
                    if (list.get(list.size() - 1).getMhasParent() == 1) {
                        String parent = list.get(list.size() - 1).getParentPath();
                        int size = list.size();
                        for (int j = 0; j < size; j++) {
                            if (list.get(j).getLevel() == 1 && list.get(j).getPath().equals(parent)) {
                                list.remove(j);
                                break;
                            }
                        }
                    }
                    sortList(children);
                }
            }
        }
    }

    private void showView(int id) {
        // Stored so onResume can reopen the same tab.
        tabId = id;
        // All four tabs are reset to the unselected style first, then the matching case restyles
        // one; an id with no case only resets them.
        tab_info.setBackgroundResource(R.drawable.ask_check_item_2);
        tab_juece.setBackgroundResource(R.drawable.ask_check_item_2);
        tab_task.setBackgroundResource(R.drawable.ask_check_item_2);
        tab_action.setBackgroundResource(R.drawable.ask_check_item_2);
        tab_info.setTextColor(getResources().getColor(R.color.color_blue));
        tab_juece.setTextColor(getResources().getColor(R.color.color_blue));
        tab_task.setTextColor(getResources().getColor(R.color.color_blue));
        tab_action.setTextColor(getResources().getColor(R.color.color_blue));
        switch (id) {
            case R.id.tab_info:
                tab_list.setVisibility(View.GONE);
                infolView.setVisibility(View.VISIBLE);

                tab_info.setTextColor(getResources().getColor(R.color.white));
                tab_info.setBackgroundResource(R.drawable.follow_record_tab_left);
                findViewById(R.id.line_ifneed).setVisibility(View.GONE);

                break;
            case R.id.tab_action:
                System.out.println("R.id.tab_action");
                // The full action view shows all three sections and the submit button but hides
                // both add buttons, so items are added only from the decision and task tabs.
                tab_list.setVisibility(View.VISIBLE);
                infolView.setVisibility(View.GONE);

                title_juece.setVisibility(View.VISIBLE);
                title_task.setVisibility(View.VISIBLE);
                title_other.setVisibility(View.VISIBLE);
                
                findViewById(R.id.line_ifneed).setVisibility(View.VISIBLE);

                followaction_juece.setVisibility(View.VISIBLE);
                followaction_task.setVisibility(View.VISIBLE);
                followaction_other.setVisibility(View.VISIBLE);
                follow_submit.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_juece_add).setVisibility(View.GONE);
                findViewById(R.id.btn_task_add).setVisibility(View.GONE);

                tab_action.setTextColor(getResources().getColor(R.color.white));
                tab_action.setBackgroundResource(R.drawable.follow_record_tab_right);
                break;
            case R.id.tab_juece:
                // Only the decision section and its add button are shown here; submission is
                // possible only from the full action tab.
                tab_list.setVisibility(View.VISIBLE);
                infolView.setVisibility(View.GONE);

                title_juece.setVisibility(View.VISIBLE);
                title_task.setVisibility(View.GONE);
                title_other.setVisibility(View.GONE);

                followaction_juece.setVisibility(View.VISIBLE);
                followaction_task.setVisibility(View.GONE);
                followaction_other.setVisibility(View.GONE);
                follow_submit.setVisibility(View.GONE);

                findViewById(R.id.btn_juece_add).setVisibility(View.VISIBLE);

                tab_juece.setTextColor(getResources().getColor(R.color.white));
                tab_juece.setBackgroundResource(R.drawable.follow_record_tab_center);
                findViewById(R.id.line_ifneed).setVisibility(View.GONE);

                break;
            case R.id.tab_task:
                // Only the task section and its add button are shown here.
                tab_list.setVisibility(View.VISIBLE);
                infolView.setVisibility(View.GONE);

                title_juece.setVisibility(View.GONE);
                title_task.setVisibility(View.VISIBLE);
                title_other.setVisibility(View.GONE);

                followaction_juece.setVisibility(View.GONE);
                followaction_task.setVisibility(View.VISIBLE);
                followaction_other.setVisibility(View.GONE);
                follow_submit.setVisibility(View.GONE);
                
                findViewById(R.id.btn_task_add).setVisibility(View.VISIBLE);

                tab_task.setTextColor(getResources().getColor(R.color.white));
                tab_task.setBackgroundResource(R.drawable.follow_record_tab_center);
                findViewById(R.id.line_ifneed).setVisibility(View.GONE);

                break;
        }
    }

    @Override
    public void onInputCallBack(int what, String str) {
        if (what == R.id.btn_juece_add) {
            boolean update = false;
            if (detail == null) {
                detail = new FollowActionPlanDetail();
                detail.setFollowId(followUpId);
                detail.setRelateId("");
                detail.setDetailText("");
                detail.setInsertDt("");
                detail.setIscheck(1);
                detail.setActionId("" + System.currentTimeMillis());
            } else {
                update = true;
            }
            detail.setTitel(str);
            int type = getType(Util.getContextRes().getString(R.string.follow_recommend_action_course));
            // Nothing is written when no "recommended action" type is stored, but detail is still
            // cleared and the list refreshed.
            if (type != -1) {
                detail.setType(type);
                if (update) {
                    db.update(detail);
                } else {
                    db.save(detail);
                }
            }
            detail = null;
            initData();
        } else if (what == otherId) {
            FollowActionPlanDetail detail = otheradapter.getItem(otherId);
            otheradapter.updateItem(str, otherId);
            for (int i = 0; i < details.size(); i++) {
                if (details.get(i).getActionId().equals(detail.getActionId())) {
                    details.get(i).setDetailText(str);
                    break;
                }
            }
            db.update(detail);
        }
    }

    /**
     * Bundle key that tells the task picker it was opened from this screen.
     */
    public static String FROM_CHOICE_TASK = "FollowRecordUntreatedFragment";

    public interface FollowTaskCallBack {
        void tasksCallBack(List<TaskSuggest> tasks);
    }

    /**
     * Saves the suggested tasks as plan details, then refreshes the lists through initData.
     */
    private FollowTaskCallBack iFollowTaskCallBack = new FollowTaskCallBack() {
        @Override
        public void tasksCallBack(List<TaskSuggest> tasks) {
            saveFollowTaskDetail(tasks);
            initData();
        }
    };

    /**
     * Each suggestion becomes a checked detail of the "recommended task" type. Action ids count up
     * from the current time: with a time of 1000 and three tasks, the ids are "1000", "1001" and
     * "1002", so one batch never repeats an id. If that type is not stored, nothing is saved.
     */
    private void saveFollowTaskDetail(List<TaskSuggest> tasks) {
        List<FollowActionPlanDetail> temp = new ArrayList<>();
        int type = getType(Util.getContextRes().getString(R.string.follow_recommend_task));
        if (type != -1) {
            long actionId = System.currentTimeMillis();
            for (int i = 0; i < tasks.size(); i++) {
                TaskSuggest suggest = tasks.get(i);
                FollowActionPlanDetail detail = new FollowActionPlanDetail();
                detail.setActionId("" + (actionId + i));
                detail.setFollowId(followUpId);
                detail.setTitel(suggest.getjobTitle());
                detail.setType(type);
                detail.setRelateId(suggest.getjobCfgId());
                detail.setDetailText("");
                detail.setInsertDt("");
                detail.setIscheck(1);

                detail.setImgUrl(suggest.getimgUrl());
                detail.setCommentNum(suggest.getcommentNum());
                detail.setIsNew(suggest.getisNew());
                detail.setJobInfo(suggest.getjobInfo());
                detail.setGainNum(suggest.getgainNum());
                detail.setDoSuggest(suggest.getdoSuggest());
                detail.setJobCfgId(suggest.getjobCfgId());
                detail.setJobTitle(suggest.getjobTitle());

                temp.add(detail);
            }
            db.saveList(temp);
        }
    }

    private void submitAction() {
        String paramStr = getParamStr();
        // An empty selection serialises to "[]", two characters, so a length below 3 means nothing
        // was chosen; null comes back when no task list has arrived, and then both getParamStr's
        // toast and this one are shown.
        if (paramStr == null || paramStr.length() < 3) {
            showToast(Util.getContextRes().getString(R.string.follow_action_course_cannot_null));
        } else {
            // Logs the click event before posting; the reply returns to onCallBack as
            // FOLLOW_ACTION_SUBMIT.
            EventUtil.recordClickEvent("event055", "eventin017");
            showProgressDialog(Util.getContextRes().getString(R.string.txt_posting));
            DaoFactory.followActionSubmit(ConfigThreadId.FOLLOW_ACTION_SUBMIT, getActivity(), followUpId, paramStr, newsId, FollowRecordUntreatedFragment.this);
        }
    }

    // Escapes a value for use inside a JSON string literal; null is written as before.
    private static String escapeJson(String value) {
        // Because this text is placed between quotes, a null value is sent as the string "null",
        // not as JSON null.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds a JSON array of objects with detailText, relateId, title and type. It adds the
     * checked decision items, every chosen task as type 2 with its job config id as relateId, and
     * each "other" item whose text is not empty. A comma is added only once the buffer holds more
     * than the opening bracket.
     */
    private String getParamStr() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        List<FollowActionPlanDetail> jueceList = jueceadapter.getList();
        if (jueceList != null) {
            for (int i = 0; i < jueceList.size(); i++) {
                FollowActionPlanDetail detail = jueceList.get(i);
                if (detail.getIscheck() == 1) {
                    if (buffer.length() > 1) {
                        buffer.append(",");
                    }
                    buffer.append("{");
                    buffer.append("\"detailText\":\"");
                    buffer.append("");
                    buffer.append("\",\"relateId\":\"");
                    buffer.append("");
                    buffer.append("\",\"title\":\"");
                    buffer.append(escapeJson(detail.getTitel()));
                    buffer.append("\",\"type\":");
                    buffer.append(detail.getType());
                    buffer.append("}");
                }
            }
        }
        // Without a task result the whole submission is refused, even if decision or other items
        // exist.
        if (taskadapter == null) {
            showToast("请选择任务...");
            return null;
        }
        List<TaskItemNew.RowsBean> taskList = taskadapter.getList();
        if (taskList != null) {
            for (int i = 0; i < taskList.size(); i++) {
                TaskItemNew.RowsBean bean = taskList.get(i);
                if (buffer.length() > 1) {
                    buffer.append(",");
                }
                buffer.append("{");
                buffer.append("\"detailText\":\"");
                buffer.append("");
                buffer.append("\",\"relateId\":\"");
                buffer.append(bean.getJobCfgId());
                buffer.append("\",\"title\":\"");
                buffer.append(escapeJson(bean.getJobTitle()));
                buffer.append("\",\"type\":");
                buffer.append("2");
                buffer.append("}");
            }
        }
        List<FollowActionPlanDetail> otherList = otheradapter.getList();
        if (otherList != null) {
            for (int i = 0; i < otherList.size(); i++) {
                FollowActionPlanDetail detail = otherList.get(i);
                if (!TextUtils.isEmpty(detail.getDetailText())) {
                    if (buffer.length() > 1) {
                        buffer.append(",");
                    }
                    buffer.append("{");
                    buffer.append("\"detailText\":\"");
                    buffer.append(escapeJson(detail.getDetailText()));
                    buffer.append("\",\"relateId\":\"");
                    buffer.append("");
                    buffer.append("\",\"title\":\"");
                    buffer.append(escapeJson(detail.getTitel()));
                    buffer.append("\",\"type\":");
                    buffer.append(detail.getType());
                    buffer.append("}");
                }
            }
        }
        buffer.append("]");
        return buffer.toString();
    }

    private void setonItemClick() {
        // Stores the tapped decision item so onInputCallBack updates it instead of creating a new
        // one; its current title is passed as the preset text.
        followaction_juece.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                detail = jueceadapter.getItem(position);
                toFragment(PatientArchiveInputFragment.newInstance(R.id.btn_juece_add, Util.getContextRes().getString(R.string.follow_input_decision_support),
                        detail.getTitel(), FollowRecordUntreatedFragment.this), true);
            }
        });
        followaction_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position doubles as the request code, and onInputCallBack compares the
                // reply's code against otherId to find the row.
                otherId = position;
                FollowActionPlanDetail detail = otheradapter.getItem(otherId);
                toFragment(
                        PatientArchiveInputFragment.newInstance(otherId, detail.getTitel(), detail.getDetailText(),
                                FollowRecordUntreatedFragment.this), true);
            }
        });
    }

    @Override
    public boolean onBackPress() {
        // Returns to the message station if it is already in the fragment stack; otherwise opens
        // it for this member on the ask-content page. The method always reports the back press as
        // handled.
        if (FragmentMrg.indexOfFragment(PatientMessageStationFragment.class) >= 0) {
            FragmentMrg.popBackToFragment(getActivity(), PatientMessageStationFragment.class, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("memberId", memberId);
            bundle.putString("pageTo", PatientMessageStationFragment.PAGE_ASK_CONTENT);
            FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle,
                    true);
        }
        return true;
    }
}
