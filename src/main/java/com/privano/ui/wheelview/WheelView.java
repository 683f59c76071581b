/*
 * Builds on numpickdialog.WheelView and overrides three hooks. setItemPaint picks one of two text
 * colors. drawCenterFrame draws the optional center drawable and then the shadows.
 * notifyChangingListeners also notifies this class's own listener list. The shadow drawables are
 * created lazily and cleared when the colors change.
 */
package com.privano.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动/快速滑动选择，停下时对齐到一项；可循环。
 * 滚动、对齐和排项见numpickdialog.WheelView；这里文字只分选中/未选两色，中间可有选中框图片，上下有渐变阴影。
 */
public class WheelView extends com.cyrevel.widget.numpickdialog.WheelView {

	/**
	 * Alpha 0xF0: nearly opaque black for the centered item; all other items are gray.
	 */
	private static final int VALUE_TEXT_COLOR = 0xF0000000;
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;

	private Drawable centerDrawable;
	/**
	 * Opaque first, then alpha 0, so each shadow fades from its edge toward the center.
	 */
	private int[] shadowsColors = { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };
	/**
	 * Null until the first draw, and reset to null by setShadowsColors so they are rebuilt with
	 * the new colors.
	 */
	private GradientDrawable topShadow, bottomShadow;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Overwrites the inherited size after the super constructor, as 18sp in pixels; at 3x
		// density that is 54.
		TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
	}

	/** 中间选中框的图片 */
	public void setCenterDrawable(int resId) {
		centerDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** 背景图片 */
	public void setBackDrawable(int resId) {
		setBackgroundResource(resId);
	}

	/** 上下阴影的渐变颜色，全为0时不画阴影 */
	public void setShadowsColors(int[] colors) {
		shadowsColors = colors;
		topShadow = null;
		bottomShadow = null;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	@Override
	protected void notifyChangingListeners(int oldValue, int newValue) {
		// The base class's own notification runs first, then the listeners added here.
		super.notifyChangingListeners(oldValue, newValue);
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void setItemPaint(Paint paint, boolean center, float dist) {
		// dist is ignored; only the center/other distinction matters.
		paint.setColor(center ? VALUE_TEXT_COLOR : ITEMS_TEXT_COLOR);
	}

	@Override
	protected void drawCenterFrame(Canvas canvas, float centerY, int h) {
		if (centerDrawable != null) {
			// Centered on the view's height, not on the centerY argument; the box is h tall.
			int cy = getHeight() / 2;
			centerDrawable.setBounds(0, cy - h / 2, getWidth(), cy + h / 2);
			centerDrawable.draw(canvas);
		}
		drawShadows(canvas, h);
	}

	private void drawShadows(Canvas canvas, int h) {
		boolean any = false;
		// All alphas zero, for example {0, 0, 0}, means nothing is drawn.
		for (int c : shadowsColors) {
			if (Color.alpha(c) != 0) any = true;
		}
		if (!any) {
			return;
		}
		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowsColors);
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowsColors);
		}
		// Height is h * visibleItems / 4 + h / 2, using integer steps. With h 40 and 5 visible
		// items: 200 / 2 / 2 = 50, plus 20 gives 70.
		topShadow.setBounds(0, 0, getWidth(), h * getVisibleItems() / 2 / 2 + h / 2);
		topShadow.draw(canvas);
		// Mirrors the top shadow at the bottom edge, with the same height.
		bottomShadow.setBounds(0, getHeight() - (h * getVisibleItems() / 2 / 2 + h / 2), getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}
}
