/*
 * Shows one member's glycate protein records as a date-sorted list, with counts of low, normal and
 * high readings, and switches between three tabs. onStart reads the member id, builds the curve
 * fragment and binds the views, and initTabLayout selects tab 1 at once. onResume then runs
 * initData 350 ms later. choiceTabUI is the step that reloads the tab's list from
 * TendencyMainPageView, recounts it and posts message 1001. handleMessage then draws the counts
 * and the list on the handler's thread. glycateLists and the three counters are the state shared
 * between these steps.
 */
package com.cyrevel.ui.record.glycate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.FinalDb;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.GlycateItemAdapter;
import com.cyrevel.model.GlycateDateComparator;
import com.cyrevel.model.GlycateProteinInfo;
import com.cyrevel.ui.BaseFragment;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

/**
 * @description 糖化历史记录
 */
public class SugarRecordHistoryFrag extends BaseFragment implements View.OnClickListener, DaoCallBackListener {

    /**
     * Index of the selected child of layoutTag. The tabs are children 1 to 3, so it starts at 1,
     * and it is also the key passed to TendencyMainPageView.getInfos.
     */
    private int oldTabIndex = 1;      // 当前选中的tab
    private TextView tv_empty_data;   // 无数据提醒
    private ViewGroup layoutTag;      // tab 链接
    private ListView listView;
    private List<GlycateProteinInfo> glycateLists; // 糖化数据列表
    private GlycateItemAdapter adapter;
    private String memberId;          // 成员ID
    private GlycateRecordCurveFrag glycateCurveFrag; // 曲线图
    /**
     * Built with the pattern "00", so counts print with at least two digits: 4 becomes "04", 12
     * stays "12" and 120 prints as "120".
     */
    private DecimalFormat df;         // 设置输出的格式
    /**
     * The three counters are reset and refilled only by calculateLevelNum and are read by
     * handleMessage.
     */
    private int highValue;            // 高于正常值数量
    private int normalValue;          // 正常值数量
    private int lowValue;             // 低于正常值数量
    private TextView tv_value_high;
    private TextView tv_value_normal;
    private TextView tv_value_low;
    private FinalDb db;

    /**
     * Created with the no-argument constructor during field setup, so it uses the looper of the
     * thread that creates the fragment; both message 1001 and the delayed initData run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Both branches set the three count texts. A non-empty list is sorted, given a
                    // new adapter and shown; a null or empty list hides the ListView and shows the
                    // empty-data text.
                    if (glycateLists != null && glycateLists.size() > 0) {
                        tv_value_high.setText(String.format(getResources().getString(R.string.txt_sugar_history_count), df.format(highValue)));
                        tv_value_normal.setText(String.format(getResources().getString(R.string.txt_sugar_history_count), df.format(normalValue)));
                        tv_value_low.setText(String.format(getResources().getString(R.string.txt_sugar_history_count), df.format(lowValue)));

                        //先按日期排序
                        Collections.sort(glycateLists, new GlycateDateComparator(false));
                        // Sorting happens before the adapter is built, so the adapter gets the
                        // ordered list; a new adapter replaces the old one on every 1001 message.
                        adapter = new GlycateItemAdapter(getApplicationContext(),
                                glycateLists);
                        adapter.notifyDataSetChanged();
                        tv_empty_data.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        listView.setAdapter(adapter);
                    } else {
                        tv_value_high.setText(String.format(getResources().getString(R.string.txt_sugar_history_count), df.format(highValue)));
                        tv_value_normal.setText(String.format(getResources().getString(R.string.txt_sugar_history_count), df.format(normalValue)));
                        tv_value_low.setText(String.format(getResources().getString(R.string.txt_sugar_history_count), df.format(lowValue)));
                        listView.setVisibility(View.GONE);
                        tv_empty_data.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * @return
     * @Description 得到当前对象实例
     */
    public static SugarRecordHistoryFrag newInstance(String memberId) {
        // The member id travels in the arguments Bundle and initDefaultConfig reads it back, so
        // the fragment must be created here; otherwise getArguments returns null and that read
        // fails.
        SugarRecordHistoryFrag newFrag = new SugarRecordHistoryFrag();
        Bundle args = new Bundle();
        args.putString("memberId", memberId);
        newFrag.setArguments(args);
        return newFrag;
    }

