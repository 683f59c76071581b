/*
 * Shows one paged list of news articles whose column is chosen by the "type" string passed in the
 * launch bundle. onLaunch reads that type, wires the title, list and fail view, then requests page
 * 1. Later pages are requested by the list's load-more callback, which advances currentPage before
 * each request. Each server response updates totalPage, which decides whether the footer keeps
 * offering more rows; page 1 replaces the adapter's rows while later pages append. Tapping a row
 * records a click event and opens the detail screen with the row's data and a source tag derived
 * from the same type.
 */
package com.cyrevel.ui.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.privano.util.CacheUtil;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.adapter.DiscoverNewsAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.FragmentBundleUtil;
import com.cyrevel.tool.LoadFailView;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.xlistview.XListView;

import java.util.ArrayList;

public class DiscoveryNewsCategoryFrag extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private XListView mListView;
    private DiscoverNewsAdapter mAdapter;
    /**
     * Column type from the launch bundle; it stays null when no bundle is given, which falls
     * through to the final else branch in initView and onItemClick.
     */
    private String type;
    private TextView title_name;
    /**
     * Last page requested; starts at 1, is raised by onLoadMore and is rolled back by onFail.
     */
    private int currentPage = 1;
    /**
     * Total pages from the most recent response; it is 0 until the first response arrives, so a
     * load-more before then sees currentPage >= totalPage and stops.
     */
    private int totalPage;

    private LoadFailView load_fail_view;

    @Override
    public int getViewLayoutId() {
        return R.layout.discovery_medical_news_category_layout;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // type must be read before initView, because the title text depends on it.
        if(dataBundle != null) {
            type = dataBundle.getString("type");
        }
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        // Unmatched or missing types all get the last title.
        if ("10001".equals(type)) {
            title_name.setText("医讯头条");
        } else if("10002".equals(type)) {
            title_name.setText("医学前沿");
        } else if ("10003".equals(type)){
            title_name.setText("糖医精选");
        } else {
            title_name.setText("用药资讯");
        }
        mListView = (XListView) findViewById(R.id.ls_data);
        // Only load-more paging is used; pull-to-refresh is disabled, matching the empty
        // onRefresh.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshInvisible();
        mListView.setXListViewListener(this);
        mListView.setPullLoadViewInvisible();
        mListView.setOnItemClickListener(this);
        load_fail_view = (LoadFailView) findViewById(R.id.load_fail_view);
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // The adapter is kept across relaunches of the same fragment instance and is reattached to
        // the list view found in initView.
        if(mAdapter == null) {
            mAdapter = new DiscoverNewsAdapter();
        }
        mListView.setAdapter(mAdapter);
        initLoadFailView();
        loadData(1);
    }

    public void initLoadFailView() {
        load_fail_view = (LoadFailView) findViewById(R.id.load_fail_view);
        // The fail view is shown here only when there is no network at setup; its reload listener
        // retries page 1 and hides the view only once a connection is back, so taps while still
        // offline do nothing.
        if (!Util.isNetWorkAvalible(getContext())) {
            load_fail_view.addReLoadListen(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isNetWorkAvalible(getContext())) {
                        //有网络
                        loadData(1);
                        load_fail_view.setVisibility(View.GONE);
                    }
                }
            });
            load_fail_view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 加载新闻列表数据
     */
    private void loadData(int page) {
        showProgressDialog("数据加载中...");
        ObjectLoader<DiscoveryNewsModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        // The page number is sent as a string, with a fixed page size of 20 rows.
        loader.putPostValue("page", page + "");
        loader.putPostValue("rows", "20");
        loader.putPostValue("columnType", type);
        loader.loadObject(DiscoveryNewsModel.class, ConfigUrlManager.GET_DISCOVER_LIST, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, DiscoveryNewsModel object) {
                cancelProgressDialog();
                mListView.stopLoadMore();
                mListView.stopRefresh();
                DiscoveryNewsModel.PagerBean pager = object.getPager();
                // totalPage is overwritten on every response, so the latest server count drives
                // paging.
                totalPage = pager.getTotalPages();
                // For the first page, only rows whose isValid is "1" (ignoring case) are copied
                // into the shared cache under "newsMain".
                if (currentPage == 1) {
                    ArrayList<DiscoveryNewsModel.RowsBean> list = new ArrayList<DiscoveryNewsModel.RowsBean>();
                    int len = object.getRows().size();
                    for (int i = 0; i < len; i++) {
                        if(object.getRows().get(i).getIsValid().equalsIgnoreCase("1")) {
                            list.add(object.getRows().get(i));
                        }
                    }
                    CacheUtil.getInstance().putObjectById("newsMain", list);
                }

                // Example with totalPage 3: pages 1 and 2 show the load-more footer and page 3
                // switches the footer to its end text; with totalPage 1, loading more is switched
                // off entirely.
                if (totalPage == 1) {
                    //总页数为1
                    mListView.setPullLoadEnable(false);
                } else {
                    //当前页数等于总页数，说明不需要加载更多了
                    if (currentPage == totalPage) {
                        mListView.setmFootViewText();
                    } else {
                        mListView.setPullLoadViewVisible();
                    }
                }
                if (currentPage != 1) {
                    //加载更多，追加数据
                    mAdapter.appendData(object.getRows());
                } else {
                    //第一页,刷新需要重新设置数据
                    mAdapter.setData(object.getRows());
                }
                mAdapter.notifyDataSetChanged();
            }
            @Override
            public boolean onFail(int i) {
                // The footer stops loading, and a failed load-more page is requested again next time.
                cancelProgressDialog();
                mListView.stopLoadMore();
                // Only the page that onLoadMore just advanced to is rolled back; a failed first
                // page leaves currentPage at 1.
                if (page > 1 && page == currentPage) {
                    currentPage--;
                }
                return super.onFail(i);
            }
        });
    }
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Example: with currentPage 3 and totalPage 3 the footer stops and shows its end text;
        // with currentPage 2 the counter is raised to 3 before loadData(3) is sent.
        if (currentPage  >= totalPage) {
            mListView.stopLoadMore();
            mListView.setmFootViewText();
        } else {
            loadData(++currentPage);
        }
    }
    @Override
    public void onClick(View view) {
        // Only the left title button is registered with this listener, so every click means go
        // back.
        FragmentMrg.toBack(getActivity());
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Same four-way branch on type as the title; any unmatched type records the last event ID.
        if(("10001").equals(type)) {
            EventUtil.recordClickEvent("event099", "eventin058");
        } else if(("10002").equals(type)) {
            EventUtil.recordClickEvent("event099", "eventin059");
        } else if(("10003").equals(type)) {
            EventUtil.recordClickEvent("event099", "eventin060");
        } else {
            EventUtil.recordClickEvent("event099", "eventin061");
        }

        // List positions are one ahead of adapter indices, so position 1 maps to the adapter's
        // first row.
        DiscoveryNewsModel.RowsBean info = mAdapter.getItem(position - 1);
        //URL末尾拼接医生ID参数
        String url = info.getUrl() + "&sessionDoctorId=" + ConfigUserManager.getSessionDoctorID(getApplicationContext());
        // The row counts as collected only when its isCollect is exactly "1".
        Bundle bundle = FragmentBundleUtil.DiscoverDetailFragBundle(getActivity(), url, info.getSid(), info.getTitle(), info.getSummary(), info.getCoverImgThumb(), "1".equals(info.getIsCollect()), false);
        if(("10001").equals(type)) {
            bundle.putString("from", "medicineTop");
        } else if(("10002").equals(type)) {
            bundle.putString("from", "medicineHot");
        } else if(("10003").equals(type)) {
            bundle.putString("from", "medicinePick");
        } else {
            bundle.putString("from", "useMedicineNews");
        }
        // Navigation goes through the activity held in ActivityMain.staticAcitivity rather than
        // this fragment's getActivity().
        FragmentMrg.toFragment(ActivityMain.staticAcitivity, DiscoverDetailFrag.class, bundle, true);
    }

    public String getTitle() {
        // Valid only after initView has run, since title_name is assigned there.
        return title_name.getText().toString();
    }
}
