package com.cyrevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrevel.R;

/**
 * 工作室提示框(创建工作室、删除成员、去认证)：按钮点击后关闭，并以按钮id(R.id.btn_ok / R.id.btn_no)作为which回调
 */
public class DoctorStudioCreateDialog {

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Dialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialogStyle);
			View layout = LayoutInflater.from(context).inflate(R.layout.core_doctor_studio_create_dialog, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.core_studio_title)).setText(title);
			((TextView) layout.findViewById(R.id.core_studio_message)).setText(message);
			bind(dialog, (Button) layout.findViewById(R.id.btn_ok), positiveText, positiveListener);
			bind(dialog, (Button) layout.findViewById(R.id.btn_no), negativeText, negativeListener);
			return dialog;
		}

		private void bind(final Dialog dialog, final Button button, String text, final DialogInterface.OnClickListener listener) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(dialog, button.getId());
					}
				}
			});
		}
	}
}
