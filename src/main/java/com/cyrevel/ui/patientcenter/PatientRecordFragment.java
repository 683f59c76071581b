/*
 * Shows a patient's sugar, blood-pressure and BMI records in a three-page ViewPager, with a bottom
 * row of three tabs that picks a 7-, 31- or 91-day window. On launch the fragment opens a local
 * FinalDb and selects the first tab. That reads the three record types from the HealthRecord
 * table, counts each list into low, normal and high buckets and posts message 1003. It then asks
 * DaoFactory for records and waits in onCallBack. Result handling goes through mHandler: 1001
 * stores two target strings and reloads the 7-day window, 1002 shows an error toast, and 1003
 * rebuilds the pager adapter from the current lists and counts while keeping the page in view. The
 * title bar opens a popup menu that leads to other per-patient screens, using the member values
 * read from the arguments.
 */
package com.cyrevel.ui.patientcenter;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.FinalDb;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.model.GlycateProteinInfo;
import com.cyrevel.model.HealthRecord;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.follow.FollowListFragment;
import com.cyrevel.ui.inform.PackageListFragment;
import com.cyrevel.ui.laboratory.LaboratoryRecordFragment;
import com.cyrevel.ui.record.glycate.SugarRecordHistoryFrag;
import com.cyrevel.ui.task.TaskPatientFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.chenai.util.TimeUtil;

public class PatientRecordFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener {

    /**
     * Index of the highlighted bottom tab. It starts at 0, so the first choiceTabUI(0) call treats
     * tab 0 as both the old and the new tab. The tab click listener compares against it to ignore
     * taps on the tab already shown.
     */
    private int oldTabIndex = 0;
    /**
     * tab项
     */
    private ViewGroup bottomLayoutTab;
    /**
     * Rebuilt on each opening by initPopWindow and kept here so togglePopUpWindow and the menu row
     * clicks can dismiss the one on screen.
     */
    private PopupWindow popupWindow;
    private RelativeLayout rl_pc_head_item;
    private ViewPager recordsPager;
    private PatientRecordPagerAdapter pcPagerAdapter;
    /**
     * Each array is [low, normal, high] from calculateListCount for the matching list, recomputed
     * on every changeDateTab.
     */
    private int[] sugarCalCount, pressureCalCount, bmiCalCount;
    /**
     * Rows for the current date window, read from the HealthRecord table with typeCode sugar,
     * pressure and bmi respectively.
     */
    private ArrayList<HealthRecord> sugarList, pressureList, bmiList;
    /**
     * Read from the fragment arguments in initData under the keys newInstance writes, then handed
     * to the screens opened from the popup menu.
     */
    private String memberId, familyId, memberName, memberAvatar;
    private TextView tv_SugarRecord, tv_pressureRecord, tv_bmiRecord;
    /**
     * screenWidth is set by initTabLineWidth and drives the indicator math in onPageScrolled.
     * currentIndex is the last page reported by onPageSelected and is the starting tab of that
     * math.
     */
    private int screenWidth, currentIndex;
    /**
     * Indicator bar under the three record tabs, sized to one third of the screen width.
     */
    private ImageView ivTabIndex;
    /**
     * Stay null until a 1001 message stores the first two values of a successful DAO result, so an
     * adapter built before that receives null targets.
     */
    private String emptyTarget, fullTarget;

    /**
     * Bundles the four values under mId, mName, mAvatar and mFamily. initData reads them back by
     * the same keys, so the keys must change together.
     */
    public static PatientRecordFragment newInstance(String memberId, String mName,
            String mAvatar, String mFamily) {
        PatientRecordFragment pr = new PatientRecordFragment();
        Bundle b = new Bundle();
        b.putString("mId", memberId);
        b.putString("mName", mName);
        b.putString("mAvatar", mAvatar);
        b.putString("mFamily", mFamily);
        pr.setArguments(b);
        return pr;
    }

