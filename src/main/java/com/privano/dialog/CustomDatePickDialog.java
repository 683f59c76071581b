/*
 * Builds a year/month/day wheel dialog through PickDialogLayout. The builder's fields are read
 * when create() runs and again when OK is pressed. The month and day wheels show values one
 * greater than their item index, while the year index is an offset from startYear. Whenever the
 * year or month wheel changes, updateDays rebuilds the day wheel for that month's length. On OK,
 * the picked date is clamped into the startTime..endTime range before the listener receives it.
 */
package com.privano.dialog;

import android.app.Dialog;
import android.content.Context;

import com.privano.ui.wheelview.NumericWheelAdapter;
import com.privano.ui.wheelview.OnWheelChangedListener;
import com.privano.ui.wheelview.WheelView;

import java.util.Calendar;

/**
 * 日期选择对话框(年/月/日滚轮)。回调的月份从1开始。
 */
public class CustomDatePickDialog {

	public interface OnTimeChangeListener {
		void onChange(Dialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	public static class Builder {
		private final Context context;
		private OnTimeChangeListener listener;
		private int startYear = 1900, endYear = 2100;
		private Calendar defaultTime, startTime, endTime;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setOnTimeChangeListener(OnTimeChangeListener listener) {
			this.listener = listener;
			return this;
		}

		/** 可选的年份范围 */
		public Builder setLimitTime(int startYear, int endYear) {
			this.startYear = startYear;
			this.endYear = endYear;
			return this;
		}

		public Builder setDefaultTime(Calendar cal) {
			this.defaultTime = cal;
			return this;
		}

		/** 可选的最早日期 */
		public Builder setStartTime(Calendar cal) {
			this.startTime = cal;
			return this;
		}

		/** 可选的最晚日期 */
		public Builder setEndTime(Calendar cal) {
			this.endTime = cal;
			return this;
		}

		public Dialog create() {
			final WheelView year = PickDialogLayout.wheel(context);
			final WheelView month = PickDialogLayout.wheel(context);
			final WheelView day = PickDialogLayout.wheel(context);
			year.setAdapter(new NumericWheelAdapter(startYear, endYear));
			month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
			month.setCyclic(true);
			day.setCyclic(true);
			Calendar def = defaultTime != null ? defaultTime : Calendar.getInstance();
			// Clamps the default year into the wheel: a default three years before startYear gives
			// -3, raised to index 0, and one past endYear gives the last index.
			year.setCurrentItem(Math.max(0, Math.min(endYear - startYear, def.get(Calendar.YEAR) - startYear)));
			// Calendar.MONTH is zero-based, matching the month wheel's item index.
			month.setCurrentItem(def.get(Calendar.MONTH));
			// Must run before the default day is chosen, since it installs a day adapter sized for
			// the default month.
			updateDays(year, month, day);
			day.setCurrentItem(def.get(Calendar.DAY_OF_MONTH) - 1);
			OnWheelChangedListener l = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateDays(year, month, day);
				}
			};
			year.addChangingListener(l);
			month.addChangingListener(l);
			return PickDialogLayout.create(context, new WheelView[] { year, month, day },
					new String[] { "年", "月", "日" }, new PickDialogLayout.OnOk() {
						@Override
						public void onOk(Dialog dialog) {
							Calendar cal = Calendar.getInstance();
							cal.clear();
							// clear() zeroes the time fields, so the date compares against the
							// bounds on the same footing as copyDate's copies.
							cal.set(startYear + year.getCurrentItem(), month.getCurrentItem(), day.getCurrentItem() + 1);
							if (startTime != null && cal.before(startTime)) cal = copyDate(startTime);
							if (endTime != null && cal.after(endTime)) cal = copyDate(endTime);
							if (listener != null) {
								listener.onChange(dialog, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
										cal.get(Calendar.DAY_OF_MONTH));
							}
						}
					});
		}

		private static Calendar copyDate(Calendar c) {
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			return cal;
		}

		private void updateDays(WheelView year, WheelView month, WheelView day) {
			Calendar cal = Calendar.getInstance();
			cal.clear();
			// Day 1 keeps the lenient Calendar from rolling into the next month. Example: index 30
			// (day 31) moving to a 30-day month gives min(30, 29) = 29, so day 30 stays selected.
			cal.set(startYear + year.getCurrentItem(), month.getCurrentItem(), 1);
			int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			int cur = Math.min(day.getCurrentItem(), max - 1);
			day.setAdapter(new NumericWheelAdapter(1, max, "%02d"));
			day.setCurrentItem(cur);
		}
	}
}