    /**
     * @Description 初始化基本数据
     */
    private void initDefaultConfig() {
        memberId = getArguments().getString("memberId");
        glycateCurveFrag = GlycateRecordCurveFrag.newInstance(memberId);
        df = new DecimalFormat("00");
        // Opens the local database that initData checks and onDestroy clears.
        db = FinalDb.create(getApplicationContext(), "doctorcomvee.db", true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Config must run before initViews, because initTabLayout calls choiceTabUI, which uses
        // glycateCurveFrag. Both run on every start, so a new curve fragment is built each time.
        initDefaultConfig();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData runs 350 ms after each resume; if the post is still pending, onDestroy drops
        // it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 350);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the delayed initData and any pending 1001 messages, so none of them touch views
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Clears GlycateProteinInfo rows matched by the same where string that initData uses for
        // its check.
        db.deleteByWhere(GlycateProteinInfo.class, "");
    }

    /**
     * @Description 初始化界面控件
     */
    private void initViews() {
        tv_empty_data = (TextView) findViewById(R.id.sugar_record_nodata);
        layoutTag = (ViewGroup) findViewById(R.id.glycate_bottom_menu_item);
        listView = (ListView) findViewById(R.id.glycate_history_record_listview);
        tv_value_high = (TextView) findViewById(R.id.value_high);
        tv_value_normal = (TextView) findViewById(R.id.value_normal);
        tv_value_low = (TextView) findViewById(R.id.value_low);
        // The curve and back buttons route to onClick; tab clicks use their own listener from
        // initTabLayout.
        findViewById(R.id.curve_btn).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        initTabLayout();
    }

    /**
     * @Description 初始化网络数据
     */
    private void initData() {
        // When the local query returns rows, the selected tab's list is taken from TendencyMainPageView
        // without a request. The counts shown are then the ones from the last choiceTabUI.
        // Otherwise the data is requested and the reply arrives in onCallBack.
        if (db.findAllByWhere(GlycateProteinInfo.class, "").size() > 0) {
            glycateLists = TendencyMainPageView.getInfos(oldTabIndex);
            mHandler.sendEmptyMessage(1001);
        } else {
            // The dialog is closed at the start of onCallBack, whatever the status.
            showProgressDialog(getResources().getString(R.string.txt_loading));
            DaoFactory.loadGlycateProteinInfo(900088, getApplicationContext(), 7, "hemoglobin", memberId, this);
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.sugar_history_record;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left: // 返回
                onBackPress();
                break;
            case R.id.curve_btn: // 曲线图
                toFragment(glycateCurveFrag, true);
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        FragmentMrg.toBack(getActivity());
        // FragmentMrg.toBack runs first, then the base class result is returned unchanged.
        return super.onBackPress();
    }

    /**
     * @Description 初始化tab 控件
     */
    private void initTabLayout() {
        // Selects tab 1 before any listeners exist. Because oldTabIndex is already 1, the old view
        // and the current view are the same child here.
        choiceTabUI(1);
        android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                // A click on the tab that is already selected is ignored, so choiceTabUI does not
                // reload and recount the same list.
                if (index == oldTabIndex || index <= 0) {
                    return;
                }
                choiceTabUI(index);
            }
        };
        ViewGroup layout = layoutTag;
        // Child 0 is skipped and gets no tag and no listener, so tags 1 to size-1 line up with
        // choiceTabUI's indexes and the Integer cast in the listener.
        for (int i = 1, size = layout.getChildCount(); i < size; i++) {
            View item = layout.getChildAt(i);
            item.setTag(i);
            item.setOnClickListener(listener);
        }
    }

