/*
 * Letter index bar that starts with A-Z and # and changes how the AssortView base sizes each
 * letter and maps a touch to one.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.privano.pinyin.AssortView;

/**
 * 竖排的字母索引条。显示updateAssort给出的字母（默认A-Z和#），按住滑动时回调当前字母。
 * 画法和触摸见AssortView；这里字母平分高度但每个最多占两倍字高，触点超出两端时取第一个或最后一个字母。
 */
public class PrivanoAssortView extends AssortView {

	public interface OnTouchAssortListener extends AssortView.OnTouchAssortListener {
	}

	private static final String[] ASSORT = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	public PrivanoAssortView(Context context) {
		super(context);
		updateAssort(ASSORT);
	}

	public PrivanoAssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateAssort(ASSORT);
	}

	public PrivanoAssortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updateAssort(ASSORT);
	}

	@Override
	protected float getItemHeight(int count, float textSize) {
		// Example: a height of 540 and 27 letters give 20 each, but a text size of 8 caps it at
		// 16.
		return Math.min(getHeight() / (float) count, textSize * 2);
	}

	@Override
	protected int getIndexAt(float y, float itemHeight, int count) {
		// Clamped to the ends; e.g. y 100 with item height 20 picks index 5, and a touch above the
		// top picks index 0.
		return Math.max(0, Math.min(count - 1, (int) (y / itemHeight)));
	}
}
