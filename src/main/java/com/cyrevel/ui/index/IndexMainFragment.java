/*
 * Shows the home message list as rows of locally stored news, read through a SQL cursor that is
 * filtered by the current studio, built on a background thread and passed to NewsAdapter on the UI
 * thread. Fresh data comes from two places: LoadDataService, started by refreshNormalData, and
 * IndexMainPresenter, which reports back through onLoadFinish and toRefresh. Both of those paths,
 * and several broadcasts, end in loadCursor. A receiver is registered in onAttach and released in
 * onDestroy. It handles connectivity changes, IM connect and disconnect, timeouts and refresh
 * requests. Scrolling to the bottom raises the row limit, and tapping a row routes by its
 * newsType.
 */
package com.cyrevel.ui.index;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.frame.BaseFragmentActivity;
import com.privano.frame.FragmentMrg;
import com.privano.util.Trans2PinYin;
import com.privano.util.Util;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.NewsAdapter;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.db.PatientRequestAddDao;
import com.cyrevel.model.News;
import com.cyrevel.model.Patient;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.discover.DiscoverMainFrag;
import com.cyrevel.ui.index.model.BaseLoadDataView;
import com.cyrevel.ui.index.model.PatientModel;
import com.cyrevel.ui.index.presenter.IndexMainPresenter;
import com.cyrevel.ui.littlesugar.IndexSugarLittleAssiNew;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.patientrequest.PatientRequestAddFrag;
import com.cyrevel.ui.sugarclassroom.SugarClassroomFrag;
import com.cyrevel.ui.tim.TIMPresenter;
import com.cyrevel.widget.swipemenulistview.SwipeMenu;
import com.cyrevel.widget.swipemenulistview.SwipeMenuCreator;
import com.cyrevel.widget.swipemenulistview.SwipeMenuItem;
import com.cyrevel.widget.swipemenulistview.SwipeMenuListView;
import com.tencent.imsdk.TIMManager;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as its own presenter view (BaseLoadDataView), swipe-refresh listener, scroll listener for
 * paging, and click listener for the title and bottom-bar buttons.
 */
public class IndexMainFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, BaseLoadDataView, SwipeRefreshLayout.OnRefreshListener {

