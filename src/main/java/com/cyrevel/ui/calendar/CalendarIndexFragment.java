/*
 * Shows a personal schedule screen: a collapsible calendar panel above two lists of schedule
 * entries, one for schedules and one for case schedules. On first start it wires the buttons and
 * calls loadCalendar, which copies a chosen date into the shared `select` field and asks
 * DaoFactory.reqSchedule for the data of that date's month and day. The reply comes back through
 * onCallBack, which stores the marked days and both lists, gives the days to the
 * CalendarWeekOrMonthFragment child, and refreshes the lists through bindingListData. Opening or
 * closing the panel switches the child between month and week view, and tapping a day or moving to
 * another month calls loadCalendar again.
 */
package com.cyrevel.ui.calendar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.R;
import com.cyrevel.adapter.DocScheduleAdapter;
import com.cyrevel.adapter.MemberScheduleAdapter;
import com.cyrevel.model.DocSchedule;
import com.cyrevel.model.MemberSchedule;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.index.IndexMainFragment;
import com.cyrevel.ui.index.IndexPersonalFragment;
import com.cyrevel.ui.remind.Remind_Create_New_Fragment;
import com.cyrevel.widget.Panel;

import java.util.ArrayList;
import java.util.Calendar;

import org.chenai.util.TimeUtil;

/**
 * 个人日程列表
 */
public class CalendarIndexFragment extends BaseFragment implements DaoCallBackListener, View.OnClickListener, CalendarWeekOrMonthFragment.OnChoiceCalendarListener {
    /**
     * Read by toBack; any other value makes back do nothing, while onBackPress still returns true.
     */
    private int backId = 0;//2:个人中心, 1:首页
    private CalendarWeekOrMonthFragment fragCalendar;
    /**
     * False means month view, true means week view; set only by the panel listener and passed to
     * the calendar child.
     */
    private boolean isWeek = false;
    private Panel mPanel;
    private TextView tvTime;
    /**
     * Marked days from the last successful reply; stays null until the first reply arrives.
     */
    private ArrayList<Integer> days = null;
    /**
     * Date whose month and day are requested; loadCalendar changes it in place and the four format
     * getters read it.
     */
    private Calendar select;

    private ArrayList<DocSchedule> docs = null;//日程
    private ArrayList<MemberSchedule> members = null;//病例日程

    /**
     * This and isRead are never changed here and go unchanged into every reqSchedule call.
     */
    private int dispose = -1;
    private int isRead = -1;

    private DocScheduleAdapter docAdapter;
    private MemberScheduleAdapter memberAdapter;

    private ListView doc_list;
    private ListView member_list;

    private View rl_doc;
    private View rl_member;

    private TextView tv_father_count_doc;
    private TextView tv_father_count_member;
    private View v_line_top_member;

    /**
     * Separates the first onStart, which builds the screen, from later ones, which replace the
     * fragment.
     */
    private boolean isOnStart = false;

    public static CalendarIndexFragment newInstance(int backId) {
        CalendarIndexFragment fragment = new CalendarIndexFragment();
        Bundle b = new Bundle();
        b.putInt("backId", backId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.panel_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read again on every start, so it always matches the value given to newInstance.
        backId = getArguments().getInt("backId");
        if (!isOnStart) {
            // select must exist before loadCalendar, which writes its year, month and day into it.
            select = Calendar.getInstance();
            setOnClick();//加载事件
            loadCalendar(select);
            isOnStart = true;
            initView();
        } else {
            // Later starts swap in a new instance with the same backId, which runs the first-start
            // path again from today's date.
            toFragment(newInstance(backId), false);
        }
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // On success obj holds days, docs and members at indexes 0 to 2; on any other status
        // obj[0] holds the message shown in the toast.
        if (status == 100) {
            switch (what) {
                case ConfigThreadId.DOC_SHEDULE_DETAIL:
                    days = (ArrayList<Integer>) obj[0];
                    docs = (ArrayList<DocSchedule>) obj[1];
                    members = (ArrayList<MemberSchedule>) obj[2];
                    // An existing calendar only gets its marks updated; otherwise initCalendar
                    // builds one that already carries the new days.
                    if (fragCalendar != null) {
                        fragCalendar.setmHashTaskDays(days);
                    } else {
                        initCalendar();
                    }
                    bindingListData();//绑定列表数据
                    break;

            }
        } else {
            showToast(obj[0].toString());
        }
        // Closes the dialog opened by loadCalendar on both the success and the failure path.
        cancelProgressDialog();

    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.title_btn_left://返回
                toBack();
                break;
            case R.id.title_btn_right://新建提醒
                toFragment(Remind_Create_New_Fragment.newInstance(), true);
                break;
            case R.id.btn_calendar_right://月份 或 星期下一月或下一周
                // initCalendar assigns fragCalendar before it returns, so the next call has an
                // object to act on.
                if (fragCalendar == null)
                    initCalendar();
                fragCalendar.toNextCalendar();
                break;
            case R.id.btn_calendar_left://月份 或 星期上一月或上一周
                if (fragCalendar == null)
                    initCalendar();
                fragCalendar.toPreCalendar();
                break;
        }
    }

