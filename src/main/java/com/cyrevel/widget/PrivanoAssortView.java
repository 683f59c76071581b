package com.cyrevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的字母索引条。显示updateAssort给出的字母（默认A-Z和#），按住滑动时回调当前字母。
 */
public class PrivanoAssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String str);

		void onTouchAssortUP();
	}

	private String[] assort = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selectIndex = -1;
	private OnTouchAssortListener onTouch;

	public PrivanoAssortView(Context context) {
		super(context);
		init();
	}

	public PrivanoAssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PrivanoAssortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
		this.onTouch = onTouch;
	}

	/** 只显示有数据的字母 */
	public void updateAssort(String[] keys) {
		if (keys != null) {
			assort = keys;
		}
		selectIndex = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int len = assort.length;
		if (len == 0) return;
		float itemHeight = getHeight() / (float) Math.max(len, 1);
		if (itemHeight > paint.getTextSize() * 2) {
			itemHeight = paint.getTextSize() * 2;
		}
		float x = getWidth() / 2f;
		for (int i = 0; i < len; i++) {
			paint.setColor(i == selectIndex ? Color.parseColor("#3d86ff") : Color.parseColor("#666666"));
			canvas.drawText(assort[i], x, itemHeight * (i + 1) - (itemHeight - paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int len = assort.length;
		if (len == 0) return super.onTouchEvent(event);
		float itemHeight = getHeight() / (float) len;
		if (itemHeight > paint.getTextSize() * 2) {
			itemHeight = paint.getTextSize() * 2;
		}
		int index = (int) (event.getY() / itemHeight);
		if (index < 0) index = 0;
		if (index >= len) index = len - 1;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (selectIndex != index) {
					selectIndex = index;
					invalidate();
					if (onTouch != null) {
						onTouch.onTouchAssortListener(assort[index]);
					}
				}
				break;
			default:
				selectIndex = -1;
				invalidate();
				if (onTouch != null) {
					onTouch.onTouchAssortUP();
				}
				break;
		}
		return true;
	}
}
