/*
 * Shows a paged history of blood glucose monitoring schemes for one member, loading 20 rows at a
 * time from MONITORING_PLAN_RECORD. onLaunch reads memberId, binds the views, then asks for page 1
 * after a 400 ms delay. Each response sets currentPage and totalPage, which onLoadMore then uses
 * to decide whether to request the next page. Pull-to-refresh is switched off, so scrolling to
 * load more is the only thing that starts further requests.
 */
package com.cyrevel.ui.monitoringprogramme;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.xlistview.XListView;

public class SugarMonitoringPlanRecordFrag extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private View title_btn_left, empty_view;
    private String memberId;
    private XListView lv_plan_list;
    private MonitoringPlanRecordAdapter adapter;
    /**
     * Both paging fields are set from the server's pager on each successful load and stay 0 until
     * the first response, so a load-more before then falls to onLoadMore's else branch (0 < 0 is
     * false).
     */
    private int currentPage;
    private int totalPage;

    @Override
    public int getViewLayoutId() {
        return R.layout.monitoring_plan_record;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);

        if (dataBundle != null) {
            memberId = dataBundle.getString("memberId");
        }
        initView();
        //等页面过度完成再加载数据
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                initData(1);
            }
        }, 400);
    }

    private void initView() {
        title_btn_left = findViewById(R.id.title_btn_left);
        empty_view = findViewById(R.id.empty_view);
        lv_plan_list = (XListView) findViewById(R.id.lv_plan_list);
        title_btn_left.setOnClickListener(this);
        // Load-more starts enabled, and the success callback turns it off once the server reports
        // at most one page.
        lv_plan_list.setPullLoadEnable(true);
        lv_plan_list.setPullRefreshEnable(false);//下拉刷新关闭
        lv_plan_list.setXListViewListener(this);

        ImageView ivEmpty = (ImageView) findViewById(R.id.iv_empty);
        TextView tvCenter = (TextView) findViewById(R.id.tv_center);
        // The empty view text says no blood glucose monitoring scheme has been set for the patient
        // yet.
        tvCenter.setText("还未给患者设置血糖监测方案");
        ivEmpty.setImageResource(R.drawable.record_empty);
    }

    /**
     * Posts memberId, the 1-based page number as a string and a fixed page size of 20, with
     * caching off. The progress dialog shown here is cancelled in both callbacks.
     */
    private void initData(int page) {
        showProgressDialog("数据加载中...");
        ObjectLoader<MonitoringRecordModel> objectLoader = new ObjectLoader<>();
        objectLoader.putPostValue("memberId", memberId);
        objectLoader.putPostValue("page", page + "");
        objectLoader.putPostValue("rows", "20");
        objectLoader.setNeedCache(false);
        objectLoader.setThreadId(2);
        objectLoader.loadObject(MonitoringRecordModel.class, ConfigUrlManager.MONITORING_PLAN_RECORD, objectLoader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean cache, MonitoringRecordModel monitoringRecordModel) {
                cancelProgressDialog();

                MonitoringRecordModel.PagerBean pager = monitoringRecordModel.getPager();
                currentPage = pager.getCurrentPage();
                totalPage = pager.getTotalPages();

                // Zero total pages means there are no records, so only the empty view is shown and
                // the list and adapter are left untouched.
                if (totalPage == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {

                    // The adapter is created on the first non-empty response and reused for every
                    // later page.
                    if (adapter == null) {
                        adapter = new MonitoringPlanRecordAdapter(getContext());
                        lv_plan_list.setAdapter(adapter);
                    }

                    // One page disables load-more. On the last of several pages the footer
                    // switches to its end text, and otherwise the load-more footer stays visible.
                    // For example, page 2 of 3 keeps the footer, while page 3 of 3 shows the end
                    // text.
                    if (totalPage <= 1) {
                        lv_plan_list.setPullLoadEnable(false);
                    } else if (currentPage == totalPage) {
                        lv_plan_list.setmFootViewText();
                    } else {
                        lv_plan_list.setPullLoadViewVisible();
                    }

                    // Page 1 replaces the adapter's rows and later pages append to them, so the
                    // list grows by up to 20 rows per load.
                    if (currentPage == 1) {
                        adapter.setData(monitoringRecordModel.getRows());
                    } else {
                        adapter.addData(monitoringRecordModel.getRows());
                    }
                    lv_plan_list.stopLoadMore();
                }
            }

            @Override
            public boolean onFail(int statusCode) {
                showToast("加载数据失败...");
                cancelProgressDialog();
                lv_plan_list.stopLoadMore();
                // The dialog and footer are reset first, then the base callback decides the return
                // value.
                return super.onFail(statusCode);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one loaded. When that was already the final page, it
        // only closes the footer and shows its end text.
        if (currentPage < totalPage) {
            initData(currentPage + 1);
        } else {
            lv_plan_list.stopLoadMore();
            lv_plan_list.setmFootViewText();
        }
    }
}
