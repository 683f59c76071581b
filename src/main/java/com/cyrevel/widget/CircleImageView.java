/*
 * Adds no behavior of its own: each of the three constructors only passes its arguments to the
 * matching RoundedImageView constructor.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.privano.ui.RoundedImageView;

/**
 * 圆形头像：把图片裁成内切圆（裁剪见RoundedImageView）。
 */
public class CircleImageView extends RoundedImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
