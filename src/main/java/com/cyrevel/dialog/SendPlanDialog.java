/*
 * Builds a centered confirmation dialog from send_plan_dialog with one or two title lines and two
 * buttons, and reports which button was pressed through a callback. The Builder keeps the inflated
 * views and the created CustomDialog. create() must run before setTitle or setOnlyOneBtn, because
 * those write to view fields that create() fills in. Both button clicks go through the Builder's
 * onClick, which passes the dialog and true for the OK button or false for cancel to the
 * registered listener. It never dismisses the dialog itself.
 */
package com.cyrevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyrevel.R;

public class SendPlanDialog extends Dialog {

	public SendPlanDialog(Context context) {
		super(context);

	}

	public SendPlanDialog(Context context, int theme) {
		super(context, theme);

	}

	protected SendPlanDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder implements View.OnClickListener {

		private Context context;

		private Button btnOk, btnCancel;

		/**
		 * Assigned by create() and passed to the listener on each click, so clicks report the
		 * dialog from the most recent create().
		 */
		private CustomDialog dialog;

		public Builder(Context context) {
			this.context = context;

		}

		/**
		 * Create the custom dialog
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			dialog = new CustomDialog(context, R.style.CustomDialogStyle);
			layout = inflater.inflate(R.layout.send_plan_dialog, null);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			dialog.addContentView(layout, params);
			dialog.setContentView(layout);

			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();

			// These sizes are written to the attributes copy and take effect only when
			// setAttributes runs at the end of create().
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;

			window.setGravity(Gravity.CENTER);

			tv_title1 = (TextView) layout.findViewById(R.id.tv_title1);
			tv_title2 = (TextView) layout.findViewById(R.id.tv_title2);
			btnCancel = (Button) layout.findViewById(R.id.button2);
			btnOk = (Button) layout.findViewById(R.id.button1);

			// Listeners are attached by view id, and onClick tells the two buttons apart by these
			// same ids.
			layout.findViewById(R.id.button1).setOnClickListener(this);
			layout.findViewById(R.id.button2).setOnClickListener(this);

			window.setAttributes(lp);
			return dialog;
		}

		/**
		 * Valid only after create(); before it tv_title1 is null and this call throws
		 * NullPointerException.
		 */
		public void setTitle(String content1, String content2) {
			tv_title1.setText(content1);
			tv_title2.setText(content2);
		}

		public void setTitle(String content1) {
			tv_title1.setText(content1);
			// GONE drops the second line from layout entirely, so it takes no space.
			tv_title2.setVisibility(View.GONE);
		}

		/**
		 * Only cancel is hidden; the remaining OK button still reports isOk as true.
		 */
		public void setOnlyOneBtn() {
			btnCancel.setVisibility(View.GONE);
		}

		private View layout;

		private TextView tv_title1, tv_title2;

		/**
		 * May stay null, and onClick then ignores clicks.
		 */
		private OnSelectChangeListener listenner;

		public void setOnSelectChangeListener(OnSelectChangeListener listenner) {
			this.listenner = listenner;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				if (listenner != null) {
					listenner.onChange(dialog, true);
				}
				break;
			case R.id.button2:
				if (listenner != null) {
					listenner.onChange(dialog, false);
				}
				break;
			}
		}

		/**
		 * 接口回调
		 * 
		 */
		public interface OnSelectChangeListener {
			/**
			 * isOk is true for button1 and false for button2.
			 */
			public void onChange(Dialog dialog, boolean isOk);
		}

	}

}
