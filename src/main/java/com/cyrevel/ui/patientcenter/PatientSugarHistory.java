/*
 * Shows one member's history of a measurement selected by which, fetched page by page into a
 * pull-to-refresh list. toFragment packs which and memberId into a Bundle and opens this fragment
 * through FragmentMrg; onLaunch reads them back, wires the views, adds a header row for that
 * measurement and requests page 1. Each reply stores currentPage and totalPage, replaces the
 * adapter's data for page 1 and appends it for later pages, then sets the footer state. The left
 * title button goes back.
 */
package com.cyrevel.ui.patientcenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patientcenter.model.PatientSugarAdapter;
import com.cyrevel.ui.patientcenter.model.PatientSugarHistoryModel;
import com.cyrevel.widget.xlistview.XListView;

public class PatientSugarHistory extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener
{
    private XListView lv_listview;
    private TextView title_name;
    private RelativeLayout empty_view;
    private LinearLayout lin_add;
    private PatientSugarAdapter adapter;
    /**
     * Chooses the paramKey, the header layout, the title and the empty-state text; only 1 and 2
     * have a header and title, and 3 only has a param key.
     */
    private int which;

    public static void toFragment(FragmentActivity act, int which, String memberId)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("which", which);
        bundle.putString("memberId", memberId);
        FragmentMrg.toFragment(act, PatientSugarHistory.class, bundle, false);
    }

    @Override
    public int getViewLayoutId()
    {
        return R.layout.patient_sugar_history_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle)
    {
        super.onLaunch(dataBundle);
        // toFragment always puts both keys; the cast to Integer is unboxed into the int field.
        which = (Integer) dataBundle.get("which");
        memberId = (String) dataBundle.get("memberId");
        // init must run before addView, which uses title_name and lin_add, and before loadDatas,
        // whose callback uses adapter and empty_view.
        init();
        addView();
        loadDatas(1);
    }

    private String getParamKey()
    {
        // The string built here is sent unchanged as the paramKey post value; which values other
        // than 1 to 3 match no case and keep this initial value.
        String paramKey = "";
        switch (which)
        {
            case 1:
                paramKey = "[{'code':'hemoglobin'}]";
                break;
            case 2:
                paramKey = "[{'code':'height'},{'code':'weight'},{'code':'bmi'}]";
                break;
            case 3:
                paramKey = "[{'code':'bloodpressuresystolic'}]";
                break;
        }
        return paramKey;
    }

    /**
     * currentPage and rowsNum get their values in init, not here.
     */
    private int currentPage, rowsNum;
    private int totalPage = 0;
    private String memberId;

    private void loadDatas(int page)
    {
        ObjectLoader<PatientSugarHistoryModel> loader = new ObjectLoader<>();
        loader.putPostValue("page", "" + page);
        loader.putPostValue("rows", "" + rowsNum);
        String paramKey = getParamKey();
        loader.putPostValue("paramKey", paramKey);
        loader.putPostValue("memberId", memberId);
        loader.setThreadId(2);

        loader.loadObject(PatientSugarHistoryModel.class, ConfigUrlManager.GET_GRAPHS_BY_PAGE,
                loader.new CallBack()
                {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, PatientSugarHistoryModel obj)
                    {
                        PatientSugarHistoryModel.PagerBean pager = obj.getPager();
                        currentPage = pager.getCurrentPage();
                        totalPage = pager.getTotalPages();
                        if (totalPage == 0)
                        {
                            empty_view.setVisibility(View.VISIBLE);
                            lv_listview.stopLoadMore();
                            lv_listview.stopRefresh();
                        } else
                        {
                            empty_view.setVisibility(View.GONE);
                            // A single page turns pull-load off entirely. With several pages the
                            // footer follows the page: with totalPage 4, page 4 shows the end text
                            // and page 2 the load-more footer.
                            if (totalPage <= 1)
                            {
                                lv_listview.setPullLoadEnable(false);
                            } else
                            {
                                if ((currentPage) == totalPage)
                                {
                                    lv_listview.setmFootViewText();
                                } else
                                {
                                    lv_listview.setPullLoadViewVisible();
                                }
                            }
                            // Page 1 replaces the adapter's data, so a refresh needs no clearing;
                            // later pages are appended after the rows already shown.
                            if (currentPage == 1)
                            {
                                adapter.setDatas(obj.getMemberParamLogList());
                            } else
                            {
                                adapter.addDatas(obj.getMemberParamLogList());
                            }
                            adapter.notifyDataSetChanged();
                            lv_listview.stopLoadMore();
                            lv_listview.stopRefresh();
                        }
                    }

                    @Override
                    public boolean onFail(int code)
                    {
                        lv_listview.stopLoadMore();
                        lv_listview.stopRefresh();
                        return super.onFail(code);
                    }
                }
        );
    }

    private void init()
    {
        lv_listview = (XListView) findViewById(R.id.lv_listview);
        lv_listview.setHeaderRefreshTimeVisivible(View.GONE);
        lv_listview.setXListViewListener(this);
        lv_listview.setPullRefreshEnable(true);
        lv_listview.setPullLoadEnable(true);
        lin_add = (LinearLayout) findViewById(R.id.lin_add);
        adapter = new PatientSugarAdapter();
        adapter.setWhich(which);
        lv_listview.setAdapter(adapter);
        title_name = (TextView) findViewById(R.id.title_name);
        // Reset before the first load; rowsNum 10 is the page size sent as "rows".
        currentPage = 0;
        rowsNum = 10;
        empty_view = (RelativeLayout) findViewById(R.id.empty_view);
        TextView tv_center = (TextView) empty_view.findViewById(R.id.tv_center);
        // Any which other than 1, including 3, gets the second empty-state text.
        tv_center.setText(which == 1 ? "暂无糖化历史记录" : "暂无BMI记录");
        findViewById(R.id.title_btn_left).setOnClickListener(this);
    }

    private void addView()
    {
        View view = null;
        switch (which)
        {
            case 1:
                view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.patient_item1, null);
                title_name.setText("糖化历史");
                break;
            case 2:
                view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.patient_item2, null);
                title_name.setText("BMI记录");
                break;
        }

        // Only which 1 and 2 inflate a header; for other values view stays null and nothing is
        // added.
        if (view != null)
        {
            lin_add.addView(view);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
        }
    }

    @Override
    public void onRefresh()
    {
        // Nothing is cleared here because the page-1 reply replaces the adapter data through
        // setDatas.
        loadDatas(1);
    }

    @Override
    public void onLoadMore()
    {
        // The next page is requested; the reply then sets currentPage to the server's page.
        if (currentPage < totalPage)
        {
            // The reply then sets currentPage to the page number the server returns.
            loadDatas(currentPage + 1);
        } else
        {
            lv_listview.stopLoadMore();
            lv_listview.setmFootViewText();
        }
    }

    public String getTitle()
    {
        // Returns the title text set in addView; for which values without a case it is whatever
        // the layout's title view already holds.
        return title_name.getText().toString();
    }
}