    /**
     * @param index
     * @Description 每选中一次tab更改UI显示
     */
    private void choiceTabUI(int index) {
        //不是选中的时候 字体颜色 图片样式
        TextView oldView = ((TextView) layoutTag.getChildAt(oldTabIndex));
        TextView curView = ((TextView) layoutTag.getChildAt(index));
        oldView.setTextColor(getResources().getColor(R.color.green_default));
        curView.setTextColor(getResources().getColor(R.color.white));

        // Each case gives one tab the pressed drawable and white text, and gives the other two the
        // normal drawable and blue text. An index outside 1 to 3 leaves the backgrounds as they
        // were.
        switch (index) {
            case 1:
                layoutTag.getChildAt(1).setBackgroundResource(R.drawable.sugar_history_left_press);
                layoutTag.getChildAt(2).setBackgroundResource(R.drawable.sugar_history_center_normal);
                layoutTag.getChildAt(3).setBackgroundResource(R.drawable.sugar_history_right_normal);
                ((TextView) layoutTag.getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) layoutTag.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_blue));
                ((TextView) layoutTag.getChildAt(3)).setTextColor(getResources().getColor(R.color.color_blue));
                break;
            case 2:
                layoutTag.getChildAt(1).setBackgroundResource(R.drawable.sugar_history_left_normal);
                layoutTag.getChildAt(2).setBackgroundResource(R.drawable.sugar_history_center_press);
                layoutTag.getChildAt(3).setBackgroundResource(R.drawable.sugar_history_right_normal);
                ((TextView) layoutTag.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_blue));
                ((TextView) layoutTag.getChildAt(2)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) layoutTag.getChildAt(3)).setTextColor(getResources().getColor(R.color.color_blue));
                break;
            case 3:
                layoutTag.getChildAt(1).setBackgroundResource(R.drawable.sugar_history_left_normal);
                layoutTag.getChildAt(2).setBackgroundResource(R.drawable.sugar_history_center_normal);
                layoutTag.getChildAt(3).setBackgroundResource(R.drawable.sugar_history_right_press);
                ((TextView) layoutTag.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_blue));
                ((TextView) layoutTag.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_blue));
                ((TextView) layoutTag.getChildAt(3)).setTextColor(getResources().getColor(R.color.white));
                break;
        }
        // oldTabIndex is updated before getInfos, so the list fetched belongs to the new tab. The
        // curve fragment gets the same index, so both views stay on one tab.
        oldTabIndex = index;
        glycateCurveFrag.setTabIndex(index);
        glycateCurveFrag.choiceTabUI(index);
        glycateLists = TendencyMainPageView.getInfos(oldTabIndex);
        // Counts are computed before 1001 is posted, so the handler reads fresh counters.
        calculateLevelNum(glycateLists);
        mHandler.sendEmptyMessage(1001);
    }

    /**
     * @Description: 计算每种状态记录的个数
     */
    private void calculateLevelNum(List<GlycateProteinInfo> calculateList) {
        // The counters start at zero on each call, so switching tabs does not add to the previous
        // totals.
        lowValue = 0;
        normalValue = 0;
        highValue = 0;

        // Example: statuses 2, 3, 3, 5 give low 1, normal 2, high 1. Every status below 3 counts
        // as low and every status above 3 counts as high; an empty list leaves all three at zero.
        for (GlycateProteinInfo item : calculateList) {
            if (item.getBloodGlucoseStatus() < 3) {
                lowValue++;
            } else if (item.getBloodGlucoseStatus() == 3) {
                normalValue++;
            } else {
                highValue++;
            }
        }
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        cancelProgressDialog();
        if (status == BaseDaoAdapter.MSG_SUCCESS) {
            // choiceTabUI then sets glycateLists again from TendencyMainPageView for the current
            // tab, so that is the list that is counted and shown.
            glycateLists = (List<GlycateProteinInfo>) obj[0];
            choiceTabUI(oldTabIndex);
        } else {
            Message toastMsg = new Message();
            toastMsg.what = 1002;
            toastMsg.obj = obj[0];
            mHandler.sendMessage(toastMsg);
        }
    }
}
