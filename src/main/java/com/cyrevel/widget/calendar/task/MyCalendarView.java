/*
 * Month calendar built in code: a title row with previous, month label, next and today, a weekday
 * row starting on Sunday, and a 7-column grid. State is month (the 1st of the shown month),
 * selected and the records map. DayAdapter derives each cell's date from month and styles it from
 * selected and records. The arrows, the today button and cell taps change that state, refresh the
 * title and grid, and report to OnChoiceCalendarListener.
 */
package com.cyrevel.widget.calendar.task;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * 月历：上一月/下一月切换，有记录的日期标出，点某天回调。右上角“今天”选中当天。
 */
public class MyCalendarView extends LinearLayout {

	public interface OnChoiceCalendarListener {
		/** 点了某一天；position为格子位置 */
		void onItemChoice(Calendar calendarSelected, int position, boolean hasRecords);

		/** 点了右上角“今天” */
		void onRightClick(Calendar calendar, boolean hasRecords);

		/** 切换了月份，calendar为该月1日 */
		void onMonthChange(Calendar calendar);
	}

	private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};
	/**
	 * Key format for records, matched by hasRecords.
	 */
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/** 当前显示的月份（1日） */
	private final Calendar month = Calendar.getInstance();
	/**
	 * Starts as now, so today is highlighted before any tap.
	 */
	private Calendar selected = Calendar.getInstance();
	private Map<String, ?> records;
	private OnChoiceCalendarListener listener;
	private TextView tvMonth;
	private DayAdapter adapter;

	public MyCalendarView(Context context) {
		super(context);
		init();
	}

	public MyCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private TextView text(String s) {
		TextView tv = new TextView(getContext());
		tv.setText(s);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setPadding(dp(8), dp(8), dp(8), dp(8));
		return tv;
	}

	private void init() {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// Pinning month to the 1st lets DayAdapter find the grid's first cell from its weekday. It
		// also keeps month steps from clamping, as the 31st plus one month would.
		month.set(Calendar.DAY_OF_MONTH, 1);

		LinearLayout title = new LinearLayout(getContext());
		title.setGravity(Gravity.CENTER_VERTICAL);
		TextView prev = text("<");
		TextView next = text(">");
		TextView today = text("今天");
		tvMonth = text("");
		title.addView(prev);
		// Weight 1 lets the month label take the width left by the three buttons.
		title.addView(tvMonth, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		title.addView(next);
		title.addView(today);
		addView(title);
		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(-1);
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(1);
			}
		});
		today.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar now = Calendar.getInstance();
				// setSelected may fire onMonthChange before onRightClick is sent.
				setSelected(now);
				if (listener != null) {
					listener.onRightClick(now, hasRecords(now));
				}
			}
		});

		LinearLayout week = new LinearLayout(getContext());
		for (String w : WEEKS) {
			week.addView(text(w), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		addView(week);

		GridView grid = new GridView(getContext());
		grid.setNumColumns(7);
		adapter = new DayAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Calendar day = adapter.getItem(position);
				// Cells from the neighbouring months are invisible and ignore taps.
				if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) return;
				// Stores the adapter's fresh instance and hands the listener a clone, so the
				// caller's changes don't move the highlight.
				selected = day;
				adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onItemChoice((Calendar) day.clone(), position, hasRecords(day));
				}
			}
		});
		addView(grid);
		refreshTitle();
	}

	private void changeMonth(int delta) {
		// Stepping from the 1st rolls the year as needed, e.g. December plus one gives January of
		// the next year.
		month.add(Calendar.MONTH, delta);
		refreshTitle();
		adapter.notifyDataSetChanged();
		if (listener != null) {
			listener.onMonthChange((Calendar) month.clone());
		}
	}

	private void refreshTitle() {
		tvMonth.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
	}

	public void setOnChoiceCalendarListener(OnChoiceCalendarListener listener) {
		this.listener = listener;
	}

	/** 选中某天并显示该月 */
	public void setSelected(Calendar day) {
		selected = (Calendar) day.clone();
		// Compared before month is overwritten below, so onMonthChange fires only on a real month
		// change.
		boolean monthChanged = day.get(Calendar.YEAR) != month.get(Calendar.YEAR)
				|| day.get(Calendar.MONTH) != month.get(Calendar.MONTH);
		month.setTimeInMillis(day.getTimeInMillis());
		month.set(Calendar.DAY_OF_MONTH, 1);
		refreshTitle();
		adapter.notifyDataSetChanged();
		if (monthChanged && listener != null) {
			listener.onMonthChange((Calendar) month.clone());
		}
	}

	public Calendar getSelected() {
		// Returns the stored instance itself.
		return selected;
	}

	/** 有记录的日期，键为yyyy-MM-dd */
	public void updateData(Map<String, ?> records) {
		this.records = records;
		adapter.notifyDataSetChanged();
	}

	public boolean hasRecords(Calendar day) {
		// Only key presence counts; values are ignored, and null records mean no marks.
		return records != null && records.containsKey(dayFormat.format(day.getTime()));
	}

	private boolean sameDay(Calendar a, Calendar b) {
		// Year plus day of year identifies a date without comparing times of day.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private class DayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Six weeks of seven cells covers any month: a 31-day month starting on a Saturday
			// needs 6 + 31 = 37.
			return 42;
		}

		@Override
		public Calendar getItem(int position) {
			Calendar c = (Calendar) month.clone();
			// Steps back from the 1st by its weekday offset from Sunday; e.g. a 1st on Wednesday
			// gives offset 3, so cell 0 is the Sunday three days earlier and cell 3 is the 1st.
			c.add(Calendar.DAY_OF_MONTH, position - (month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
			return c;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = convertView instanceof TextView ? (TextView) convertView : text("");
			Calendar day = getItem(position);
			boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
			tv.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			// INVISIBLE keeps the cell's space so the grid columns stay aligned.
			tv.setVisibility(inMonth ? View.VISIBLE : View.INVISIBLE);
			// The selection color wins over the record color.
			if (sameDay(day, selected)) {
				tv.setBackgroundColor(Color.parseColor("#3d86ff"));
				tv.setTextColor(Color.WHITE);
			} else {
				tv.setBackgroundColor(Color.TRANSPARENT);
				tv.setTextColor(hasRecords(day) ? Color.parseColor("#3d86ff") : Color.parseColor("#333333"));
			}
			return tv;
		}
	}
}
