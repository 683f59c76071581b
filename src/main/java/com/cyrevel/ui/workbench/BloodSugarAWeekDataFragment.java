/*
 * Shows one patient's blood-sugar records as a scrolling list of days, with a header card for one
 * selected reading and an input bar for sending advice on it. onLaunch reads a CrossBean
 * describing the reading that opened the page. initNewData first fetches roughly the last month of
 * readings, then fetches older 20-day windows as the user loads more. The reorganization methods
 * file each reading under its day plus slot code, then oldLogic picks the header reading: either a
 * fetched reading that matches the opening one, or a substitute built by loadHistoryAdvice. The
 * calendar fields are shared cursors that first, firstTime and loadMoreTime advance in step with
 * each request.
 */
package com.cyrevel.ui.workbench;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.ContentDao;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.PatientTarget;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patient.PatientTargetFragment;
import com.cyrevel.ui.patientcenter.model.DayModel;
import com.cyrevel.ui.patientcenter.model.SugarPatientAbnormalAdapter;
import com.cyrevel.ui.patientcenter.model.SugarRecordAdapter;
import com.cyrevel.ui.workbench.model.HistoryModel;
import com.cyrevel.ui.workbench.model.PatientRecordModel;
import com.cyrevel.widget.CircleProgressBarNew;
import com.cyrevel.widget.xlistview.XListView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;

public class BloodSugarAWeekDataFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, AbsListView.OnScrollListener {

    /**
     * Walking cursor: starts at the moment the page loads and steps back one day per row added to
     * dayList, so it always marks the oldest row built so far.
     */
    private Calendar calendarNow;

    /**
     * Lower bound of the window being requested; firstTime and loadMoreTime each move it back
     * another 20 days once their rows are built.
     */
    private Calendar calendarNext;

    /**
     * Time of the patient's first reading as the server reports it; the day loops never step past
     * it.
     */
    private Calendar calendarStop;

    /**
     * Three months before the load moment; the row landing exactly on it is labelled "3月".
     */
    private Calendar calendarThree;

    private EditText et_write;
    private TextView tv_enter;
    private XListView mListView;
    private View tv_enter_pic;
    LinearLayout empty_view;
    private String strNow;
    private String strOld;
    private String strStop;
    private ArrayList<String> array;

    /**
     * Read from the launch bundle; with specialBatchId it makes the quick-reply picker open with
     * type "11".
     */
    private boolean continueThreeTime = false;

    /**
     * Stays true until nextTwo sees the cursor reach calendarStop, after which onLoadMore stops
     * requesting pages.
     */
    private boolean noPull = true;

