/*
 * Shows one member's blood-sugar records as a scrolling list with one row per day, newest first,
 * under header views that show target ranges and high, normal and low counts. creatView subscribes
 * to PatientTarget events and calls init, which builds the list and starts the first request
 * through initNewData(0). That first request covers the month up to today. Each later request from
 * onLoadMore covers the 20 days before the previous window, and every response is merged into one
 * map keyed by day and measurement code. The Calendar and String fields are shared state: each
 * response callback builds rows from them and then moves them to the next window, so requests must
 * follow the order in which rows are appended.
 */
package com.cyrevel.ui.patientcenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.PatientTarget;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.patient.PatientTargetFragment;
import com.cyrevel.ui.patientcenter.model.DayModel;
import com.cyrevel.ui.patientcenter.model.SugarPatientAbnormalAdapter;
import com.cyrevel.ui.workbench.BloodSugarMoreDetailFragment;
import com.cyrevel.ui.workbench.model.PatientRecordModel;
import com.cyrevel.widget.xlistview.XListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as both the click handler for the header views and the list's load-more listener, so it
 * registers itself on those views in init.
 */
public class PatientSugarView implements View.OnClickListener, XListView.IXListViewListener {

    private XListView mListView;
    private View headerView;
    private View tabHeaderView;
    private LinearLayout ic_dissmiss, ic_height;
    private TextView tv_emptyTarget, tv_fullTarget;
    private TextView tv_recordValue, tv_highValue, tv_normalValue, tv_lowValue;
    /**
     * strOld and strNow bound the next request window; strStop keeps the member's first-record
     * time as sent by the server.
     */
    private String memberId, strOld, strNow, strStop;
    /**
     * calendarNow is the day cursor that walks backwards as rows are added, calendarNext is the
     * start of the current window, calendarStop is the first-record time and calendarThree marks
     * three months back.
     */
    private Calendar calendarNow, calendarStop, calendarNext, calendarThree;
    /**
     * Cleared by firstRecordNotReached once the cursor passes calendarStop, and set again on each
     * fresh load.
     */
    private boolean canLoadMore = true;
    /**
     * Day rows in display order, shared by reference with the adapter, so rows appended in
     * loadMoreTime appear after notifyDataSetChanged.
     */
    private ArrayList<DayModel> array;
    /**
     * Running totals across all loaded windows; height holds the high count, and setCount only
     * ever adds to these.
     */
    private int low = 0, height = 0, normal = 0;
    private View view;
    private int pagerType;
    private View emptyView;
    private SugarPatientAbnormalAdapter adapter;
    /**
     * Maps a "yyyy-MM-dd" day followed by a measurement code to that day's record for the code.
     */
    private HashMap map;
    private String memberName;

    private Subscription mSub;

    /**
     * allHeight is extra vertical space the empty-state footer must leave free; it is only read
     * when that footer is sized.
     */
    public PatientSugarView(String memberId, String mName, int allHeight) {
        this.memberId = memberId;
        this.allHeight = allHeight;
        memberName = mName;
    }

    /**
     * Orders date strings newest first; because largerTime returns o1 on equal dates, equal keys
     * yield -1 and this never returns 0.
     */
    private Comparator<String> comparator = new Comparator<String>() {
        public int compare(String o1, String o2) {
            if (largerTime(o1, o2).equals(o1)) {
                return -1;
            } else {
                return 1;
            }
        }
    };
    private int allHeight;

    /**
     * Adds the response's counts to the totals, so a caller starting over must zero them first; a
     * non-numeric count throws NumberFormatException from Integer.parseInt.
     */
    private void setCount(PatientRecordModel model) {
        low = low + Integer.parseInt(model.getLowNum());
        height = height + Integer.parseInt(model.getHighNum());
        normal = normal + Integer.parseInt(model.getNorNum());
    }

