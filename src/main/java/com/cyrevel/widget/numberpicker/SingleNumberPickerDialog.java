/*
 * Builds a bottom-anchored dialog with one NumberPicker and reports its value as a string on save.
 * The caller sets the title, range and default, then calls create, which wires the picker and both
 * buttons to the Builder itself. onValueChange keeps value1 equal to the picker, and save passes
 * it to the optional listener before dismissing.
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

public class SingleNumberPickerDialog extends Dialog {

	public SingleNumberPickerDialog(Context context, int theme) {
		super(context, theme);
	}

	public SingleNumberPickerDialog(Context context) {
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
		 * Value sent on save. setDefaultValue seeds it and only onValueChange changes it
		 * afterwards, so it stays 0 if neither happens.
		 */
		private int value1;
		private int max;
		private int min;
		/**
		 * Starting position of the picker, applied in create after the range is set.
		 */
		private int shi;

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


		public void setDefaultValue(int shi) {

			this.shi = shi;
			value1 = shi;
		}

		/**
		 * Create the custom dialog
		 */
		public SingleNumberPickerDialog create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final SingleNumberPickerDialog dialog = new SingleNumberPickerDialog(context,
					R.style.CustomDialogStyle);

			/**
			 * 设置对话框显示动画
			 */
			dialog.getWindow().setWindowAnimations(R.style.DilaogAnimation);

			View layout = inflater.inflate(R.layout.single_number_picker, null);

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
			TextView tv_title = (TextView) layout.findViewById(R.id.tv_name);
			TextView tv_dissmiss = (TextView) layout.findViewById(R.id.tv_dissmiss);
			TextView tv_save = (TextView) layout.findViewById(R.id.tv_save);

			picker1.setMaxValue(max);
			picker1.setMinValue(min);
			picker1.setValue(shi);
			picker1.setOnValueChangedListener(this);

			tv_title.setText(title);
			tv_dissmiss.setOnClickListener(this);
			tv_save.setOnClickListener(this);

			// Kept so onClick can dismiss the dialog; click listeners are attached only in this
			// method, so dialogs is set before any click.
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

					// Turns the value into decimal text, so 42 is reported as "42".
					if (listener != null)
						listener.onResult(value1 + "");

					dialogs.dismiss();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			// Only the view with id number_picker1 updates the value; any other id is ignored.
			switch (picker.getId()) {
			case R.id.number_picker1:

				value1 = newVal;
				break;

			default:
				break;
			}
		}

		public interface OnResultValueListener {

			public void onResult(String value) ;
		}

		/**
		 * Optional; without it save only dismisses the dialog.
		 */
		private OnResultValueListener listener;

		public void setOnResultValueListener(OnResultValueListener listener) {

			this.listener = listener;
		}
	}
}
