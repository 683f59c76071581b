/*
 * Shows the list of service packages together with total income. In edit mode rows can be toggled
 * and a header and floating bar appear; otherwise the list is read-only. Loading is paged at 30
 * rows: page 1 replaces the adapter's data and later pages are appended. currentPage and totalPage
 * are taken from each response's pager, and onLoadMore uses them to request the next page. The
 * static canEdit flag is shared by all instances and read by init when it builds the header and
 * adapter, so it must be set from the launch bundle before init runs.
 */
package com.cyrevel.ui.inform;

import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.PersonalPackageInfo;
import com.cyrevel.model.ServiceSettingModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.doctorStudio.DoctorStudioDetailFrg;
import com.cyrevel.ui.index.IndexWorkbenchFragment;
import com.cyrevel.widget.xlistview.XListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServiceSettingContentFrag extends BaseFragment
        implements View.OnClickListener, AbsListView.OnScrollListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * true:设置服务
     * false:查看服务
     */
    public static boolean canEdit = true;
    private XListView mListView;
    /**
     * This is the header height minus 45dp, set after the header's first layout. It serves as the
     * scroll distance past which the floating bar shows, and as the empty view's top padding. In
     * read-only mode it stays 0.
     */
    private int headHeight;

    private View headView;
    private View footView;
    private View empty_view;
    /**
     * currentPage and totalPage are copied from the last successful response's pager. onLoadMore
     * compares them to decide whether another page exists.
     */
    private int currentPage;
    private int totalPage;
    private TextView tv_income;
    private ServiceSettingContentAdapter mContentAdapter;
    private View suspendView;
    private View hide_item;
    private View tvToSetting;

    /**
     * Holds the name of the page that opened this one. onBackPress compares it with
     * "IndexWorkbenchFragment".
     */
    private String from;

    @Override
    public int getViewLayoutId() {
        return R.layout.service_setting_content_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        ActivityMain.staticAcitivity.setBgType(0);
        if (dataBundle != null) {
            // A bundle without the canEdit key yields false. With no bundle at all, the static
            // value left by an earlier instance stays in force.
            canEdit = dataBundle.getBoolean("canEdit");
            ifFromServiceInfo = dataBundle.getBoolean("ifFromServiceInfo");
            from = dataBundle.getString("from");
        }
        init();
    }

    private void init() {
        showProgressDialog("加载中...");
        mListView = ((XListView) findViewById(R.id.lv_listview));
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        suspendView = findViewById(R.id.suspendView);
        tvToSetting = findViewById(R.id.tv_to_setting);
        tvToSetting.setOnClickListener(this);
        empty_view = findViewById(R.id.empty_view);

        findViewById(R.id.title_btn_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText("服务套餐");
        TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("我的订单");
        tv_title_right.setOnClickListener(this);

        if (canEdit) {
            footView = new SettingFootView();
            headView = LayoutInflater.from(getContext()).inflate(R.layout.service_setting_head_view, null);
            tv_income = ((TextView) headView.findViewById(R.id.tv_income));
            hide_item = headView.findViewById(R.id.hide_item);
            //滑动隐藏添加服务按钮
            mListView.addHeaderView(headView);
            mListView.setOnScrollListener(this);
            suspendView.setVisibility(View.GONE);

            // Posting runs this after the current pass instead of immediately. Example: a header
            // measured at 600px, with 45dp being 90px at density 2, gives headHeight 510.
            headView.post(new Runnable() {
                @Override
                public void run() {
                    headHeight = headView.getMeasuredHeight() - Util.dip2Px(getContext(), 45);
                    empty_view.setPadding(0, headHeight, 0, 0);
                }
            });
        } else {
            // Read-only mode adds no header and no scroll listener. headHeight therefore stays 0,
            // and suspendView keeps its layout visibility.
            tvToSetting.setVisibility(View.GONE);
            findViewById(R.id.type_no_edit_view).setVisibility(View.VISIBLE);
        }
        // The adapter is built from canEdit as it stands now. Later changes to the static flag do
        // not change this adapter's layout.
        mContentAdapter = new ServiceSettingContentAdapter(canEdit);
        mListView.setAdapter(mContentAdapter);

        // Starting at page 1 means the first response replaces any existing data.
        loadDatas(1);
    }

    private void loadDatas(int page) {

        ObjectLoader<ServiceSettingModel> loader = new ObjectLoader<>();
        loader.setCommon();
        loader.putPostValue("page", "" + page);
        loader.putPostValue("rows", "30");

        loader.loadObject(ServiceSettingModel.class, ConfigUrlManager.LOAD_ALL_PACKAGE_LIST_AND_INCONE, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, ServiceSettingModel obj) {
                try {
                    // tv_income exists only in edit mode, so otherwise the income is skipped. An
                    // exception here is caught, so the paging below still runs.
                    if (tv_income != null) {
                        double income = (obj.getIncome() / 1.0);
                        tv_income.setText(Util.remain(income, 2));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //==============页数相关==============
                ServiceSettingModel.PagerBean pager = obj.getPager();
                currentPage = pager.getCurrentPage();
                totalPage = pager.getTotalPages();

                // Page 1 clears the old list before setting the new one, so a reload from
                // onFragmentResult does not keep stale rows.
                if (currentPage == 1) {
                    List<ServiceSettingModel.PackageGoodListBean> packageGoodList = obj.getPackageGoodList();
                    if (mContentAdapter.getDatas() != null) {
                        mContentAdapter.getDatas().clear();
                    }
                    mContentAdapter.setDatas(packageGoodList);

                } else {
                    //加载下一页
                    mContentAdapter.addData(obj.getPackageGoodList());
                }
                // Load more is enabled when the list is non-null and the pager reports a total
                // other than 0 or 1. Otherwise it is disabled and the empty state is checked, so
                // checkEmpty runs only in this branch.
                if (obj.getPackageGoodList() != null && obj.getPackageGoodList().size() >= 0 && pager.getTotalPages() != 0 && pager.getTotalPages() != 1) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                    checkEmpty();
                }
                // The adapter is notified of the new rows before the dialog is closed.
                mContentAdapter.notifyDataSetChanged();
                cancelProgressDialog();
            }

            @Override
            public boolean onFail(int code) {
                // On failure the data is left as it was. Only the dialog and the load-more footer
                // are stopped.
                cancelProgressDialog();
                mListView.stopLoadMore();
                return super.onFail(code);
            }
        });

    }

    /**
     * Shows the empty view when there are no rows. hide_item exists only in edit mode, hence the
     * null guard.
     */
    private void checkEmpty() {
        if (mContentAdapter != null && mContentAdapter.getCount() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            if (hide_item != null) {
                hide_item.setVisibility(View.GONE);
            }
        } else {
            empty_view.setVisibility(View.GONE);
            if (hide_item != null) {
                hide_item.setVisibility(View.VISIBLE);
            }
        }
        cancelProgressDialog();
    }

    private void theSorting() {
        Comparator<ServiceSettingModel.PackageGoodListBean> comparator = new Comparator<ServiceSettingModel.PackageGoodListBean>() {
            @Override
            public int compare(ServiceSettingModel.PackageGoodListBean lhs, ServiceSettingModel.PackageGoodListBean rhs) {

                if (lhs.getGoodState().equals(rhs.getGoodState())) {
                    return "l".equals(lhs.getGoodState())?-1:1;
                }
                return Integer.parseInt(lhs.getGoodPrice()) > Integer.parseInt(rhs.getGoodPrice()) ? -1 : 1;
            }
        };
        Collections.sort(mContentAdapter.getDatas(), comparator);
    }

    private String convertUnit(String origin) {
        String returnStr = "";
        if (origin.equalsIgnoreCase("D")) {
            returnStr = Util.getContextRes().getString(R.string.personal_package_time_day);
        } else if (origin.equalsIgnoreCase("W")) {
            returnStr = Util.getContextRes().getString(R.string.personal_package_time_week);
        } else if (origin.equalsIgnoreCase("M")) {
            returnStr = Util.getContextRes().getString(R.string.personal_package_time_month);
        } else if (origin.equalsIgnoreCase("Y")) {
            returnStr = Util.getContextRes().getString(R.string.personal_package_time_year);
        }
        return returnStr;
    }

    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        if (data != null) {
            // Another fragment can ask for a reload by returning needRefresh=true, and the list is
            // then reloaded from page 1.
            boolean needRefresh = data.getBoolean("needRefresh");
            if (needRefresh) {
                showProgressDialog("刷新中...");
                loadDatas(1);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.tv_to_setting:
                EventUtil.recordClickEvent("event020", "eventin025");
                FragmentMrg.toFragment(getActivity(), ServiceSettingAddFragment.class, null, true);
                break;
            case R.id.tv_title_right:
                //统计埋点
                if (FragmentMrg.isContain(DoctorStudioDetailFrg.class)) {
                    EventUtil.recordClickEvent("event023", "eventin024");
                } else {
                    EventUtil.recordClickEvent("event023", "eventin025");
                }
                FragmentMrg.toFragment(getActivity(), ServiceOrderListFragment.class, null, true);
                break;
        }
    }

    private boolean ifFromServiceInfo;
    @Override
    public boolean onBackPress() {
        // When opened from the service info flow, back pops straight to the originating page. That
        // is IndexWorkbenchFragment when from names it, and DoctorStudioDetailFrg otherwise.
        if(ifFromServiceInfo){
            if("IndexWorkbenchFragment".equals(from)){
                FragmentMrg.popBackToFragment(getActivity(), IndexWorkbenchFragment.class,null);
            }else{
                FragmentMrg.popBackToFragment(getActivity(), DoctorStudioDetailFrg.class,null);
            }
        }else {
            FragmentMrg.toBack(getActivity());
        }
        // Returning true marks the back press as handled here.
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While item 0 or 1 is on top, the bar shows only once the first child's top has moved
        // above -headHeight. For example, with headHeight 510, a top of -520 shows the bar and
        // -400 hides it. Further down the list, the bar stays visible.
        if (firstVisibleItem < 2) {
            if (getMarginTop() < -headHeight) {
                suspendView.setVisibility(View.VISIBLE);
            } else {
                suspendView.setVisibility(View.GONE);
            }
        } else {
            suspendView.setVisibility(View.VISIBLE);
        }
    }

    public int getMarginTop() {
        // Returns the first visible child's top in pixels, or 0 when the list has no children. The
        // value goes negative once that child is partly scrolled off.
        View c = mListView.getChildAt(0);
        int top = 0;
        if (c != null) {
            top = c.getTop();
        }
        return top;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The next page is requested; a successful response updates currentPage from the
        // pager.
        if (totalPage != 0 && currentPage < totalPage) {
            loadDatas(currentPage + 1);
        } else {
            // When there is no further page, loading stops and the footer text is set. With fewer
            // than 10 rows, load more is switched off entirely.
            mListView.stopLoadMore();
            mListView.setmFootViewText();
            if (mContentAdapter.getCount() < 10) {
                mListView.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The item comes from the list's own adapter. Once a header is added, that adapter may
        // wrap the content adapter, so positions then count the header. The null check skips
        // positions that hold no package.
        ServiceSettingModel.PackageGoodListBean item = (ServiceSettingModel.PackageGoodListBean) adapterView.getAdapter().getItem(i);
        if (item != null) {
            Bundle bundle = new Bundle();
            PersonalPackageInfo info = new PersonalPackageInfo();
            info.setIntroduceUrl(item.getIntroduceUrl());
            // goodState, goodPrice, maxPrice and minPrice must be numeric strings; a non-numeric
            // one throws here and no page is opened. goodPrice is parsed twice, as a float sale
            // price and as an int fee.
            info.setOnSell(Integer.parseInt(item.getGoodState()));
            info.setFeeNumSale(Float.parseFloat(item.getGoodPrice()));
            info.setFeeNum(Integer.parseInt(item.getGoodPrice()));
            info.setPackageId(item.getGoodId());

            info.setMaxPrice(Integer.parseInt(item.getMaxPrice()));
            info.setMinPrice(Integer.parseInt(item.getMinPrice()));

            bundle.putSerializable("data", info);
            // onlyRead is true unless this instance was built in edit mode.
            if (headView != null) {
                bundle.putBoolean("onlyRead", false);
            } else {
                bundle.putBoolean("onlyRead", true);
            }
            FragmentMrg.toFragment(getActivity(), ServiceDetailsWebFrag.class, bundle, true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityMain.staticAcitivity.setBgType(0);
    }

    /**
     * A LinearLayout that inflates setting_time_footview into itself using the application
     * context. Every constructor runs the same init.
     */
    private class SettingFootView extends LinearLayout {

        public SettingFootView() {
            super(BaseApplication.getInstance());
            init();
        }

        public SettingFootView(AttributeSet attrs) {
            super(BaseApplication.getInstance(), attrs);
            init();
        }

        public SettingFootView(AttributeSet attrs, int defStyle) {
            super(BaseApplication.getInstance(), attrs, defStyle);
            init();
        }

        private void init() {
            LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.setting_time_footview, this);
        }
    }

}
