/*
 * Builds a bottom-anchored dialog for picking a low and a high value, each made of a whole part
 * and one tenths digit, and reports both on save. The first and third pickers hold the low and
 * high whole parts, from 0 to the max passed to setTiltle. The second and fourth hold the tenths
 * digits, from 0 to 9. Every change goes through onValueChange, which stores the new value and
 * then calls checkData to push the high value above the low one. checkData relies on the picker
 * fields assigned in create.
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

public class NumberPickerTwoChoiceDialog extends Dialog {

	public NumberPickerTwoChoiceDialog(Context context, int theme) {
		super(context, theme);
	}

	public NumberPickerTwoChoiceDialog(Context context) {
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
		private int max;
		private int low_ge;
		private int low_point;
		private int high_ge;
		private int high_point;

		public Builder(Context context) {

			this.context = context;
		}

		/**
		 * Besides the title, sets max, the upper bound of both whole-part pickers.
		 */
		public void setTiltle(String tiltle, int maxValue) {

			title = tiltle;
			max = maxValue;
		}

		public void setDefaultValue(int low_ge, int low_point, int high_ge, 
				int high_point) {
			
			this.low_ge = low_ge;
			this.low_point = low_point;
			this.high_ge = high_ge;
			this.high_point = high_point;
		}

		/**
		 * Create the custom dialog
		 */
		public NumberPickerTwoChoiceDialog create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final NumberPickerTwoChoiceDialog dialog = new NumberPickerTwoChoiceDialog(context,
					R.style.CustomDialogStyle);

			/**
			 * 设置对话框显示动画
			 */
			dialog.getWindow().setWindowAnimations(R.style.DilaogAnimation);

			View layout = inflater.inflate(R.layout.xk_number_picker_2, null);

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

			
			picker1 = (NumberPicker) layout.findViewById(R.id.number_picker1);
			picker2 = (NumberPicker) layout.findViewById(R.id.number_picker2);
			picker3 = (NumberPicker) layout.findViewById(R.id.number_picker3);
			picker4 = (NumberPicker) layout.findViewById(R.id.number_picker4);
			TextView tv_title = (TextView) layout.findViewById(R.id.tv_name);
			TextView tv_dissmiss = (TextView) layout.findViewById(R.id.tv_dissmiss);
			TextView tv_save = (TextView) layout.findViewById(R.id.tv_save);
			
			picker1.setMaxValue(max);
			picker1.setMinValue(0);
			picker1.setValue(low_ge);
			picker1.setOnValueChangedListener(this);
			
			picker2.setOnValueChangedListener(this);
			picker2.setMaxValue(9);
			picker2.setMinValue(0);
			picker2.setValue(low_point);
			
			picker3.setMaxValue(max);
			picker3.setMinValue(0);
			picker3.setValue(high_ge);
			picker3.setOnValueChangedListener(this);
			
			
			picker4.setMaxValue(9);
			picker4.setMinValue(0);
			picker4.setValue(high_point);
			picker4.setOnValueChangedListener(this);
			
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

					if (listener != null) {
						
						// Builds strings such as "4.7" from a whole part and a tenths digit.
						String low = low_ge + "." + low_point;
						String high = high_ge + "." + high_point;
						
						listener.onTwoChoiceResult(low, high, low_ge, low_point, high_ge, high_point);
						
					}

					dialogs.dismiss();
					// This break sits inside the null check; when dialogs is null, control falls
					// through to default, which only breaks.
					break;
				}
				
			default:
				break;
			}
		}

		private NumberPicker picker1, picker2, picker3, picker4;

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			
			switch (picker.getId()) {
			case R.id.number_picker1:

				low_ge = newVal;
				break;

			case R.id.number_picker2:

				low_point = newVal;
				break;
				
			case R.id.number_picker3:

				high_ge = newVal;
				break;

			case R.id.number_picker4:

				high_point = newVal;
				break;
				
			default:
				break;
			}
			
			// Runs after every change, including changes to the high pickers, so a high value
			// moved below the low one is raised back.
			checkData();
		}

		/**
		 * Keeps high above low by moving only the high pickers and fields. With low 4.6 and high
		 * 3.2, the whole part rises to 4, then 6 >= 2 sets the tenths to 7, giving 4.7.
		 */
		public void checkData() {
			
			// The whole part is raised first; the decimal check below then applies.
			if (low_ge > high_ge) {

				picker3.setValue(low_ge);
				high_ge = low_ge;
			}
			if (low_ge == high_ge && low_point >= high_point) {
				
				// A low tenths digit of 9 cannot be passed within the 0-9 picker, so high is set
				// equal instead: low 4.9 with high 4.3 gives high 4.9.
				if (low_point != 9) {
					
					high_point = low_point + 1;
					picker4.setValue(high_point);
					
				} else {
					
					high_point = low_point;
					picker4.setValue(low_point);
				}
			}
		}
		
		
		public interface OnResultValueListener {
			
			/**
			 * lowValue:低值
			 * highValue 高值
			 * low_ge 低值个位
			 * low_point 低值小数点
			 * high_ge 高值个位
			 * high_point 高值小数点
			 * */
			public void onTwoChoiceResult(String lowValue, String highValue,
					int low_ge, int low_point, int high_ge, int high_point);
		}

		/**
		 * Optional; without it save dismisses the dialog and reports nothing.
		 */
		private OnResultValueListener listener;

		public void setOnResultValueListener(OnResultValueListener listener) {
			this.listener = listener;
		}
	}
}
