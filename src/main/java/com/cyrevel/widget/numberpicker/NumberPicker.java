/*
 * Wraps the platform NumberPicker so that value-change listeners receive this subclass rather than
 * the base type. It also blocks focus from reaching its child views, so the inner text field does
 * not take focus or raise the soft keyboard. Every constructor calls init after the superclass has
 * built the children.
 */
package com.cyrevel.widget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数字选择器，基于系统NumberPicker；值变化回调带本类类型。
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context) {
		super(context);
		init();
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 不弹出软键盘
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	/**
	 * Passing null clears the platform listener. Otherwise an adapter forwards the old and new
	 * values, with NumberPicker.this as the picker.
	 */
	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		if (listener == null) {
			super.setOnValueChangedListener(null);
			return;
		}
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}
