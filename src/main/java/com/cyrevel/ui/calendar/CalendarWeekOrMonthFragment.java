package com.cyrevel.ui.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.widget.Panel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日程日历：月视图（整月）或周视图（选中日期所在的一周），标出有日程的日期；
 * 选中日期、翻月/翻周通过 OnChoiceCalendarListener 通知。
 */
public class CalendarWeekOrMonthFragment extends Fragment {

    public interface OnChoiceCalendarListener {
        void onItemChoice(CalendarWeekOrMonthFragment frag, int position, Calendar cal);

        void onMonthChange(CalendarWeekOrMonthFragment frag, Calendar cal);

        ArrayList<Integer> onGetHashTaskDay(Calendar month);
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private OnChoiceCalendarListener listener;
    private Panel panel;
    private boolean isWeek;
    private boolean needInitCalendar;
    private ArrayList<Integer> mHashTaskDays;
    /** 选中的日期 */
    private Calendar selected = Calendar.getInstance();
    /** 当前显示的月份（月视图）或所在周的任一天（周视图） */
    private Calendar showing = Calendar.getInstance();
    private List<Calendar> cells = new ArrayList<>();
    private DayAdapter adapter;

    public static CalendarWeekOrMonthFragment newInstance(Panel panel, OnChoiceCalendarListener listener) {
        CalendarWeekOrMonthFragment fragment = new CalendarWeekOrMonthFragment();
        fragment.listener = listener;
        fragment.panel = panel;
        return fragment;
    }

    public void setOnChoiceCalendarListener(OnChoiceCalendarListener listener) {
        this.listener = listener;
    }

    /**
     * 为 true 时界面创建后回到今天并通知当前月份
     */
    public void setNeedInitCalendar(boolean need) {
        needInitCalendar = need;
    }

    public void setWeek(boolean week) {
        isWeek = week;
        showing = (Calendar) selected.clone();
        refresh();
        // 面板只通知了周/月的切换：周或月排好后由这里让它滑动，滑完它才接受下一次点按
        if (adapter != null) {
            panel.startAnimation();
        }
    }

    public void setmHashTaskDays(ArrayList<Integer> days) {
        mHashTaskDays = days;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(getActivity());
        for (String name : WEEK_NAMES) {
            TextView tv = new TextView(getActivity());
            tv.setText(name);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.gray));
            tv.setPadding(0, 12, 0, 12);
            header.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(header);
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(7);
        adapter = new DayAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Calendar day = cells.get(position);
                boolean otherMonth = day.get(Calendar.MONTH) != showing.get(Calendar.MONTH);
                selected = (Calendar) day.clone();
                if (listener != null) {
                    listener.onItemChoice(CalendarWeekOrMonthFragment.this, position, (Calendar) selected.clone());
                }
                if (otherMonth) {
                    showing = (Calendar) day.clone();
                    notifyMonth(false);
                } else {
                    refresh();
                }
            }
        });
        root.addView(grid);
        if (needInitCalendar) {
            needInitCalendar = false;
            selected = Calendar.getInstance();
            showing = (Calendar) selected.clone();
        }
        refresh();
        notifyMonth(true);
        return root;
    }

    /**
     * 下一月（月视图）或下一周（周视图）
     */
    public void toNextCalendar() {
        move(1);
    }

    public void toPreCalendar() {
        move(-1);
    }

    private void move(int step) {
        int oldMonth = showing.get(Calendar.YEAR) * 12 + showing.get(Calendar.MONTH);
        if (isWeek) {
            showing.add(Calendar.DAY_OF_MONTH, 7 * step);
        } else {
            showing.set(Calendar.DAY_OF_MONTH, 1);
            showing.add(Calendar.MONTH, step);
        }
        if (oldMonth != showing.get(Calendar.YEAR) * 12 + showing.get(Calendar.MONTH)) {
            // 换月后选中新月份的这一天，列表随之加载这一天的日程
            selected = (Calendar) showing.clone();
            notifyMonth(false);
        } else {
            refresh();
        }
    }

    private void notifyMonth(boolean initial) {
        if (listener != null) {
            Calendar month = (Calendar) showing.clone();
            // 换月后旧月份的标记作废，新月份的数据加载后由 setmHashTaskDays 送回
            mHashTaskDays = initial ? listener.onGetHashTaskDay(month) : null;
            listener.onMonthChange(this, month);
        }
        refresh();
    }

    private void refresh() {
        cells.clear();
        Calendar start = (Calendar) showing.clone();
        int count;
        if (isWeek) {
            start.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - start.get(Calendar.DAY_OF_WEEK));
            count = 7;
        } else {
            start.set(Calendar.DAY_OF_MONTH, 1);
            int lead = start.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int days = start.getActualMaximum(Calendar.DAY_OF_MONTH);
            start.add(Calendar.DAY_OF_MONTH, -lead);
            count = (lead + days + 6) / 7 * 7;
        }
        for (int i = 0; i < count; i++) {
            Calendar day = (Calendar) start.clone();
            day.add(Calendar.DAY_OF_MONTH, i);
            cells.add(day);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 16, 0, 16);
            Calendar day = cells.get(position);
            boolean inMonth = day.get(Calendar.MONTH) == showing.get(Calendar.MONTH);
            // 有日程的日期（当前显示月份内）下面加圆点
            boolean hasTask = inMonth && mHashTaskDays != null && mHashTaskDays.contains(day.get(Calendar.DAY_OF_MONTH));
            tv.setText(day.get(Calendar.DAY_OF_MONTH) + (hasTask ? "\n•" : "\n "));
            if (sameDay(day, selected)) {
                tv.setBackgroundColor(Color.parseColor("#3d86ff"));
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setBackgroundColor(Color.TRANSPARENT);
                tv.setTextColor(inMonth || isWeek ? (sameDay(day, Calendar.getInstance()) ? Color.parseColor("#3d86ff") : Color.parseColor("#333333"))
                        : getResources().getColor(R.color.gray));
            }
            return tv;
        }
    }
}
