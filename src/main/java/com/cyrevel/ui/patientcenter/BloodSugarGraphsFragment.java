/*
 * Shows blood sugar curves for one member over a week, the current month or three months. Opening
 * the screen and each tap on a range tab call getRecordData, which posts the member id, eight
 * measurement codes and a start/end date to the server, then hands the result to the pager adapter
 * together with the range type. The tab taps also restyle all three tabs so only the chosen one is
 * filled blue. Page changes in the pager move the dot indicator.
 */
package com.cyrevel.ui.patientcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.GraphsViewPagerAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.MonthRecordModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.discover.NaviAutoView;
import com.privano.ui.widget.zoom.ViewPagerFixed;
import com.cyrevel.widget.GraphsView;

import java.util.ArrayList;

public class BloodSugarGraphsFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;

    @BindView(R.id.title_name)
    TextView titleName;

    @BindView(R.id.tv_one_week)
    TextView tvOneWeek;
    @BindView(R.id.tv_a_month)
    TextView tvAMonth;
    @BindView(R.id.tv_three_month)
    TextView tvThreeMonth;
    @BindView(R.id.vp_graphs)
    ViewPagerFixed vpGraphs;
    @BindView(R.id.navi_auto_view)
    NaviAutoView naviAutoView;

    /**
     * Shared between initView, which creates it, and the network callback, which feeds it data;
     * initView must run first.
     */
    private GraphsViewPagerAdapter adapter;
    /**
     * Null when the fragment is launched without arguments, and then sent as-is in the request.
     */
    private String memberId;

    @Override
    public int getViewLayoutId() {
        return R.layout.blood_sugar_graphs_frg;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            memberId = getArguments().getString("memberId");
        }
        initView();
        // The one-week tab is drawn as selected by the layout, so the first load asks for the
        // matching range.
        getRecordData(GraphsView.TYPE_A_WEEK);
    }

    private void initView() {
        titleName.setText("血糖曲线");
        titleBtnLeft.setOnClickListener(this);
        tvOneWeek.setOnClickListener(this);
        tvAMonth.setOnClickListener(this);
        tvThreeMonth.setOnClickListener(this);

        adapter = new GraphsViewPagerAdapter(getContext());
        vpGraphs.setAdapter(adapter);
        naviAutoView.setDotColor(getResources().getColor(R.color.blue_3d86ff), getResources().getColor(R.color.color_gray_d));
        vpGraphs.addOnPageChangeListener(this);
        // Starts the indicator on page 0; onPageSelected keeps it in step afterwards.
        naviAutoView.setValue(0, 0, 8);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, inflate);
        return inflate;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.tv_one_week:
                // Each tab case repeats the same pattern: fill the tapped tab with blue and white
                // text, reset the other two to white with blue text; the outer tabs use rounded
                // shape drawables, the middle one a plain color.
                getRecordData(GraphsView.TYPE_A_WEEK);
                tvOneWeek.setTextColor(Color.WHITE);
                tvOneWeek.setBackgroundResource(R.drawable.shape_solid_3d866ff_blue_no_stroke_corner_left);

                tvAMonth.setTextColor(getResources().getColor(R.color.blue_3d86ff));
                tvAMonth.setBackgroundColor(getResources().getColor(R.color.white));

                tvThreeMonth.setTextColor(getResources().getColor(R.color.blue_3d86ff));
                tvThreeMonth.setBackgroundResource(R.drawable.shape_solid_white_corner_no_stoke);
                break;
            case R.id.tv_a_month:
                getRecordData(GraphsView.TYPE_A_MONTH);
                tvOneWeek.setTextColor(getResources().getColor(R.color.blue_3d86ff));
                tvOneWeek.setBackgroundResource(R.drawable.shape_solid_white_corner_no_stoke);

                tvAMonth.setTextColor(getResources().getColor(R.color.white));
                tvAMonth.setBackgroundColor(getResources().getColor(R.color.blue_3d86ff));

                tvThreeMonth.setTextColor(getResources().getColor(R.color.blue_3d86ff));
                tvThreeMonth.setBackgroundResource(R.drawable.shape_solid_white_corner_no_stoke);
                break;
            case R.id.tv_three_month:
                getRecordData(GraphsView.TYPE_THREE_MONTH);
                tvOneWeek.setTextColor(getResources().getColor(R.color.blue_3d86ff));
                tvOneWeek.setBackgroundResource(R.drawable.shape_solid_white_corner_no_stoke);

                tvAMonth.setTextColor(getResources().getColor(R.color.blue_3d86ff));
                tvAMonth.setBackgroundColor(getResources().getColor(R.color.white));

                tvThreeMonth.setTextColor(getResources().getColor(R.color.white));
                tvThreeMonth.setBackgroundResource(R.drawable.shape_solid_3d866ff_blue_no_stroke_corner_right);
                break;
            default:
                break;
        }
    }


    /**
     * 根据类型,获取最近1周,本月,近三月的数据
     *
     * @param type
     */
    public void getRecordData(final String type) {
        // Index 0 is sent as startDt and index 1 as endDt, so the list from Util.getDateRange must
        // hold at least two entries.
        ArrayList<String> dateRange = Util.getDateRange(type);
        ObjectLoader<MonthRecordModel> loder = new ObjectLoader<>();
        // Caching is off, so every tab tap makes a fresh request and isFromCache is not consulted.
        loder.setNeedCache(false);
        loder.setThreadId(2);
        // JSON-like list of the eight measurement codes the server should return series for.
        String param = "[{'code':'beforedawn'},{'code':'beforeBreakfast'},{'code':'afterDinner'},{'code':'afterLunch'},{'code':'beforeLunch'},{'code':'beforeDinner'},{'code':'afterBreakfast'},{'code':'beforeSleep'}]";
        loder.putPostValue("paramKey", param);
        loder.putPostValue("memberId", memberId);
        loder.putPostValue("startDt", dateRange.get(0));
        loder.putPostValue("endDt", dateRange.get(1));
        loder.loadObject(MonthRecordModel.class, ConfigUrlManager.GET_GRAPHS_FOR_PARAMETERS_NEW, loder.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, MonthRecordModel jsonBody) {
                // The type captured from the call is passed along, so the adapter draws the range
                // that was requested, not whichever tab is selected when the reply lands.
                adapter.setData(type, jsonBody);
            }

            @Override
            public boolean onFail(int exceptionCode) {
                return super.onFail(exceptionCode);
            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passes the newly selected page index to the dot indicator.
        naviAutoView.setValue(position, 0, 8);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
