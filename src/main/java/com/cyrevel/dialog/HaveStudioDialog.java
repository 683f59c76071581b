/*
 * Builds its fixed layout in the constructor and shows the doctor's content as the message when
 * present; the OK button only dismisses.
 */
package com.cyrevel.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.ui.doctorStudio.model.DoctorModel;

/**
 * 邀请的医生已有工作室时的提示
 */
public class HaveStudioDialog extends CustomDialog {

	public HaveStudioDialog(Context context, int theme, DoctorModel doctor) {
		super(context, theme);
		setContentView(R.layout.core_have_studio_dialog);
		// A null doctor or empty content leaves the layout's own message text in place.
		if (doctor != null && !TextUtils.isEmpty(doctor.content)) {
			((TextView) findViewById(R.id.core_have_studio_message)).setText(doctor.content);
		}
		findViewById(R.id.core_have_studio_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
