/*
 * Shows a paged list of abnormal blood-sugar records for one category and opens a detail screen
 * when a row is tapped. toFragment packs the period, category model and pay status into a Bundle,
 * and onLaunch reads them back before init wires up the title, empty view, list and adapter. Each
 * onResume resets to page 1 and calls loadDatas, which sends the filters to the workbench
 * sugar-detail endpoint. Its callback replaces or appends adapter rows depending on pageNum and
 * shows the empty view when nothing came back. onLoadMore advances pageNum up to pageAll, and a
 * failed load rolls pageNum back so a retry asks for the same page.
 */
package com.cyrevel.ui.workbench;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.workbench.model.AbnormalDataModel;
import com.cyrevel.ui.workbench.model.BloodSugarAbnormalitiesListAdapter;
import com.cyrevel.ui.workbench.model.BloodSugarAbnormalitiesModel;
import com.cyrevel.widget.xlistview.XListView;

public class BloodSugarAbnormalitiesList extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView list_view;
    /**
     * 1-based page to request next; onResume and onRefresh reset it to 1, onLoadMore raises it,
     * and a failed load lowers it again.
     */
    private int pageNum = 1;
    private BloodSugarAbnormalitiesListAdapter adapter;
    private AbnormalDataModel models;
    private LinearLayout empty_view;
    private String howDays;
    /**
     * Total page count taken from the first page's pager; it stays 0 until a first page succeeds,
     * and onLoadMore treats 0 as no more pages.
     */
    private int pageAll;
    private String payStatus;

    /**
     * The Bundle keys "howDay", "model" and "payStatus" must match the ones onLaunch reads back.
     */
    public static void toFragment(FragmentActivity fac, String howDay, AbnormalDataModel model, String payStatus) {
        Bundle b = new Bundle();
        b.putSerializable("howDay", howDay);
        b.putSerializable("model", model);
        b.putString("payStatus", payStatus);
        FragmentMrg.toFragment(fac, BloodSugarAbnormalitiesList.class, b, true);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.blood_sugar_abnormalities_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // models must be non-null, because init, loadDatas and onItemClick read its text and code
        // without checks.
        models = (AbnormalDataModel) dataBundle.get("model");
        howDays = (String) dataBundle.get("howDay");
        payStatus = dataBundle.getString("payStatus");
        init();
    }

    private void init() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(models.getText());
        empty_view = (LinearLayout) findViewById(R.id.empty_view);
        ((TextView) empty_view.findViewById(R.id.tv_none_notice)).setText("\u6682\u65e0\u8840\u7cd6\u5f02\u5e38\u60a3\u8005");
        ((ImageView) empty_view.findViewById(R.id.iv_empty)).setImageResource(R.drawable.blood_sugar_no_peole);
        list_view = (XListView) findViewById(R.id.list_view);
        list_view.setHeaderRefreshTimeVisivible(View.GONE);
        list_view.setXListViewListener(this);
        // Both pull gestures start off; pull-to-load is switched on only after a response whose
        // total page count is not 1.
        list_view.setPullRefreshEnable(false);
        list_view.setPullLoadEnable(false);
        // The adapter flag is true only when payStatus is exactly "1"; null or any other value
        // gives false.
        adapter = new BloodSugarAbnormalitiesListAdapter(models.getText(),"1".equals(payStatus));
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
    }

    /**
     * Runs after a first-page success and after any failure, so an empty adapter shows the
     * placeholder; appended pages do not re-check it.
     */
    private void theEmptyView() {
        if (adapter.getCount() == 0) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs 300 ms later on the UI thread and always restarts from page 1, so
        // returning to this screen drops any appended pages.
        ThreadHandler.postUiThread(() -> {
            showProgressDialog("加载中...");
            pageNum = 1;
            loadDatas();
        }, 300L);
    }

    private void loadDatas() {
        // page keeps the number this request asked for, so onFail can roll back correctly however
        // pageNum changes later.
        final int page = pageNum;
        ObjectLoader<BloodSugarAbnormalitiesModel> loader = new ObjectLoader<>();
        loader.putPostValue("dateType", howDays);
        loader.putPostValue("type", models.getCode());
        // Each page holds 30 rows, and the page number is sent as a decimal string.
        loader.putPostValue("rows", "30");
        loader.putPostValue("page", pageNum + "");
        loader.putPostValue("payStatus", payStatus);
        loader.setThreadId(2);
        loader.setNeedCache(false);
        loader.loadObject(BloodSugarAbnormalitiesModel.class, ConfigUrlManager.WORK_BENCH_SUGAR_DETAIL, loader.new CallBack() {

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, BloodSugarAbnormalitiesModel obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                // Any total other than 1, including 0, enables pull-to-load; onLoadMore then stops
                // the footer when nothing is left.
                if (obj.getPager().getTotalPages() == 1) {
                    list_view.setPullLoadEnable(false);
                } else {
                    list_view.setPullLoadEnable(true);
                }
                // Branches on the field pageNum, not the captured page: page 1 replaces the rows
                // and records pageAll, and later pages append.
                if (pageNum == 1) {
                    pageAll = obj.getPager().getTotalPages();
                    adapter.setDatas(obj.getRows());
                    adapter.notifyDataSetChanged();
                    theEmptyView();
                } else {
                    adapter.addData(obj.getRows());
                    adapter.notifyDataSetChanged();
                }
                stopFlash();
                cancelProgressDialog();
            }

            @Override
            public boolean onFail(int resultCode) {
                theEmptyView();
                // Undoes the increment from onLoadMore: if page 3 fails, pageNum returns to 2 so
                // the next load-more asks for 3 again. A failed page 1 leaves pageNum alone.
                if (page > 1) {
                    pageNum = page - 1;
                }
                stopFlash();
                cancelProgressDialog();
                return super.onFail(resultCode);
            }
        });
    }

    @Override
    public boolean onBackPress() {
        FragmentMrg.toBack(getActivity());
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Category code "7" opens the suggestion screen for the tapped member, and every other
        // code opens the full abnormal-record screen.
        if ("7".equals(models.getCode())) {
            Bundle bundle = new Bundle();
            // position is reduced by one before indexing the adapter data, so list position 1 maps
            // to the first row.
            bundle.putString("memberId", adapter.getDatas().get(position - 1).getMemberId());
            FragmentMrg.toFragment(getActivity(), BloodSugarGiveSuggestionFragment.class, bundle, true);
        } else {
            Bundle b = new Bundle();
            BloodSugarAbnormalitiesModel.RowsBean rowsBean = adapter.getDatas().get(position - 1);
            // CrossBean carries the tapped row's member, time, batch, name, value and parameter
            // code to the next screen under the key "model".
            BloodSugarAWeekDataFragment.CrossBean model = new BloodSugarAWeekDataFragment.CrossBean();
            model.setMemberId(rowsBean.getMemberId());
            model.setRecordTime(rowsBean.getRecordTime());
            model.setBatchId(rowsBean.getBatchId());
            model.setMemberName(rowsBean.getMemberName());
            model.setBloodglucoseValue(rowsBean.getValue());
            model.setParamCode(rowsBean.getParamCode());
            b.putSerializable("model", model);
            // Only category code "6" adds the continueThreeTime flag; for other codes the key is
            // absent.
            if ("6".equals(models.getCode()))
                b.putBoolean("continueThreeTime", true);
            EventUtil.recordClickEvent("event007", "eventin013");
            FragmentMrg.toFragment(getActivity(), BloodSugarAbnormalAll.class, b, true);
        }
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        loadDatas();
    }

    private void stopFlash() {
        list_view.stopLoadMore();
        list_view.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Stops when no first page has loaded yet (pageAll 0) or the last page is reached. With
        // pageAll 3, pageNum 2 moves to 3 and loads, while pageNum 3 only stops the footer.
        if (pageAll == 0 || pageNum >= pageAll) {
            list_view.stopLoadMore();
            list_view.setmFootViewText();
        } else {
            pageNum++;
            loadDatas();
        }
    }
}