    public final static String TAG = "IndexMainFragment";
    /**
     * Static flag shared by every instance: it becomes true when the receiver is first created and
     * false again in onDestroy when a receiver exists.
     */
    public static boolean isExist = false;
    /**
     * Static and replaced on every onLaunch, so the receiver checks it for null before calling
     * loadData.
     */
    public static IndexMainPresenter presenter;
    public Handler handler = new Handler();
    /**
     * These values are compared with News.getNewsType() in the item click handler; deleteItem
     * tests the literal 4, which equals TYPE_SWITCH_STUDIO.
     */
    private static int TYPE_NORMAL = 0;
    private static int TYPE_SUGAR_LITTLE = 1;
    private static int TYPE_DOCTOR_CLASS = 2;
    private static int TYPE_REQUEST_FRIEND = 3;
    private static int TYPE_SWITCH_STUDIO = 4;
    private NewsAdapter adapter;
    private SwipeMenuListView cansult_list_view;
    private SwipeRefreshLayout mSwipeLayout;
    private Intent toSettingIntent;
    private Dialog maskDialog;
    private BottomBarListener bottomBarListener;
    private Subscription busSubscription;
    private AdapterView.OnItemClickListener indexItemOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
            // If the IM SDK has no logged-in user, a login is started, but routing below goes on
            // without waiting for it.
            String loginUser = TIMManager.getInstance().getLoginUser();
            if (TextUtils.isEmpty(loginUser)) {
                TIMPresenter.applyUserInfoAndLogin();
            }
            News news = adapter.getItemByCursor(position);
            final String itemMemberId = news.getMemberId();
            final String avatar = news.getHeadImageUrl();
            if (news.getNewsType() == TYPE_NORMAL) {
                // A patient found in the local list opens the message station directly; otherwise
                // the patient is fetched from the server and only stored, so this tap does not
                // navigate.
                Patient patient = PatientListDao.getInstance().getPatientByMemberId(news.getMemberId());
                if (patient != null) {
                    // 转换到单个病人信息页面
                    Bundle b = new Bundle();
                    b.putString("memberId", itemMemberId);
                    b.putString("memberName", patient.getShowName());
                    b.putString("memberAvatar", avatar);
                    b.putString("newsId", news.getSid());
                    b.putString("identify", patient.getIdentifier());
                    b.putString("imGroupId", patient.getImGroupId());
                    // pageTo tells PatientMessageStationFragment which page to open first.
                    b.putString("pageTo", PatientMessageStationFragment.PAGE_ASK_CONTENT);
                    FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, b, true);
                } else {
                    ObjectLoader<PatientModel> loader = new ObjectLoader<>();
                    loader.setCommon();
                    loader.putPostValue("memberId", news.getMemberId());
                    loader.putPostValue("studioId", ConfigParams.CURRENT_STUDIO_ID);
                    loader.loadObject(PatientModel.class, ConfigUrlManager.LOAD_MEMBER_BY_MEMBERID, loader.new CallBack() {
                        @Override
                        public void onBodyObjectSuccess(boolean isFromCache, PatientModel patient) {

                            // The display name takes the first non-empty value among remark, real
                            // name and member name; for example, with an empty remark and a real
                            // name of "Li", showName becomes "Li".
                            if (!TextUtils.isEmpty(patient.getRemarkContent())) {
                                patient.setShowName(patient.getRemarkContent());
                            } else if (!TextUtils.isEmpty(patient.getMemberRealName())) {
                                patient.setShowName(patient.getMemberRealName());
                            } else {
                                patient.setShowName(patient.getMemberName());
                            }
                            // An empty member name is replaced by the member id as text, so the
                            // pinyin below always has input.
                            if (patient.getMemberName().length() == 0) {
                                patient.setMemberName("" + patient.getMemberId());
                            }
                            // A remark also overrides memberName, so the pinyin and its head
                            // letters are built from the remark whenever one exists.
                            if (!TextUtils.isEmpty(patient.getRemarkContent())) {
                                patient.setMemberName(patient.getRemarkContent());
                            }
                            patient.setPinyin(Trans2PinYin.trans2PinYin(patient.getMemberName()).toLowerCase());
                            patient.setPinyinHead(Util.getPinyinHead(patient.getMemberName()));
                            // After this insert, a later tap on the same row finds the patient
                            // locally and takes the direct branch.
                            PatientListDao.getInstance().insert(patient);
                        }
                    });
                }
            } else if (TYPE_SUGAR_LITTLE == news.getNewsType()) {
                // 小糖
                IndexSugarLittleAssiNew.toFragment(null);
            } else if (TYPE_DOCTOR_CLASS == news.getNewsType()) {
                // 进到班级列表
                SugarClassroomFrag.toFragment(getActivity());
            } else if (TYPE_REQUEST_FRIEND == news.getNewsType()) {
                // 进到处理验证消息
                toFragment(PatientRequestAddFrag.newInstance(), true, true);
            } else if (TYPE_SWITCH_STUDIO == news.getNewsType()) {
                //切换工作室消息
                toFragment(SwitchStudioFragment.class, null, true);
            }
        }

    };
    private NetworkReceiver mReceiver;
    /**
     * Studio used by the previous loadCursor; when it differs from the current one, the row limit
     * is reset to 300.
     */
    private String lastStudioId;

    private View layout_without_cansult;

    public static IndexMainFragment newInstance() {
        // Clears the activity's static studio flag before the fragment is built, so the studio
        // view is refreshed.
        ActivityMain.isStudioShow = false; // 需要刷新工作室
        IndexMainFragment fragment = new IndexMainFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (ConfigUserManager.getFirstLoginIndexFrag(DoctorApplication.getInstance())) {
            initMask();
        }
        startIndexBroadcast();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.ask_cansult_fragment;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        bottomBarListener = new BottomBarListener();
        bottomBarListener.bindFragment(this);

        presenter = new IndexMainPresenter(this, getContext());
        Action1<RxBusCrossModel> busCrossModelAction1 = new Action1<RxBusCrossModel>() {
            @Override
            public void call(RxBusCrossModel rxBusCrossModel) {
                if ("VerifyStatusChange".equals(rxBusCrossModel.name)) {
                    changeVerifyStatus();
                }
            }
        };
        // The subscription is kept so that onDestroy can unsubscribe; only events named
        // "VerifyStatusChange" update the banner.
        busSubscription = RxBus.getDefault().toObserverable(RxBusCrossModel.class).subscribe(busCrossModelAction1);
        init();
        presenter.loadData(1);
        // Clearing the flag means onResume reloads through the presenter only if something sets it
        // again after this launch.
        ConfigUserManager.setNeedRefreshIndex(false);
        changeVerifyStatus();
    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityMain.staticAcitivity.setBgType(0);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (bottomBarListener != null) {
            bottomBarListener.bindFragment(this);
        }

        refreshNormalData();
        if (ConfigUserManager.isNeedRefreshIndex()) {
            presenter.loadData(1);
        }
        loadCursor();
    }

    /**
     * The certification banner is visible only when getIsLead returns 1 and the verify status
     * equals 4; every other combination hides it.
     */
    private void changeVerifyStatus() {
        if (ConfigUserManager.getIsLead(BaseApplication.getInstance()) == 1) { // 医生身份
            if (ConfigUserManager.getDoctorVerifyStatus(DoctorApplication.getInstance()) == 4) { // 待认证
                findViewById(R.id.index_not_certification_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.index_not_certification_layout).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.index_not_certification_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            IndexMainFragment.isExist = false;
            getActivity().unregisterReceiver(mReceiver);
        }
        handler.removeCallbacksAndMessages(null);
        if (busSubscription != null) {
            busSubscription.unsubscribe();
        }
    }

    /**
     * The receiver is created once, but a fresh filter is built and registered on each call.
     */
    public void startIndexBroadcast() {
        if (mReceiver == null) {
            IndexMainFragment.isExist = true;
            mReceiver = new NetworkReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each action added here has a matching branch in NetworkReceiver.onReceive.
        filter.addAction("com.privano.timeout");
        filter.addAction("refreshIndexSingle");
        filter.addAction("refreshIndexDot");
        filter.addAction("im_disconnect");
        filter.addAction("im_connect");
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * Wires the list, swipe menu and buttons; an existing adapter is reused, and a new one starts
     * with a null cursor until loadCursor supplies one.
     */
    private void init() {
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_layout);
        mSwipeLayout.setOnRefreshListener(this);

        layout_without_cansult = findViewById(R.id.layout_without_cansult);
        cansult_list_view = (SwipeMenuListView) findViewById(R.id.cansult_list_view);

        if (adapter == null) {
            adapter = new NewsAdapter(getApplicationContext(), null, 0);
        }
        cansult_list_view.setAdapter(adapter);
        cansult_list_view.setOnItemClickListener(indexItemOnClick);
        cansult_list_view.setOnScrollListener(this);

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Each row gets a single delete item, so the menu click handler only acts on index
                // 0.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 63, 0x25)));
                deleteItem.setWidth(Util.dip2px(DoctorApplication.getInstance(), 90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        cansult_list_view.setMenuCreator(creator);

        // listen for item click events
        cansult_list_view.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only index 0 calls deleteItem; any other index does nothing.
                switch (index) {
                    case 0:
                        // delete
                        deleteItem(position);
                        break;
                }
                return false;
            }
        });
        findViewById(R.id.network_invalid_noti).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.btn_personal).setOnClickListener(this);
        findViewById(R.id.btn_discover).setOnClickListener(this);
        findViewById(R.id.index_certification_btn).setOnClickListener(this);

        // Marks the consult tab of the bottom bar as the selected one.
        findViewById(R.id.img_consult).setBackgroundResource(R.drawable.menu_consult_pressed);
        ((TextView) findViewById(R.id.txt_consult)).setTextColor(getActivity().getResources().getColor(R.color.color_blue));
    }

    /**
     * Starts LoadDataService with the refresh extra; swipe refresh, onResume and the
     * refreshIndexDot broadcast all use it.
     */
    public void refreshNormalData() {
        Intent intent = new Intent(getApplicationContext(), LoadDataService.class);
        intent.putExtra("com.privano.refresh", true);
        getApplicationContext().startService(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_right:
                presenter.showSwitchDialog();
                break;
            case R.id.network_invalid_noti:
                // 无网络时提示,点击到系统设置
                if (toSettingIntent == null) {
                    toSettingIntent = new Intent(Settings.ACTION_SETTINGS);
                }
                startActivity(toSettingIntent);
                break;
            case R.id.btn_discover:
                DiscoverMainFrag.toFragment(getActivity());
                break;
            case R.id.btn_personal:
                // 跳转到个人中心页面
                toFragment(IndexPersonalFragment.newInstance(), false, false);
                break;
            case R.id.index_certification_btn:
                EventUtil.recordClickEvent("event004", "eventin005");
                // The certification page URL comes from online config under "doctor_attestation",
                // with "?appType=android" appended.
                toFragment(WebFragment.newInstance(com.cyrevel.tool.Util.getContextRes().getString(R.string.doctor_certification_web_title), ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_attestation") + "?appType=android"), true, true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).tryExit();
        }
        return true;
    }

    /**
     * Rows whose newsType is 4 are refused with a toast. Other rows are removed from the local
     * table and the list is reloaded before the presenter is told the member id.
     */
    private void deleteItem(int position) {
        News deleteItem = adapter.getItemByCursor(position);
        if (deleteItem.getNewsType() == 4) {
            showToast("关联消息不可删除");
        } else {
            IndexMessageDao.getInstance().delete(deleteItem);
            loadCursor();
            presenter.deleteData(deleteItem.getMemberId());
        }
    }

    /**
     * 开关进度条
     *
     * @param isLoading
     */
    private void loadingProgressBar(boolean isLoading) {
        // The isAdded check stops late callbacks from touching views after the fragment is
        // detached.
        if (isAdded()) {
            if (isLoading) {
                findViewById(R.id.load_pager).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.load_pager).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the last non-empty cursor passed to the adapter.
     */
    Cursor mCursor;
    private int start = 0;
    /**
     * end is the LIMIT count in the list query; it starts at 300, onScroll raises it by 100, and a
     * studio change resets it.
     */
    private int end = 300;

    public void loadCursor() {
        // Does nothing when no current studio is set; the query needs the studio id.
        if (!TextUtils.isEmpty(ConfigParams.CURRENT_STUDIO_ID)) {
            // On the first call lastStudioId is empty, so end keeps its current value.
            if (!TextUtils.isEmpty(lastStudioId)) {
                if (!lastStudioId.equals(ConfigParams.CURRENT_STUDIO_ID)) {
                    end = 300;
                }
            }
            lastStudioId = ConfigParams.CURRENT_STUDIO_ID;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String sql;
                    // The choice of query depends on two values: the pending friend-request count,
                    // and the app dot of the row stored under memberId "-200".
                    int totalCount = PatientRequestAddDao.getInstance().getTotalCount();
                    News news = IndexMessageDao.getInstance().getNewsByMemberId("-200");
                    int dot = news == null ? 0 : news.getAppDot();
                    // When both values are zero, newsType 3 rows are left out. Separately, a user
                    // whose getIsLead is not 1 and who has more than one studio sees newsType 4
                    // rows sorted first; everyone else gets them excluded. Example: a lead user
                    // with dot 0 and count 0 gets neither type, ordered by appDot and then
                    // insertDt descending, with up to end rows.
                    if (dot == 0 && totalCount == 0) {
                        // 排除新好友与切换工作室提示语
                        if (ConfigUserManager.getIsLead(getContext()) != 1 && ConfigUserManager.getStudioCount() > 1) {
                            sql = "(studioId = " + ConfigParams.CURRENT_STUDIO_ID + " or studioId = -10) and newsType <> '3' order by (Case When newsType = 4 Then 0 Else 1 End), appDot desc, insertDt desc limit 0," + end;
                        } else {
                            sql = "newsType <> '4' and newsType <> '3' and (studioId = " + ConfigParams.CURRENT_STUDIO_ID + " or studioId = -10) order by appDot desc, insertDt desc limit 0," + end;
                        }
                    } else {
                        if (ConfigUserManager.getIsLead(getContext()) != 1 && ConfigUserManager.getStudioCount() > 1) {
                            sql = "studioId = " + ConfigParams.CURRENT_STUDIO_ID + " or studioId = -10 order by (Case When newsType = 4 Then 0 Else 1 End), appDot desc,insertDt desc limit 0," + end;
                        } else {
                            sql = "newsType <> '4' and (studioId = " + ConfigParams.CURRENT_STUDIO_ID + " or studioId = -10) order by appDot desc, insertDt desc limit 0," + end;
                        }
                    }
                    // The query runs on this worker thread, and only the cursor is handed to the
                    // UI thread.
                    final Cursor cursor = IndexMessageDao.getInstance().getCrsorByString(sql);
                    if (cursor != null) {
                        ThreadHandler.postUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty result does not replace the adapter's cursor, so the
                                // list keeps its previous rows; the empty cursor is closed below.
                                if (cursor.getCount() > 0) {
                                    mCursor = cursor;
                                    adapter.changeCursor(cursor);
                                }
                                // The welcome text is created only while its stored status flag is
                                // false.
                                if (!ConfigUserManager.getInitSugarWelcomeStatus(getApplicationContext())) {
                                    com.cyrevel.tool.Util.initSugarWelcomeWord();
                                }
                                if (!ConfigUserManager.getUserBonusMessage()) {
                                }

                                if (bottomBarListener != null) { // 屏幕开关动态更新底部数字
                                    bottomBarListener.initUnReadMessageNumber();
                                }
                                // The empty-state layout is only re-evaluated here while the
                                // first-login index flag is set.
                                if (ConfigUserManager.getUserFirstLoginIndexLoad(DoctorApplication.getInstance())) { // 首次登录加载
                                    hasData(cursor.getCount() != 0);
                                }
                                if (cursor.getCount() == 0) {
                                    cursor.close();
                                }
                            }
                        });
                    }

                }
            }).start();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Full-screen overlay on first login; tapping it clears the flag, reloads the list and
     * dismisses itself.
     */
    private void initMask() {
        maskDialog = new Dialog(getActivity(), R.style.FullscreenDialog);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.index_mask_layer_layout, null);
        maskDialog.setContentView(v);
        maskDialog.show();
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigUserManager.setFirstLoginIndexFrag(getActivity(), false);
                loadCursor();
                maskDialog.cancel();
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            View lastVisibleItemView = cansult_list_view.getChildAt(cansult_list_view.getChildCount() - 1);
            if (lastVisibleItemView != null) {
                if (lastVisibleItemView.getBottom() == cansult_list_view.getHeight()) {
                    // This count filters on the current studioId only, without the -10 rows that
                    // the list query also includes.
                    long count = IndexMessageDao.getInstance().getNumCount("studioId=" + ConfigParams.CURRENT_STUDIO_ID);
                    if (count > end) {
                        end = end + 100;
                        loadCursor();
                    }
                }
            }
        }
    }

    @Override
    public void onLoadFinish() {
        mSwipeLayout.setRefreshing(false);
        loadCursor();
        loadingProgressBar(false);
    }

    @Override
    public void toRefresh() {
        loadCursor();
        loadingProgressBar(false);
    }

    @Override
    public void onRefresh() {
        refreshNormalData();
    }

    @Override
    public void hasData(boolean hasData) {
        if (!hasData && adapter.getCount() == 0) {
            layout_without_cansult.setVisibility(View.VISIBLE);
        } else {
            layout_without_cansult.setVisibility(View.GONE);
        }
    }

    /**
     * Inner receiver that can reach the fragment's views, presenter and loadCursor; each branch
     * matches one action registered in startIndexBroadcast.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.privano.timeout")) {
                // The "time" extra is cast to String; when it is present and the fragment is
                // attached, the progress view is hidden and the text is shown as a toast.
                String timeStr = (String) intent.getSerializableExtra("time");
                if (timeStr != null) {
                    if (isAdded()) {
                        loadingProgressBar(false);
                        ToastUtil.show(timeStr);
                    }
                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) { // 监听网络变化
                if (isAdded()) {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // No active network shows the banner that opens system settings; any active
                    // network hides it.
                    if (cm.getActiveNetworkInfo() == null) {
                        findViewById(R.id.network_invalid_noti).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.network_invalid_noti).setVisibility(View.GONE);
                    }
                }
            } else if (intent.getAction().equals("refreshIndexSingle")) {
                // Reloads rows from the local table and stops the swipe spinner started by
                // onRefresh.
                loadCursor();
                mSwipeLayout.setRefreshing(false);
            } else if (intent.getAction().equals("refreshIndexDot")) {
                // 刷新气泡
                refreshNormalData();
            } else if (intent.getAction().equals("im_disconnect")) {
                if (isAdded()) {
                    findViewById(R.id.network_invalid_noti).setVisibility(View.VISIBLE);
                }
            } else if (intent.getAction().equals("im_connect")) {
                // On IM reconnect the banner is hidden and data is reloaded through the presenter,
                // if one exists.
                if (isAdded()) {
                    findViewById(R.id.network_invalid_noti).setVisibility(View.GONE);
                    if (presenter != null) {
                        presenter.loadData(1);
                    }
                }
            }
        }
    }

}
