/*
 * Shows a doctor studio's detail page and routes each of its buttons to editing, member
 * management, invitations, certification or service setup. The page has a header (photo, name,
 * introduction, specialties, member list) and a paged list of service packages. The header is
 * fetched from GET_DOCTOR_STUDIO_BY_ID and passed to processData, which fills the views and then
 * picks either the leader layout (mainOpetating) or the read-only member layout (memberPresenter).
 * That choice uses the stored lead flag, the verification status and whether the shown studio is
 * the user's latest one. The service list is fetched separately by loadServiceList, which keeps
 * currentPage and totalPage for load-more. mStudioId and mIsFromPersonFrg come from the launch
 * bundle, while currentStudioId, set only when a studio is switched through the presenter's
 * dialog, takes over for later reloads and for the service list.
 */
package com.cyrevel.ui.doctorStudio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.DoctorStudioCreateDialog;
import com.cyrevel.model.PersonalPackageInfo;
import com.cyrevel.model.ServiceSettingModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.ExpandableTextView;
import com.cyrevel.tool.ExpandableTextViewTwo;
import com.cyrevel.tool.LoadFailView;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.AskDoctorInfoFragment;
import com.cyrevel.ui.doctorStudio.model.DoctorStudioMemberAdapter;
import com.cyrevel.ui.index.IndexMainFragment;
import com.cyrevel.ui.inform.ServiceDetailsWebFrag;
import com.cyrevel.ui.inform.ServiceSettingAddFragment;
import com.cyrevel.ui.inform.ServiceSettingContentAdapter;
import com.cyrevel.ui.inform.ServiceSettingContentFrag;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.user.UserCertificationEditFragment;
import com.cyrevel.widget.ListViewFitScrollView;
import com.cyrevel.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 医生工作室详情
 */
public class DoctorStudioDetailFrg extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DoctorStudioPresenter.OnDialogItemClickListener, DaoCallBackListener, XListView.IXListViewListener {
    private static final String TAG = "DoctorStudioDetailFrg";
    private DoctorStudioPresenter presenter;
    private Subscription rxSubscription;
    private ImageView mTitle_btn_right;
    /**
     * Boxed flag read from the launch bundle in onLaunch and unboxed in loadData, processData,
     * onClick, onItemClick and onBackPress, so none of those may run before onLaunch sets it.
     * onFragmentResult forces it to true after an edit.
     */
    private Boolean mIsFromPersonFrg;
    /**
     * Studio id from the launch bundle. When it is null, the detail request goes out without a
     * studioId and back navigation leads to the index page instead of popping the stack.
     */
    private String mStudioId;
    private TextView mBtnIntroduce, mBtnService;
    private ExpandableTextView mExpandableTextViewIntroduce;
    private ExpandableTextViewTwo mExpandableTextViewGood;
    private View mViewIntroduceLineBlue, mViewServiceLineBlue;
    private ListViewFitScrollView mLvMember;
    private XListView mLvService;
    private RelativeLayout mNoService;
    private LinearLayout mNo_certification, mHave_certification;
    private ImageView mDocPhoto;
    private TextView mTvStudioName;
    private String mStudioName, mStudioTags, mStudioTagsId, mStudioIntroduction, mHeadImageUrl;
    /**
     * mIsLead and verifyStatus are copied from ConfigUserManager on every successful detail load.
     * verifyStatus stays 0 until the first load, so a button tapped earlier is handled as not
     * certified. mDoctorNum is the member count sent by the server.
     */
    private int mDoctorNum, mIsLead, verifyStatus;
    private DoctorStudioMemberAdapter memberAdapter;
    private ServiceSettingContentAdapter serviceAdapter;
    private View mLayoutIntroduce, mLayoutService, mLayoutMoreMenu;
    private RelativeLayout tv_tosetting, mRl_team, mRl_manager_team, mRl_btn_invited_to_join;
    private LinearLayout mLl_title_name;
    private ArrayList<DoctorStudioModel.RolesBean> mRoles;
    private LoadFailView mLfv_load_fail_view;
    private List<DoctorStudioModel.DoctorListBean> mDoctorList;
    private ImageButton mIbtnSwitchStudio;
    private FrameLayout mFl_load_success_view;
    /**
     * Layout params of the success container, captured once in initView and changed in place when
     * switching tabs to add or clear the bottom margin.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Paging state of the service list, taken from the server's pager on each successful response.
     * A totalPage of 0 keeps onLoadMore from requesting another page.
     */
    private int currentPage;
    private int totalPage;
    private static String fromClassName;
    /**
     * Studio picked through the switch dialog. It is null until onDialogItemClick runs; after
     * that, onResume, loadServiceList and member taps use it instead of mStudioId.
     */
    private String currentStudioId;
    private ScrollView id_scroll;

