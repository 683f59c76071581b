/*
 * Base dialog class plus a Builder that collects a title, a message and two optional buttons, then
 * inflates one layout and fills it in create. Each piece left null is hidden rather than shown
 * empty. Subclass builders reuse the protected fields and bind to put the same values into other
 * layouts.
 */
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
 * 应用对话框的基类；Builder 建一个标题、内容加"取消/确定"两个按钮的提示框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * The builders pass CustomDialogStyle here; the one-argument form keeps the platform's default
	 * theme.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		protected Context context;
		protected String title;
		protected String message;
		protected String positiveText;
		protected String negativeText;
		protected DialogInterface.OnClickListener positiveListener;
		protected DialogInterface.OnClickListener negativeListener;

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

		/** 按钮点击后先关闭对话框，再回调监听(which 为 BUTTON_POSITIVE/BUTTON_NEGATIVE) */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialogStyle);
			View layout = LayoutInflater.from(context).inflate(R.layout.core_custom_dialog, null);
			dialog.setContentView(layout);
			TextView tvTitle = (TextView) layout.findViewById(R.id.core_dialog_title);
			TextView tvMessage = (TextView) layout.findViewById(R.id.core_dialog_message);
			tvTitle.setText(title);
			tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
			tvMessage.setText(message);
			tvMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
			// For example, with only setPositiveButton("OK", l) the negative button is hidden, and
			// a tap on OK dismisses, then calls l.onClick(dialog, BUTTON_POSITIVE).
			bind(dialog, (Button) layout.findViewById(R.id.core_dialog_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) layout.findViewById(R.id.core_dialog_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/** 按钮无文字则隐藏；点击后先关闭对话框，再以 which 回调监听 */
		protected void bind(final CustomDialog dialog, Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button and attaches no handler; a non-null text with a null
			// listener still closes the dialog on click.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing first means a listener never has to dismiss the dialog itself.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
