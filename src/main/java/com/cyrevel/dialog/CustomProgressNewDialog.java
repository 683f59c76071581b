/*
 * Loading indicator with a fixed layout, built only through createDialog; show(message,
 * background) fills in the text and colours each time before showing.
 */
package com.cyrevel.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyrevel.R;

/**
 * 加载中的进度框，可设文字和背景
 */
public class CustomProgressNewDialog extends CustomDialog {

	public static final int WHITE_BACKGROUND = 0;
	public static final int BLACK_BACKGROUND = 1;

	private CustomProgressNewDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		setContentView(R.layout.core_progress_dialog);
	}

	public static CustomProgressNewDialog createDialog(Context context) {
		return new CustomProgressNewDialog(context);
	}

	public void setCanCancel(boolean canCancel) {
		setCancelable(canCancel);
		// Outside touches never cancel, whatever canCancel says; only the back key follows it.
		setCanceledOnTouchOutside(false);
	}

	public void show(String message, int background) {
		TextView tv = (TextView) findViewById(R.id.core_progress_message);
		tv.setText(message);
		tv.setVisibility(TextUtils.isEmpty(message) ? android.view.View.GONE : android.view.View.VISIBLE);
		// Any value other than WHITE_BACKGROUND, such as BLACK_BACKGROUND, picks the dark
		// background with white text.
		boolean white = background == WHITE_BACKGROUND;
		findViewById(R.id.core_progress_root).setBackgroundColor(white ? Color.WHITE : 0xcc000000);
		tv.setTextColor(white ? 0xff666666 : Color.WHITE);
		show();
	}
}