    @Override
    public void onLaunch() {
        // initViews must run first, because it creates db and, through initTabLayout, already
        // queries it. initTabLineWidth also needs the ivTabIndex view that initViews finds.
        super.onLaunch();
        initViews();
        initData();
        initTabLineWidth();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Deletes GlycateProteinInfo rows with an empty where string through the database opened
        // in initViews, each time the fragment starts.
        db.deleteByWhere(GlycateProteinInfo.class, "");
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Deletes HealthRecord rows, the table getListsByDb reads, with an empty where string when
        // the view is torn down.
        db.deleteByWhere(HealthRecord.class, "");
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Drops queued 1001, 1002 and 1003 messages so none of them touches views or the database
        // after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    };

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_center_records_fragment;
    }

    /**
     * 初始化view
     */
    FinalDb db;
    /**
     * Also opens the FinalDb stored in the db field. It must be assigned before initTabLayout
     * runs, because choiceTabUI(0) calls changeDateTab and queries the database at once.
     */
    private void initViews() {
        db =  FinalDb.create(getApplicationContext(), "doctorcomvee.db");
        bottomLayoutTab = (ViewGroup) findViewById(R.id.records_bottom_menu);
        rl_pc_head_item = (RelativeLayout) findViewById(R.id.title_bar);

        tv_SugarRecord = (TextView) findViewById(R.id.pc_record_tab_sugar);
        tv_pressureRecord = (TextView) findViewById(R.id.pc_record_tab_pressure);
        tv_bmiRecord = (TextView) findViewById(R.id.pc_record_tab_bmi);
        ivTabIndex = (ImageView) findViewById(R.id.id_tab_line_iv);
        recordsPager = (ViewPager) findViewById(R.id.records_pager);

        tv_SugarRecord.setOnClickListener(this);
        tv_pressureRecord.setOnClickListener(this);
        tv_bmiRecord.setOnClickListener(this);

        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.pc_title_tab_right).setOnClickListener(this);
        initTabLayout();
    }

    /**
     * 加载浮层功能
     */
    private void togglePopUpWindow() {
        // A tap while the menu is showing closes it. Otherwise a new PopupWindow is built, so each
        // opening gets fresh views and listeners.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopWindow();
        }
    }

    /**
     * 初始化浮层
     */

    @SuppressLint("InflateParams")
    private void initPopWindow() {
        // Dims the whole activity window to 0.9 alpha while the menu is open; closePopUpWindow
        // sets it back to 1.0.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.9f;
        this.getActivity().getWindow().setAttributes(params);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // 引入窗口配置文件
        View layout = inflater.inflate(R.layout.patient_center_popupwindow, null);
       

        // 创建PopupWindow对象
        popupWindow = new PopupWindow(layout, Util.Dip2Px(getApplicationContext(),
                145), Util.Dip2Px(getApplicationContext(), 235), true);
        // Covers dismissals the menu code does not start itself, such as an outside touch, so the
        // window alpha is restored however the menu closes.
        PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closePopUpWindow(popupWindow);
            }
        };
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // The five menu rows share this fragment's onClick, where each one closes the menu before
        // navigating.
        layout.findViewById(R.id.pc_pw_laboratory).setOnClickListener(this);
        layout.findViewById(R.id.pc_pw_followup_record).setOnClickListener(this);
        layout.findViewById(R.id.pc_pw_glycated).setOnClickListener(this);
        layout.findViewById(R.id.pc_pw_task_record).setOnClickListener(this);
        layout.findViewById(R.id.pc_pw_package_record).setOnClickListener(this);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Placed at the top right of the title bar, 10 px in from the edge and 70 dp down. The
        // window was made focusable by the true passed to the constructor.
        popupWindow.showAtLocation(rl_pc_head_item, Gravity.TOP | Gravity.RIGHT, 10, Util.dipToPx(getApplicationContext(), 70.0f));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * 消失popupwindow
     * 
     * @param pw
     */
    private void closePopUpWindow(PopupWindow pw) {
        // When reached from the dismiss listener the menu is already gone, so this check skips a
        // second dismiss and only the alpha is reset. The alpha reset runs even when pw is null,
        // but it needs getActivity() to be non-null.
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        }
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 1.0f;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * 初始化Tab布局
     */
    private void initTabLayout() {
        // Marks tab 0 and loads the 7-day window before any listener is set. Each child's tag is
        // its position, which the listener reads back as the tab index, so every child of
        // records_bottom_menu is treated as a tab.
        choiceTabUI(0);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                // 点击的本身为当前 或者参数小于0不处理
                if (index == oldTabIndex || index < 0) {
                    return;
                }
                choiceTabUI(index);
            }
        };
        ViewGroup layout = bottomLayoutTab;
        int size = layout.getChildCount();
        for (int i = 0; i < size; i++) {
            View item = layout.getChildAt(i);
            item.setTag(i);
            item.setOnClickListener(listener);
        }
    }

    /**
     * 选中Tab，更新ui
     * 
     * @param index
     *            索引
     */
    @SuppressWarnings("deprecation")
    private void choiceTabUI(int index) {
        // Expects at least three TextView children. The two colour calls before the switch are
        // overwritten for indices 0 to 2, since each case sets all three backgrounds and colours.
        // The tab position plus one becomes the date window for changeDateTab: tab 0 gives 1 (7
        // days), tab 1 gives 2 (31 days), and tab 2 gives 3 (91 days).
        TextView oldView = (TextView) bottomLayoutTab.getChildAt(oldTabIndex);
        TextView choiceView = (TextView) bottomLayoutTab.getChildAt(index);
        oldView.setTextColor(getResources().getColor(R.color.green_default));
        choiceView.setTextColor(getResources().getColor(R.color.white));
        switch (index) {
            case 0:
                bottomLayoutTab.getChildAt(0).setBackgroundResource(
                        R.drawable.sugar_history_left_press);
                bottomLayoutTab.getChildAt(1).setBackgroundResource(
                        R.drawable.sugar_history_center_normal);
                bottomLayoutTab.getChildAt(2).setBackgroundResource(
                        R.drawable.sugar_history_right_normal);
                ((TextView) bottomLayoutTab.getChildAt(0)).setTextColor(getResources().getColor(
                        R.color.white));
                ((TextView) bottomLayoutTab.getChildAt(1)).setTextColor(getResources().getColor(
                        R.color.color_blue));
                ((TextView) bottomLayoutTab.getChildAt(2)).setTextColor(getResources().getColor(
                        R.color.color_blue));
                break;
            case 1:

                bottomLayoutTab.getChildAt(0).setBackgroundResource(
                        R.drawable.sugar_history_left_normal);
                bottomLayoutTab.getChildAt(1).setBackgroundResource(
                        R.drawable.sugar_history_center_press);
                bottomLayoutTab.getChildAt(2).setBackgroundResource(
                        R.drawable.sugar_history_right_normal);
                ((TextView) bottomLayoutTab.getChildAt(0)).setTextColor(getResources().getColor(
                        R.color.color_blue));
                ((TextView) bottomLayoutTab.getChildAt(1)).setTextColor(getResources().getColor(
                        R.color.white));
                ((TextView) bottomLayoutTab.getChildAt(2)).setTextColor(getResources().getColor(
                        R.color.color_blue));
                break;
            case 2:
                bottomLayoutTab.getChildAt(0).setBackgroundResource(
                        R.drawable.sugar_history_left_normal);

                bottomLayoutTab.getChildAt(1).setBackgroundResource(
                        R.drawable.sugar_history_center_normal);
                bottomLayoutTab.getChildAt(2).setBackgroundResource(
                        R.drawable.sugar_history_right_press);
                ((TextView) bottomLayoutTab.getChildAt(0)).setTextColor(getResources().getColor(
                        R.color.color_blue));
                ((TextView) bottomLayoutTab.getChildAt(1)).setTextColor(getResources().getColor(
                        R.color.color_blue));
                ((TextView) bottomLayoutTab.getChildAt(2)).setTextColor(getResources().getColor(
                        R.color.white));
                break;
        }
        // Stored before the reload so the next tap is compared against the tab now shown.
        oldTabIndex = index;
        changeDateTab(index + 1);
    }

    private void initData() {
        // The progress dialog stays up until onCallBack closes it, on success or failure alike.
        showProgressDialog(Util.getRes(DoctorApplication.getInstance()).getString(R.string.txt_loading));
        memberId = getArguments().getString("mId");
        memberName = getArguments().getString("mName");
        memberAvatar = getArguments().getString("mAvatar");
        familyId = getArguments().getString("mFamily");
        // This fragment is the listener, so the result arrives in onCallBack. The numeric
        // arguments are passed through unchanged.
        DaoFactory.getGlucoseRecordByPatientCenter(200003, getApplicationContext(), 7,ConfigParams.getHealthRecordParam(),
                memberId, "GLUCOSE", this);
    }

    /**
     * Returns [low, normal, high] from getBloodGlucoseStatus: below 3 counts as low, exactly 3 as
     * normal, and above 3 as high. An empty list gives [0, 0, 0]. Type 3 counts only rows whose
     * code is bmi. Any type other than 2 or 3 counts every row, so statuses 1, 3, 5, 3 give [1, 2,
     * 1].
     */
    private int[] calculateListCount(ArrayList<HealthRecord> list, int recordType) {
        int highValue = 0;
        int normalValue = 0;
        int lowValue = 0;
        // For pressure, rows with code "bloodpressurediastolic" are skipped and never counted on
        // their own. When a row's status is exactly 3, the row just after it (i+1, its lower
        // reading) decides the bucket. Example: statuses [3, 4] with the row at i+1 at 4 counts
        // one high.
        if (recordType == 2) {
            // A pressure row is counted only when another row follows it, so the last row of the
            // list never adds to any bucket.
            HealthRecord tempRecord,oldRecord = null;
            int length = list.size();
            for (int i = 0; i < length; i++) {
                tempRecord = list.get(i);
                // oldRecord is the following row in the list, not an earlier one. With
                // newest-first order, that is the next older reading.
                oldRecord = (i + 1 < length) ? list.get(i + 1) : null;
                if (tempRecord.getCode().equalsIgnoreCase("bloodpressurediastolic")) {
                    continue ;
                }
                if (oldRecord!=null) {
                    if (tempRecord.getBloodGlucoseStatus() < 3) {
                        lowValue += 1;
                    } else if (tempRecord.getBloodGlucoseStatus() == 3) {
                        if (oldRecord.getBloodGlucoseStatus() < 3) {
                            lowValue += 1;
                        } else if (oldRecord.getBloodGlucoseStatus() == 3) {
                            normalValue += 1;
                        } else {
                            highValue += 1;
                        }
                    } else if (tempRecord.getBloodGlucoseStatus() > 3) {
                        highValue += 1;
                    }
                }
                
            }
        } else if(recordType == 3){
            int length = list.size();
            for (int i = 0; i < length; i++) {
                if (list.get(i).getCode().equalsIgnoreCase("bmi")) {
                    if (list.get(i).getBloodGlucoseStatus() < 3) {
                        lowValue += 1;
                    } else if (list.get(i).getBloodGlucoseStatus() == 3) {
                        normalValue += 1;
                    } else if (list.get(i).getBloodGlucoseStatus() > 3) {
                        highValue += 1;
                    }
                }
            }
            
        }else {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                if (list.get(i).getBloodGlucoseStatus() < 3) {
                    lowValue += 1;
                } else if (list.get(i).getBloodGlucoseStatus() == 3) {
                    normalValue += 1;
                } else if (list.get(i).getBloodGlucoseStatus() > 3) {
                    highValue += 1;
                }
            }
        }
        return new int[] {
                lowValue, normalValue, highValue
        };
    }

    /**
     * Builds a FinalDb where clause. dateType 0 keeps today's rows, and 1, 2 or 3 keep rows dated
     * after the day 7, 31 or 91 days back. The comparison is strict, so 7 days back from day 10 is
     * day 3, which keeps days 4 to 10: seven days counting today.
     */
    private ArrayList<HealthRecord> getListsByDb(int dateType,String code){
        String day = null;
        if (dateType ==0) {
            day = "date(time)=date('now')";
        }else if (dateType==1) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH,-7);
            // Only the date part of this formatted time matters, because SQLite's date() drops the
            // clock part before comparing.
            String time = TimeUtil.fomateTime(cal.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
            day = String.format("date(time)>date('%s')", time);
        }else if (dateType ==2) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH,-31);
            String time = TimeUtil.fomateTime(cal.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
            day = String.format("date(time)>date('%s')", time);
        }else if (dateType ==3) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH,-91);
            String time = TimeUtil.fomateTime(cal.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
            day = String.format("date(time)>date('%s')", time);
        }
        String sql;
        // Today's rows sort by full timestamp. Wider windows sort by day only and then by
        // insertDt, so rows from one day follow insertion order, newest first.
        if (dateType ==0) {
            sql = String.format("typeCode='%s' and %s order by time desc,insertDt desc", code,day);
        }else {
            sql = String.format("typeCode='%s' and %s order by date(time) desc,insertDt desc", code,day);
        }
        // Callers rely on newest-first order; getRecentRecordItem takes the first row as the
        // latest reading.
        return (ArrayList<HealthRecord>) db.findAllByWhere(HealthRecord.class, sql);
    }
    
    /**
     * tabIndex here is a date window for getListsByDb, not a pager page. Lists and counts are both
     * set before 1003 is posted, so the adapter rebuild in mHandler sees a consistent set.
     */
    private void changeDateTab(int tabIndex) {
      sugarList = getListsByDb(tabIndex,"sugar");
      bmiList = getListsByDb(tabIndex,"bmi");
      pressureList =getListsByDb(tabIndex,"pressure");

        sugarCalCount = calculateListCount(sugarList, 1);
        pressureCalCount = calculateListCount(pressureList, 2);
        bmiCalCount = calculateListCount(bmiList, 3);
        mHandler.sendEmptyMessage(1003);
    }

    /**
     * Builds a new adapter on every call. The recent items are taken after the counts, and
     * getRecentRecordItem rewrites the first row of each list in place.
     */
    private void initPageAdapter(ArrayList<HealthRecord> sugarList, ArrayList<HealthRecord> pressureList,
            ArrayList<HealthRecord> bmiList, String emptyTarget, String fullTarget) {
        pcPagerAdapter = new PatientRecordPagerAdapter(getApplicationContext(), 
                sugarList, pressureList, bmiList);
        pcPagerAdapter.setSugarTarget(emptyTarget, fullTarget);
        pcPagerAdapter.setStatusCount(sugarCalCount, pressureCalCount, bmiCalCount);
        pcPagerAdapter.setRecentItem(getRecentRecordItem(sugarList),
                getRecentRecordItem(pressureList),
                getRecentRecordItem(bmiList));
        pcPagerAdapter.setTargetClickValue(memberId, memberName);
    }

    /**
     * Expects the list newest first, as getListsByDb orders it. For pressure, list.get(1) supplies
     * the second number when present; a single row shows its own value. Rows with values 120 and 80 give
     * "120/80" mmHg. The first row is changed in place. An empty list returns null.
     */
    private HealthRecord getRecentRecordItem(ArrayList<HealthRecord> list) {
        HealthRecord recentItem = null;
        if (list.size() > 0) {
            recentItem = list.get(0);
            if (recentItem.getTypeCode().equalsIgnoreCase("pressure")) {
                HealthRecord recentItem2 = list.size() > 1 ? list.get(1) : null;
                recentItem.setTitleValue(recentItem2 != null
                        ? recentItem.getValue() + "/" + recentItem2.getValue()
                        : recentItem.getValue());
                recentItem.setUnit("mmHg");
            } else {
                // Only sugar gets its unit set here; a bmi row keeps whatever unit it already
                // carries.
                if (recentItem.getTypeCode().equalsIgnoreCase("sugar")) {
                    recentItem.setUnit("mmol/L");
                }
                // The value is parsed as a float and formatted with one decimal, so "5.67" gives
                // "5.7". Because the integer part is optional, "0.5" gives ".5". A non-numeric
                // value makes Float.valueOf throw NumberFormatException.
                DecimalFormat df = new DecimalFormat("#.0");
                Float floatValue = Float.valueOf(recentItem.getValue());
                recentItem.setTitleValue(df.format(floatValue));
            }
        }

        return recentItem;
    }

    /**
     * Called on each 1003 with the page shown so far, so a reload stays on the same record page.
     * Each call replaces the previous page change listener.
     */
    private void initViewPager(int viewPagerIndex) {
        recordsPager.setAdapter(pcPagerAdapter);
        recordsPager.setCurrentItem(viewPagerIndex);
        recordsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Slides the indicator by a third of the screen per page: currentIndex × third,
                // plus offset × third going forward or minus (1 − offset) × third going back. With
                // a width of 1080, moving from page 0 at offset 0.5 gives 180. Moving from page 1
                // back to 0 at offset 0.25 gives −270 + 360 = 90. Pairs outside these four leave
                // the margin as it was.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivTabIndex.getLayoutParams();
                if (currentIndex == 0 && position == 0) {// 0->1
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
                            * (screenWidth / 3));

                } else if (currentIndex == 1 && position == 0) {// 1->0
                    lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
                            * (screenWidth / 3));

                } else if (currentIndex == 1 && position == 1) { // 1->2
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
                            * (screenWidth / 3));
                } else if (currentIndex == 2 && position == 1) { // 2->1
                    lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
                            * (screenWidth / 3));
                }
                ivTabIndex.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Resets the three labels to the default colour and then highlights only the
                // selected one. currentIndex is updated last so the scroll math starts from the
                // new page.
                resetTextView();
                switch (position) {
                    case 0:
                        tv_SugarRecord.setTextColor(Util.getRes(getApplicationContext())
                                .getColor(R.color.color_blue));
                        break;
                    case 1:
                        tv_pressureRecord.setTextColor(Util.getRes(getApplicationContext())
                                .getColor(R.color.color_blue));
                        break;
                    case 2:
                        tv_bmiRecord.setTextColor(Util.getRes(getApplicationContext()).getColor(
                                R.color.color_blue));
                        break;
                    default:
                        break;
                }
                currentIndex = position;
            }
        });
    }

    /**
     * 初始化tabline
     */
    private void initTabLineWidth() {

        // Runs after initViews because ivTabIndex must already be found. On a 1080-pixel-wide
        // screen the indicator becomes 360 pixels wide.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivTabIndex.getLayoutParams();
        lp.width = screenWidth / 3;
        ivTabIndex.setLayoutParams(lp);
    }

    private void resetTextView() {
        tv_SugarRecord.setTextColor(Util.getRes(getApplicationContext()).getColor(
                R.color.text_default));
        tv_pressureRecord.setTextColor(Util.getRes(getApplicationContext()).getColor(
                R.color.text_default));
        tv_bmiRecord.setTextColor(Util.getRes(getApplicationContext()).getColor(
                R.color.text_default));
    }

    @Override
    public void onClick(View v) {

        // The three record tabs only move the pager; their colours change afterwards in
        // onPageSelected.
        switch (v.getId()) {
            case R.id.title_btn_left:
                this.onBackPress();
                break;
            case R.id.title_btn_right:
                togglePopUpWindow();
                break;
            case R.id.pc_pw_laboratory:
                // Each menu row closes the menu first, which also restores the dimmed window alpha
                // before navigating away.
                closePopUpWindow(popupWindow);
                toFragment(LaboratoryRecordFragment.newInstance(memberId), true, true);
                break;
            case R.id.pc_pw_task_record:
                closePopUpWindow(popupWindow);
                toFragment(TaskPatientFragment.newInstance(memberId, memberAvatar, "",
                        memberName), true, true);
                break;
            case R.id.pc_pw_followup_record:
                closePopUpWindow(popupWindow);
                toFragment(FollowListFragment.newInstance(memberId, memberAvatar, "", memberName),
                        true, true);
                break;
            case R.id.pc_pw_package_record:
                closePopUpWindow(popupWindow);
                // This target is opened with the two-argument toFragment, unlike the other menu
                // rows.
                toFragment(PackageListFragment.newInstance(memberId, familyId), true);
                break;
            case R.id.pc_pw_glycated:
                closePopUpWindow(popupWindow);
                toFragment(SugarRecordHistoryFrag.newInstance(memberId), true, true);
                break;
            case R.id.pc_title_tab_right:
                // Returns to a PatientCenterFragment already on the back stack if there is one.
                // Otherwise it pushes a new one, passing this class name as the screen it came
                // from.
                if (FragmentMrg.indexOfFragment(PatientCenterFragment.class) >= 0) {
                    FragmentMrg.popBackToFragment(getActivity(),
                            PatientCenterFragment.class, null, false);
                } else {
                    toFragment(PatientCenterFragment.newInstance(memberId,
                            this.getClass().getName(), true), false, false);
                }
                break;
            case R.id.pc_record_tab_sugar:
                recordsPager.setCurrentItem(0);
                break;
            case R.id.pc_record_tab_pressure:
                recordsPager.setCurrentItem(1);
                break;
            case R.id.pc_record_tab_bmi:
                recordsPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Message codes: 1001 is a successful DAO result, 1002 a failure message, and 1003 a request
     * to rebuild the pager from the current lists.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:

                    // objs is the whole varargs array from a successful onCallBack, and its first
                    // two entries must be Strings. The reload always uses window 1, the 7-day
                    // range, whichever tab is selected.
                    Object[] objs = (Object[]) msg.obj;
                    emptyTarget = (String) objs[0];
                    fullTarget = (String) objs[1];
                    changeDateTab(1);
                    break;
                case 1002:
                    // The text comes from obj[0] of a failed callback.
                    showToast((String) msg.obj);
                    break;
                case 1003:
                    // Uses whatever targets are stored now, which are still null if the DAO result
                    // has not yet arrived.
                    initPageAdapter(sugarList, pressureList, bmiList, emptyTarget, fullTarget);
                    initViewPager(recordsPager.getCurrentItem());
                    break;

                default:
                    break;

            }
        };
    };

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // The dialog is closed first, on both paths. On success the varargs array goes to 1001
        // unchanged; on failure obj[0] must be a String because 1002 casts it.
        cancelProgressDialog();
        if (status == BaseDaoAdapter.MSG_SUCCESS) {
            Message msg = new Message();
            msg.what = 1001;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 1002;
            msg.obj = obj[0];
            mHandler.sendMessage(msg);
        }

    }

    @Override
    public boolean onBackPress() {
        try {
            // Looks up the screen that opened PatientCenterFragment by its stored class name. It
            // pops back to that screen if it is on the stack, otherwise it steps back one
            // fragment. Returns true on every path, including a ClassNotFoundException, which is
            // only printed.
            Class<? extends BaseFragment> fromFragment = (Class<? extends BaseFragment>) Class
                    .forName(PatientCenterFragment.fromClassName);
            if (FragmentMrg.indexOfFragment(fromFragment) >= 0) {
                FragmentMrg.popBackToFragment(getActivity(), fromFragment, null);
            }else {
                FragmentMrg.toBack(this);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return true;
    }
}