    /**
     * Left empty because init disables pull-to-refresh.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // canLoadMore turns false once the rows reach the first record. After that no more requests are
        // sent.
        if (canLoadMore) {
            initNewData(1);
        } else {
            mListView.stopLoadMore();
            mListView.setmFootViewTextX();
        }
    }

    /**
     * Unsubscribes any earlier subscription before subscribing again, so calling this twice leaves
     * only one listener that reloads the list.
     */
    public View creatView() {

        if (mSub != null) {
            mSub.unsubscribe();
        }
        mSub = RxBus.getDefault().toObserverable(PatientTarget.class)
                .subscribe(new Action1<PatientTarget>() {

                    @Override
                    public void call(PatientTarget target) {
                        // The totals are zeroed here because the reload's setCount adds to
                        // whatever is already stored.
                        height = 0;
                        normal = 0;
                        low = 0;
                        initNewData(0);
                    }
                });
        init();
        return view;
    }

    /**
     * Resets the window to [now minus one month, now]; the time of day stays in both calendars, so
     * the later exact compareTo checks against calendarOne still line up.
     */
    private void first() {
        SimpleDateFormat formatX = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        calendarNow = Calendar.getInstance();
        calendarNext = Calendar.getInstance();
        strNow = formatX.format(calendarNow.getTime());
        calendarNext.add(Calendar.MONTH, -1);
        strOld = formatX.format(calendarNext.getTime());
    }

    /**
     * Builds the first page of rows: today, then one row per earlier day until the cursor meets
     * the window start (calendarNext) or passes the first record (calendarStop).
     */
    private void firstTime() {
        // 第一次加载 显示一个月的日常数据
        array = new ArrayList<>();
        SimpleDateFormat formatX = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Calendar calendarOne = Calendar.getInstance();
        calendarOne.setTime(calendarNow.getTime());
        calendarOne.add(Calendar.MONTH, -1);
        calendarThree = Calendar.getInstance();
        calendarThree.setTime(calendarNow.getTime());
        calendarThree.add(Calendar.MONTH, -3);
        DayModel todayModel = new DayModel();
        todayModel.setTime(datetime(formatX.format(calendarNow.getTime())));
        array.add(todayModel);
        // Both conditions are tested before each step back, so the row for the day equal to
        // calendarNext is still added. For example, with a window one month long, the last row
        // added is the day exactly one month ago, and that row carries the "1月" marker.
        for (int i = 0; windowStartNotReached() && firstRecordNotReached(); i++) {
            calendarNow.add(Calendar.DATE, -1);
            DayModel model = new DayModel();
            model.setTime(datetime(formatX.format(calendarNow.getTime())));
            // calendarOne is built from the same instant as calendarNext, so equality can only
            // happen on the final row of this page.
            if (calendarNow.compareTo(calendarOne) == 0) {
                model.setLine(1);
                model.setWhatLine("1月");
            }
            // 前7天内已到最早记录时关闭加载更多
            if (i < 7 && calendarNow.compareTo(calendarStop) <= 0) {
                mListView.setPullLoadEnable(false);
            }
            array.add(model);
        }
        // Shifts the window for the next load-more: the old start becomes the new end, and the new
        // start is 20 days earlier.
        strNow = strOld;
        calendarNext.add(Calendar.DAY_OF_YEAR, -20);
        strOld = formatX.format(calendarNext.getTime());
        // Index 6 is the seventh row, six days before today; when fewer rows were built, the
        // IndexOutOfBoundsException is swallowed and no marker is set.
        try {
            array.get(6).setLine(1);
            array.get(6).setWhatLine("7天");
        } catch (Exception e) {

        }
    }

    /**
     * Compares full timestamps, including the current time of day, against the first-record time;
     * once the cursor is at or before it, further paging is disabled as a side effect.
     */
    private boolean firstRecordNotReached() {
        if (calendarNow.compareTo(calendarStop) > 0) {
            return true;
        }
        canLoadMore = false;
        return false;

    }

    /**
     * True while the cursor is still later than the current window start.
     */
    private boolean windowStartNotReached() {
        if (calendarNext.compareTo(calendarNow) < 0) {
            return true;
        }
        return false;
    }