    private void toBack() {
        if (backId == 2) {
            toFragment(IndexPersonalFragment.newInstance(), false);
        } else if (backId == 1) {
            toFragment(IndexMainFragment.newInstance(), false);
        }
    }

    @Override
    public boolean onBackPress() {
        toBack();
        // Always consumes the back press, even when toBack has no destination.
        return true;
    }

    /**
     * 加载View
     */
    private void initView() {
        // Runs first so the list views are looked up, and the lists are hidden with counts of 0
        // while no data has arrived.
        bindingListData();
        tvTime = (TextView) findViewById(R.id.tv_value);
        mPanel = (Panel) findViewById(R.id.panel);
        mPanel.setOnPanelListener(new Panel.OnPanelListener() {

            @Override
            public void onPanelOpened(Panel panel) {
                System.out.println("onPanelOpened(panel)");
                // Opened panel means month view with the top bar shown; closing it below switches
                // to week view and hides the bar.
                isWeek = false;
                if (fragCalendar != null) {
                    findViewById(R.id.calTopView).setVisibility(View.VISIBLE);
                    fragCalendar.setWeek(isWeek);
                } else {
                    initCalendar();
                }
            }

            @Override
            public void onPanelClosed(Panel panel) {
                System.out.println("onPanelClosed(panel)");
                isWeek = true;
                if (fragCalendar != null) {
                    findViewById(R.id.calTopView).setVisibility(View.GONE);
                    fragCalendar.setWeek(isWeek);
                } else {
                    initCalendar();
                }
            }
        });
        // Always builds the calendar once here, whether or not the panel has fired yet.
        initCalendar();
    }

    private void initCalendar() {

        // Makes a new child on every call and replaces whatever is in panelContent, so the current
        // isWeek and days must be copied in.
        fragCalendar = CalendarWeekOrMonthFragment.newInstance(mPanel, this);
        fragCalendar.setOnChoiceCalendarListener(this);
        fragCalendar.setNeedInitCalendar(true);
        fragCalendar.setWeek(isWeek);
        fragCalendar.setmHashTaskDays(days);
        findViewById(R.id.calTopView).setVisibility(View.VISIBLE);
        FragmentTransaction tran = getFragmentManager().beginTransaction();
        tran.replace(R.id.panelContent, fragCalendar);
        tran.commit();
    }

