/*
 * Settings are applied in onCreate, before the dialog exists, so every subclass dialog gets this
 * style and stays open until code dismisses it.
 */
package com.cyrevel.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyrevel.R;

/**
 * 应用的对话框式 Fragment 的基类：无标题、CustomDialogStyle 样式、不可取消，只能点按钮关闭
 */
public class CustomDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
		setStyle(STYLE_NO_TITLE, R.style.CustomDialogStyle);
	}
}