    /**
     * Appends the rows for the window that was just fetched, using the same walk as firstTime;
     * calendarNext was already moved back 20 days at the end of the previous page.
     */
    private void loadMoreTime() {
        // 加载更多 每次加20天的数据
        SimpleDateFormat formatX = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        for (; windowStartNotReached() && firstRecordNotReached();) {
            calendarNow.add(Calendar.DATE, -1);
            DayModel model = new DayModel();
            String time = datetime(formatX.format(calendarNow.getTime()));
            model.setTime(time);
            // Row times are "yyyy-MM-dd" strings here, so toYear can parse them to place a year
            // marker on the row whose adapter-formatted date equals "01-01".
            if (SugarPatientAbnormalAdapter.datetime(time).equals("01-01")) {
                model.setLine(1);
                model.setWhatLine(toYear(time));
            }
            // Exact equality works because calendarThree keeps the time of day that calendarNow
            // carries from first().
            if (calendarNow.compareTo(calendarThree) == 0) {
                model.setLine(1);
                model.setWhatLine("3月");
            }
            array.add(model);
        }
        // Advances the window exactly as firstTime does, ready for the next onLoadMore.
        strNow = strOld;
        calendarNext.add(Calendar.DAY_OF_YEAR, -20);
        strOld = formatX.format(calendarNext.getTime());
    }

