/*
 * Popup holding a MyCalendarView, created only through Builder. Its own listener on the calendar
 * turns a day tap or the today button into a yyyy-MM-dd string for OnDatePickedListener. It then
 * forwards the event to the optional OnChoiceCalendarListener; month changes are only forwarded.
 * updateData passes the marked dates on to the calendar.
 */
package com.cyrevel.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyrevel.widget.calendar.task.MyCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * 弹出的月历，选中日期后回调OnDatePickedListener和OnChoiceCalendarListener。
 */
public class CalendarPopWin extends PopupWindow {

	private final MyCalendarView calendarView;
	private final OnDatePickedListener datePickedListener;
	/**
	 * Not final and may be null; the wrapper reads it at each event, so it can be set after
	 * building.
	 */
	private MyCalendarView.OnChoiceCalendarListener choiceListener;

	private CalendarPopWin(Builder builder) {
		super(builder.context);
		datePickedListener = builder.listener;
		calendarView = new MyCalendarView(builder.context);
		calendarView.setOnChoiceCalendarListener(new MyCalendarView.OnChoiceCalendarListener() {
			@Override
			public void onItemChoice(Calendar calendarSelected, int position, boolean hasRecords) {
				picked(calendarSelected);
				if (choiceListener != null) {
					choiceListener.onItemChoice(calendarSelected, position, hasRecords);
				}
			}

			@Override
			public void onRightClick(Calendar calendar, boolean hasRecords) {
				picked(calendar);
				if (choiceListener != null) {
					choiceListener.onRightClick(calendar, hasRecords);
				}
			}

			@Override
			public void onMonthChange(Calendar calendar) {
				// A month change picks no date, so the date listener is not called.
				if (choiceListener != null) {
					choiceListener.onMonthChange(calendar);
				}
			}
		});
		setContentView(calendarView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Full width and wrapped height; focusable, outside-touchable and with a background so
		// that touching outside closes it.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	private void picked(Calendar day) {
		if (datePickedListener != null) {
			// Formats with the default locale as a four-digit year, a two-digit month and a
			// two-digit day.
			datePickedListener.onDatePickCompleted(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime()));
		}
	}

	public void setOnChoiceCalendarListener(MyCalendarView.OnChoiceCalendarListener listener) {
		choiceListener = listener;
	}

	/** 有记录的日期，键为yyyy-MM-dd */
	public void updateData(Map<String, ?> records) {
		calendarView.updateData(records);
	}

	public void showPopWin(View anchor) {
		// Shows below the anchor view.
		showAsDropDown(anchor);
	}

	public static class Builder {
		private final Context context;
		private final OnDatePickedListener listener;

		public Builder(Context context, OnDatePickedListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public CalendarPopWin build() {
			return new CalendarPopWin(this);
		}
	}
}
