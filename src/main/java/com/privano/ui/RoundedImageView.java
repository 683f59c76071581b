/*
 * Clips the image to the oval inscribed in the content area. Each draw rebuilds the clip path from
 * the padded bounds, then draws the normal ImageView content inside it.
 */
package com.privano.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(头像)：图片裁成内切圆
 */
public class RoundedImageView extends ImageView {
	/**
	 * Reused across draws to avoid allocating on every frame.
	 */
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Content area inside the padding; a non-square area gives an ellipse, not a circle.
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		clipPath.reset();
		clipPath.addOval(rect, Path.Direction.CW);
		// The clip is removed after super.onDraw so it does not affect later drawing on this
		// canvas.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