    /**
     * loadType 0 starts over from today and rebuilds the adapter; any other value extends the list
     * with the window already held in strOld and strNow.
     */
    public void initNewData(final int loadType) {
        if (loadType == 0) {
            first();
        }
        ObjectLoader<PatientRecordModel> loader = new ObjectLoader<PatientRecordModel>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("memberId", memberId);
        // substring(0, 10) keeps the "yyyy-MM-dd" part of each bound, so both ends of the request
        // are sent as midnight.
        loader.putPostValue("startDt", strOld.substring(0, 10) + " 00:00:00");
        loader.putPostValue("endDt", strNow.substring(0, 10) + " 00:00:00");
        loader.putPostValue(
                "paramKey",
                "[{'code':'beforedawn'},{'code':'beforeBreakfast'},{'code':'afterDinner'},"
                        + "{'code':'afterLunch'},{'code':'beforeLunch'},{'code':'beforeDinner'},{'code':'afterBreakfast'},{'code':'beforeSleep'}]");
        loader.loadObject(PatientRecordModel.class, ConfigUrlManager.GET_GRAPHS_FOR_PARAMETERS_NEW, loader.new CallBack() {

            @Override
            public void onBodyObjectSuccess(boolean cache,
                                            PatientRecordModel object) {
                ActivityMain.staticAcitivity.cancelProgressDialog();
                // Removing the previous empty footer first stops a reload after a PatientTarget
                // event from stacking a second copy.
                if (emptyView != null) {
                    mListView.removeFooterView(emptyView);
                }
                if (loadType == 0) {
                    // A blank first-record time from the server is treated as having no readings
                    // at all.
                    if ("".equals(object.getFirstRecTime())) {
                        // 无数据空视图
                        emptyView = LayoutInflater.from(BaseApplication.getInstance()).inflate(
                                R.layout.merge_listview_empty_hint, null);
                        TextView tv_hint = (TextView) emptyView
                                .findViewById(R.id.listview_empty_hint_text);
                        tv_hint.setText("未测量血糖");

                        // Header heights are still zero before layout, so the footer is sized in a
                        // one-shot global-layout callback that removes itself on its first call.
                        ViewTreeObserver vto2 = headerView.getViewTreeObserver();
                        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                // Footer height is the screen height minus the record header,
                                // allHeight, the status bar and the tab header, so the hint fills
                                // the rest of the screen.
                                emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                                        Util.getScreenHeight(BaseApplication.getInstance())
                                                - headerView.getHeight() - allHeight - getStatusHeight(BaseApplication.getInstance())
                                                - tabHeaderView.getHeight()));
                            }
                        });

                        mListView.addFooterView(emptyView);
                        adapter = new SugarPatientAbnormalAdapter(
                                BaseApplication.getInstance(), null, map);
                        adapter.setToHistoryListen(new SugarPatientAbnormalAdapter.ToHistoryListen() {
                            @Override
                            public void toHistoryLiten(PatientRecordModel.ListBean data) {
                                if (data != null) {
                                    // Only rows with more than one record open the detail page,
                                    // which is passed the member, the day's code and the record
                                    // time.
                                    if (data.getRecordNum() > 1) {
                                        Bundle b = new Bundle();
                                        b.putString("memberId", memberId);
                                        b.putString("paramCode", data.getDayType());
                                        b.putString("recordDt", data.getTime());
                                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, BloodSugarMoreDetailFragment.class, b, true);
                                    } else if (data.getRecordNum() == 1 && data.getDealStatus() == 1) {
                                    }
                                }
                            }
                        });
                        mListView.setAdapter(adapter);
                        // With no records there is nothing to page through, so load-more is turned
                        // off.
                        mListView.setPullLoadEnable(false);
                    } else {
                        reorganizationDatas(object);
                        // The int sum is worked out before the string is joined, so counts of 3, 5
                        // and 2 show "10".
                        tv_recordValue.setText(low + height + normal + "");
                        strStop = object.getFirstRecTime();
                        // 第一次加载
                        try {
                            // If parsing fails, calendarStop stays at the moment it was created,
                            // which is later than calendarNow, so firstTime adds only today's row.
                            calendarStop = Calendar.getInstance();
                            SimpleDateFormat formatX = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            calendarStop.setTime(formatX.parse(strStop));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Paging is switched on again here, before firstTime can switch it off
                        // when the first record is close.
                        canLoadMore = true;
                        mListView.setPullLoadEnable(true);
                        firstTime();

                        adapter = new SugarPatientAbnormalAdapter(
                                BaseApplication.getInstance(), array, map);
                        adapter.setToHistoryListen(new SugarPatientAbnormalAdapter.ToHistoryListen() {
                            @Override
                            public void toHistoryLiten(PatientRecordModel.ListBean data) {
                                if (data != null) {
                                    if (data.getRecordNum() > 1) {
                                        Bundle b = new Bundle();
                                        b.putString("memberId", memberId);
                                        b.putString("paramCode", data.getDayType());
                                        b.putString("recordDt", data.getTime());
                                        FragmentMrg.toFragment(ActivityMain.staticAcitivity, BloodSugarMoreDetailFragment.class, b, true);
                                    } else if (data.getRecordNum() == 1 && data.getDealStatus() == 1) {
                                    }
                                }
                            }
                        });
                        mListView.setAdapter(adapter);
                    }

                } else {
                    // Rows must be appended before the map is merged and notifyDataSetChanged
                    // runs, so the adapter sees the new days and their records together.
                    loadMoreTime();
                    reorganizationDatasAdd(object);
                    tv_recordValue.setText(low + height + normal + "");
                    // The adapter is given the map again; reorganizationDatasAdd adds to the same
                    // map object rather than replacing it.
                    adapter.setMap(map);
                    adapter.notifyDataSetChanged();
                    mListView.stopLoadMore();
                }

                // Displays the fasting and non-fasting target ranges from whichever response
                // arrived last, on both fresh and paged loads.
                tv_emptyTarget.setText(object.getLowEmpty() + "-" + object.getHighEmpty() + " mmol/L");
                tv_fullTarget.setText(object.getLowFull() + "-" + object.getHighFull() + " mmol/L");
            }

            @Override
            public boolean onFail(int errCode) {
                ActivityMain.staticAcitivity.cancelProgressDialog();
                // Only a load-more leaves the footer in its loading state, so only that case needs
                // stopLoadMore.
                if (loadType != 0) {
                    mListView.stopLoadMore();
                }
                return super.onFail(errCode);
            }

        });

    }

    /**
     * Starts a fresh map, then merges the response and updates the totals and their labels. A
     * later entry with the same day and code replaces an earlier one.
     */
    private void reorganizationDatas(PatientRecordModel model) {
        map = new HashMap<String, PatientRecordModel.ListBean>();
        for (int i = 0; i < model.getParamLog().size(); i++) {
            for (int j = 0; j < model.getParamLog().get(i).getList().size(); j++) {
                // The key joins datetime of the record time with the code, for example that day's
                // "yyyy-MM-dd" followed by "beforeBreakfast".
                map.put(datetime(model.getParamLog().get(i).getList().get(j).getTime()) + model.getParamLog().get(i).getCode(), model.getParamLog().get(i).getList().get(j));
            }
        }
        setCount(model);
        setCountX();
    }

    /**
     * Same merge as reorganizationDatas, but into the existing map, so earlier windows stay
     * available to the adapter.
     */
    private void reorganizationDatasAdd(PatientRecordModel model) {
        for (int i = 0; i < model.getParamLog().size(); i++) {
            for (int j = 0; j < model.getParamLog().get(i).getList().size(); j++) {
                map.put(datetime(model.getParamLog().get(i).getList().get(j).getTime()) + model.getParamLog().get(i).getCode(), model.getParamLog().get(i).getList().get(j));
            }
        }
        setCount(model);
        setCountX();
    }

    /**
     * 比较时间的大小,返回较大的那个时间
     */
    private static String largerTime(String t1, String t2) {
        // Defaults to t2, so t1 is returned only when its day is the same as or later than t2's.
        String target = t2;
        // DateFormat.parse(String) reads only from the start of the text, so a full "yyyy-MM-dd
        // HH:mm:ss" string compares by its date part.
        DateFormat formart = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = formart.parse(t1);
            Date date2 = formart.parse(t2);
            if (date1.compareTo(date2) >= 0) {
                target = t1;
            }
        } catch (ParseException e) {
            // An unparsable input makes the result null instead of either argument.
            target = null;
            System.out.println("date init fail!");
            e.printStackTrace();
        }
        return target;
    }

    /**
     * Converts "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd"; input in any other form gives an empty
     * string after the stack trace is printed.
     */
    public static String datetime(String str) {
        SimpleDateFormat sf1 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sf2 = new SimpleDateFormat(
                "yyyy-MM-dd");
        String sfstr = "";
        try {
            sfstr = sf2.format(sf1.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sfstr;
    }

    /**
     * Reduces a "yyyy-MM-dd" string to its four-digit year, or to an empty string if parsing
     * fails.
     */
    public static String toYear(String str) {
        SimpleDateFormat sf1 = new SimpleDateFormat(
                "yyyy-MM-dd");
        SimpleDateFormat sf2 = new SimpleDateFormat(
                "yyyy");
        String sfstr = "";
        try {
            sfstr = sf2.format(sf1.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sfstr;
    }

    /**
     * Copies the three totals into the header labels; callers run it after setCount so the labels
     * include the latest response.
     */
    private void setCountX() {
        tv_highValue.setText(height + "");
        tv_normalValue.setText(normal + "");
        tv_lowValue.setText(low + "");
    }

    /**
     * Inflates the page and its two list headers and wires the listeners. It then fires the first
     * request before the unit label and scroll listener are set, which works because the response
     * arrives asynchronously.
     */
    public void init() {
        view = LayoutInflater.from(BaseApplication.getInstance()).inflate(
                R.layout.patient_records_viewpager_fragment, null);
        headerView = View.inflate(DoctorApplication.getInstance(), R.layout.merge_patient_center_record_header, null);
        ic_dissmiss = (LinearLayout) view.findViewById(R.id.ic_dissmiss);
        tv_emptyTarget = (TextView) headerView
                .findViewById(R.id.pc_empty_target_value);
        tv_fullTarget = (TextView) headerView
                .findViewById(R.id.pc_noempty_target_value);
        headerView.findViewById(R.id.pc_target_value_item).setOnClickListener(this);
        tv_recordValue = (TextView) headerView
                .findViewById(R.id.pc_record_value);
        TextView tv_recordUnit = (TextView) headerView
                .findViewById(R.id.pc_record_unit);
        tv_highValue = (TextView) headerView.findViewById(
                R.id.pc_high_value);
        tv_normalValue = (TextView) headerView.findViewById(
                R.id.pc_normal_value);
        tv_lowValue = (TextView) headerView.findViewById(
                R.id.pc_low_value);
        mListView = (XListView) view.findViewById(R.id.records_listview);
        view.findViewById(R.id.iv_graphs).setOnClickListener(this);
        // 加头部视图
        mListView.addHeaderView(headerView);
        mListView.addHeaderView(createTabView());
        mListView.setHeaderRefreshTimeVisivible(View.GONE);
        mListView.setXListViewListener(this);
        // Refresh is disabled, leaving paging only through the footer.
        mListView.setPullRefreshEnable(false);

        mListView.setPullLoadEnable(true);
        mListView.setFoot();
        initNewData(0);
        tv_recordUnit.setText(Util.getContextRes().getString(R.string.patient_center_test_count));
        tv_recordValue.setTextColor(Util.getContextRes().getColor(R.color.color_blue));

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hides ic_dissmiss while list position 0 or 1 is the first visible item, and
                // shows it once the list scrolls past them.
                if (firstVisibleItem < 2) {
                    ic_dissmiss.setVisibility(View.GONE);
                } else {
                    ic_dissmiss.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Returns the pixel offset of the first visible child, or 0 when the list is not built yet or
     * has no children.
     */
    public int getMarginTop() {
        View firstChild = null;
        int top = 0;
        if (mListView != null) {
            firstChild = mListView.getChildAt(0);
        }
        if (firstChild != null) {
            top = firstChild.getTop();
        }
        return top;
    }

    /**
     * Stores the tab header in tabHeaderView and ic_height, and also makes the target-value row in
     * headerView visible.
     */
    private View createTabView() {
        tabHeaderView = View.inflate(BaseApplication.getInstance(), R.layout.blood_sugar_listhead, null);
        ic_height = (LinearLayout) tabHeaderView;
        headerView.findViewById(R.id.pc_target_value_item).setVisibility(View.VISIBLE);//血糖显示达标值
        return tabHeaderView;
    }

    // 获取状态栏高度
    public static int getStatusHeight(Context activity) {
        // Stays -1 if the platform dimension cannot be found through reflection.
        int statusHeight = -1;
        try {
            // Reads the internal dimen id for status_bar_height by reflection, then resolves it to
            // pixels through the given context's resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = activity.getResources()
                    .getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Ends the PatientTarget subscription so events no longer trigger reloads on this view.
     */
    public void destroy() {
        if (mSub != null) {
            mSub.unsubscribe();
        }
    }


    /**
     * The target row opens the target-setting page for this member, and the graph icon opens the
     * blood-sugar graph page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pc_target_value_item://跳转调达标值页面
                Bundle b = new Bundle();
                b.putString("mId", memberId);
                // Falls back to the static name on PatientCenterAllFrag when no name was passed
                // in, and keeps that value for later clicks.
                if (TextUtils.isEmpty(memberName)) {
                    memberName = PatientCenterAllFrag.memberName;
                }
                b.putString("mName", memberName);
                FragmentMrg.toFragment(ActivityMain.staticAcitivity, PatientTargetFragment.class, b, true);
                break;
            case R.id.iv_graphs:// 最新血糖曲线图
                Bundle bundle = new Bundle();
                bundle.putString("memberId", memberId);
                FragmentMrg.toFragment(ActivityMain.staticAcitivity, BloodSugarGraphsFragment.class, bundle, true);
                break;
        }
    }
}