    //比较时间
    Comparator<String> comparator = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            // Sorts newer days first. A tie also returns -1, so this never reports two days as
            // equal.
            return largerTime(o1, o2).equals(o1) ? -1 : 1;
        }
    };

    private TextView tv_title;
    private TextView tv_detection_time;

    /**
     * Reading shown in the header card and the one advice is sent for; replaced when a row is
     * tapped.
     */
    private PatientRecordModel.ListBean firstModel;

    private CircleProgressBarNew progress_circle;

    /**
     * Row source for the adapter, one DayModel per calendar day, newest first; some carry a
     * divider label.
     */
    private ArrayList<DayModel> dayList;

    /**
     * Launch data for the reading that opened this page, used for the member id, the opening batch
     * id, slot code and value.
     */
    private CrossBean model;

    private SugarRecordAdapter adapter;
    private PatientRecordModel datas;

    private Subscription mSub;

    private Subscription mRefreshSub;

    private TextView pc_empty_target_value;

    private TextView pc_noempty_target_value;

    /**
     * Key is the yyyy-MM-dd day followed by the slot code, so two readings with the same day and
     * slot keep only the later one put.
     */
    private HashMap recordMap;

    /**
     * Batch id of the opening reading, compared in oldLogic against each fetched reading.
     */
    private String defaultBatchId;

    /**
     * Batch id of the reading matched to the opening one; once it is non-empty, later pages stop
     * rebuilding array and re-running oldLogic.
     */
    private String researchId;

    private View suspendView;

    /**
     * Row view currently drawn with the gray highlight.
     */
    private View currentView;

    /**
     * Set only when a fetched reading carries the opening batch id, so it stays "" when no exact
     * match was found.
     */
    private String specialBatchId = "";

    /**
     * yyyy-MM-dd day of the opening reading, used as the fallback match in oldLogic.
     */
    private String oldDataTime = "";

    /**
     * Opens this page through FragmentMrg; the bundle should carry the CrossBean under "model" and
     * may carry "continueThreeTime".
     */
    public static void toFragment(FragmentActivity fac, Bundle b) {
        FragmentMrg.toFragment(fac, BloodSugarAWeekDataFragment.class, b, true);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.blood_sugar_detail_layout;
    }

    /**
     * Without a bundle, model stays null and the first load fails when it reads the member id, so
     * callers must pass one. Any PatientTarget event on the bus reloads the list from the first
     * page, so changed target ranges show up in the header.
     */
    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            model = (CrossBean) dataBundle.get("model");
            defaultBatchId = model.getBatchId();
            continueThreeTime = dataBundle.getBoolean("continueThreeTime");
        }
        mSub = RxBus.getDefault().toObserverable(PatientTarget.class).subscribe(new Action1<PatientTarget>() {
            @Override
            public void call(PatientTarget patientTarget) {
                initData();
            }
        });
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        init();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed once and kept while the page is off screen, so advice sent from the detail
        // tab still reloads this list; destroy() releases it.
        if (mRefreshSub != null) {
            return;
        }
        mRefreshSub = RxBus.getDefault().toObserverable(BloodSugarAWeekDataFragment.RefreshBean.class).subscribe(new Action1<BloodSugarAWeekDataFragment.RefreshBean>() {
            @Override
            public void call(BloodSugarAWeekDataFragment.RefreshBean refreshBean) {
                initData();
            }
        });
    }

    /**
     * Shows the one-time guide overlay while the first-visit flag is set; tapping the overlay
     * clears the flag.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (ConfigUserManager.getBloodSugarFirstVisit()){
            initMask();
        }
    }

    /**
     * Runs the first-page load on the UI thread after a 300 ms delay; launch, target changes and
     * RefreshBean events all pass through here.
     */
    private void initData() {
        ThreadHandler.postUiThread(() -> initNewData(0), 300);
    }

    /**
     * Binds the list, header card and advice bar. It must run before any load, because the load
     * callbacks write into these views.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void init() {
        empty_view = (LinearLayout) findViewById(R.id.empty_view);
        mListView = (XListView) findViewById(R.id.records_listview);
        suspendView = findViewById(R.id.item_suspend_view);
        TextView tv_none_notice = (TextView) empty_view.findViewById(R.id.tv_none_notice);
        ImageView iv_empty = (ImageView) empty_view.findViewById(R.id.iv_empty);
        tv_none_notice.setText("该记录已被删除");
        iv_empty.setImageResource(R.drawable.water_icon);
        View headerView = View.inflate(DoctorApplication.getInstance(), R.layout.blood_sugar_top_circle_update, null);
        headerView.findViewById(R.id.pc_target_value_item).setOnClickListener(this);
        rl_enter = (LinearLayout) findViewById(R.id.rl_enter);
        et_write = (EditText) findViewById(R.id.et_write);
        // Keeps the framework from restoring a half-typed draft when view state is restored.
        et_write.setSaveEnabled(false);
        tv_enter = (TextView) findViewById(R.id.tv_enter);
        tv_enter.setOnClickListener(this);
        tv_enter_pic = findViewById(R.id.tv_enter_pic);
        tv_enter_pic.setOnClickListener(this);
        Util.editTextFilter(et_write);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pc_empty_target_value = (TextView) headerView.findViewById(R.id.pc_empty_target_value);
        pc_noempty_target_value = (TextView) headerView.findViewById(R.id.pc_noempty_target_value);
        progress_circle = (CircleProgressBarNew) headerView.findViewById(R.id.progress_circle);
        tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        tv_detection_time = (TextView) headerView.findViewById(R.id.tv_detection_time);
        // The header card is the list's own header view, so it scrolls along with the day rows.
        mListView.addHeaderView(headerView);
        mListView.setHeaderRefreshTimeVisivible(View.GONE);
        mListView.setXListViewListener(this);
        // Only paging down is used; the first load may switch it off again in firstTime.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setOnScrollListener(this);
        mListView.setFoot();

        et_write.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // An empty box shows the quick-reply picture button, and typed text swaps it for the
            // send button.
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(et_write.getText().toString())) {
                    tv_enter.setVisibility(View.GONE);
                    tv_enter_pic.setVisibility(View.VISIBLE);
                } else {
                    tv_enter.setVisibility(View.VISIBLE);
                    tv_enter_pic.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * i == 0 resets the window and rebuilds the whole list; any other value appends the next older
     * window. Both page kinds share this request.
     */
    public void initNewData(final int i) {
        if (i == 0) {
            first();
        }
        ObjectLoader<PatientRecordModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("memberId", model.getMemberId());
        // Both bounds are cut to the day and pinned to midnight, so the window is sent as whole
        // dates.
        loader.putPostValue("startDt", strOld.substring(0, 10) + " 00:00:00");
        loader.putPostValue("endDt", strNow.substring(0, 10) + " 00:00:00");
        // The request names the eight slot codes that setFirstSugar and getSugarTypes recognise.
        String paramKeyTail = ",{'code':'afterLunch'},{'code':'beforeLunch'}," +
                "{'code':'beforeDinner'},{'code':'afterBreakfast'},{'code':'beforeSleep'}]";
        loader.putPostValue("paramKey", "[{'code':'beforedawn'},{'code':'beforeBreakfast'}," +
                "{'code':'afterDinner'}" +
                paramKeyTail);
        loader.loadObject(PatientRecordModel.class, ConfigUrlManager.GET_GRAPHS_FOR_PARAMETERS_NEW, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, PatientRecordModel obj) {
                ActivityMain.staticAcitivity.cancelProgressDialog();
                // Stored before the reorganization call because oldLogic can reach setFirstSugar,
                // which reads the target ranges from datas.
                datas = obj;
                if (i == 0) {
                    reorganizationDatas(obj);
                    // The first reading's time bounds the day rows. If parsing fails, calendarStop
                    // keeps the current time, so the row loop stops at once and paging is turned
                    // off.
                    strStop = obj.getFirstRecTime();
                    try {
                        calendarStop = Calendar.getInstance();
                        calendarStop.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strStop));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Must follow calendarStop, since firstTime's loop compares against it.
                    firstTime();
                    adapter = new SugarRecordAdapter(BaseApplication.getInstance(), dayList, recordMap, researchId);
                    adapter.setSmallItemClickListener(new SugarRecordAdapter.SmallItemClickListener() {
                        @Override
                        public void onItemClick(PatientRecordModel.ListBean listBean, View currentViews) {
                            if (listBean != null) {
                                // The previous highlight is moved to the tapped row only when a
                                // highlighted view is already held.
                                if (currentView != null) {
                                    currentView.setBackgroundColor(Color.WHITE);
                                    currentView = currentViews;
                                    currentView.setBackgroundColor(getContext().getResources().getColor(R.color.background_gray1));
                                }
                                firstModel = listBean;
                                adapter.setMatchId(firstModel.getBatchId());
                                // Tells the detail tab which reading is now selected.
                                RxBus.getDefault().post(new BloodSugarDetailFragment.RemindCrossBean(listBean.getBatchId(), model.getMemberId()));
                                setFirstSugar();
                                // A slot holding more than one reading that day opens the per-slot
                                // list for that day.
                                if (listBean.getRecordNum() > 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("memberId", model.getMemberId());
                                    bundle.putString("paramCode", listBean.getDayType());
                                    bundle.putString("recordDt", listBean.getTime());
                                    FragmentMrg.toFragment(getActivity(), BloodSugarMoreDetailFragment.class, bundle, true);
                                }
                            } else if (listBean == null) {
                                currentView = currentViews;
                            }
                        }
                    });

                    mListView.setAdapter(adapter);
                } else {
                    // Builds the rows for the window just fetched before merging its readings, so
                    // the adapter gets rows and map together.
                    loadMoreTime();
                    reorganizationDatasAdd(obj);
                    adapter.setMap(recordMap);
                    adapter.notifyDataSetChanged();
                    mListView.stopLoadMore();
                }
                // Target ranges are rewritten on every page, so a change picked up from the server
                // replaces the old values.
                pc_empty_target_value.setText(obj.getLowEmpty() + "-" + obj.getHighEmpty() + " mmol/L");
                pc_noempty_target_value.setText(obj.getLowFull() + "-" + obj.getHighFull() + " mmol/L");
            }

            @Override
            public boolean onFail(int errorType) {
                ActivityMain.staticAcitivity.cancelProgressDialog();
                // Only a failed later page needs the footer's loading state cleared.
                if (i != 0) {
                    mListView.stopLoadMore();
                }
                return super.onFail(errorType);
            }
        });
    }

    /**
     * Merges a later page into recordMap. New days join array, and the header is searched again, only
     * while researchId is still empty. Once a matching record has been found, later pages only add
     * map entries.
     */
    private void reorganizationDatasAdd(PatientRecordModel patientRecordModel) {
        for (int i = 0; i < patientRecordModel.getParamLog().size(); i++) {
            for (int j = 0; j < patientRecordModel.getParamLog().get(i).getList().size(); j++) {
                // Every reading is stored in the map, even after researchId is set, so later rows
                // still find their readings.
                recordMap.put(datetime(patientRecordModel.getParamLog().get(i).getList().get(j).getTime())
                        + patientRecordModel.getParamLog().get(i).getCode(), patientRecordModel.getParamLog().get(i).getList().get(j));
                if (TextUtils.isEmpty(researchId)) {
                    if (array.size() == 0) {
                        array.add(datetime(patientRecordModel.getParamLog().get(i).getList().get(j).getTime()));
                    } else {
                        boolean b = true;
                        for (int x = 0; x < array.size(); x++) {
                            if (array.get(x).equals(datetime(patientRecordModel.getParamLog().get(i).getList().get(j).getTime()))) {
                                b = false;
                            }
                        }
                        if (b)
                            array.add(datetime(patientRecordModel.getParamLog().get(i).getList().get(j).getTime()));
                    }
                }
            }
        }
        // While no match is held, each new page sorts the days again and searches them again.
        if (TextUtils.isEmpty(researchId)) {
            Collections.sort(array, comparator);
            oldLogic(patientRecordModel);
        }
    }

    /**
     * Appends one row per day from the cursor back to the new lower bound, then moves the window
     * back 20 days. For example, with the cursor at one month ago and calendarNext 20 days further
     * back, this adds 20 rows and leaves the next window 40 to 20 days before that month mark.
     */
    private void loadMoreTime() {
        SimpleDateFormat formatX = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // nextTwo runs only when nextOne passes, so noPull is cleared only while the window still
        // has days left to build.
        while (nextOne() && nextTwo()) {
            calendarNow.add(Calendar.DATE, -1);
            DayModel day = new DayModel();
            String strOne = datetime(formatX.format(calendarNow.getTime()));
            day.setTime(strOne);
            // A day that the abnormal adapter's formatter renders as "01-01" gets a divider
            // carrying its year from datetime2.
            if (SugarPatientAbnormalAdapter.datetime(strOne).equals("01-01")) {
                day.setLine(1);
                day.setWhatLine(datetime2(strOne));
            }
            // Calendar.add keeps the time of day, so stepping whole days can land exactly on the
            // three-month mark.
            if (calendarNow.compareTo(calendarThree) == 0) {
                day.setLine(1);
                day.setWhatLine("3月");
            }
            dayList.add(day);
        }
        // The old lower bound becomes the new upper bound, so the next windows follow on with no
        // gap between them.
        strNow = strOld;
        calendarNext.add(Calendar.DAY_OF_YEAR, -20);
        strOld = formatX.format(calendarNext.getTime());
    }

    /**
     * Reduces a yyyy-MM-dd day to its four-digit year, or returns "" when the text does not parse.
     */
    public static String datetime2(String str) {
        SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy");
        String sfstr = "";
        try {
            sfstr = sf2.format(sf1.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sfstr;
    }

    /**
     * First-page version: resets recordMap and array, fills a missing dayType from the slot code,
     * collects the distinct days and sorts them newest first.
     */
    private void reorganizationDatas(PatientRecordModel patientRecordModel) {
        recordMap = new HashMap<String, PatientRecordModel.ListBean>();
        array = new ArrayList<>();
        for (int i = 0; i < patientRecordModel.getParamLog().size(); i++) {
            for (int j = 0; j < patientRecordModel.getParamLog().get(i).getList().size(); j++) {
                // Readings without a dayType take their slot code, so the switches in
                // setFirstSugar and getSugarTypes have a value to match.
                if (TextUtils.isEmpty(patientRecordModel.getParamLog().get(i).getList().get(j).getDayType())) {
                    patientRecordModel.getParamLog().get(i).getList().get(j).setDayType(patientRecordModel.getParamLog().get(i).getCode());
                }
                // The map key joins the day string and the slot code, so a row looks up one slot's
                // reading as day + code.
                recordMap.put(datetime(patientRecordModel.getParamLog().get(i).getList().get(j).getTime())
                        + patientRecordModel.getParamLog().get(i).getCode(), patientRecordModel.getParamLog().get(i).getList().get(j));
                if (array.size() == 0) {
                    array.add(datetime(patientRecordModel.getParamLog().get(i).getList().get(j).getTime()));
                } else {
                    // Linear duplicate check keeps array a list of distinct days.
                    boolean b = true;
                    for (int x = 0; x < array.size(); x++) {
                        if (array.get(x).equals(datetime(patientRecordModel.getParamLog().get(i).getList().get(j).getTime()))) {
                            b = false;
                        }
                    }
                    if (b)
                        array.add(datetime(patientRecordModel.getParamLog().get(i).getList().get(j).getTime()));
                }
            }
        }
        // Sorting newest first makes oldLogic visit recent days before older ones.
        Collections.sort(array, comparator);
        oldLogic(patientRecordModel);
    }

    /**
     * Scans every day and slot pair for the header reading. An exact batch-id match sets
     * firstModel and specialBatchId. A same-day, same-slot reading only sets researchId, which
     * also stops later rescans. When nothing sets firstModel, the header is filled from the advice
     * history instead.
     */
    public void oldLogic(PatientRecordModel patientRecordModel) {
        // recordTime must begin with yyyy-MM-dd, because its first ten characters are compared
        // with each reading's day.
        oldDataTime = model.getRecordTime().substring(0, 10);
        boolean isNull = false;
        for (int j = 0; j < array.size(); j++) {
            for (int i = 0; i < patientRecordModel.getParamLog().size(); i++) {
                try {
                    // A day and slot pair with no reading gives null; the exception from using it
                    // is caught, so that pair is skipped.
                    PatientRecordModel.ListBean nowModel = (PatientRecordModel.ListBean) recordMap.get(array.get(j) + patientRecordModel.getParamLog().get(i).getCode());
                    // Later matches overwrite earlier ones, so the last match in newest-first
                    // order, which is the oldest, wins.
                    if (defaultBatchId.equals(nowModel.getBatchId())) {
                        firstModel = nowModel;
                        isNull = true;
                        researchId = firstModel.getBatchId();
                        specialBatchId = researchId;
                    } else if (oldDataTime.equals(datetime(nowModel.getTime())) && model.getParamCode().equals(nowModel.getDayType())) {
                        researchId = nowModel.getBatchId();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!isNull && TextUtils.isEmpty(researchId)) {
        }
        // A firstModel already set earlier, for example by loadHistoryAdvice, also takes this
        // branch on later pages.
        if (firstModel != null)
            setFirstSugar();
        else
            loadHistoryAdvice();

    }

    /**
     * 第一次进来要做的事
     */
    private void first() {
        SimpleDateFormat formatX = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The upper bound is the current moment and the lower bound is one calendar month earlier.
        calendarNow = Calendar.getInstance();
        calendarNext = Calendar.getInstance();
        strNow = formatX.format(calendarNow.getTime());
        // Calendar clamps the month step, so from the 31st the lower bound becomes the last day of
        // the shorter month.
        calendarNext.add(Calendar.MONTH, -1);
        strOld = formatX.format(calendarNext.getTime());
    }

    /**
     * Builds the first page's rows: today, then one row per day back to one month ago, or up to
     * the patient's first reading if that is nearer. Then it moves the window back 20 days for the
     * first load-more.
     */
    private void firstTime() {
        dayList = new ArrayList<DayModel>();
        SimpleDateFormat formatX = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The row whose time equals one month back gets the "1月" divider.
        Calendar calendarOne = Calendar.getInstance();
        calendarOne.setTime(calendarNow.getTime());
        calendarOne.add(Calendar.MONTH, -1);
        // Kept as a field because loadMoreTime places the "3月" divider on a later page.
        calendarThree = Calendar.getInstance();
        calendarThree.setTime(calendarNow.getTime());
        calendarThree.add(Calendar.MONTH, -3);

        DayModel day = new DayModel();
        day.setTime(datetime(formatX.format(calendarNow.getTime())));
        dayList.add(day);

        int xo = 0;
        // In a 31-day month this loop adds 31 rows after today's, ending exactly on calendarNext.
        while (nextOne() && nextTwo()) {
            calendarNow.add(Calendar.DATE, -1);
            DayModel day2 = new DayModel();
            day2.setTime(datetime(formatX.format(calendarNow.getTime())));
            if (calendarNow.compareTo(calendarOne) == 0) {
                day2.setLine(1);
                day2.setWhatLine("1月");
            }

            // If the first reading falls within the first seven steps, there is nothing older to
            // page in, so load-more is switched off.
            if (xo < 7 && calendarNow.compareTo(calendarStop) <= 0) {
                mListView.setPullLoadEnable(false);
            }
            xo++;
            dayList.add(day2);
        }
        // Same window shift as loadMoreTime: the next request covers the 20 days before the month
        // mark.
        strNow = strOld;
        calendarNext.add(Calendar.DAY_OF_YEAR, -20);
        strOld = formatX.format(calendarNext.getTime());
        // With fewer than seven rows the index throws, and the week divider is simply skipped.
        try {
            dayList.get(6).setLine(1);
            dayList.get(6).setWhatLine("7天");
        } catch (Exception e) {

        }
    }

    /**
     * True while the cursor is still later than the lower bound of the current window.
     */
    private boolean nextOne() {
        return calendarNext.compareTo(calendarNow) < 0;
    }


    /**
     * True while the cursor is later than the first reading; otherwise it clears noPull so paging
     * ends.
     */
    private boolean nextTwo() {
        boolean b = false;
        if (calendarNow.compareTo(calendarStop) > 0) {
            b = true;
        } else {
            noPull = false;
        }
        return b;
    }

    /**
     * Advice input bar; it is hidden once the selected reading has been handled.
     */
    private LinearLayout rl_enter;

    /**
     * Redraws the header card from firstModel and datas, so both must be set before it is called.
     * A handled reading, with dealStatus 1, hides the advice bar and stops the scroll-driven show
     * and hide; any other status clears the box, shows the bar and enables that behaviour.
     */
    private void setFirstSugar() {
        tv_detection_time.setText("检测时间：" + firstModel.getInsertDt());
        if (firstModel.getDealStatus() == 1) {
            rl_enter.setVisibility(View.GONE);
            dealScrollAction(false);
        } else {
            et_write.setText(null);
            rl_enter.setVisibility(View.VISIBLE);
            dealScrollAction(true);
        }
        et_write.setText(null);
        // Maps each of the eight slot codes to its title. Any other code leaves the current title
        // text in place, and the status suffix is then added to it.
        switch (firstModel.getDayType()) {
            case "beforeBreakfast":
                tv_title.setText("早餐前血糖");
                break;
            case "afterBreakfast":
                tv_title.setText("早餐后血糖");
                break;
            case "beforedawn":
                tv_title.setText("凌晨血糖");
                break;
            case "beforeLunch":
                tv_title.setText("午餐前血糖");
                break;
            case "afterLunch":
                tv_title.setText("午餐后血糖");
                break;
            case "beforeDinner":
                tv_title.setText("晚餐前血糖");
                break;
            case "afterDinner":
                tv_title.setText("晚餐后血糖");
                break;
            case "beforeSleep":
                tv_title.setText("睡前血糖");
                break;

        }
        // Status above 3 counts as high and 3 as normal; anything below 3, including an unset
        // value, is drawn as low. The third argument to setProgress carries that band as 1, 0 or
        // -1.
        if (firstModel.getBloodGlucoseStatus() > 3) {
            tv_title.setText(tv_title.getText().toString() + "偏高");
            tv_title.setText(Util.matcherSearchTitle(BaseApplication.getInstance().getResources().getColor(R.color.red), tv_title.getText().toString(), "偏高"));
            progress_circle.setProgress(Float.parseFloat(firstModel.getValue()), 1);

        } else if (firstModel.getBloodGlucoseStatus() == 3) {
            tv_title.setText(tv_title.getText().toString() + "正常");
            tv_title.setText(Util.matcherSearchTitle(BaseApplication.getInstance().getResources().getColor(R.color.green), tv_title.getText().toString(), "正常"));
            progress_circle.setProgress(Float.parseFloat(firstModel.getValue()), 0);

        } else {
            tv_title.setText(tv_title.getText().toString() + "偏低");
            tv_title.setText(Util.matcherSearchTitle(Color.parseColor("#3399ff"), tv_title.getText().toString(), "偏低"));
            progress_circle.setProgress(Float.parseFloat(firstModel.getValue()), -1);
        }
        // Needed because this runs from the history callback too, not only after a list load.
        pc_empty_target_value.setText(datas.getLowEmpty() + "-" + datas.getHighEmpty() + " mmol/L");
        pc_noempty_target_value.setText(datas.getLowFull() + "-" + datas.getHighFull() + " mmol/L");

    }

    /**
     * Compares two yyyy-MM-dd days and returns the later one, or t1 on a tie. It returns null if
     * either day fails to parse.
     */
    private static String largerTime(String t1, String t2) {
        DateFormat formart = new SimpleDateFormat("yyyy-MM-dd");
        String s = null;
        try {
            Date date1 = formart.parse(t1);
            Date date2 = formart.parse(t2);
            if (date1.compareTo(date2) >= 0) {
                s = t1;
            } else {
                s = t2;
            }
        } catch (ParseException e) {
            System.out.println("date init fail!");
            e.printStackTrace();
            s = null;
        }
        return s;
    }

    /**
     * Cuts a full yyyy-MM-dd HH:mm:ss timestamp down to its yyyy-MM-dd day. A string without the
     * time part fails to parse and yields "".
     */
    public static String datetime(String str) {
        SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");
        String sfstr = "";
        try {
            sfstr = sf2.format(sf1.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sfstr;
    }

    /**
     * Returning true tells the host the back press was handled here.
     */
    @Override
    public boolean onBackPress() {
        FragmentMrg.toBack(getActivity());
        return true;
    }

    /**
     * Three targets: the target-range row opens the patient's target editor, the send button
     * validates and posts the typed advice, and the picture button opens quick replies.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pc_target_value_item:
                Bundle b = new Bundle();
                b.putString("mId", model.getMemberId());
                b.putString("mName", model.getMemberName());
                FragmentMrg.toFragment(getActivity(), PatientTargetFragment.class, b, true);
                break;
            case R.id.tv_enter:
                if (getActivity() != null) {
                    Util.closeInputKeyboard(getActivity());
                }
                // Nothing is sent unless checkData accepts the text; it shows its own toast when
                // it refuses.
                if (checkData(et_write.getText().toString())) {
                    upAdvice();
                }
                break;
            case R.id.tv_enter_pic:
                if (getActivity() != null) {
                    Util.closeInputKeyboard(getActivity());
                }
                Bundle bundle = new Bundle();
                // Type "11" is chosen only when the header shows the exact opening reading and the
                // launch flag is set; otherwise the type comes from the slot and status.
                if (specialBatchId.equals(firstModel.getBatchId()) && continueThreeTime) {
                    bundle.putString("type", "11");
                } else {
                    bundle.putString("type", getSugarTypes());
                }
                FragmentMrg.toFragment(getActivity(), BloodSugarQuickReplyFragment.class, bundle, true);
                break;
        }
    }


    /**
     * Maps the selected reading's slot and status to a quick-reply type code. Statuses 1 and 2
     * give the low code and 4 and 5 the high code. Status 3, any other status, an unknown slot or
     * a null firstModel give null. For example, beforeBreakfast with status 4 gives "7", and
     * beforeSleep with status 2 gives "5".
     */
    public String getSugarTypes() {
        String sugarCode = null;
        if (firstModel == null)
            return sugarCode;
        int sugarLevel = firstModel.getBloodGlucoseStatus();
        switch (firstModel.getDayType()) {
            case "beforedawn":
                if (sugarLevel == 1 || sugarLevel == 2) {
                    sugarCode = "6";
                } else if (sugarLevel == 3) {
                } else if (sugarLevel == 4 || sugarLevel == 5) {
                    sugarCode = "12";
                }
                break;
            case "beforeBreakfast":
                if (sugarLevel == 1 || sugarLevel == 2) {
                    sugarCode = "2";
                } else if (sugarLevel == 3) {
                } else if (sugarLevel == 4 || sugarLevel == 5) {
                    sugarCode = "7";
                }
                break;
            case "afterBreakfast":
            case "afterLunch":
            case "afterDinner":
                if (sugarLevel == 1 || sugarLevel == 2) {
                    sugarCode = "4";
                } else if (sugarLevel == 3) {
                } else if (sugarLevel == 4 || sugarLevel == 5) {
                    sugarCode = "9";
                }
                break;
            case "beforeLunch":
            case "beforeDinner":
                if (sugarLevel == 1 || sugarLevel == 2) {
                    sugarCode = "3";
                } else if (sugarLevel == 3) {
                } else if (sugarLevel == 4 || sugarLevel == 5) {
                    sugarCode = "8";
                }
                break;
            case "beforeSleep":
                if (sugarLevel == 1 || sugarLevel == 2) {
                    sugarCode = "5";
                } else if (sugarLevel == 3) {
                } else if (sugarLevel == 4 || sugarLevel == 5) {
                    sugarCode = "10";
                }
                break;
        }
        return sugarCode;
    }

    /**
     * Accepts only non-empty text without emoji; each refusal shows its own toast and returns
     * false.
     */
    public boolean checkData(String data) {
        if (TextUtils.isEmpty(data)) {
            showToast("建议不能为空...");
        } else if (Util.containsEmoji(data)) {
            showToast("建议不能包含表情符...");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Serializable launch payload placed in the bundle under "model". recordTime must start with a
     * yyyy-MM-dd day, and bloodglucoseValue and paramCode feed the substitute header built in
     * loadHistoryAdvice.
     */
    public static class CrossBean implements Serializable {
        private String memberId;
        private String memberName;
        private String paramCode;
        private String recordTime;
        private int paramLevel;
        private double bloodglucoseValue;
        private String batchId;

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getParamCode() {
            return paramCode;
        }

        public void setParamCode(String paramCode) {
            this.paramCode = paramCode;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }

        public int getParamLevel() {
            return paramLevel;
        }

        public void setParamLevel(int paramLevel) {
            this.paramLevel = paramLevel;
        }

        public double getBloodglucoseValue() {
            return bloodglucoseValue;
        }

        public void setBloodglucoseValue(double bloodglucoseValue) {
            this.bloodglucoseValue = bloodglucoseValue;
        }

        public String getBatchId() {
            return batchId;
        }

        public void setBatchId(String batchId) {
            this.batchId = batchId;
        }
    }


    /**
     * 提交输入框中的建议
     */
    private void upAdvice() {
        showProgressDialog("下发建议中...");
        // Sends the box text as advice for the header reading, tagged with detailNewsType "10" and
        // both the reading's paramLogId and its batchId.
        ObjectLoader<String> loader = new ObjectLoader<String>();
        loader.putPostValue("memberId", "" + model.getMemberId());
        loader.putPostValue("adviceContent", et_write.getText().toString());
        loader.putPostValue("detailNewsType", "10");
        loader.putPostValue("paramLogId", firstModel.getParamLogId());
        loader.putPostValue("batchId", firstModel.getBatchId());//监测结果id
        loader.loadObject(String.class, ConfigUrlManager.ADD_ABNORMAL_SUGGEST_NEW, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                cancelProgressDialog();
                // Dropping the scroll listener first stops a scroll from showing the bar again
                // while the header is being redrawn.
                mListView.setOnScrollUpDownListener(null);
                rl_enter.setVisibility(View.GONE);
                // Marked as handled before setFirstSugar, so the redraw hides the bar and shows
                // the handled state.
                firstModel.setDealStatus(1);
                RxBus.getDefault().post(new BloodSugarDetailFragment.RemindCrossBean(firstModel.getBatchId(), model.getMemberId()));
                setFirstSugar();
                // Only runs after the server accepts the advice.
                changeOwnerType();
            }

            @Override
            public boolean onFail(int errorType) {
                cancelProgressDialog();
                return super.onFail(errorType);
            }
        });
    }

    /**
     * Finds the stored conversation item under the opening reading's batch id and sets its owner
     * type to 2 and its avatar to the doctor's. Nothing happens when no item is stored.
     */
    private void changeOwnerType() {
        ContentDao dao = ContentDao.getInstance();
        //修改主界面 对话方的状态
        NewAskModel tempModel = dao.getItemBySid(model.getBatchId());
        if (tempModel != null) {
            tempModel.setOwnerType(2);
            tempModel.setDoctorHeadImageUrl(ConfigUserManager.getDocAvatar(getContext()));
            dao.update(tempModel);
        }
    }

    private Dialog maskDialog;

    /**
     * Shows the guide image in a full-screen dialog; a tap anywhere on it clears the first-visit
     * flag and closes it.
     */
    private void initMask() {
        maskDialog = new Dialog(getActivity(), R.style.FullscreenDialog);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.index_mask_layer_layout, null);
        v.findViewById(R.id.ll).setBackgroundResource(R.drawable.blood_sugar_first_visit);
        maskDialog.setContentView(v);
        maskDialog.show();
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigUserManager.setBloodSugarFirstVisit(false);
                maskDialog.cancel();
            }
        });
    }

    /**
     * Used when no fetched reading became firstModel. It builds a substitute header reading from
     * the launch payload and the advice history: handled when advice text exists, otherwise -1.
     * The status is rated against the target ranges.
     */
    private void loadHistoryAdvice() {
        ObjectLoader<HistoryModel> loader = new ObjectLoader<HistoryModel>();
        loader.putPostValue("batchId", model.getBatchId());
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.loadObject(HistoryModel.class, ConfigUrlManager.GET_ADVICES_BY_ID, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, HistoryModel historyModel) {
                // No onFail override is given, so on failure firstModel stays null and the header
                // keeps its previous content.
                firstModel = new PatientRecordModel.ListBean();
                if (!TextUtils.isEmpty(historyModel.getAdviceContent())) {
                    firstModel.setDealStatus(1);
                } else {
                    firstModel.setDealStatus(-1);
                }
                firstModel.setValue("" + model.getBloodglucoseValue());
                firstModel.setInsertDt(historyModel.getInsertDt());
                firstModel.setDayType(model.getParamCode());
                // beforeBreakfast is rated against the fasting range and every other slot against
                // the after-meal range. For example, 8.0 with a high after-meal bound of "7.8"
                // gives status 4. A bound that fails to parse leaves the status unset.
                try {
                    if (model.getParamCode().equals("beforeBreakfast")) {
                        if (model.getBloodglucoseValue() > Double.parseDouble(datas.getHighEmpty())) {
                            firstModel.setBloodGlucoseStatus(4);
                        } else if (model.getBloodglucoseValue() < Double.parseDouble(datas.getLowEmpty())) {
                            firstModel.setBloodGlucoseStatus(2);
                        } else {
                            firstModel.setBloodGlucoseStatus(3);
                        }
                    } else {
                        if (model.getBloodglucoseValue() > Double.parseDouble(datas.getHighFull())) {
                            firstModel.setBloodGlucoseStatus(4);
                        } else if (model.getBloodglucoseValue() < Double.parseDouble(datas.getLowFull())) {
                            firstModel.setBloodGlucoseStatus(2);
                        } else {
                            firstModel.setBloodGlucoseStatus(3);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                firstModel.setBatchId(model.getBatchId());
                setFirstSugar();
            }
        });
    }

    /**
     * Releases the PatientTarget subscription made in onLaunch and the refresh subscription.
     */
    public void destroy() {
        if (mSub != null) {
            mSub.unsubscribe();
        }
        if (mRefreshSub != null) {
            mRefreshSub.unsubscribe();
            // Nulling the refresh subscription lets a later onStart subscribe again.
            mRefreshSub = null;
        }
    }

    /**
     * Empty marker event; posting one on the bus reloads this list through the subscription made
     * in onStart.
     */
    public static class RefreshBean implements Serializable {

    }

    /**
     * Fills the advice box and, 700 ms later, puts the cursor at the end and opens the keyboard.
     * Null or empty text is ignored. Setting the text also runs the watcher, so the send button
     * appears.
     */
    public void setEtData(final String data) {
        if (!TextUtils.isEmpty(data)) {
            et_write.setText(data);
            final String reply = data;
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {
                    et_write.setSelection(reply.length());
                    Util.openInputKeyboard(et_write);
                }
            }, 700);
        }
    }

    /**
     * Pull-to-refresh is switched off in init, so nothing calls for work here.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Loads the next older window until nextTwo has cleared noPull; after that it only closes the
     * footer's loading state and changes its text.
     */
    @Override
    public void onLoadMore() {
        if (noPull) {
            initNewData(1);
        } else {
            mListView.stopLoadMore();
            mListView.setmFootViewTextX();
        }
    }

    /**
     * Passing true lets scrolling show or hide the advice bar with slide animations; false removes
     * that listener.
     */
    public void dealScrollAction(boolean isNeed) {
        if (!isNeed)
            mListView.setOnScrollUpDownListener(null);
        else {
            mListView.setOnScrollUpDownListener(new XListView.OnScrollUpDownListener() {
                @Override
                public void scrollState(boolean statue) {
                    // Each visibility check means the animation starts only on an actual change,
                    // not on every scroll callback.
                    if (statue) {
                        // 展示动画
                        if (rl_enter.getVisibility() == View.GONE) {
                            mShowAction = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_new);
                            rl_enter.setVisibility(View.VISIBLE);
                            rl_enter.setAnimation(mShowAction);
                        }

                    } else {
                        // 隐藏动画
                        if (rl_enter.getVisibility() == View.VISIBLE) {
                            mHiddenAction = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_new);
                            rl_enter.setVisibility(View.GONE);
                            rl_enter.setAnimation(mHiddenAction);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loaded fresh on each show or hide, then attached to rl_enter.
     */
    private Animation mHiddenAction, mShowAction;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Shows the floating view once the list has scrolled past position 1, or while positions 0 and
     * 1 are visible and the top row sits more than 830 px above the list's top edge.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
        if (firstVisibleItem < 2) {
            if (getMarginTop() < -830) {
                suspendView.setVisibility(View.VISIBLE);
            } else {
                suspendView.setVisibility(View.GONE);
            }
        } else {
            suspendView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the top offset of the first visible child, which goes negative as it scrolls up, or
     * 0 when the list has no children yet.
     */
    public int getMarginTop() {
        // 如果还没有子元素被加载，即listview里面还没有数据，返回0
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        if (c == null) {
            return 0;
        }
        return c.getTop();
    }
}
