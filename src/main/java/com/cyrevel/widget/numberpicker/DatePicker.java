/*
 * Builds a bottom-anchored dialog with year, month and day NumberPickers and hands the chosen date
 * to a listener when save is tapped. The caller sets the title, year range, default date and an
 * optional today limit, then calls create, which makes the Builder itself the click and
 * value-change listener. The year, month and day fields mirror the pickers. onValueChange and the
 * two check methods update them, and the check methods narrow the month and day ranges so the date
 * stays on or before today, or on or after it. Months run from 1 to 12.
 */
package com.cyrevel.widget.numberpicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.tool.Util;

import java.util.Calendar;
import java.util.Date;

public class DatePicker extends Dialog {

	public DatePicker(Context context, int theme) {
		super(context, theme);
	}

	public DatePicker(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder implements android.view.View.OnClickListener,
			NumberPicker.OnValueChangeListener {

		/**
		 * Scratch Date reused only to ask Util.getDaysOfMonth for the length of the selected
		 * month; its day is always pinned to 1 before use.
		 */
		private Date date;
		private Context context;
		private String title;
		private Dialog dialogs;

		private int max;
		private int min;
		private int year;
		private int month;
		private int day;

		/**
		 * At most one limit flag is true, because each setter clears the other, so the last call
		 * wins; the limit fields then hold today's year, 1-based month and day.
		 */
		private boolean needSmallThanLimit;
		private int limitYear;
		private int limitMonth;
		private int limitDay;

		private boolean needBigThanLimit;

		public Builder(Context context) {
			this.date = new Date();
			this.context = context;
		}


		public void setTitle(String title) {
			this.title = title;
		}

		public void setYearRange(int max, int min) {

			this.max = max;
			this.min = min;
		}


		public void setDefaultDate(int year, int month, int day) {

			this.year = year;
			this.month = month;
			this.day = day;
		}

		public void setNeedLimitToday(boolean isNeed) {

			this.needSmallThanLimit = isNeed;
			this.needBigThanLimit = false;

			//初始化今天的日期
			if (needSmallThanLimit) {

				Calendar c = Calendar.getInstance();
				limitYear = c.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so the fifth month reads as 4 and is stored as 5
				// to match the 1-12 month picker.
				limitMonth = c.get(Calendar.MONTH) + 1;
				limitDay = c.get(Calendar.DAY_OF_MONTH);
			}
		}

		public void setNeedBigThanToday(boolean isNeed) {

			this.needBigThanLimit = isNeed;
			this.needSmallThanLimit = false;

			// 初始化今天的日期
			if (needBigThanLimit) {

				Calendar c = Calendar.getInstance();
				limitYear = c.get(Calendar.YEAR);
				limitMonth = c.get(Calendar.MONTH) + 1;
				limitDay = c.get(Calendar.DAY_OF_MONTH);
			}
		}

		/**
		 * Create the custom dialog
		 */
		public DatePicker create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final DatePicker dialog = new DatePicker(context,
					R.style.CustomDialogStyle);

			/**设置对话框显示动画*/
			dialog.getWindow().setWindowAnimations(R.style.DilaogAnimation);

			View layout = inflater.inflate(R.layout.date_picker, null);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			dialog.setContentView(layout);
			//设置点击Dialog以外的地方取消Dialog
			dialog.setCanceledOnTouchOutside(true);
			Window win = dialog.getWindow();
			win.setGravity(Gravity.BOTTOM);

			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.horizontalMargin = 0f;
			dialog.setCanceledOnTouchOutside(true);

			NumberPicker pickerYear = (NumberPicker) layout.findViewById(R.id.number_picker_year);
			pickerMonth = (NumberPicker) layout.findViewById(R.id.number_picker_month);
			pickerDay = (NumberPicker) layout.findViewById(R.id.number_picker_day);
			TextView tv_title = (TextView) layout.findViewById(R.id.tv_name);
			TextView tv_dissmiss = (TextView) layout.findViewById(R.id.tv_dissmiss);
			TextView tv_save = (TextView) layout.findViewById(R.id.tv_save);

			//年 设置最大限定，最小限定，默认值
			if (needSmallThanLimit)
				pickerYear.setMaxValue(limitYear);
			else
				pickerYear.setMaxValue(max);
			if (needBigThanLimit)
				pickerYear.setMinValue(limitYear);
			else
				pickerYear.setMinValue(min);
			// Reads the value back so the year field matches whatever the picker kept after
			// setValue.
			pickerYear.setValue(year);
			year = pickerYear.getValue();
			pickerYear.setOnValueChangedListener(this);

			//月 设置最大限定，最小限定，默认值
			pickerMonth.setMaxValue(12);
			pickerMonth.setMinValue(1);
			pickerMonth.setValue(month);
			pickerMonth.setOnValueChangedListener(this);

			//日 设置最大限定，最小限定，默认值
			date.setDate(1);
			date.setYear(year - 1900);
			date.setMonth(month - 1);
			pickerDay.setMaxValue(Util.getDaysOfMonth(date));
			pickerDay.setMinValue(1);
			pickerDay.setValue(day);
			pickerDay.setOnValueChangedListener(this);

			tv_title.setText(title);
			tv_dissmiss.setOnClickListener(this);
			tv_save.setOnClickListener(this);

			// The check methods use pickerMonth and pickerDay, so they can only run once both
			// pickers are set up here.
			dialogs = dialog;
			if (needSmallThanLimit)
				checkSmallThanLimit();
			if (needBigThanLimit)
				checkBigThanLimit();

			return dialog;
		}

		@Override
		public void onClick(
				View v) {
			switch (v.getId()) {
			case R.id.tv_dissmiss:

				if (dialogs != null)
					dialogs.dismiss();

				break;

			case R.id.tv_save:

				if (dialogs != null) {

					// Sends the fields that onValueChange and the check methods keep current; the
					// pickers are not read again here.
					if (listener != null)
						listener.onResult(year, month, day);

					dialogs.dismiss();
				}
				break;
			default:
				break;
			}
		}


		NumberPicker pickerMonth;
		NumberPicker pickerDay;

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			switch (picker.getId()) {
			case R.id.number_picker_year:

				year = newVal;
				// A year or month change resets the day picker's maximum to the new month's
				// length, then rereads day from the picker.
				date.setDate(1);
				date.setYear(year - 1900);
				date.setMonth(month - 1);
				pickerDay.setMaxValue(Util.getDaysOfMonth(date));
				day = pickerDay.getValue();

				if (needSmallThanLimit)
					checkSmallThanLimit();
				if (needBigThanLimit)
					checkBigThanLimit();

				break;

			case R.id.number_picker_month:

				month = newVal;
				date.setDate(1);
				date.setYear(year - 1900);
				date.setMonth(month - 1);
				pickerDay.setMaxValue(Util.getDaysOfMonth(date));
				day = pickerDay.getValue();

				if (needSmallThanLimit)
					checkSmallThanLimit();
				if (needBigThanLimit)
					checkBigThanLimit();
				
				break;

			case R.id.number_picker_day:

				day = newVal;
				break;

			default:
				break;
			}
		}

