package com.cyrevel.ui.discover;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DiscoverDaoAdapter;
import com.privano.frame.BaseFragmentActivity;
import com.privano.frame.FragmentMrg;
import com.privano.util.CacheUtil;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.adapter.DiscoverItemAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.DiscoverInfo;
import com.cyrevel.model.MedicalGuideModel;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.FragmentBundleUtil;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.index.BottomBarListener;
import com.cyrevel.ui.index.IndexMainFragment;
import com.cyrevel.ui.index.IndexPersonalFragment;
import com.cyrevel.ui.sugardoctor.SugarDoctorClassFrag;
import com.cyrevel.widget.SearchItem;
import com.cyrevel.widget.xlistview.XListView;

import java.util.ArrayList;

import org.wlf.filedownloader.FileDownloader;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Fragment for the discover tab: a paged article list whose header holds an auto-advancing banner
 * carousel and four category tabs, a floating copy of those tabs shown once the header scrolls
 * away, and a search bar whose results open the same detail screen as list items.
 */
public class DiscoverMainFrag extends BaseFragment implements DaoCallBackListener, AdapterView.OnItemClickListener, View.OnClickListener,
        XListView.IXListViewListener, ViewPager.OnPageChangeListener, LoopViewPager.OnPageChangeListener, AbsListView.OnScrollListener, SearchTitleBarNew.SearchTextChangeListener,SearchItem.SearchResultItemClickListener {
    private XListView mListView;
    private DiscoverItemAdapter mAdapter;
    private DiscoverDaoAdapter mLoader;
    /**
     * Gates the banner timer: true from onResume until onPause or back-to-exit, so ticks that
     * arrive while the fragment is hidden move nothing.
     */
    private boolean canNextPage = false;//显示
    /**
     * Set by the RxBus logout and switchStudio events and consumed in onResume, which reloads the
     * list and banner.
     */
    private boolean needReload = false;
    private LoopViewPager vpBanner;
    /**
     * Floating duplicate of the header's category tabs, toggled by onScroll and shown outright
     * when there are no banners.
     */
    private View suspendView;
    private View banner;
    private SearchTitleBarNew searchTitleBar;
    private SearchItem searchItem;
    private SearchResultAdapter resultAdapter;

    public BottomBarListener bottomBarListener;
    /**
     * RxBus subscription opened in onLaunch and released in onDestroy.
     */
    private Subscription sub;
    /**
     * Page numbers parsed from each onCallBack payload; onLoadMore compares them to decide whether
     * another request is sent. Both stay 0 until the first page arrives.
     */
    private int currentPage;
    private int totalPage;
    /**
     * The timer thread only sends empty messages here, so the pager itself is moved by this
     * Handler on the thread whose looper it was created on, not on the timer thread.
     */
    private Handler nextPageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int current = vpBanner.getCurrentItem();
            current = current + 1;
            if (canNextPage) {
                // Moves to the next page with animation; the wrap past the last banner is left to
                // the pager's loop mode set in onLaunch.
                vpBanner.setCurrentItem(current, true);
            }
        }
    };
    private NaviAutoView naviAutoView;
    private MyPagerAdapter pagerAdapter;
    /**
     * Banner count from the last non-empty banner load, used as the modulus that maps looping
     * pager positions to indicator indexes.
     */
    public int pageSize = 0;
    /**
     * Cleared when the banner request returns an empty list and the banner area is hidden.
     */
    public boolean haveBanner = true;
    public boolean isLoading=false;

    @Override
    public int getViewLayoutId() {
        return R.layout.discover_main_frag;
    }

    public static void toFragment(FragmentActivity act) {
        FragmentMrg.toFragment(act, DiscoverMainFrag.class, null, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!ConfigUserManager.getUserIsFirstDiscoverLoad()) {
            initMask();
        }
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // The subscription only raises needReload; the actual reload waits for the next onResume
        // so it runs while the fragment is visible.
        sub = RxBus.getDefault().toObserverable(RxBusCrossModel.class).subscribe(new Action1<RxBusCrossModel>() {
            @Override
            public void call(RxBusCrossModel model) {
                if ("logout".equals(model.name)) {
                    needReload = true;
                } else if ("switchStudio".equals(model.name)) {
                    needReload = true;
                }
            }
        });

        searchItem = (SearchItem) findViewById(R.id.search_result_item);
        searchTitleBar = (SearchTitleBarNew) findViewById(R.id.title_bar);
        // The title bar is bound to the search result view before either gets this fragment as
        // text listener, so queries from both reach textChange.
        searchTitleBar.bindSearchItem(searchItem);
        searchTitleBar.setOnSearchTextChangeListener(this);

        bottomBarListener = new BottomBarListener();
        bottomBarListener.bindFragment(this);

        resultAdapter = new SearchResultAdapter();
        searchItem.setAdapter(resultAdapter);
        searchItem.setOnSearchTextChangeListener(this);
        findViewById(R.id.img_discover).setBackgroundResource(R.drawable.menu_discover_pressed);
        ((TextView) findViewById(R.id.txt_discover)).setTextColor(getActivity().getResources().getColor(R.color.color_blue));

        // The adapter survives relaunch, so rows already loaded are kept and initData can tell
        // from its count whether to show cached rows first.
        if (mAdapter == null) {
            mAdapter = new DiscoverItemAdapter(true);
        }

        mListView = (XListView) findViewById(R.id.listview);
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.discovery_main_head_view, null);
        // The header is added before setAdapter, which older ListView versions require for header
        // views to appear.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mAdapter);
        // 根据列表滚动控制悬浮栏显示
        mListView.setOnScrollListener(this);

        // 列表点击操作
        mListView.setOnItemClickListener(this);

        // Pull-to-refresh is disabled, so onRefresh only stops the indicator; the load-more footer
        // stays hidden until onCallBack decides its state from the page counts.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setPullLoadViewInvisible();
        suspendView = findViewById(R.id.suspension_tab);
        // The same four tab ids get this click handler in the floating bar, in the list header and
        // via the root-level lookup, so each copy routes through onClick.
        suspendView.findViewById(R.id.tv_top).setOnClickListener(this);
        suspendView.findViewById(R.id.tv_guid).setOnClickListener(this);
        suspendView.findViewById(R.id.tv_sample).setOnClickListener(this);
        suspendView.findViewById(R.id.tv_classroom).setOnClickListener(this);
        headView.findViewById(R.id.tv_top).setOnClickListener(this);
        headView.findViewById(R.id.tv_guid).setOnClickListener(this);
        headView.findViewById(R.id.tv_sample).setOnClickListener(this);
        headView.findViewById(R.id.tv_classroom).setOnClickListener(this);
        findViewById(R.id.tv_top).setOnClickListener(this);
        findViewById(R.id.tv_guid).setOnClickListener(this);
        findViewById(R.id.tv_sample).setOnClickListener(this);
        findViewById(R.id.tv_classroom).setOnClickListener(this);
        vpBanner = (LoopViewPager) headView.findViewById(R.id.vp_banner);
        naviAutoView = (NaviAutoView) headView.findViewById(R.id.navi_auto_view);
        pagerAdapter = new MyPagerAdapter(getApplicationContext(), getActivity());
        vpBanner.setAdapter(pagerAdapter);
        vpBanner.setOnPageChangeListener(this);
        vpBanner.setLoopEnable(true);
        banner = headView.findViewById(R.id.banner);
        // Runs last because initData and loadBanner use the list adapter, pager adapter, banner
        // and floating views set up above.
        initData();
    }

    /**
     * When the adapter is empty, rows cached under "dis_main_list:0" are shown at once; in both
     * branches the first page is then requested, and results arrive in onCallBack. The banner
     * request follows.
     */
    private void initData() {
        if (mLoader == null) {
            mLoader = new DiscoverDaoAdapter();
        }
        if (mAdapter.getCount() == 0) {
            ArrayList<DiscoverInfo> list = (ArrayList<DiscoverInfo>) CacheUtil.getInstance().getObjectById("dis_main_list:0");
            if (list != null) {
                mAdapter.setData(list);
            }
            mLoader.startLoadMore(0, this);
        } else {
            mLoader.startLoadMore(0, this);
        }
        loadBanner();
    }

    /**
     * Loads banners on loader thread 2. A non-empty list fills the pager, stores pageSize,
     * unpauses and starts the timer; an empty list hides the banner area and shows the floating
     * tabs.
     */
    public void loadBanner() {
        ObjectLoader<ViewPagerModel> loader = new ObjectLoader<>();
        loader.setThreadId(2);
        loader.loadArray(ViewPagerModel.class, ConfigUrlManager.LOAD_VIEW_PAGER, loader.new CallBack() {
            @Override
            public void onBodyArraySuccess(boolean isFromCache, ArrayList<ViewPagerModel> list) {
                if (list.size() > 0) {
                    pagerAdapter.setData(list);
                    pageSize = list.size();
                    isPause = false;
                    VPAutoScroll();//数据加载完成执行自动滑动
                } else {
                    banner.setVisibility(View.GONE);
                    haveBanner=false;
                    suspendView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public boolean onFail(int code) {
                return super.onFail(code);
            }
        });
    }

    /**
     * Starts the carousel timer only when there are at least two banners and no timer thread is
     * alive. The thread posts a tick every 5000 ms unless isPause is set and ends once isStop is
     * true, which onDestroy sets.
     */
    public void VPAutoScroll() {
        if (pagerAdapter.getCount() > 1) {
            if (thread == null || !thread.isAlive()) {
                isStop = false;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        do {
                            try {
                                // An interrupt only logs and the loop goes on to the pause check
                                // and the isStop test.
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // isPause is set while the user drags the pager, so no automatic
                            // advance fights a manual swipe.
                            if (!isPause)
                                nextPageHandler.sendEmptyMessage(0);
                        } while (!isStop);
                    }
                });
                thread.start();
            } else {
                if (!thread.isAlive()) {
                    thread.start();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        canNextPage = true;
        ActivityMain.staticAcitivity.setBgType(0);
        VPAutoScroll();
        boolean isInit = false;
        if (mAdapter != null && mAdapter.getCount() == 0 || needReload) {
            initData();
            isInit = true;
            needReload = false;
        }
        if (!isInit && pagerAdapter != null && pagerAdapter.getCount() == 0) {
            loadBanner();
        }
        if (bottomBarListener != null) {
            bottomBarListener.bindFragment(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        canNextPage = false;
    }

    /**
     * A tap anywhere on the full-screen overlay stores the first-load flag and closes it, so the
     * mask appears only until that first tap.
     */
    private void initMask() {
        final Dialog maskDialog = new Dialog(getActivity(), R.style.FullscreenDialog);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.index_mask_layer_layout, null);
        v.setBackgroundResource(R.drawable.discovery_layer_mask_bg);
        maskDialog.setContentView(v);
        maskDialog.show();

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigUserManager.setUserIsFirstDiscoverLoad(true);
                maskDialog.cancel();
            }
        });
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        if (obj[0] instanceof ArrayList && obj.length > 1) {

            currentPage = Integer.parseInt(obj[1].toString());
            totalPage = Integer.parseInt(obj[2].toString());

            // Clears the flag that onLoadMore set before requesting.
            isLoading=false;
            if (currentPage == 1) {
                mAdapter.setData((ArrayList) obj[0]);
            } else {
                mAdapter.appendData((ArrayList) obj[0]);
            }
            if (totalPage == 1) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
                if (currentPage == totalPage){
                    mListView.setmFootViewText();
                } else {
                    mListView.setPullLoadViewVisible();
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        cancelProgressDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        try {
            DiscoverInfo info = (DiscoverInfo) parent.getAdapter().getItem(position);
            if (info.informationType != 2) {
                Bundle bundle = FragmentBundleUtil.DiscoverDetailFragBundle(getActivity(), info.url, info.sid, info.title, info.summary, info.coverImgThumb, info.isCollect == 1
                        , info.informationType == 3);
                // Tags the detail screen with its origin so it can tell it was opened from this
                // list.
                bundle.putString("from", "discoveryMain");
                FragmentMrg.toFragment(ActivityMain.staticAcitivity,
                        DiscoverDetailFrag.class, bundle, true);
            } else {
                if ("0".equals(info.isDown)) {
                    info.donwType = 10;
                } else if (FileDownloader.getDownloadFile(info.attachment.get(0).url) == null) {
                    info.donwType = 11;
                } else {
                    info.donwType = FileDownloader.getDownloadFile(info.attachment.get(0).url).getStatus();
                }
                String url = info.url + "&sessionDoctorId=" + ConfigUserManager.getSessionDoctorID(getApplicationContext());
                EventUtil.recordClickEvent("eventin056", "eventin054");
                Bundle bundle = FragmentBundleUtil.DiscoverDetailFragBundle(getActivity(), info, url, info.isCollect == 1, false,1);
                bundle.putString("from", "discoveryMain");
                FragmentMrg.toFragment(ActivityMain.staticAcitivity,
                        DiscoverDetailFrag.class, bundle, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override

    public void onFragmentResult(final Bundle data) {
        super.onFragmentResult(data);
        // Runs on the UI thread, updates fields on adapter items and then notifies the
        // adapter.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (data != null) {
                        String str = data.getString("urlDownX");
                        int typeX = data.getInt("downType");
                        ArrayList<MedicalGuideModel.RowsBean> m = (ArrayList<MedicalGuideModel.RowsBean>) data.getSerializable("medicalGuideModel");
                        if (m != null) {
                            for (int i = 0; i < m.size(); i++) {
                                if (m.get(i).getDonwType() == 10 || m.get(i).getDonwType() == 11) {
                                    continue;
                                }
                                for (int j = 0; j < mAdapter.getData().size(); j++) {
                                    DiscoverInfo item = (DiscoverInfo) mAdapter.getData().get(j);
                                    if (item.attachment != null && item.attachment.get(0).url.equals(((MedicalGuideModel.RowsBean.AttachmentBean) m.get(i).getAttachment().get(0)).getUrl())) {
                                        item.donwType = m.get(i).getDonwType();
                                        if (item.donwType == 5) {//5：视频完成
                                            item.isDown = "1";
                                        }
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < mAdapter.getData().size(); i++) {
                                DiscoverInfo item = (DiscoverInfo) mAdapter.getData().get(i);
                                if (item.attachment != null && str.equals(item.attachment.get(0).url)) {
                                    item.donwType = typeX;
                                    item.isDown = "1";
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top:
                FragmentMrg.toFragment(getActivity(), DiscoveryMedicalNews.class, null, true);
                break;
            case R.id.tv_guid:
                EventUtil.recordClickEvent("event104", "eventin062");
                DiscoverCategoryFrag.toFragment(getActivity(), 2);
                break;
            case R.id.tv_sample:
                FragmentMrg.toFragment(getActivity(), DiscoverSampleFrag.class, null, true);
                break;
            case R.id.tv_classroom:
                SugarDoctorClassFrag.toFragment();
                break;
            case R.id.btn_consult:
                if (FragmentMrg.indexOfFragment(IndexMainFragment.class) >= 0) {
                    FragmentMrg.popBackToFragment(getActivity(), IndexMainFragment.class, null, false);
                } else {
                    FragmentMrg.toFragment(getActivity(), IndexMainFragment.class, null, false);
                }
                break;
            case R.id.btn_personal:
                FragmentMrg.toFragment(getActivity(), IndexPersonalFragment.class, null, false);
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        if (searchItem != null && searchItem.getVisibility() == View.VISIBLE) {
            searchTitleBar.hideSearchBar();
        } else {
            canNextPage = false;
            if (getActivity() != null) {
                ((BaseFragmentActivity) getActivity()).tryExit();
            }
        }
        return true;
    }

    @Override
    public void onRefresh() {
        mListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        if (currentPage == totalPage) {
            isLoading=true;
            mListView.stopLoadMore();
            mListView.setmFootViewText();
        } else {
            isLoading=true;
            mLoader.startLoadMore(0, this);
            isPause = false;
            mListView.stopLoadMore();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {//滑动时候暂停滚动

        if (pageSize > 0) {
            int currentPositon = position % pageSize;
            int index = (pageSize + currentPositon) % pageSize;
        }
        isPause = true;

    }

    @Override
    public void onPageSelected(int position) {//滑动结束开始滚动

        isPause = false;
        int currentPositon = position % pageSize;
        int index = (pageSize + (currentPositon)) % pageSize;
        naviAutoView.setValue(index, 0, pageSize);//滑动到当前位置
    }


    @Override
    public void onPageScrollStateChanged(int state) {

        isPause = false;

    }

    public boolean isPause;
    /**
     * Read by the timer loop after each sleep, so a thread already sleeping finishes that sleep
     * before it stops.
     */
    public boolean isStop;       //标记 页面是否要继续滚动
    Thread thread;


    @Override
    public void onDestroy() {
        super.onDestroy();
        isStop = true;
        if (sub != null) {
            sub.unsubscribe();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem < 2) {
            if (getMarginTop() < -400) {
                suspendView.setVisibility(View.VISIBLE);
            } else {
                suspendView.setVisibility(View.GONE);
            }
        } else {
            suspendView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Top offset in pixels of the first visible child; with no children it returns 0, which
     * onScroll treats as not scrolled.
     */
    public int getMarginTop() {
        View c = mListView.getChildAt(0);
        if (c != null) {
            return c.getTop();
        }else{
            return 0;
        }
    }

    /**
     * 搜索监听事件
     *
     * @param text
     */
    @Override
    public void textChange(final String text) {
        ObjectLoader<MedicalGuideModel> loader = new ObjectLoader<>();
        loader.putPostValue("searchStr", text);
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.loadObject(MedicalGuideModel.class, ConfigUrlManager.GET_DISCOVER_LIST, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, MedicalGuideModel obj) {
                ArrayList<String> arr = new ArrayList<String>();
                arr.add(text);

                ArrayList<MedicalGuideModel.RowsBean> lists = (ArrayList<MedicalGuideModel.RowsBean>) obj.getRows();
                resultAdapter.setData(lists, arr);
                searchItem.setSearchText(text);

            }

            @Override
            public boolean onFail(int code) {
                return super.onFail(code);
            }
        });
    }

    @Override
    public void itemClick(Object object) {
        MedicalGuideModel.RowsBean info = (MedicalGuideModel.RowsBean) object;

        if (info.getInformationType() != 2) {
            Bundle bundle = FragmentBundleUtil.DiscoverDetailFragBundle(getActivity(), info.getUrl(), info.getSid(), info.getTitle(), info.getSummary(), info.getCoverImgThumb(), "1".equals(info.getIsCollect())
                    , info.getInformationType() == 3);
            FragmentMrg.toFragment(ActivityMain.staticAcitivity,
                    DiscoverDetailFrag.class, bundle, true);
        } else {
            if ("0".equals(info.getIsDown())) {//判断视频是否 已经全部下载了
                info.setDonwType(10);
            } else if (FileDownloader.getDownloadFile(((MedicalGuideModel.RowsBean.AttachmentBean) info.getAttachment().get(0)).getUrl()) == null) {//判断当前是否有在下载任务，已经取消的任务
                info.setDonwType(11);
            } else {
                info.setDonwType(FileDownloader.getDownloadFile(((MedicalGuideModel.RowsBean.AttachmentBean) info.getAttachment().get(0)).getUrl()).getStatus());//判断当前的状态
            }
            String url = info.getUrl() + "&sessionDoctorId=" + ConfigUserManager.getSessionDoctorID(getApplicationContext());
            Bundle bundle = FragmentBundleUtil.DiscoverDetailFragBundle(getActivity(), info, url, "1".equals(info.getIsCollect()), false,1);
            FragmentMrg.toFragment(ActivityMain.staticAcitivity,
                    DiscoverDetailFrag.class, bundle, true);
        }
        Util.closeInputKeyboard(getActivity());
    }
}