    /**
     * 设置全部点击事件
     */
    private void setOnClick() {
        findViewById(R.id.btn_calendar_left).setOnClickListener(this);
        findViewById(R.id.btn_calendar_right).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);

    }

    /**
     * 加载月份日历数据
     */
    private void loadCalendar(Calendar cal) {
        // Copies only year, month and day; the time fields of select are left as they are, and the
        // getters format only the date parts.
        select.set(java.util.Calendar.YEAR, cal.get(Calendar.YEAR));
        select.set(java.util.Calendar.MONTH, cal.get(Calendar.MONTH));
        select.set(java.util.Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
        String monthDtStart = getMonthStart();
        String monthDtEnd = getMonthDtEnd();
        String dayDtStart = getDatDtStart();
        String dayDtEnd = getDatDtEnd();
        // Closed again in onCallBack.
        showProgressDialog(getActivity().getResources().getString(R.string.msg_loading));// 显示加载动画

        DaoFactory.reqSchedule(ConfigThreadId.DOC_SHEDULE_DETAIL, getActivity(), monthDtStart, monthDtEnd, dayDtStart, dayDtEnd, dispose, isRead, this);
    }

    private String getDatDtEnd() {
        String dayDtEnd = null;
        try {
            // MONTH is zero-based, hence +1; %02d pads it, so month index 8 prints as 09, and the
            // day range spans the full day from 00:00:00 to 23:59:59.
            dayDtEnd = String.format("%d-%02d-%02d 23:59:59",
                    select.get(java.util.Calendar.YEAR),
                    select.get(java.util.Calendar.MONTH) + 1, select.get(java.util.Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dayDtEnd;
    }

    private String getDatDtStart() {
        String dayDtStart = null;
        try {
            dayDtStart = String.format("%d-%02d-%02d 00:00:00",
                    select.get(java.util.Calendar.YEAR),
                    select.get(java.util.Calendar.MONTH) + 1, select.get(java.util.Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dayDtStart;
    }

    private String getMonthStart() {
        String monthDtStart = null;
        try {
            // Day is fixed at 1, and unlike the day bounds this string carries no time.
            monthDtStart = String.format("%d-%02d-%02d",
                    select.get(java.util.Calendar.YEAR),
                    select.get(java.util.Calendar.MONTH) + 1, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monthDtStart;
    }

    private String getMonthDtEnd() {
        String monthDtEnd = null;
        try {
            // getActualMaximum gives the real length of select's month, so February gives 28, or
            // 29 in a leap year.
            monthDtEnd = String.format("%d-%02d-%02d",
                    select.get(java.util.Calendar.YEAR),
                    select.get(java.util.Calendar.MONTH) + 1, select.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monthDtEnd;
    }

    @Override
    public void onItemChoice(CalendarWeekOrMonthFragment frag, int position, Calendar cal) {

        // Each tap reloads, even for a day in the month already loaded, because the day range
        // changes.
        loadCalendar(cal);//加载月份日历数据

    }

    /***
     * 日历控件 月份更换
     */
    @Override
    public void onMonthChange(CalendarWeekOrMonthFragment frag, Calendar cal) {
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        // Title is the year and month (1-based), each followed by its localized suffix.
        tvTime.setText(y + Util.getContextRes().getString(R.string.calendar_txt_year) + m + Util.getContextRes().getString(R.string.calendar_txt_month));
        // No request is sent when TimeUtil.isSameMouth treats select and cal as the same month;
        // only the title is updated.
        if (!TimeUtil.isSameMouth(select, cal)) {
            loadCalendar(cal);
        }
    }

    @Override
    public ArrayList<Integer> onGetHashTaskDay(Calendar month) {
        // Never returns null, so the calendar gets an empty list before the first reply.
        return days == null ? new ArrayList<Integer>() : days;
    }

    /**
     * 绑定列表数据
     */
    private void bindingListData() {
        // initListView looks views up lazily, so this can run from initView or from the callback
        // in either order.
        initListView();
        if (docs != null && docs.size() > 0) {

            doc_list.setVisibility(View.VISIBLE);
            rl_doc.setVisibility(View.VISIBLE);
            // Each adapter is made once and reused; later replies only call update.
            if (docAdapter == null) {
                docAdapter = new DocScheduleAdapter(getActivity());
                doc_list.setAdapter(docAdapter);
            }
            docAdapter.update(docs);
            Util.setListViewHeightBasedOnChildren(doc_list);
            tv_father_count_doc.setText(String.format("%d", docs.size()));
            if (v_line_top_member != null) {
                v_line_top_member.setVisibility(View.VISIBLE);
            }
        } else {
            // Only the list is hidden here; rl_doc keeps whatever visibility it had before.
            doc_list.setVisibility(View.GONE);
            tv_father_count_doc.setText("0");
            if (v_line_top_member != null) {
                v_line_top_member.setVisibility(View.GONE);
            }
        }

        if (members != null && members.size() > 0) {
            member_list.setVisibility(View.VISIBLE);
            rl_member.setVisibility(View.VISIBLE);
            if (memberAdapter == null) {
                memberAdapter = new MemberScheduleAdapter(getActivity());
                member_list.setAdapter(memberAdapter);
            }
            memberAdapter.update(members);
            Util.setListViewHeightBasedOnChildren(member_list);
            tv_father_count_member.setText(String.format("%d", members.size()));
        } else {
            member_list.setVisibility(View.GONE);
            tv_father_count_member.setText("0");
        }
    }

    private void initListView() {

        if (rl_member == null) {
            rl_member = findViewById(R.id.rl_member_panel);
        }
        if (v_line_top_member == null) {
            v_line_top_member = findViewById(R.id.v_line_top_member);
        }
        if (rl_doc == null) {
            rl_doc = findViewById(R.id.rl_doc_panel);
        }

        if (tv_father_count_doc == null) {
            tv_father_count_doc = (TextView) findViewById(R.id.tv_father_count_doc);
        }
        if (tv_father_count_member == null) {
            tv_father_count_member = (TextView) findViewById(R.id.tv_father_count_member);
        }


        if (doc_list == null) {

            doc_list = (ListView) findViewById(R.id.doc_list);

            doc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Ignores positions outside the current docs list, for example after a reload
                    // shrank it.
                    if (docs == null || docs.size() <= position || position < 0)
                        return;
                    toFragment(Remind_Create_New_Fragment.newInstance(docAdapter.getItem(position)), true);
                }
            });
        }

        if (member_list == null) {

            member_list = (ListView) findViewById(R.id.member_list);

            member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (members == null || members.size() <= position || position < 0)
                        return;
                    // Member entries open the editor with an extra argument of 3, which doc
                    // entries do not pass.
                    toFragment(Remind_Create_New_Fragment.newInstance(memberAdapter.getItem(position),3), true);
                }
            });
        }
    }

    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        // A child result with needRefresh set reloads the same month and day held in select.
        if (data != null && data.getBoolean("needRefresh"))
            loadCalendar(select);
    }
}
