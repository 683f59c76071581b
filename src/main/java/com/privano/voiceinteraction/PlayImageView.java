/*
 * When no image drawable is set, draws up to three concentric quarter-circle arcs as a voice-wave
 * icon and animates them as an IOperationImg. While playing, a runnable that reposts itself every
 * 300 ms cycles frame through 1, 2 and 3 and redraws; stop shows all three arcs.
 */
package com.privano.voiceinteraction;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 语音气泡里的声波图标：播放时三道声波依次出现，停止时全部显示。setIsLeft 决定声波朝向。
 */
public class PlayImageView extends ImageView implements IOperationImg {
	private static final long FRAME_TIME = 300;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean isLeft = true;
	private boolean playing = false;
	/**
	 * The number of arcs drawn, from 1 to 3; it is 3 when idle.
	 */
	private int frame = 3;
	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			// Cycles 1→2→3→1: frame 3 gives 3 % 3 + 1 = 1.
			frame = frame % 3 + 1;
			invalidate();
			postDelayed(this, FRAME_TIME);
		}
	};

	public PlayImageView(Context context) {
		this(context, null);
	}

	public PlayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(getWaveColor());
	}

	/** 声波颜色 */
	protected int getWaveColor() {
		return 0xFF666666;
	}

	/** true：声波朝右(患者一侧)；false：朝左(医生一侧) */
	public void setIsLeft(boolean isLeft) {
		this.isLeft = isLeft;
		// 医生一侧的气泡是蓝底白字，声波也用白色
		paint.setColor(isLeft ? getWaveColor() : Color.WHITE);
		invalidate();
	}

	@Override
	public void play() {
		if (playing) {
			return;
		}
		playing = true;
		frame = 1;
		// Any pending post is removed first, so two animation loops never run together.
		removeCallbacks(nextFrame);
		postDelayed(nextFrame, FRAME_TIME);
		invalidate();
	}

	@Override
	public void stop() {
		playing = false;
		removeCallbacks(nextFrame);
		frame = 3;
		invalidate();
	}

	@Override
	public boolean isPlay() {
		return playing;
	}

	/** 没有图片时自带 20dp 见方的大小，wrap_content 下不会量成 0×0 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getDrawable() == null) {
			// 20 dp in pixels (40 px at density 2) plus padding; resolveSize then applies the
			// parent's exact or at-most limit.
			int size = Math.round(20 * getResources().getDisplayMetrics().density);
			setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting runnable once the view leaves the window.
		removeCallbacks(nextFrame);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getDrawable() != null) {
			return;
		}
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		int size = Math.min(w, h);
		if (size <= 0) {
			return;
		}
		paint.setStrokeWidth(Math.max(2f, size / 10f));
		float cy = getPaddingTop() + h / 2f;
		// The arcs' centre sits on the left edge of the centred square, or on its right edge for
		// the other direction.
		float cx = isLeft ? getPaddingLeft() + (w - size) / 2f : getPaddingLeft() + (w + size) / 2f;
		// Angles run clockwise from 3 o'clock: -45 with a 90° sweep spans the right-facing arc,
		// and 135 the left-facing one.
		float start = isLeft ? -45 : 135;
		for (int i = 1; i <= frame; i++) {
			// Radii are thirds of the square minus the stroke: size 30 with stroke 3 gives 7, 17
			// and 27. Radii of zero or less are skipped.
			float r = size * i / 3f - paint.getStrokeWidth();
			if (r <= 0) {
				continue;
			}
			canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), start, 90, false, paint);
		}
	}
}
