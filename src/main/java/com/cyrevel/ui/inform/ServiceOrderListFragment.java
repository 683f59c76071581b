/*
 * Shows the user's orders in a paged list that grows as the user pulls to load more. onLaunch
 * binds the views, sets up the adapter and requests page 1. Each response replaces or extends the
 * adapter's rows and decides whether more pages can be pulled. currentPage and totalPage are
 * shared between loadData and onLoadMore. Tapping a row opens that order's package detail screen.
 */
package com.cyrevel.ui.inform;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.ServiceOrderListAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.ServiceListModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.xlistview.XListView;

/**
 * 订单列表
 */

public class ServiceOrderListFragment extends BaseFragment
        implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.lv_order_list)
    XListView lvOrderList;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.empty_view)
    View emptyView;
    /**
     * currentPage is the page most recently requested or returned, and totalPage is the server's
     * page count. A totalPage of 0 means no count has been received yet.
     */
    private int currentPage;
    private int totalPage;
    @BindView(R.id.title_btn_menu)
    ImageView titleBtnMenu;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.fragment_title_bar)
    RelativeLayout fragmentTitleBar;
    private ServiceOrderListAdapter adapter;

    @Override
    public int getViewLayoutId() {
        return R.layout.service_order_list_frag;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        ButterKnife.bind(this, mRoot);
        initView();
        loadData(1);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (mRoot != null) ButterKnife.bind(this,mRoot); // the view is made later; onLaunch binds it
    }

    private void initView() {
        titleName.setText("我的订单");
        tvCenter.setText("暂无订单");
        titleBtnLeft.setOnClickListener(this);
        adapter = new ServiceOrderListAdapter(getActivity());
        lvOrderList.setAdapter(adapter);
        // Only load-more is used; pull-to-refresh is turned off, so onRefresh does nothing.
        lvOrderList.setPullRefreshEnable(false);
        lvOrderList.setXListViewListener(this);
        lvOrderList.setOnItemClickListener(this);
    }

    private void loadData(final int page) {
        showProgressDialog("数据加载中....");
        // currentPage is set before the request so that a failure can roll it back in onFail.
        currentPage = page;
        ObjectLoader<ServiceListModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("page", "" + page);
        // Each page asks for 30 rows.
        loader.putPostValue("rows", "" + 30);
        loader.loadObject(ServiceListModel.class, ConfigUrlManager.GET_PACKAGE_ORDER_LIST,
                loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean reflush, ServiceListModel obj) {
                        cancelProgressDialog();
                        ServiceListModel.ObjBean.PagerBean page = obj.getObj().getPager();
                        // The server's pager overwrites both counters, so the list follows the
                        // page the server actually returned.
                        currentPage = page.getCurrentPage();
                        totalPage = page.getTotalPages();
                        // Page 1 replaces the rows and later pages append to them.
                        if (currentPage == 1) {
                            adapter.setDatas(obj.getObj().getRows());
                        } else {
                            adapter.addData(obj.getObj().getRows());
                        }
                        if (obj.getObj().getRows() != null && obj.getObj().getRows().size() >= 0
                                && page.getTotalPages() != 0 && page.getTotalPages() != 1) {
                            lvOrderList.setPullLoadEnable(true);
                        } else {
                            lvOrderList.setPullLoadEnable(false);
                            checkEmpty();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public boolean onFail(int code) {
                        cancelProgressDialog();
                        // The counter is rolled back so the next load-more asks for the same page
                        // again. For example, with totalPage 3, a failed request for page 3 leaves
                        // currentPage at 2.
                        currentPage = page - 1;
                        lvOrderList.stopLoadMore();
                        return super.onFail(code);
                    }
                });
    }

    private void checkEmpty() {
        if (adapter != null && adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Example: with currentPage 2 and totalPage 3, page 3 is requested. When all pages are
        // loaded, the footer text is updated instead.
        if (totalPage != 0 && currentPage < totalPage) {
            loadData(++currentPage);
        } else {
            lvOrderList.stopLoadMore();
            lvOrderList.setmFootViewText();
            // Below 10 rows, load-more is turned off entirely.
            if (adapter.getCount()<10){
                lvOrderList.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ServiceListModel.ObjBean.RowsBean  model = (ServiceListModel.ObjBean.RowsBean) adapterView.getAdapter().getItem(i);
        // Opens the order's package detail, passing the member id, the family id and the package
        // id as a string.
        toFragment(PackageDetailFragment.newInstance(model.getMemberId(), model.getFamilyId(), "" + model.getMemberPackageId(),false), true, true);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered here, so any click goes back.
        FragmentMrg.toBack(getActivity());
    }

}
