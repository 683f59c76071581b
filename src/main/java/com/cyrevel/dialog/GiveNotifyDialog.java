/*
 * Builds a confirmation dialog whose OK button reports whether the custom-content box is ticked;
 * tapping outside closes it without any callback.
 */
package com.cyrevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.cyrevel.R;

/**
 * 第一次提醒患者测量时的确认框：勾选"自定义提醒内容"则回调 isCheck=true
 */
public class GiveNotifyDialog {

	public static class Builder {
		private Context context;
		private OnSelectChangeListener listener;

		public interface OnSelectChangeListener {
			void onChange(Dialog dialog, boolean isCheck);
		}

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Not chainable; the listener is read at click time, so it may be set before or after
		 * create.
		 */
		public void setOnSelectChangeListener(OnSelectChangeListener listener) {
			this.listener = listener;
		}

		public Dialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialogStyle);
			View layout = LayoutInflater.from(context).inflate(R.layout.core_give_notify_dialog, null);
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			final CheckBox custom = (CheckBox) layout.findViewById(R.id.core_notify_custom);
			layout.findViewById(R.id.core_notify_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener the dialog stays open and the listener receives it to
					// dismiss; with none, OK simply closes it.
					if (listener != null) {
						listener.onChange(dialog, custom.isChecked());
					} else {
						dialog.dismiss();
					}
				}
			});
			return dialog;
		}
	}
}
