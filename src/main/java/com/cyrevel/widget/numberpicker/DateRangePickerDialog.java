/*
 * Builds a bottom-anchored dialog of preset period buttons and reports the chosen period as a
 * number of days. create inflates the layout and registers the Builder as click listener for the
 * cancel button and each preset. onClick maps the tapped view id to a day count and passes it to
 * the optional listener. Every click, cancel included, then dismisses the dialog.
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

import com.cyrevel.R;

public class DateRangePickerDialog extends Dialog {

	public DateRangePickerDialog(Context context, int theme) {
		super(context, theme);
	}

	public DateRangePickerDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder implements android.view.View.OnClickListener {

		private Context context;
		private Dialog dialogs;
		private int value1;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create the custom dialog
		 */
		public DateRangePickerDialog create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final DateRangePickerDialog dialog = new DateRangePickerDialog(context,
					R.style.CustomDialogStyle);

			/**
			 * 设置对话框显示动画
			 */
			dialog.getWindow().setWindowAnimations(R.style.DilaogAnimation);

			View layout = inflater.inflate(R.layout.date_range_picker, null);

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

			layout.findViewById(R.id.tv_cancel).setOnClickListener(this);
			layout.findViewById(R.id.one_day).setOnClickListener(this);
			layout.findViewById(R.id.three_day).setOnClickListener(this);
			layout.findViewById(R.id.one_week).setOnClickListener(this);
			layout.findViewById(R.id.two_week).setOnClickListener(this);
			layout.findViewById(R.id.one_month).setOnClickListener(this);
			layout.findViewById(R.id.one_year).setOnClickListener(this);

			// Kept so onClick can dismiss the dialog; click listeners are attached only in this
			// method, so dialogs is set before any click arrives.
			dialogs = dialog;

			return dialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			// Fixed day counts: one day 1, three days 3, one week 7, two weeks 14, one month 30,
			// one year 365. Cancel and any other id report nothing.
			case R.id.one_day:
				
				if (listener != null)
					listener.onResult(1);
				
				break;
				
			case R.id.three_day:
				
				if (listener != null)
					listener.onResult(3);
				
				break;
				
			case R.id.one_week:
				
				if (listener != null)
					listener.onResult(7);
				
				break;
				
			case R.id.two_week:
				
				if (listener != null)
					listener.onResult(14);
				
				break;
				
			case R.id.one_month:
				
				if (listener != null)
					listener.onResult(30);
				
				break;
				
			case R.id.one_year:
				
				if (listener != null)
					listener.onResult(365);
				
				break;

			default:
				break;
			}
			
			// Runs after the switch for every id, so a preset both reports and closes, while
			// cancel only closes.
			if (dialogs != null)
				dialogs.dismiss();
		}

		/**
		 * Optional; when unset, tapping a preset only dismisses the dialog.
		 */
		private OnResultValueListener listener;

		public interface OnResultValueListener {

			public void onResult(int days);
		}

		public void setOnResultValueListener(OnResultValueListener listener) {

			this.listener = listener;
		}
	}
}