		/**
		 * 日期不能超当天
		 * */
		public void checkSmallThanLimit() {

			//月
			if (year >= limitYear)
				pickerMonth.setMaxValue(limitMonth);
			else
				pickerMonth.setMaxValue(12);
			// Rereads month after its maximum may have dropped. If today is day 20 of month 5,
			// today's year caps months at 5, and month 5 caps days at 20; any earlier month takes
			// its day maximum from the date field.
			month = pickerMonth.getValue();

			//日
			
			if (year >= limitYear && month >= limitMonth)
				pickerDay.setMaxValue(limitDay);
			else
				pickerDay.setMaxValue(Util.getDaysOfMonth(date));
			day = pickerDay.getValue();

		}

		//日期不能小于当天
		public void checkBigThanLimit() {

			//月
			if (year <= limitYear)
				pickerMonth.setMinValue(limitMonth);
			else
				pickerMonth.setMinValue(1);
			// Mirror of the upper limit. If today is day 20 of month 5, years up to today's floor
			// months at 5 and month 5 floors days at 20; later years reset both floors to 1.
			month = pickerMonth.getValue();

			//日
			if (year <= limitYear && month <= limitMonth)
				pickerDay.setMinValue(limitDay);
			else
				pickerDay.setMinValue(1);
			day = pickerDay.getValue();
		}

		
		/**
		 * Gets year, month (1-12) and day on save; save still dismisses the dialog when no
		 * listener is set.
		 */
		private OnResultValueListener listener;
		
		public interface OnResultValueListener {

			public void onResult(int year, int month, int day);
		}

		public void setOnResultValueListener(OnResultValueListener listener) {

			this.listener = listener;
		}
	}
}
