/*
 * Soft-keyboard helpers, null-tolerant setText by view id, inline edit errors, and a clear button
 * for an EditText. ClearButtonHelper is a single object that both watches the text and handles
 * touches. It shows the right-hand icon only while text exists and clears the text on a tap over
 * that icon. setEditWithClearButton keeps one helper per EditText in a weak map, so repeat calls
 * reuse it.
 */
package com.privano.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrevel.ui.workbench.MyTextWatcher;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 界面工具：软键盘、输入框清除按钮、设置文字、输入框错误提示
 */
public class UITool {
	/**
	 * The map holds its keys weakly, so an entry goes once the EditText is collected. The helper
	 * value is also held weakly because the helper keeps its EditText strongly, and a strong value
	 * would keep its own key alive.
	 */
	private static final Map<EditText, WeakReference<ClearButtonHelper>> clearHelpers = new WeakHashMap<EditText, WeakReference<ClearButtonHelper>>();

	/** 打开软键盘 */
	public static void openInputMethodManager(Context context, View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 界面显示后(稍等片刻)自动打开软键盘 */
	public static void autoOpenInputMethod(final Context context, final View view) {
		// The request runs on the main thread 300 ms later, which gives the window time to show
		// before the keyboard is asked for.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				openInputMethodManager(context, view);
			}
		}, 300);
	}

	/** 关闭软键盘 */
	public static void closeInputMethodManager(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	/** 设置 root 里 id 对应的 TextView 的文字 */
	public static void setTextView(View root, int id, CharSequence text) {
		if (root == null) {
			return;
		}
		View v = root.findViewById(id);
		if (v instanceof TextView) {
			((TextView) v).setText(text);
		}
	}

	/** 在输入框上显示错误提示并让它获得焦点 */
	public static void showEditError(EditText edit, CharSequence msg) {
		edit.requestFocus();
		edit.setError(msg);
	}

	/** 输入框有焦点且有文字时右侧显示清除按钮(drawableId)，点它清空文字；重复调用只更新图标 */
	public static void setEditWithClearButton(EditText edit, int drawableId) {
		WeakReference<ClearButtonHelper> ref = clearHelpers.get(edit);
		ClearButtonHelper helper = ref == null ? null : ref.get();
		Drawable d = edit.getResources().getDrawable(drawableId);
		// Bounds are set by hand because setCompoundDrawables draws each drawable with the bounds
		// it already has.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		if (helper == null) {
			helper = new ClearButtonHelper(edit, d);
			clearHelpers.put(edit, new WeakReference<ClearButtonHelper>(helper));
			edit.addTextChangedListener(helper);
			edit.setOnTouchListener(helper);
		} else {
			// The listeners are not added again, so a second call only swaps the icon and never
			// registers the watcher twice.
			helper.icon = d;
		}
		helper.refresh();
	}

	private static class ClearButtonHelper extends MyTextWatcher implements View.OnTouchListener {
		final EditText edit;
		Drawable icon;

		ClearButtonHelper(EditText edit, Drawable icon) {
			this.edit = edit;
			this.icon = icon;
		}

		void refresh() {
			Drawable[] ds = edit.getCompoundDrawables();
			// The left, top and bottom drawables are kept, and the icon goes on the right only
			// while the text is non-empty.
			edit.setCompoundDrawables(ds[0], ds[1], edit.getText().length() > 0 ? icon : null, ds[3]);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Drawable right = edit.getCompoundDrawables()[2];
			if (right != null && event.getAction() == MotionEvent.ACTION_UP
					&& event.getX() > edit.getWidth() - edit.getPaddingRight() - right.getIntrinsicWidth()) {
				edit.setText("");
				// Consuming the lift keeps the EditText from handling it as well.
				return true;
			}
			return false;
		}

		@Override
		public void afterTextChanged(Editable s) {
			refresh();
		}
	}
}
