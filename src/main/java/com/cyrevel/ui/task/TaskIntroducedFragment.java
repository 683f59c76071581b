/*
 * Shows the introduction of one task for one member. It is opened through newInstance or
 * toFragment with memberId and jobId, and optionally name, avatar and newsId. onStart binds the
 * views and reads the arguments, and onLaunch shows a progress dialog and starts the detail
 * request 350 ms later. processData fills the title, status block, description, suggestion, image
 * and a per-day list, and it stores the job config id. The add button sends that id through
 * DaoFactory, and on success the user goes to the patient message station. Two tab buttons switch
 * between two content panels.
 */
package com.cyrevel.ui.task;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.TaskDetailsNewInfo;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.LoadEmptyView;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.widget.ListViewFitScrollView;

import java.util.List;

/**
 * 任务介绍
 */
public class TaskIntroducedFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener {

    private TextView btnDetail;
    private TextView btnMatter;
    private View btnDetailLine;
    private View btnMatterLine;
    private TextView tvInfo;
    private TextView tvLable;
    private TextView tvApplyCount;
    private TextView tvSuggest;
    /**
     * These are the two content panels: the detail tab shows layout1 and the matter tab shows
     * layout2.
     */
    private View layout1;
    private View layout2;

    /**
     * These are filled from the argument Bundle in onStart; memberName, memberAvatar and newsId
     * stay null when the two-argument factories were used, since getString returns null for absent
     * keys.
     */
    private String memberId;
    private String jobId;
    private String memberName;
    private String memberAvatar;
    private String newsId;

    private TextView mTaskTitle, mDoPercent, mDays;
    private ListViewFitScrollView mListView;
    private RelativeLayout mIsHaveSend;
    private ImageView mImgPhoto;
    private Button btn_to_patient;
    private View tv_has_join, tv_have_send;
    /**
     * Filled by processData from the loaded job; as an int field it holds 0 until then, and the
     * add button sends whatever value it holds.
     */
    private int mJobCfgId;
    /**
     * These are the isPushJob values processData recognises: HAVE_SEND shows the sent label,
     * HAS_JOIN shows the joined label and disables the add button, and any other value hides the
     * whole status block.
     */
    private static final int HAVE_SEND = 1, HAS_JOIN = 2;
    /**
     * Posts the delayed load in onLaunch.
     */
    private Handler mHandler = new Handler();

