/*
 * Shows statistics for a date range passed in at launch: a count of added members, an amount, and
 * two tabs that list either all loaded members or the buyers. onLaunch parses the range, builds
 * the views, starts a paged POST load and builds the month picker list. Each successful page fills
 * total_list and buy_list, updates the counters and re-applies the checked tab. Picking a month in
 * the dialog resets paging to page 1, reloads with that month's bounds and rewrites the header.
 * The loading, tab and dialog paths all share total_list, buy_list, month_list and currentPage.
 */
package com.cyrevel.ui.littlesugar;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.dialog.CustomDialog;
import com.cyrevel.dialog.SwitchStudioDialog;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.littlesugar.model.LittleSugarListType11Model;
import com.cyrevel.ui.littlesugar.model.LittleSugarWeekCountModel;

import java.util.ArrayList;
import java.util.List;

public class LittleSugarWeekCount extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private View title_btn_right;  // 返回
    private View iv_calendar;  // 时间切换
    private TextView tv_day, tv_year;
    private TextView tv_more;  // 更多
    private TextView tv_units;  // 天数
    private TextView tv_add_number, tv_money_count;
    private RadioGroup rg_check_tab;  // tab
    private RadioButton rb_buy_member, rb_add_member;
    private View tv_slide_bar;  // 选中状态的滑块
    private View empty_view;
    private TextView empty_text;
    private ListView lv_patient;  //数据列表
    private LittleSugarWeekCountAdapter adapter;
    private LinearLayout.LayoutParams layoutParams;
    private CustomDialog dialog;

    /**
     * Holds all members loaded for the current range; page 1 replaces it and later pages append to
     * it.
     */
    private List<LittleSugarWeekCountModel.MemberListBean> total_list;
    /**
     * Holds the buyers from the latest reply; each page replaces it rather than adding to it.
     */
    private List<LittleSugarWeekCountModel.MemberListBean> buy_list;
    /**
     * Built once by generateMonthData with the newest month first; the dialog looks up the picked
     * entry by its position.
     */
    private List<SwitchMonthModel> month_list;

    private String startTime;  // 开始时间
    private String endTime;  // 结束时间
    private String endYearMonth, startYearMonth;  // 当前时间年月(小)
    /**
     * Holds the year and month as "yyyy.MM", e.g. "2024.03"; after a month is picked, the header
     * shows only the year instead.
     */
    private String year;  // 当前时间年月(大)
    private SwitchMonthAdapter switchMonthAdapter;  // 切换月的adapter
    /**
     * Gives the page sent with the next request; the paging callback raises it and picking a month
     * sets it back to 1.
     */
    private int currentPage = 1; //当前页数
    /**
     * Keeps the range of the load in progress so the callback can ask for the next page of that
     * same range.
     */
    private String loadingStartDt;
    private String loadingEndDt;

    @Override
    public int getViewLayoutId() {
        return R.layout.little_sugar_week_count;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            // The bundle's "model" entry supplies the range, and initView writes the header from
            // these fields, so they are set before initView runs.
            LittleSugarListType11Model bean =
                    (LittleSugarListType11Model) dataBundle.get("model");
            startTime = bean.getStartDt();
            endTime = bean.getEndDt();
            // Dates are cut by position: "2024-03-05 00:00:00" gives "03.05" from characters 5 to
            // 10, and "2024.03" from characters 0 to 7 for year.
            endYearMonth = bean.getEndDt().substring(5, 10).replace("-", ".");
            startYearMonth = bean.getStartDt().substring(5, 10).replace("-", ".");
            year = bean.getEndDt().substring(0, 7).replace("-", ".");
        }
        // initView runs first because initData and the tab handler use the adapter, lists and
        // layout params that it creates.
        initView();
        initData(startTime, endTime);  // 获取数据
        generateMonthData(endTime);  // 生成月份
    }


    private void initView() {
        title_btn_right = findViewById(R.id.title_btn_right);
        iv_calendar = findViewById(R.id.iv_calendar);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_year = (TextView) findViewById(R.id.tv_month);
        tv_add_number = (TextView) findViewById(R.id.tv_add_number);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_units = (TextView) findViewById(R.id.tv_units);
        tv_money_count = (TextView) findViewById(R.id.tv_money_count);
        rg_check_tab = (RadioGroup) findViewById(R.id.rg_check_tab);
        rb_buy_member = (RadioButton) findViewById(R.id.rb_buy_member);
        rb_add_member = (RadioButton) findViewById(R.id.rb_add_member);
        tv_slide_bar = findViewById(R.id.tv_slide_bar);
        empty_view = findViewById(R.id.layout_without_patients);
        empty_text = (TextView) empty_view.findViewById(R.id.tv_no_patient);
        empty_text.setText("未添加任何患者哦~");

        adapter = new LittleSugarWeekCountAdapter(getContext());  // 初始化适配器
        lv_patient = (ListView) findViewById(R.id.lv_patient);
        lv_patient.setAdapter(adapter);
        buy_list = new ArrayList<>();
        month_list = new ArrayList<>();
        total_list = new ArrayList<>();
        switchMonthAdapter = new SwitchMonthAdapter(getContext());
        // The slider is half the screen wide so it covers one of the two tabs; onCheckedChanged
        // moves it only by changing its left margin.
        layoutParams = (LinearLayout.LayoutParams) tv_slide_bar.getLayoutParams();
        layoutParams.width = Util.getScreenWidth(getContext()) / 2;
        tv_slide_bar.setLayoutParams(layoutParams);  // 设置滑动条的位置
        title_btn_right.setOnClickListener(this);
        iv_calendar.setOnClickListener(this);
        rg_check_tab.setOnCheckedChangeListener(this);
        tv_day.setText(startYearMonth + "-" + endYearMonth);
        tv_year.setText(year);
        // The listener is registered before this call, so checking the add tab runs
        // onCheckedChanged, which shows the empty view until data arrives.
        rb_add_member.setChecked(true);
    }

    /**
     * 获取数据
     */
    private void initData(String startDt, String endDt) {
        showProgressDialog("数据加载中...");
        loadingStartDt = startDt;
        loadingEndDt = endDt;
        ObjectLoader<LittleSugarWeekCountModel> loader = new ObjectLoader<>();
        loader.setThreadId(2);
        loader.setNeedCache(false);
        loader.putPostValue("startDt", startDt);
        loader.putPostValue("endDt", endDt);
        // Requests pages of 100 members; setData uses the same 100 to decide when to show tv_more.
        loader.putPostValue("page", currentPage + "");
        loader.putPostValue("pageSize", "100");
        loader.loadObject(LittleSugarWeekCountModel.class, ConfigUrlManager.LOAD_WEEK_STATISTICAL, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, LittleSugarWeekCountModel data) {
                cancelProgressDialog();
                int totalPage = data.getPager().getTotalPages();
                // Asks for the next page before merging this one. With 3 total pages, the reply to
                // page 1 requests page 2, the reply to page 2 requests page 3, and page 3 stops.
                if (data.getPager().getCurrentPage() < totalPage) {
                    currentPage++;
                    initData(loadingStartDt, loadingEndDt);
                }
                // Page 1 starts a fresh copy, so a newly picked month does not mix with the
                // previous range; later pages append to it.
                if (data.getPager().getCurrentPage() <= 1) {
                    total_list = new ArrayList<>(data.getMemberList());
                } else {
                    total_list.addAll(data.getMemberList());
                }
                buy_list = data.getBuyMembers();
                setData(data);
            }

            @Override
            public boolean onFail(int errCode) {
                cancelProgressDialog();
                return super.onFail(errCode);
            }
        });
    }

    /**
     * The count is the size of the member list loaded so far. At 100 or more (the page size) tv_more is
     * shown and the count keeps its current color. Below that, zero is greyed and anything else is
     * green.
     */
    private void setData(LittleSugarWeekCountModel data) {
        int addcount = total_list.size();
        int money = data.getMoney();
        if (addcount < 100) {
            tv_add_number.setText(addcount + "");
            if (addcount == 0) {
                tv_add_number.setTextColor(getResources().getColor(R.color.color_password));
            } else {
                tv_add_number.setTextColor(getResources().getColor(R.color.green_count));
            }
            tv_more.setVisibility(View.GONE);
        } else {
            tv_add_number.setText(addcount + "");
            tv_more.setVisibility(View.VISIBLE);
        }
        // The amount uses the same colour rule as the count: grey at zero, red otherwise.
        tv_money_count.setText(money + "");
        if (money == 0) {
            tv_money_count.setTextColor(getResources().getColor(R.color.color_password));
        } else {
            tv_money_count.setTextColor(getResources().getColor((R.color.red_count)));
        }
        // Refreshes the list for whichever tab is checked, so new data appears without the user
        // switching tabs.
        onCheckedChanged(rg_check_tab, rg_check_tab.getCheckedRadioButtonId());
    }

    private void setListData() {
        if (total_list.size() == 0) {
            // Resets the text because the buy tab puts its own message into the same empty view.
            empty_text.setText("未添加任何患者哦~");
            empty_view.setVisibility(View.VISIBLE);
            lv_patient.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            adapter.setData(total_list);
            lv_patient.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.title_btn_right:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.iv_calendar:  // 日历
                showSwitchMonthDialog();
                break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_add_member:
                // The add tab sits on the left, so the margin is zero; the buy tab shifts the
                // slider by half the screen, e.g. 540 px on a 1080 px wide screen.
                layoutParams.setMargins(0, 0, 0, 0);
                tv_slide_bar.setLayoutParams(layoutParams);  // 设置滑动条的位置
                setListData();
                break;
            case R.id.rb_buy_member:
                layoutParams.setMargins(Util.getScreenWidth(getContext()) / 2, 0, 0, 0);
                tv_slide_bar.setLayoutParams(layoutParams);  // 设置滑动条的位置
                // With no buyers, shows the empty view with the buyer message and returns before
                // the adapter is touched.
                if (buy_list.size() == 0) {
                    empty_text.setText("没有患者购买服务哦~");
                    empty_view.setVisibility(View.VISIBLE);
                    lv_patient.setVisibility(View.GONE);
                    return;
                }
                adapter.setData(buy_list);
                empty_view.setVisibility(View.GONE);
                lv_patient.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 点击月份对话框
     */
    public void showSwitchMonthDialog() {
        // The picker reads month_list directly, and each call builds a new dialog.
        switchMonthAdapter.setDatas(month_list);
        switchMonthAdapter.notifyDataSetChanged();
        SwitchStudioDialog.Builder builder = new SwitchStudioDialog.Builder(getContext(), switchMonthAdapter,
                SwitchStudioDialog.RIGHT_OF_WINDOW_SMALL);
        dialog = builder.create(0, 150);
        builder.setOnItemClickListenner(new SwitchStudioDialog.Builder.ItemClickListenner() {
            @Override
            public void onItemClick(int cur) {
                dialog.dismiss();
                SwitchMonthModel model = month_list.get(cur);
                // Paging restarts at 1 so the reply for the new range replaces total_list instead
                // of adding to it.
                currentPage = 1;
                initData(model.getStartTime(), model.getEndTime());
                // 为变更后的头部数据做处理
                for (int i = 0; i < month_list.size(); i++) {
                    if (i == cur) {
                        month_list.get(i).setCheck(true);
                    } else {
                        month_list.get(i).setCheck(false);
                    }
                }

                switchMonthAdapter.setDatas(month_list);
                tv_units.setText("月");
                // 月份为两位数字, 去掉前导0
                String monthText = model.getDate().substring(5, 7);
                tv_day.setText(monthText.startsWith("0") ? monthText.substring(1) : monthText);
                tv_year.setText(model.getDate().substring(0, 4));
            }
        });
        dialog.show();
    }

    /**
     * Describes one picker entry: date is the label "yyyy年MM月", startTime and endTime are the
     * bounds handed to initData, and isCheck marks the picked entry.
     */
    public static class SwitchMonthModel {
        private String startTime;
        private String endTime;
        private String date;
        private boolean isCheck;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }

    /**
     * 生成月份数据
     *
     * @param currentDt 结束时间
     */
    public void generateMonthData(String currentDt) {
        // 获取日期和月份
        int year = Integer.parseInt(currentDt.substring(0, 4));
        // Both dates are read by position, so they must start with "yyyy-MM". The local year hides
        // the field of the same name, which stays unchanged.
        int month = Integer.parseInt(currentDt.substring(5, 7));
        String registerTime = ConfigUserManager.getRegisterDt();
        int reg_y = Integer.parseInt(registerTime.substring(0, 4));
        int reg_m = Integer.parseInt(registerTime.substring(5, 7));
        // Adds entries newest first. For an end of 2024-03 and a registration of 2023-06, it adds
        // 2024 months 3, 2, 1, then 2023 months 12 down to 6, which is ten entries. With a
        // registration of 2023-02, reg_m is at most month, so 2023 runs from 12 down to 3, giving
        // thirteen.
        if (reg_y == year - 1) {  // 注册的年份比当前结束的年份低一年
            for (int i = month; i >= 1; i--) {
                SwitchMonthModel model = new SwitchMonthModel();
                // The label pads the month to two digits, but the times use it unpadded, e.g.
                // "2024-3-01 00:00:00", and every end time uses day 31.
                if (i < 10) {
                    model.setDate(year + "年" + "0" + i + "月");
                } else {
                    model.setDate(year + "年" + i + "月");
                }
                model.setCheck(false);
                model.setStartTime(year + "-" + i + "-01 00:00:00");
                model.setEndTime(year + "-" + i + "-31 00:00:00");
                month_list.add(model);
            }
            if (reg_m <= month) {  // 注册月份比当前结束月份小
                for (int i = 12; i >= month; i--) {
                    SwitchMonthModel model = new SwitchMonthModel();
                    if (i < 10) {
                        model.setDate(reg_y + "年" + "0" + i + "月");
                    } else {
                        model.setDate(reg_y + "年" + i + "月");
                    }
                    model.setCheck(false);
                    model.setStartTime(reg_y + "-" + i + "-01 00:00:00");
                    model.setEndTime(reg_y + "-" + i + "-31 00:00:00");
                    month_list.add(model);
                }
            } else {
                for (int i = 12; i >= reg_m; i--) {
                    SwitchMonthModel model = new SwitchMonthModel();
                    if (i < 10) {
                        model.setDate(reg_y + "年" + "0" + i + "月");
                    } else {
                        model.setDate(reg_y + "年" + i + "月");
                    }
                    model.setCheck(false);
                    model.setStartTime(reg_y + "-" + i + "-01 00:00:00");
                    model.setEndTime(reg_y + "-" + i + "-31 00:00:00");
                    month_list.add(model);
                }
            }
        } else if (reg_y == year) {
            for (int i = month; i >= reg_m; i--) {
                SwitchMonthModel model = new SwitchMonthModel();
                if (i < 10) {
                    model.setDate(year + "年" + "0" + i + "月");
                } else {
                    model.setDate(year + "年" + i + "月");
                }
                model.setCheck(false);
                model.setStartTime(year + "-" + i + "-01 00:00:00");
                model.setEndTime(year + "-" + i + "-31 00:00:00");
                month_list.add(model);
            }
        } else {
            // Registered two or more years earlier: lists the end year back to January, then the
            // previous year from December back to the end month. A registration year after the end
            // year adds no entries.
            if (reg_y < year - 1) {
                for (int i = month; i >= 1; i--) {
                    SwitchMonthModel model = new SwitchMonthModel();
                    if (i < 10) {
                        model.setDate(year + "年" + "0" + i + "月");
                    } else {
                        model.setDate(year + "年" + i + "月");
                    }
                    model.setCheck(false);
                    model.setStartTime(year + "-" + i + "-01 00:00:00");
                    model.setEndTime(year + "-" + i + "-31 00:00:00");
                    month_list.add(model);
                }
                for (int i = 12; i >= month; i--) {
                    SwitchMonthModel model = new SwitchMonthModel();
                    if (i < 10) {
                        model.setDate((year - 1) + "年" + "0" + i + "月");
                    } else {
                        model.setDate((year - 1) + "年" + i + "月");
                    }
                    model.setCheck(false);
                    model.setStartTime((year - 1) + "-" + i + "-01 00:00:00");
                    model.setEndTime((year - 1) + "-" + i + "-31 00:00:00");
                    month_list.add(model);
                }
            }
        }
    }
}
