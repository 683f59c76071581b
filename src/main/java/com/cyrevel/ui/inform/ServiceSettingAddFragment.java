/*
 * Lists the packages that can be added to the doctor's services, with paging, an empty-state view
 * and a guide link. onResume reloads page 1 each time the screen becomes visible, and a result
 * carrying needRefresh reloads it too. Responses replace or extend the adapter's rows and decide
 * whether load-more is shown. Row taps are handed to the adapter. The adapter can ask for an empty
 * check through CheckEmptyListener. Going back passes needRefresh only when the static isChange
 * flag is set.
 */
package com.cyrevel.ui.inform;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.ServiceSettingAddAdapter;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.ServiceSettingAddModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.widget.xlistview.XListView;

/**
 * 服务设置添加
 */

public class ServiceSettingAddFragment extends BaseFragment implements View.OnClickListener
        , XListView.IXListViewListener, AdapterView.OnItemClickListener, ServiceSettingAddAdapter.CheckEmptyListener {
    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.title_btn_menu)
    ImageView titleBtnMenu;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.empty_view)
    View empty_view;
    @BindView(R.id.lv_service)
    XListView lvService;
    /**
     * A static flag shared across instances and read by onBackPress. Nothing in this class sets
     * it.
     */
    public static boolean isChange = false;
    private int currentPage;
    private int totalPage;
    private ServiceSettingAddAdapter adapter;
    @Override
    public int getViewLayoutId() {
        return R.layout.service_setting_add_fragment;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        ButterKnife.bind(this, mRoot);
        initView();

    }

    private void initView() {
        titleName.setText("添加服务套餐");
        titleBtnLeft.setOnClickListener(this);
        tvCenter.setText("暂无套餐可选");
        ivEmpty.setImageResource(R.drawable.no_service);
        titleBtnMenu.setImageResource(R.drawable.service_guid);
        titleBtnMenu.setVisibility(View.VISIBLE);
        titleBtnMenu.setOnClickListener(this);

        adapter = new ServiceSettingAddAdapter(getContext());
        // The adapter calls toCheckEmpty through this listener so the empty view can follow
        // changes that it makes itself.
        adapter.setOnCheckEmptyLisener(this);
        lvService.setXListViewListener(this);
        // Only load-more is used; pull-to-refresh is turned off.
        lvService.setPullRefreshEnable(false);
        lvService.setOnItemClickListener(this);
        lvService.setAdapter(adapter);

    }

    /**
     * Unlike the order list, this does not set currentPage before the request. Only the response
     * sets it, so a failed request leaves it on the last page loaded.
     */
    private void loadData(int page) {
        showProgressDialog("数据加载中...");
        ObjectLoader<ServiceSettingAddModel> loader = new ObjectLoader<>();
        // setCommon stands in for the explicit cache and thread settings that the order list
        // makes.
        loader.setCommon();
        loader.putPostValue("page", "" + page);
        loader.putPostValue("rows", "" + 30);
        loader.loadObject(ServiceSettingAddModel.class, ConfigUrlManager.LOAD_PACKAGE_LIBRARY,
                loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean reflush, ServiceSettingAddModel obj) {
                        cancelProgressDialog();
                        ServiceSettingAddModel.PagerBean page = obj.getPager();
                        currentPage = page.getCurrentPage();
                        totalPage = page.getTotalPages();
                        // Page 1 replaces the rows and later pages append to them.
                        if (currentPage == 1) {
                            adapter.setDatas(obj.getRows());
                        } else {
                            adapter.addData(obj.getRows());
                        }
                        // Load-more needs at least one row and more than one page. Otherwise it is
                        // turned off and the empty view is checked.
                        if (obj.getRows() != null && obj.getRows().size() > 0
                                && page.getTotalPages() != 0 && page.getTotalPages() != 1) {
                            lvService.setPullLoadEnable(true);
                        } else {
                            lvService.setPullLoadEnable(false);
                            checkEmpty();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public boolean onFail(int code) {
                        cancelProgressDialog();
                        lvService.stopLoadMore();
                        return super.onFail(code);
                    }
                });
    }
    @Override
    public void onResume() {
        super.onResume();
            // The first load happens here rather than in onLaunch, so the list is refetched from
            // page 1 on every resume.
            loadData(1);

    }

    private void checkEmpty() {
        if (adapter != null && adapter.getCount() == 0) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_btn_menu:
                Bundle bundle = new Bundle();
                // The guide URL is read from online config under "doctor_server_guide" and opened
                // in a WebFragment titled 服务说明.
                bundle.putString("url", ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_server_guide"));
                bundle.putString("title", "服务说明");
                FragmentMrg.toFragment(getActivity(), WebFragment.class, bundle, true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        Bundle bundle = new Bundle();
        // The previous screen is asked to refresh only when isChange is true. Otherwise it gets an
        // empty bundle.
        if (isChange) {
            bundle.putBoolean("needRefresh", true);
        }
        FragmentMrg.toBack(getActivity(), bundle);
        // Returning true tells the caller that the back press has been handled.
        return true;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (totalPage != 0 && currentPage < totalPage) {
            // currentPage is not advanced here; only a successful response moves it to the next
            // page.
            loadData(currentPage + 1);
        } else {
            lvService.stopLoadMore();
            lvService.setmFootViewText();
            // With fewer than 10 rows, load-more is turned off once no pages remain.
            if (adapter.getCount()<10){
                lvService.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter opens the detail view for the tapped row.
        adapter.toServiceDetailWebFrag((ServiceSettingAddModel.RowsBean)adapterView.getAdapter().getItem(i));
    }

    @Override
    public void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        // A null bundle or one without needRefresh leaves the list as it is.
        if (bundle !=null){
            if (bundle.getBoolean("needRefresh")){
                loadData(1);
            }
        }

    }

    @Override
    public void toCheckEmpty() {
            checkEmpty();
    }
}
