/*
 * Shows the medical news list (informationType 1, 20 rows per request), with four category tabs
 * that each open DiscoveryNewsCategoryFrag with a type code. When the adapter is empty, initData
 * first shows the valid first-page rows cached under "newsMain", or a load-fail view, and then
 * requests page 1 in either case. currentPage is advanced in onLoadMore before loadData runs, and
 * the success handler reads it to choose between replacing and appending rows. onFail steps it
 * back so the same page can be requested again. Only responses for page 1 refresh the cache.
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

/**
 * 发现-医学资讯
 */

public class DiscoveryMedicalNews extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private TextView tv_hot_news, tv_forward_news, tv_select_news, tv_use_medicine_news;
    private XListView mListView;
    private int totalPage;
    /**
     * currentPage is the page the list is on or is now requesting; it starts at 1 and is moved
     * only by onLoadMore and onFail.
     */
    private int currentPage = 1;
    private DiscoverNewsAdapter mAdapter;
    private LoadFailView load_fail_view;

    @Override
    public int getViewLayoutId() {
        return R.layout.discovery_medical_new_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        initView();
        initData();
    }

    private void initView() {
        tv_hot_news = (TextView) findViewById(R.id.tv_hot_news);
        tv_forward_news = (TextView) findViewById(R.id.tv_forward_news);
        tv_select_news = (TextView) findViewById(R.id.tv_select_news);
        findViewById(R.id.btn_left).setOnClickListener(this);

        tv_use_medicine_news = (TextView) findViewById(R.id.tv_use_medicine_news);
        mListView = (XListView) findViewById(R.id.ls_data);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshInvisible();
        mListView.setXListViewListener(this);
        mListView.setPullLoadViewInvisible();
        mListView.setOnItemClickListener(this);


        tv_hot_news.setOnClickListener(this);
        tv_forward_news.setOnClickListener(this);
        tv_select_news.setOnClickListener(this);
        tv_use_medicine_news.setOnClickListener(this);
    }

    private void initData() {
        if (mAdapter == null) {
            mAdapter = new DiscoverNewsAdapter();
        }
        mListView.setAdapter(mAdapter);

        if (mAdapter.getCount() == 0) {
            // A cache hit fills the list at once and a miss may show the load-fail view; in both
            // cases page 1 is still requested.
            ArrayList<DiscoveryNewsModel.RowsBean> cacheRows = (ArrayList<DiscoveryNewsModel.RowsBean>) CacheUtil.getInstance().getObjectById("newsMain");
            if (cacheRows != null) {
                mAdapter.setData(cacheRows);
            } else {
                initLoadFailView();
            }
            loadData(1);
        }
    }


    public void loadData(final int page) {
        showProgressDialog("数据加载中...");
        ObjectLoader<DiscoveryNewsModel> loader = new ObjectLoader<>();
        // Caching in the loader is turned off; the success handler writes the "newsMain" cache
        // itself.
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("page", page + "");
        loader.putPostValue("rows", "20");
        loader.putPostValue("informationType", "1");
        loader.loadObject(DiscoveryNewsModel.class, ConfigUrlManager.GET_DISCOVER_LIST, loader.new CallBack() {

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, DiscoveryNewsModel bodyObject) {
                cancelProgressDialog();
                mListView.stopLoadMore();
                mListView.stopRefresh();
                DiscoveryNewsModel.PagerBean pager = bodyObject.getPager();
                totalPage = pager.getTotalPages();
                // Only page 1 is cached, and only rows whose isValid equals "1" ignoring case, so
                // 20 rows with 3 invalid ones store 17.
                if (currentPage == 1) {
                    // 只缓存第一页中有效的资讯
                    ArrayList<DiscoveryNewsModel.RowsBean> rows = new ArrayList<>();
                    int size = bodyObject.getRows().size();
                    for (int i = 0; i < size; i++) {
                        if (bodyObject.getRows().get(i).getIsValid().equalsIgnoreCase("1")) {
                            rows.add(bodyObject.getRows().get(i));
                        }
                    }
                    CacheUtil.getInstance().putObjectById("newsMain", rows);
                }
                // Footer state, for example: totalPage 1 disables load-more; currentPage 4 of 4
                // shows the end text; otherwise the load-more footer is shown.
                if (totalPage == 1) {
                    mListView.setPullLoadEnable(false);
                } else if (currentPage == totalPage) {
                    mListView.setmFootViewText();
                } else {
                    mListView.setPullLoadViewVisible();
                }
                // Later pages are appended to the rows, while page 1 replaces them, including any
                // rows shown from the cache.
                if (currentPage != 1) {
                    mAdapter.appendData(bodyObject.getRows());
                } else {
                    mAdapter.setData(bodyObject.getRows());
                }
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public boolean onFail(int failType) {
                cancelProgressDialog();
                mListView.stopLoadMore();
                // Rollback, for example: a failed request for page 3 while currentPage is 3 sets
                // currentPage back to 2, so the next load-more asks for page 3 again; page 1 is
                // never rolled back.
                if (page > 1 && page == currentPage) {
                    currentPage--;
                }
                return super.onFail(failType);
            }

        });
    }

    public void initLoadFailView() {
        load_fail_view = (LoadFailView) findViewById(R.id.load_fail_view);
        // The fail view appears only when there is no network; its reload tap does nothing while
        // still offline, and otherwise requests page 1 and hides the view.
        if (!Util.isNetWorkAvalible(getContext())) {
            load_fail_view.addReLoadListen(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Util.isNetWorkAvalible(getContext())) {
                        return;
                    }
                    loadData(1);
                    load_fail_view.setVisibility(View.GONE);

                }
            });
            load_fail_view.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Back returns before any navigation; each tab puts its own type code into the bundle
        // passed to the category page.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_left:
                FragmentMrg.toBack(getActivity());
                return;
            case R.id.tv_hot_news:
                bundle.putString("type", "10001");
                break;
            case R.id.tv_forward_news:
                bundle.putString("type", "10002");
                break;
            case R.id.tv_select_news:
                bundle.putString("type", "10003");
                break;
            case R.id.tv_use_medicine_news:
                bundle.putString("type", "10004");
                break;
        }
        FragmentMrg.toFragment(getActivity(), DiscoveryNewsCategoryFrag.class, bundle, true);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // currentPage is incremented before the request, so onBodyObjectSuccess sees the new page
        // and appends its rows.
        if (currentPage < totalPage) {
            currentPage++;
            loadData(currentPage);
        } else {
            mListView.stopLoadMore();
            mListView.setmFootViewText();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is reduced by one before lookup, and "1".equals gives false when
        // getIsCollect returns null.
        DiscoveryNewsModel.RowsBean info = mAdapter.getItem(--position);
        String url = info.getUrl() + "&sessionDoctorId=" + ConfigUserManager.getSessionDoctorID(getApplicationContext());

        EventUtil.recordClickEvent("eventin057","eventin054");// 资讯——医学资讯——资讯列表点击

        Bundle bundle = FragmentBundleUtil.DiscoverDetailFragBundle(getActivity(), url, info.getSid(), info.getTitle(), info.getSummary(), info.getCoverImgThumb(), "1".equals(info.getIsCollect()), false);
        bundle.putString("from", "medicineNews");
        FragmentMrg.toFragment(ActivityMain.staticAcitivity, DiscoverDetailFrag.class, bundle, true);

    }
}
