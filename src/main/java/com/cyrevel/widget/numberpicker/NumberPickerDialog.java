/*
 * Builds a bottom-anchored dialog with two NumberPickers and reports their values as a
 * whole-and-fraction string on save. The caller sets the ranges and defaults, then calls create,
 * and the Builder itself listens to both pickers and both buttons. onValueChange copies each
 * picker's new value into value1 or value2, and save passes those fields to the optional listener.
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

public class NumberPickerDialog extends Dialog {

	public NumberPickerDialog(Context context, int theme) {
		super(context, theme);
	}

	public NumberPickerDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder implements android.view.View.OnClickListener,
			NumberPicker.OnValueChangeListener {

		private Context context;
		private String title;
		private Dialog dialogs;

		/**
		 * Values sent on save. setDefaultValue seeds them and only onValueChange changes them
		 * afterwards, so they stay zero if no default is set and no picker is turned.
		 */
		private int value1;
		private int value2;
		private int max;
		private int min;
		/**
		 * The second picker runs from 0 to 10 unless setSecondValue overrides it.
		 */
		private int secondeMax = 10;
		private int secondeMin = 0;
		private int shi;
		private int ge;

		public Builder(Context context) {
			this.context = context;
		}

		public void setTiltle(String tiltle) {

			title = tiltle;
		}

		public void setValue(int max, int min) {

			this.max = max;
			this.min = min;
		}

		public void setSecondValue(int max, int min) {

			this.secondeMax = max;
			this.secondeMin = min;
		}

		/**
		 * shi and ge are the pickers' starting positions; copying them into value1 and value2 lets
		 * save report the defaults when the user changes nothing.
		 */
		public void setDefaultValue(int shi, int ge) {

			this.shi = shi;
			this.ge = ge;
			value1 = shi;
			value2 = ge;
		}

		/**
		 * Create the custom dialog
		 */
		public NumberPickerDialog create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final NumberPickerDialog dialog = new NumberPickerDialog(context,
					R.style.CustomDialogStyle);

			/**设置对话框显示动画*/
			dialog.getWindow().setWindowAnimations(R.style.DilaogAnimation);

			View layout = inflater.inflate(R.layout.xk_number_picker, null);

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

			NumberPicker picker1 = (NumberPicker) layout.findViewById(R.id.number_picker1);
			NumberPicker picker2 = (NumberPicker) layout.findViewById(R.id.number_picker2);
			TextView tv_title = (TextView) layout.findViewById(R.id.tv_name);
			TextView tv_dissmiss = (TextView) layout.findViewById(R.id.tv_dissmiss);
			TextView tv_save = (TextView) layout.findViewById(R.id.tv_save);

			// The first picker's range comes from setValue; if it was never called, both bounds
			// are 0.
			picker1.setMaxValue(max);
			picker1.setMinValue(min);
			picker1.setValue(shi);
			picker1.setOnValueChangedListener(this);

			picker2.setOnValueChangedListener(this);
			picker2.setMaxValue(secondeMax);
			picker2.setMinValue(secondeMin);
			picker2.setValue(ge);

			tv_title.setText(title);
			tv_dissmiss.setOnClickListener(this);
			tv_save.setOnClickListener(this);

			dialogs = dialog;

			return dialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_dissmiss:

				if (dialogs != null)
					dialogs.dismiss();

				break;

			case R.id.tv_save:

				if (dialogs != null) {

					if (listener != null)
						listener.onResult(value1 + "." + value2, value1, value2);

					dialogs.dismiss();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			// Pickers are told apart by view id; any other id is ignored.
			switch (picker.getId()) {
			case R.id.number_picker1:

				value1 = newVal;
				break;

			case R.id.number_picker2:

				value2 = newVal;
				break;
			default:
				break;
			}
		}

		public interface OnResultValueListener {

			public void onResult(String value, int units, int tenths);
		}

		private OnResultValueListener listener;

		public void setOnResultValueListener(OnResultValueListener listener) {

			this.listener = listener;
		}
	}
}
