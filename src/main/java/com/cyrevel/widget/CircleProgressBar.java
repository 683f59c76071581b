/*
 * Draws a round progress ring. A grey disc goes down first, then a wedge in mColor clockwise from
 * 6 o'clock sized by progress over mMax. A white disc width px smaller goes on top, so only a rim
 * of the wedge shows. The circle is placed from radius at the view's top-left, whatever size the
 * view is measured to.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.privano.util.Util;

public class CircleProgressBar extends ProgressBar{
	// 定义画笔
	private Paint paintRubber;
	private int mColor = Color.parseColor("#ff0000");
	private int width;
	private float mProgress = 0f;// 进度
	private int radius;

	private float mMax = 100f;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public CircleProgressBar(Context context) {
		super(context);
		init();
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		mProgress = progress;
		postInvalidate();
	}

	/**
	 * Unlike the int overload, this leaves ProgressBar's own progress unchanged; a null argument
	 * throws on unboxing.
	 */
	public void setProgress(Float progress) {
		mProgress = progress;
		postInvalidate();
	}

	public void setMax(Float max) {
		// No redraw here; the new max shows on the next draw.
		mMax = max;
	}

	public void setColor(int color) {
		mColor = color;
		postInvalidate();
	}

	private void init() {
		paintRubber = new Paint();
		paintRubber.setStyle(Paint.Style.FILL);
		paintRubber.setAntiAlias(true);
		paintRubber.setStrokeJoin(Paint.Join.ROUND); // 结合处为圆弧
		paintRubber.setStrokeCap(Paint.Cap.ROUND); // 设置笔触为圆弧
		width = Util.dip2px(getContext(), 3);
		radius = Util.dip2px(getContext(), 100)/2;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		paintRubber.setColor(Color.parseColor("#c9cfdd"));
		canvas.drawCircle(radius, radius, radius, paintRubber);

		paintRubber.setColor(mColor);
		RectF oval = new RectF(0, 0, radius * 2, radius * 2);
		// Example: progress 25 of 100 gives a 90-degree wedge ending at 9 o'clock.
		float arc = mProgress * 360f / mMax;
		canvas.drawArc(oval, 90, arc, true, paintRubber);

		paintRubber.setColor(Color.parseColor("#ffffff"));
		canvas.drawCircle(radius, radius, radius - width, paintRubber);
	}
}
