/*
 * Reuses CustomDialog.Builder's title, message and button settings on the studio layout, without
 * hiding an empty title or message.
 */
package com.cyrevel.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrevel.R;

/**
 * 工作室提示框(创建工作室、删除成员、去认证)：按钮点击后关闭，并以按钮id(R.id.btn_ok / R.id.btn_no)作为which回调
 */
public class DoctorStudioCreateDialog {

	/** 标题、内容、按钮的设置同 CustomDialog.Builder，只是换了布局和 which */
	public static class Builder extends CustomDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		@Override
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialogStyle);
			View layout = LayoutInflater.from(context).inflate(R.layout.core_doctor_studio_create_dialog, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.core_studio_title)).setText(title);
			((TextView) layout.findViewById(R.id.core_studio_message)).setText(message);
			// The which value is the button's view id, not BUTTON_POSITIVE, so listeners must
			// compare it with R.id.btn_ok or R.id.btn_no; a button with no text is still hidden by
			// bind.
			bind(dialog, (Button) layout.findViewById(R.id.btn_ok), positiveText, positiveListener, R.id.btn_ok);
			bind(dialog, (Button) layout.findViewById(R.id.btn_no), negativeText, negativeListener, R.id.btn_no);
			return dialog;
		}
	}
}
