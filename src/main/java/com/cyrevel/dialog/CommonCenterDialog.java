/*
 * Builds a CustomDialog around a caller-chosen layout: the listener first supplies the layout
 * resource, and once the view is the dialog's content it receives that view and the dialog to bind
 * its own controls.
 */
package com.cyrevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyrevel.R;

/**
 * 居中显示调用方布局的对话框：布局和控件事件由监听提供
 */
public class CommonCenterDialog {

	public static class Builder {
		private Context context;
		private boolean cancelable;
		public Dialog dialog;

		public interface CommonCenterDialogListener {
			int getShowLayout();

			void setLayout(View view, Dialog dialog);
		}

		public Builder(Context context, boolean cancelable) {
			this.context = context;
			this.cancelable = cancelable;
		}

		public Dialog create(CommonCenterDialogListener listener) {
			dialog = new CustomDialog(context, R.style.CustomDialogStyle);
			View view = LayoutInflater.from(context).inflate(listener.getShowLayout(), null);
			dialog.setContentView(view);
			// One flag governs both back-key and outside-touch cancelling.
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelable);
			listener.setLayout(view, dialog);
			return dialog;
		}
	}
}