    /**
     * The Bundle keys here must match the ones read in onStart.
     */
    public static TaskIntroducedFragment newInstance(String memberId, String jobId, String memberName, String memberAvatar, String newsId) {
        TaskIntroducedFragment fragment = new TaskIntroducedFragment();
        Bundle b = new Bundle();
        b.putString("memberId", memberId);
        b.putString("jobId", jobId);
        b.putString("memberName", memberName);
        b.putString("memberAvatar", memberAvatar);
        b.putString("newsId", newsId);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Sets only memberId and jobId, so the other three arguments read as null.
     */
    public static TaskIntroducedFragment newInstance(String memberId, String jobId) {
        TaskIntroducedFragment fragment = new TaskIntroducedFragment();
        Bundle b = new Bundle();
        b.putString("memberId", memberId);
        b.putString("jobId", jobId);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Instead of returning the fragment, this builds the same arguments and lets FragmentMrg
     * create the fragment and navigate to it.
     */
    public static void toFragment(FragmentActivity activity, String memberId, String jobId, String memberName, String memberAvatar, String newsId) {
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        bundle.putString("jobId", jobId);
        bundle.putString("memberName", memberName);
        bundle.putString("memberAvatar", memberAvatar);
        bundle.putString("newsId", newsId);
        FragmentMrg.toFragment(activity, TaskIntroducedFragment.class, bundle, true);
    }

    public static void toFragment(FragmentActivity activity, String memberId, String jobId) {
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        bundle.putString("jobId", jobId);
        FragmentMrg.toFragment(activity, TaskIntroducedFragment.class, bundle, true);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.task_introduced_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        btnDetail = (TextView) findViewById(R.id.btn_detail);
        btnMatter = (TextView) findViewById(R.id.btn_matter);
        btnDetailLine = findViewById(R.id.btn_detail_line);
        btnMatterLine = findViewById(R.id.btn_matter_line);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvSuggest = (TextView) findViewById(R.id.tv_suggest);
        layout1 = findViewById(R.id.linearLayout1);
        layout2 = findViewById(R.id.linearLayout2);

        mTaskTitle = (TextView) findViewById(R.id.tv_task_title);
        mTaskTitle.setFocusable(true);
        mTaskTitle.setFocusableInTouchMode(true);
        mTaskTitle.requestFocus();

        mDoPercent = (TextView) findViewById(R.id.tv_do_percent);
        mIsHaveSend = (RelativeLayout) findViewById(R.id.rl_is_have_send);
        mListView = (ListViewFitScrollView) findViewById(R.id.lv_task);
        mDays = (TextView) findViewById(R.id.tv_days);
        mImgPhoto = (ImageView) findViewById(R.id.img_photo);
        tv_has_join = findViewById(R.id.tv_has_join);
        tv_have_send = findViewById(R.id.tv_have_send);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        btn_to_patient = (Button) findViewById(R.id.btn_to_patient);
        // setOnClickListener makes a view clickable, so the previous state is saved and restored
        // around it; this keeps a false set by processData when onStart runs again.
        boolean toPatientClickable = btn_to_patient.isClickable();
        btn_to_patient.setOnClickListener(this);
        btn_to_patient.setClickable(toPatientClickable);
        btnDetail.setOnClickListener(this);
        btnMatter.setOnClickListener(this);

        // Arguments must have been set by one of the factories or toFragment, or getArguments
        // returns null here.
        memberId = getArguments().getString("memberId");
        jobId = getArguments().getString("jobId");
        memberName = getArguments().getString("memberName");
        memberAvatar = getArguments().getString("memberAvatar");
        newsId = getArguments().getString("newsId");
    }

    @Override
    public void onLaunch(Bundle bundle) {
        super.onLaunch();
        // The dialog stays up until processData finishes, the body is null, or the request fails.
        showProgressDialog("加载中...");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 350);
    }


    /**
     * 加载任务信息
     */
    private void loadData() {
        ObjectLoader<TaskDetailsNewInfo> loader=new ObjectLoader<TaskDetailsNewInfo>();
        loader.setNeedCache(true);
        // The request posts the member, the job and the logged-in doctor's id.
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("jobId", jobId);
        loader.putPostValue("doctorId", ConfigUserManager.getDoctorId(getContext()));
        loader.loadObject(TaskDetailsNewInfo.class, ConfigUrlManager.RECOMMEND_TASK_DETAIL, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, TaskDetailsNewInfo obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                // A non-null body goes to processData, which closes the dialog itself; a null body
                // only closes the dialog.
                if (obj!=null){
                    processData(obj);
                } else {
                    cancelProgressDialog();
                }

            }

            @Override
            public boolean onFail(int code) {
                // The dialog is closed before the failure is handed to the default handling, whose
                // return value is passed on.
                cancelProgressDialog();
                return super.onFail(code);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;

            // The detail tab is highlighted and layout1 shown; the other panel uses GONE so it
            // takes no space, while the other underline uses INVISIBLE so the tab bar keeps its
            // height.
            case R.id.btn_detail:
                btnMatter.setTextColor(Util.getContextRes().getColor(R.color.text_default));
                btnDetailLine.setVisibility(View.VISIBLE);
                btnDetail.setTextColor(Util.getContextRes().getColor(R.color.color_blue));
                btnMatterLine.setVisibility(View.INVISIBLE);
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                break;
            // This mirrors the detail case with the roles swapped, showing layout2.
            case R.id.btn_matter:
                btnMatter.setTextColor(Util.getContextRes().getColor(R.color.color_blue));
                btnDetailLine.setVisibility(View.INVISIBLE);
                btnDetail.setTextColor(Util.getContextRes().getColor(R.color.text_default));
                btnMatterLine.setVisibility(View.VISIBLE);
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_to_patient:
                // Sends the stored job config id as a string, for example 0 becomes "0".
                saveTaskForAdd(memberId, mJobCfgId + "");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        // Returning true marks the back press as handled after FragmentMrg goes back.
        FragmentMrg.toBack(getActivity());
        return true;
    }

    /**
     * 保存微任务
     *
     * @param memberId
     * @param jobCfgIds
     */
    private void saveTaskForAdd(String memberId, String jobCfgIds) {
        // The dialog is closed in onCallBack once the DAO answers.
        showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
        DaoFactory.taskPatientAdd(ConfigThreadId.TASK_PATIENT_ADD, getActivity(), memberId, jobCfgIds, this
        );
    }


    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // The dialog is closed for every callback before the status is checked, so a failed add
        // also dismisses it and then returns without navigating.
        cancelProgressDialog();
        if (BaseDaoAdapter.MSG_SUCCESS != status) {
            return;
        }
        switch (what) {
            case ConfigThreadId.TASK_PATIENT_ADD:
                Bundle bundle = new Bundle();
                bundle.putString("memberId", memberId);
                bundle.putString("pageTo", PatientMessageStationFragment.PAGE_ASK_CONTENT);
                // If a PatientMessageStationFragment is already in the stack, the app pops back to
                // it with the bundle; otherwise it pushes a new one, so no second copy is stacked.
                boolean isContain = FragmentMrg.isContain(PatientMessageStationFragment.class);
                if (isContain)
                    FragmentMrg.popBackToFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
                else
                    FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
                break;

            default:
                break;
        }
    }

    private void processData(TaskDetailsNewInfo taskDetailsNewInfo) {
        // Whether or not the data is present, the dialog is closed at the end of the method.
        if (taskDetailsNewInfo != null) {
            mTaskTitle.setText(taskDetailsNewInfo.getJob().getJobTitle());
            // For example, isPushJob 2 makes the status block visible, shows the joined label,
            // greys out the add button and makes it not clickable; isPushJob 0 hides the block.
            if (taskDetailsNewInfo.getJob().getIsPushJob() == HAVE_SEND
                    || taskDetailsNewInfo.getJob().getIsPushJob() == HAS_JOIN) {
                mIsHaveSend.setVisibility(View.VISIBLE);
                if (taskDetailsNewInfo.getJob().getIsPushJob() == HAVE_SEND) {
                    tv_have_send.setVisibility(View.VISIBLE);
                    tv_has_join.setVisibility(View.GONE);
                } else {
                    tv_have_send.setVisibility(View.GONE);
                    tv_has_join.setVisibility(View.VISIBLE);
                    btn_to_patient.setClickable(false);
                    btn_to_patient.setBackgroundResource(R.drawable.button_gray);
                }
                // An empty percent string is shown as 0%, and "40" is shown as 40%; the value must
                // be non-null for equals to run.
                if (!taskDetailsNewInfo.getJob().getPercent().equals("")) {
                    mDoPercent.setText("完成度:  " + taskDetailsNewInfo.getJob().getPercent() + "%");
                } else {
                    mDoPercent.setText("完成度:  0%");
                }
            } else {
                mIsHaveSend.setVisibility(View.GONE);
            }
            tvInfo.setText(taskDetailsNewInfo.getJob().getJobInfo());
            tvSuggest.setText(taskDetailsNewInfo.getJob().getDoSuggest());
            ImageLoaderUtil.loadImage(getContext(), mImgPhoto, taskDetailsNewInfo.getJob().getImgUrl(), 0);
            // The add button sends this value through saveTaskForAdd.
            mJobCfgId = taskDetailsNewInfo.getJob().getJobCfgId();
            final List<TaskDetailsNewInfo.JobDetailBean> jobDetail = taskDetailsNewInfo.getJobDetail();
            // The day count is the number of detail entries, so the list must be non-null.
            mDays.setText("共" + jobDetail.size() + "天");
            final TaskDetailChildInfoAdapter adapter = new TaskDetailChildInfoAdapter(getContext(), jobDetail);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final TaskDetailsNewInfo.JobDetailBean jobDetail1 = (TaskDetailsNewInfo.JobDetailBean) adapter.getItem(i);
                    // Entries with a URL open it in a web page, while an empty URL opens the empty
                    // placeholder fragment instead.
                    if (!jobDetail1.getJobUrl().equals("")) {
                        WebFragment.toTaskDetailFragment(getActivity(), jobDetail1.getJobUrl(), "任务详情");
                    } else {
                        toFragment(LoadEmptyView.newInstance(), true, true);
                    }
                }
            });
        }
        cancelProgressDialog();
    }
}
