/*
 * Shows the permission explanation as a non-cancelable fragment dialog whose two buttons each
 * dismiss it and then report to the optional listener: onIKnow for the accept button, onClose for
 * the other.
 */
package com.cyrevel.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.R;

/**
 * 说明应用需要的手机权限："我知道了"去申请权限，"不开启"关闭
 */
public class AskPermissionDialog extends CustomDialogFragment {

	public interface OnClickListener {
		void onIKnow(Dialog dialog);

		void onClose(Dialog dialog);
	}

	/**
	 * Held only in this field, not in arguments or saved state; while it is null the buttons only
	 * dismiss.
	 */
	private OnClickListener listener;

	public static AskPermissionDialog newInstance() {
		return new AskPermissionDialog();
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.core_ask_permission_dialog, container, false);
		view.findViewById(R.id.core_permission_know).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss runs first, so the listener receives a dialog that is already closing.
				dismiss();
				if (listener != null) {
					listener.onIKnow(getDialog());
				}
			}
		});
		view.findViewById(R.id.core_permission_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClose(getDialog());
				}
			}
		});
		return view;
	}
}
