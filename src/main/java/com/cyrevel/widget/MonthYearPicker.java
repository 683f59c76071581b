/*
 * Builds a dialog with a year wheel and a month wheel side by side and reads back their values.
 * build must run before show or either getter, since it creates both pickers and the dialog; show
 * does nothing until then. Months run 0-11 as in Calendar.
 */
package com.cyrevel.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年月选择对话框。月份从0开始（与Calendar一致）。
 */
public class MonthYearPicker {

	private static final int MIN_YEAR = 1970;
	private static final String[] MONTHS = {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};

	private final Activity activity;
	private AlertDialog dialog;
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;

	public MonthYearPicker(Activity activity) {
		this.activity = activity;
	}

	/** 以当前年月为初值建立对话框 */
	public void build(DialogInterface.OnClickListener negativeButtonListener,
					  DialogInterface.OnClickListener positiveButtonListener) {
		// Both wheels start at the current year and month; years run from 1970 up to the current
		// year, and wrapping is off so the wheel stops at either end.
		Calendar now = Calendar.getInstance();
		yearPicker = new NumberPicker(activity);
		yearPicker.setMinValue(MIN_YEAR);
		yearPicker.setMaxValue(now.get(Calendar.YEAR));
		yearPicker.setValue(now.get(Calendar.YEAR));
		yearPicker.setWrapSelectorWheel(false);
		// Blocks focus to the picker's inner text field, so values change by scrolling only.
		yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		monthPicker = new NumberPicker(activity);
		monthPicker.setMinValue(0);
		monthPicker.setMaxValue(11);
		// Values stay 0-11 and MONTHS supplies the label for each index, e.g. value 2 shows
		// MONTHS[2].
		monthPicker.setDisplayedValues(MONTHS);
		monthPicker.setValue(now.get(Calendar.MONTH));
		monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER);
		layout.addView(yearPicker);
		layout.addView(monthPicker);

		dialog = new AlertDialog.Builder(activity)
				.setTitle("选择月份")
				.setView(layout)
				.setNegativeButton("取消", negativeButtonListener)
				.setPositiveButton("确定", positiveButtonListener)
				.create();
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public int getSelectedYear() {
		return yearPicker.getValue();
	}

	/** 0-11 */
	public int getSelectedMonth() {
		return monthPicker.getValue();
	}
}