    @Override
    public int getViewLayoutId() {
        return R.layout.doctor_studio_detail;
    }
    public static int FROM_DETAIL = 1;


    /**
     * Opens the detail page only when the studio-guide flag equals 1. Otherwise it opens the guide
     * web page instead, whose address comes from the online config key
     * doctor_add_workspace_message plus a fixed client_time_stamp query parameter, under the
     * studio title string.
     */
    public static void toFragment(FragmentActivity activity, Boolean isFromPersonFrg, String studioId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromPersonFrg", isFromPersonFrg);
        bundle.putString("studioId", studioId);
        if (ConfigUserManager.getHasEnterStudioGuide() == 1) {
            FragmentMrg.toFragment(activity, DoctorStudioDetailFrg.class, bundle, true);
        } else {

            String url = ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_add_workspace_message") + "?client_time_stamp=2016-07-18 00:00:00";
            WebFragment.toDoctorStudioGuideFragment(activity, url, Util.getContextRes().getString(R.string.title_studio));
        }
    }

    /**
     * Both arguments are read before initView and loadData because loadData branches on them. A
     * missing isFromPersonFrg reads as false and a missing studioId as null. Page 1 of the service
     * list is requested right away, while the detail request waits out its 350 ms delay.
     */
    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        mIsFromPersonFrg = getArgument().getBoolean("isFromPersonFrg");
        mStudioId = getArgument().getString("studioId");
        initView();
        loadData();
        loadServiceList(1);
    }

    /**
     * Shows the progress dialog and posts the detail request 350 ms later. From the personal page
     * no studio id is sent; otherwise mStudioId is sent when present. This also runs from
     * onResume until a studio is switched, so the header is reloaded every time the page is shown
     * again.
     */
    private void loadData() {
        showProgressDialog("加载中...");
        if (mIsFromPersonFrg) {
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 350);

        } else {
            //从“医生工作室”列表条目点击进来
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {
                    // A list entry without a studio id falls back to the request without studioId,
                    // the same one used from the personal page.
                    if (mStudioId != null) {
                        initData(mStudioId);
                    } else {
                        initData();
                    }
                }
            }, 350);

        }
    }

    /**
     * The presenter is built here, before onLaunch, and registered as the switch-dialog listener
     * so that onDialogItemClick receives the chosen studio id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DoctorStudioPresenter(this, getContext());
        DoctorStudioPresenter.loadDetailStudioInfo();
        presenter.setOnDialogItemClickListener(this);
    }

    /**
     * Binds every view and listener once. processData and the click handlers dereference these
     * fields, so this must run before the first response arrives, which onLaunch ensures by
     * calling it before loadData.
     */
    private void initView() {
        mFl_load_success_view = (FrameLayout) findViewById(R.id.fl_load_success);
        layoutParams = (RelativeLayout.LayoutParams) mFl_load_success_view.getLayoutParams();
        mLfv_load_fail_view = (LoadFailView) findViewById(R.id.lfv_load_fail_view);
        // The fail view's reload action resends the detail request through LoadFailListener.
        mLfv_load_fail_view.addReLoadListen(new LoadFailListener());

        mNo_certification = (LinearLayout) findViewById(R.id.rl_no_certification);
        mHave_certification = (LinearLayout) findViewById(R.id.rl_have_certification);
        findViewById(R.id.tv_no_certification_edit).setOnClickListener(this);
        id_scroll = (ScrollView) findViewById(R.id.id_scroll);
        mBtnIntroduce = (TextView) findViewById(R.id.btn_introduce);
        mBtnService = (TextView) findViewById(R.id.btn_service);
        mBtnIntroduce.setOnClickListener(this);
        mBtnService.setOnClickListener(this);

        mDocPhoto = (ImageView) findViewById(R.id.iv_doc_photo);
        mDocPhoto.setOnClickListener(this);

        mTvStudioName = (TextView) findViewById(R.id.tv_doctor_studio_name);
        // Focusing the title, together with making both lists non-focusable below, keeps focus
        // from landing on a list inside the ScrollView when the page opens.
        mTvStudioName.setFocusable(true);
        mTvStudioName.setFocusableInTouchMode(true);
        mTvStudioName.requestFocus(); // 获取焦点
        mViewIntroduceLineBlue = findViewById(R.id.btn_introduce_line_blue);
        mViewServiceLineBlue = findViewById(R.id.btn_service_line_blue);
        mRl_team = (RelativeLayout) findViewById(R.id.rl_team);

        mLayoutIntroduce = findViewById(R.id.rl_layout_introduce);
        mLayoutService = findViewById(R.id.ll_layout_service);

        mNoService = (RelativeLayout) findViewById(R.id.rl_no_service);

        mLvMember = (ListViewFitScrollView) findViewById(R.id.listView_member);
        mLvService = (XListView) findViewById(R.id.listView_service);
        mLvMember.setFocusable(false);
        mLvService.setFocusable(false);
        // Only load-more is used on the service list. Pull-to-refresh is switched off, which is
        // why onRefresh is empty.
        mLvService.setPullRefreshEnable(false);
        mLvService.setXListViewListener(this);
        mLvService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Converts the string fields of the tapped package into a PersonalPackageInfo.
                // Each parse throws NumberFormatException on a non-numeric value. The fee is also
                // truncated to an int, e.g. a price of "12.5" gives feeNumSale 12.5 and feeNum 12.
                ServiceSettingModel.PackageGoodListBean item = (ServiceSettingModel.PackageGoodListBean) parent
                        .getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                PersonalPackageInfo info = new PersonalPackageInfo();
                info.setIntroduceUrl(item.getIntroduceUrl());
                info.setOnSell(Integer.parseInt(item.getGoodState()));
                info.setFeeNumSale(Float.parseFloat(item.getGoodPrice()));
                info.setFeeNum((int) Float.parseFloat(item.getGoodPrice()));
                info.setPackageId(item.getGoodId());
                info.setMaxPrice(Integer.parseInt(item.getMaxPrice()));
                info.setMinPrice(Integer.parseInt(item.getMinPrice()));
                bundle.putSerializable("data", info);
                bundle.putBoolean("onlyRead", false);

                // Only a user whose stored lead flag is 1 gets an editable package page; everyone
                // else gets onlyRead true.
                if (ConfigUserManager.getIsLead(BaseApplication.getInstance()) == 1) {
                    bundle.putBoolean("onlyRead", false);
                } else {
                    bundle.putBoolean("onlyRead", true);
                }

                FragmentMrg.toFragment(getActivity(), ServiceDetailsWebFrag.class, bundle, true);
            }
        });
        tv_tosetting = (RelativeLayout) findViewById(R.id.tv_tosetting);
        tv_tosetting.setOnClickListener(this);
        // The bottom settings bar stays hidden until a leader opens the service tab.
        tv_tosetting.setVisibility(View.GONE);
        mLayoutMoreMenu = findViewById(R.id.layout_more_menu);


        mExpandableTextViewIntroduce = (ExpandableTextView) findViewById(R.id.expand_text_view_introduce);
        mExpandableTextViewGood = (ExpandableTextViewTwo) findViewById(R.id.expand_text_view_good);

        // Both adapters start empty: processData fills the member adapter on each detail load, and
        // loadServiceList fills the service adapter page by page.
        memberAdapter = new DoctorStudioMemberAdapter(getContext(),  FROM_DETAIL);
        mLvMember.setAdapter(memberAdapter);

        serviceAdapter = new ServiceSettingContentAdapter(ConfigUserManager.getIsLead(DoctorApplication.getInstance()) == 1);
        mLvService.setAdapter(serviceAdapter);
        Util.setListViewHeightBasedOnChildren(mLvService);

        mLvMember.setOnItemClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        mTitle_btn_right = (ImageView) findViewById(R.id.title_btn_right);
        mTitle_btn_right.setOnClickListener(this);
        mLl_title_name = (LinearLayout) findViewById(R.id.ll_title_name);
        mLl_title_name.setOnClickListener(this);
        mIbtnSwitchStudio = (ImageButton) findViewById(R.id.ibtn_switch_studio);
        mRl_manager_team = (RelativeLayout) findViewById(R.id.rl_manager_team);
        mRl_manager_team.setOnClickListener(this);
        mRl_btn_invited_to_join = (RelativeLayout) findViewById(R.id.rl_btn_invited_to_join);
        findViewById(R.id.btn_invited_to_join).setOnClickListener(this);
        findViewById(R.id.layout_cover).setOnClickListener(this);
        findViewById(R.id.btn_manager_member).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_service_setting).setOnClickListener(this);
    }

    /**
     * Requests the detail without a studioId and without cache. On success the fail view is hidden
     * and processData runs. On failure the progress dialog is closed and the fail view replaces
     * the content. A null body only swaps the two views.
     */
    private void initData() {
        ObjectLoader<DoctorStudioModel> loader = new ObjectLoader<DoctorStudioModel>();
        loader.setNeedCache(false);
        loader.loadObject(DoctorStudioModel.class, ConfigUrlManager.GET_DOCTOR_STUDIO_BY_ID,
                loader.new CallBack() {

                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache,
                                                    DoctorStudioModel obj) {
                        super.onBodyObjectSuccess(isFromCache, obj);
                        mLfv_load_fail_view.setVisibility(View.GONE);
                        mFl_load_success_view.setVisibility(View.VISIBLE);
                        if (obj != null) {
                            processData(obj);
                        }
                    }

                    @Override
                    public boolean onFail(int code) {
                        cancelProgressDialog();
                        mLfv_load_fail_view.setVisibility(View.VISIBLE);
                        mFl_load_success_view.setVisibility(View.GONE);
                        return super.onFail(code);
                    }
                });
    }
    /**
     * Same request with an explicit studioId posted. Used for a launch id, a switched studio or a
     * retry.
     */
    private void initData(String studioId) {
        ObjectLoader<DoctorStudioModel> loader = new ObjectLoader<DoctorStudioModel>();
        loader.setNeedCache(false);
        loader.putPostValue("studioId", studioId);
        loader.setThreadId(2);
        loader.loadObject(DoctorStudioModel.class, ConfigUrlManager.GET_DOCTOR_STUDIO_BY_ID,
                loader.new CallBack() {

                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache,
                                                    DoctorStudioModel obj) {


                        mLfv_load_fail_view.setVisibility(View.GONE);
                        mFl_load_success_view.setVisibility(View.VISIBLE);
                        if (obj != null) {
                            processData(obj);
                        }
                    }

                    @Override
                    public boolean onFail(int code) {
                        cancelProgressDialog();
                        mLfv_load_fail_view.setVisibility(View.VISIBLE);
                        mFl_load_success_view.setVisibility(View.GONE);
                        return super.onFail(code);
                    }
                });
    }

    /**
     * Runs each time the page becomes visible. Once a studio has been switched it reloads that
     * studio directly; otherwise it repeats the launch logic through loadData. Only the header is
     * reloaded here, not the service list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentStudioId != null) {
            showProgressDialog("加载中...");
            initData(currentStudioId);
        } else {
            loadData();
        }
    }

    /**
     * Handles results from child pages. The three keys are checked independently, so one bundle
     * can trigger more than one reload.
     */
    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        if (null != data) {
            boolean isFromEdit = data.getBoolean("isFromEdit");
            if (isFromEdit) {//在编辑界面修改工作室，这里需要刷新
                // With the flag set, the request goes out without a studioId, processData takes
                // the leader path and back navigation pops the stack.
                mIsFromPersonFrg = true;
                showProgressDialog("加载中...");
                initData();
            }
            // A non-null member list in the result only signals a change. Its contents are not
            // used; the header is fetched again instead.
            ArrayList<DoctorStudioModel.DoctorListBean> mDoctorListBack = (ArrayList<DoctorStudioModel.DoctorListBean>) data.get("mDoctorList");
            if (null != mDoctorListBack) {//在医生列表界面，删除团队成员，这里需要刷新
                showProgressDialog("加载中...");
                initData();
            }
            boolean needRefresh = data.getBoolean("needRefresh");
            // needRefresh restarts the service list from page 1, which replaces the adapter data
            // instead of appending.
            if (needRefresh) {//刷新服务列表的
                loadServiceList(1);
            }
        }
    }

    /**
     * Copies the response into fields that the click handlers and edit pages use later, fills the
     * header and member list, then picks the layout. Entry from the personal page, a missing
     * studio id, or a studio id equal to ConfigUserManager's latest studio all go to
     * mainOpetating. Any other studio is shown read-only through memberPresenter. The progress
     * dialog is closed last.
     */
    private void processData(DoctorStudioModel obj) {

        mRl_team.setVisibility(View.VISIBLE);
        mIsLead = ConfigUserManager.getIsLead(DoctorApplication.getInstance());
        verifyStatus = ConfigUserManager.getDoctorVerifyStatus(DoctorApplication.getInstance());
        mHeadImageUrl = obj.getHeadImageUrl();
        mStudioName = obj.getStudioName();
        mDoctorNum = obj.getDoctorNum();
        ConfigUserManager.setCurrentDetailStudioName(mStudioName);
        mStudioIntroduction = obj.getStudioIntroduction();
        mStudioTags = obj.getStudioTags();
        // Tags arrive joined by ^$% and are shown, and later passed to the edit page,
        // comma-separated: A^$%B becomes A,B.
        mStudioTags = mStudioTags.replace("^$%", ",");
        mStudioTagsId = obj.getStudioTagsId();
        mRoles = (ArrayList<DoctorStudioModel.RolesBean>) obj.getRoles();
        mDoctorList = obj.getDoctorList();

        ImageLoaderUtil.loadImage(DoctorStudioDetailFrg.this.getContext(), mDocPhoto, mHeadImageUrl, 6);
        mTvStudioName.setText(mStudioName);
        // A null or empty introduction is replaced by a placeholder that is stored in the field,
        // so the edit page opened afterwards receives the placeholder text as the introduction.
        if (null == mStudioIntroduction || mStudioIntroduction.equals("")) {
            mStudioIntroduction = "暂无简介";
        }
        mExpandableTextViewIntroduce.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {

            }
        });
        mExpandableTextViewIntroduce.setText("简介：" + mStudioIntroduction);

        mExpandableTextViewGood.setOnExpandStateChangeListener(new ExpandableTextViewTwo.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {

            }
        });
        mExpandableTextViewGood.setText("擅长：" + mStudioTags);
        memberAdapter.setDatas(mDoctorList);
        memberAdapter.notifyDataSetChanged();
        Util.setListViewHeightBasedOnChildren(mLvService);
        if (mIsFromPersonFrg) {
            mainOpetating();
        } else {
            if (mStudioId == null) {
                mainOpetating();
            } else {
                Log.d(TAG, "mStudioId          " + mStudioId);
                Log.d(TAG, "getLatestStudioId  " + ConfigUserManager.getLatestStudioId());
                // A studio opened from the list counts as the user's own only when its id equals
                // the latest studio id kept by ConfigUserManager.
                if (mStudioId.equals(ConfigUserManager.getLatestStudioId())) {
                    mainOpetating();
                } else {
                    memberPresenter();
                }
            }
        }
        cancelProgressDialog();
    }

    /**
     * Read-only layout for a non-leader or for a studio other than the user's own. The
     * certification prompt, menu button, team management and invite button are hidden, and the
     * photo cannot be tapped. Switching is offered only when DoctorStudioPresenter.studioList
     * holds more than one studio; if that list is null, the switch button and title click keep
     * their previous state.
     */
    private void memberPresenter() {
        mNo_certification.setVisibility(View.GONE);
        mHave_certification.setVisibility(View.VISIBLE);
        mTitle_btn_right.setVisibility(View.GONE);
        mRl_manager_team.setVisibility(View.GONE);
        mRl_btn_invited_to_join.setVisibility(View.GONE);
        mDocPhoto.setClickable(false);
        if (DoctorStudioPresenter.studioList != null) {
            if (DoctorStudioPresenter.studioList.size() > 1) {
                mIbtnSwitchStudio.setVisibility(View.VISIBLE);
                mLl_title_name.setClickable(true);
            } else {
                mIbtnSwitchStudio.setVisibility(View.GONE);
                mLl_title_name.setClickable(false);
            }
        }
    }

    /**
     * Leader layout, chosen by the stored lead flag. A certified leader (verifyStatus 1) gets the
     * certified header, team management, the more menu and a tappable photo. An uncertified leader
     * sees the certification prompt and the invite button only. Leaders never get the switch
     * control; non-leaders fall through to memberPresenter.
     */
    private void mainOpetating() {

        if (mIsLead == 1) {//是医务
            if (verifyStatus == 1) {//已认证
                mNo_certification.setVisibility(View.GONE);
                mHave_certification.setVisibility(View.VISIBLE);
                mRl_manager_team.setVisibility(View.VISIBLE);
                mTitle_btn_right.setVisibility(View.VISIBLE);
                // Invitations are offered while the studio has fewer than 9 doctors: with 8 the
                // invite button shows, with 9 or more it is hidden.
                if (mDoctorNum < 9) {
                    mRl_btn_invited_to_join.setVisibility(View.VISIBLE);
                } else {
                    mRl_btn_invited_to_join.setVisibility(View.GONE);
                }
                mDocPhoto.setClickable(true);
            } else {
                mNo_certification.setVisibility(View.VISIBLE);
                mHave_certification.setVisibility(View.GONE);
                mRl_manager_team.setVisibility(View.GONE);
                mRl_btn_invited_to_join.setVisibility(View.VISIBLE);
                mTitle_btn_right.setVisibility(View.GONE);
                mDocPhoto.setClickable(false);
            }
            mIbtnSwitchStudio.setVisibility(View.GONE);
            mLl_title_name.setClickable(false);
        } else {//是普通成员，不能编辑
            memberPresenter();
        }
    }


    /**
     * Routes every click registered in initView. Most actions that change the studio check
     * verifyStatus first and show the certification dialog when it is not 1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                // Same navigation as onBackPress: a page opened without a studio id and not from
                // the personal page goes to the index page; every other case pops the stack.
                if (!mIsFromPersonFrg) {//不是从“首页-个人”点击过来的
                    if (mStudioId == null) {
                        toFragment(IndexMainFragment.newInstance(), false, true);
                    } else {
                        FragmentMrg.toBack(getActivity());
                    }
                } else {
                    FragmentMrg.toBack(getActivity());
                }
                break;
            case R.id.title_btn_right:
                // A certified user gets the more menu; any other status gets the certification
                // dialog.
                if (verifyStatus == 1) {
                    showMoreMenu();
                } else {
                    showDialog();
                }

                break;

            case R.id.iv_doc_photo:
                EventUtil.recordClickEvent("event122", "eventin078");
                // Opens the editor with the values from the last load. The photo is clickable only
                // in the certified leader layout.
                DoctorStudioDetailEditFrg.toFragment(getActivity(), mHeadImageUrl, mStudioName, mStudioIntroduction, mStudioTags, mStudioTagsId);
                break;
            case R.id.layout_cover:
                hideMoreMenu();
                break;
            case R.id.ll_title_name:
                // The presenter shows the studio choice and reports back through
                // onDialogItemClick. The title is clickable only in the member layout when several
                // studios exist.
                presenter.swicthStudioOperate();
                break;

            case R.id.btn_introduce:

                mBtnIntroduce.setTextColor(Util.getContextRes().getColor(R.color.color_blue));
                mBtnService.setTextColor(Util.getContextRes().getColor(R.color.text_default));
                mViewIntroduceLineBlue.setVisibility(View.VISIBLE);
                mViewServiceLineBlue.setVisibility(View.GONE);
                mLayoutIntroduce.setVisibility(View.VISIBLE);
                mLayoutService.setVisibility(View.GONE);
                tv_tosetting.setVisibility(View.GONE);
                // The introduction tab hides the settings bar, so the bottom margin is cleared as
                // well.
                layoutParams.setMargins(0, 0, 0, 0);
                mFl_load_success_view.setLayoutParams(layoutParams);

                break;
            case R.id.btn_service:

                mBtnIntroduce.setTextColor(Util.getContextRes().getColor(R.color.text_default));
                mBtnService.setTextColor(Util.getContextRes().getColor(R.color.color_blue));
                mViewIntroduceLineBlue.setVisibility(View.GONE);
                mViewServiceLineBlue.setVisibility(View.VISIBLE);
                mLayoutIntroduce.setVisibility(View.GONE);
                mLayoutService.setVisibility(View.VISIBLE);
                if (ConfigUserManager.getIsLead(getContext()) == 1) {
                    tv_tosetting.setVisibility(View.VISIBLE);
                    // A leader sees the settings bar on the service tab, and the content gets a 45
                    // dp bottom margin while the bar shows. Non-leaders get neither the bar nor
                    // the margin.
                    layoutParams.setMargins(0, 0, 0, Util.dip2Px(getContext(), 45));

                    mFl_load_success_view.setLayoutParams(layoutParams);
                } else {
                    tv_tosetting.setVisibility(View.GONE);
                    layoutParams.setMargins(0, 0, 0, 0);
                    mFl_load_success_view.setLayoutParams(layoutParams);
                }
                break;

            case R.id.rl_manager_team://管理团队
                if (verifyStatus == 1) {
                    // Passes the loaded member list and roles, which stay null until the first
                    // detail load succeeds.
                    DoctorStudioMemberListFrg.toFragment(getActivity(), (ArrayList<DoctorStudioModel.DoctorListBean>) mDoctorList, mRoles, mDoctorNum);
                } else {
                    showDialog();
                }
                break;
            case R.id.btn_invited_to_join:
                if (verifyStatus == 1) {

                    InviteMumbersFrag.toFragment(getActivity(), (ArrayList<DoctorStudioModel.DoctorListBean>) mDoctorList, mRoles);
                } else {
                    showDialog();
                }
                break;
            case R.id.tv_tosetting://底部我的服务
                // Verification status picks the destination. Statuses 0, 3 and 4 (not reviewed or
                // rejected) open the uncertified web page, 1 goes to package setup, and 2 (under
                // review) opens the in-review web page. Any other value does nothing.
                if (verifyStatus == 3 || verifyStatus == 0 || verifyStatus == 4) {
                    EventUtil.recordClickEvent("event004", "eventin009");
                    toFragment(WebFragment.newInstance(Util.getContextRes().getString(R.string.personal_service_package), ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "set_package_unattestation") + "?appType=android"), true, true);//未审核,审核失败
                } else if (verifyStatus == 1) {

                    // A certified doctor whose package-status flag is set goes straight to package
                    // setup. Otherwise the service notice is shown first, unless this doctor has
                    // already read it.
                    if (ConfigUserManager.getDocdorServerPackageStatus(ConfigUserManager.getDoctorId(getContext()))) {
                        EventUtil.recordClickEvent("event020", "eventin024");
                        toFragment(ServiceSettingAddFragment.class, null, true);//开通套餐管理
                    } else {

                        if (!ConfigUserManager.getDoctorHasReadServiceInfo(ConfigUserManager.getDoctorId(getContext()))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "DoctorStudioDetailFrg");
                            toFragment(ServiceInfoFragment.class, bundle, true);//服务须知
                        } else {
                            EventUtil.recordClickEvent("event020", "eventin024");
                            toFragment(ServiceSettingAddFragment.class, null, true);//开通套餐管理

                        }
                    }

                } else if (verifyStatus == 2) {
                    toFragment(WebFragment.newInstance(Util.getContextRes().getString(R.string.personal_service_package), ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "set_package_attestationing") + "?appType=android"), true, true);//认证中
                }

                break;
            case R.id.btn_edit://编辑
                EventUtil.recordClickEvent("event122", "eventin077");
                DoctorStudioDetailEditFrg.toFragment(getActivity(), mHeadImageUrl, mStudioName, mStudioIntroduction, mStudioTags, mStudioTagsId);
                hideMoreMenu();
                break;
            case R.id.btn_manager_member:
                DoctorStudioMemberListFrg.toFragment(getActivity(), (ArrayList<DoctorStudioModel.DoctorListBean>) mDoctorList, mRoles, mDoctorNum);
                hideMoreMenu();
                break;
            // Same status routing as the bottom bar, except that a certified doctor is sent to the
            // package content page. The more menu is closed afterwards in every case.
            case R.id.btn_service_setting:
                if (verifyStatus == 3 || verifyStatus == 0 || verifyStatus == 4) {
                    EventUtil.recordClickEvent("event004", "eventin009");
                    toFragment(WebFragment.newInstance(Util.getContextRes().getString(R.string.personal_service_package), ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "set_package_unattestation") + "?appType=android"), true, true);//未审核,审核失败
                } else if (verifyStatus == 1) {
                    if (ConfigUserManager.getDocdorServerPackageStatus(ConfigUserManager.getDoctorId(getContext()))) {
                        toFragment(ServiceSettingContentFrag.class, null, true);//开通套餐管理

                    } else {
                        if (!ConfigUserManager.getDoctorHasReadServiceInfo(ConfigUserManager.getDoctorId(getContext()))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "DoctorStudioDetailFrg");
                            toFragment(ServiceInfoFragment.class, bundle, true);//服务须知

                        } else {
                            toFragment(ServiceSettingContentFrag.class, null, true);//开通套餐管理
                        }

                    }

                } else if (verifyStatus == 2) {
                    toFragment(WebFragment.newInstance(Util.getContextRes().getString(R.string.personal_service_package), ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "set_package_attestationing") + "?appType=android"), true, true);//认证中
                }
                hideMoreMenu();
                break;

            case R.id.tv_no_certification_edit: //请编辑团队信息 跳转到编辑页面

                if (verifyStatus == 1) {
                    DoctorStudioDetailEditFrg.toFragment(getActivity(), mHeadImageUrl, mStudioName, mStudioIntroduction, mStudioTags, mStudioTagsId);
                } else {
                    showDialog();
                }
                break;
        }
    }

    /**
     * Fades the menu in and shows the full-screen cover, whose click handler hides both again.
     */
    public void showMoreMenu() {
        mLayoutMoreMenu.setVisibility(View.VISIBLE);
        mLayoutMoreMenu.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        findViewById(R.id.layout_cover).setVisibility(View.VISIBLE);

    }

    /**
     * Hides the menu without animation. Called by the cover and after each menu action.
     */
    public void hideMoreMenu() {
        mLayoutMoreMenu.setVisibility(View.GONE);
        findViewById(R.id.layout_cover).setVisibility(View.GONE);
    }

    /**
     * Opens the tapped member's profile with the switched studio id, which is null if no switch
     * has happened. Editing, along with the roles list, is granted only when the shown studio is
     * the user's own by the same test processData uses and the stored lead flag is 1.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DoctorStudioModel.DoctorListBean doctorListBean = (DoctorStudioModel.DoctorListBean) memberAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("doctorId", doctorListBean.getDoctorId());
        bundle.putString("studioId", currentStudioId);
        // 只有在自己当前工作室且为医务时才可编辑成员
        if ((mIsFromPersonFrg || mStudioId == null || mStudioId.equals(ConfigUserManager.getLatestStudioId()))
                && 1 == ConfigUserManager.getIsLead(getContext())){
            bundle.putSerializable("roles", mRoles);
            bundle.putBoolean("isCanEdit", true);
        } else {
            bundle.putBoolean("isCanEdit", false);
        }

        FragmentMrg.toFragment(ActivityMain.staticAcitivity, AskDoctorInfoFragment.class, bundle, true);
    }

    /**
     * Builds a non-cancelable certification prompt. Cancel only closes it; the positive button
     * opens the certification editor with the verify status currently stored in ConfigUserManager.
     */
    private void showDialog() {
        DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    // The button is matched by the ok button's view id, not by a DialogInterface
                    // button constant.
                    case R.id.btn_ok:
                        EventUtil.recordClickEvent("event004", "eventin008");
                        toFragment(UserCertificationEditFragment.newInstance(ConfigUserManager.getDoctorVerifyStatus(DoctorApplication.getInstance()), true, "", fromClassName), true, true);//认证
                        break;
                }
            }
        };
        DoctorStudioCreateDialog.Builder builder = new DoctorStudioCreateDialog.Builder(getActivity());
        builder.setTitle(getContext().getResources().getString(R.string.txt_title_certification));
        builder.setMessage(getContext().getResources().getString(R.string.txt_message_certification));
        builder.setNegativeButton(getContext().getResources().getString(R.string.txt_cancel), null);
        builder.setPositiveButton(getContext().getResources().getString(R.string.txt_certification), ocl);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Called by the presenter when a studio is picked. The id is stored in currentStudioId before
     * either request is sent, because loadServiceList reads it to choose the studio and onResume
     * relies on it from then on.
     */
    @Override
    public void onDialogItemClick(String studioId) {
        currentStudioId = studioId;
        showProgressDialog("加载中...");
        EventUtil.recordClickEvent("event124","eventin081");
        initData(studioId);
        loadServiceList(1);
    }

    /**
     * Required by DaoCallBackListener; no callback is handled on this page.
     */
    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {

    }

    /**
     * Returns true so the host treats back as handled. The navigation matches the title's back
     * button.
     */
    @Override
    public boolean onBackPress() {
        if (!mIsFromPersonFrg) {//不是从“首页-个人”点击过来的
            if (mStudioId == null) {
                toFragment(IndexMainFragment.newInstance(), false, true);
            } else {
                FragmentMrg.toBack(getActivity());
            }
        } else {
            FragmentMrg.toBack(getActivity());
        }
        return true;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Requests the next page while the server's pager says more exist, e.g. currentPage 1 of
     * totalPage 3 loads page 2. Otherwise the footer is stopped, and load-more is switched off
     * when fewer than 10 services are listed.
     */
    @Override
    public void onLoadMore() {
        if (totalPage != 0 && currentPage < totalPage) {
            currentPage += 1;
            loadServiceList(currentPage);
        } else {
            mLvService.stopLoadMore();
            mLvService.setmFootViewText();
            if (serviceAdapter.getCount() < 10) {
                mLvService.setPullLoadEnable(false);
            }
        }
    }

    /**
     * Loads one page of 30 service packages for the switched studio, or for
     * ConfigParams.CURRENT_STUDIO_ID when no switch has happened. Page 1 replaces the adapter
     * data, later pages append, and the empty-state view is toggled from the resulting count.
     */
    private void loadServiceList(final int page) {
        ObjectLoader<ServiceSettingModel> loader = new ObjectLoader<ServiceSettingModel>();
        loader.setCommon();
        loader.putPostValue("page", page + "");
        loader.putPostValue("rows", "30");
        if (TextUtils.isEmpty(currentStudioId)) {
            loader.putPostValue("studioId", ConfigParams.CURRENT_STUDIO_ID);
        } else {
            loader.putPostValue("studioId", currentStudioId);
        }
        loader.loadObject(ServiceSettingModel.class,
                ConfigUrlManager.LOAD_ALL_PACKAGE_LIST_AND_INCONE, loader.new CallBack() {

                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, ServiceSettingModel obj) {
                        cancelProgressDialog();
                        ServiceSettingModel.PagerBean pager = obj.getPager();
                        // The page number from the response, not the one requested, becomes the
                        // current page that onLoadMore increments.
                        currentPage = pager.getCurrentPage();
                        totalPage = pager.getTotalPages();
                        if (currentPage == 1) {
                            serviceAdapter.setDatas(obj.getPackageGoodList());
                        } else {
                            serviceAdapter.addData(obj.getPackageGoodList());
                        }

                        // Load-more stays on only when there is more than one page: totalPages 3
                        // enables it, while 0 or 1 disables it.
                        if (obj.getPackageGoodList() != null && obj.getPackageGoodList().size() >= 0 && pager.getTotalPages() != 0 && pager.getTotalPages() != 1) {
                            mLvService.setPullLoadEnable(true);
                        } else {
                            mLvService.setPullLoadEnable(false);
                        }

                        serviceAdapter.notifyDataSetChanged();
                        if (serviceAdapter.getCount() > 0) {//有服务
                            mNoService.setVisibility(View.GONE);
                        } else {
                            mNoService.setVisibility(View.VISIBLE);
                        }
                        cancelProgressDialog();
                    }

                    @Override
                    public boolean onFail(int code) {
                        // On failure only the dialog is closed. The list keeps its previous
                        // contents and paging state.
                        cancelProgressDialog();
                        return super.onFail(code);
                    }
                });
    }

    /**
     * Retry handler for the fail view. It resends the detail request with the launch studio id
     * when one was given, or without an id otherwise.
     */
    public class LoadFailListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mStudioId != null) {
                initData(mStudioId);
            } else {
                initData();
            }

        }
    }
}
