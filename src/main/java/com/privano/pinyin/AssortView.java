/*
 * Draws a vertical column of index letters, one equal-height row per letter. Touch y is mapped to
 * a row, and the listener is told the letter only when the highlighted row changes. On any action
 * other than down or move, the highlight is cleared and onTouchAssortUP is called. updateAssort
 * replaces the letter set.
 */
package com.privano.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 列表右侧的字母索引条：竖排显示各分组的字母，按住/滑动时回调当前字母，松开时回调 onTouchAssortUP
 */
public class AssortView extends Button {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String s);

		void onTouchAssortUP();
	}

	/**
	 * Default set of 27 entries, used until updateAssort supplies keys.
	 */
	private String[] assort = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectIndex = -1;
	private OnTouchAssortListener onTouch;

	public AssortView(Context context) {
		this(context, null);
	}

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AssortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Transparent background so only the letters are drawn.
		setBackgroundColor(0);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
		this.onTouch = onTouch;
	}

	/** 更新显示的字母 */
	public void updateAssort(String[] keys) {
		if (keys != null) {
			assort = keys;
		}
		// Reset because the old index may not fit the new array.
		selectIndex = -1;
		invalidate();
	}

	/** 每个字母占的高度(count 个字母，字高 textSize) */
	protected float getItemHeight(int count, float textSize) {
		// Divides by at least 10 so short lists do not stretch. With a height of 500 and 5
		// letters, each row is 50 and the letters fill the top half; with 27 letters, each row is
		// about 18.5. textSize is not used.
		return (float) getHeight() / Math.max(count, 10);
	}

	/** 触点 y 处的字母序号；超出 0..count-1 时不选 */
	protected int getIndexAt(float y, float itemHeight, int count) {
		// The int cast truncates toward zero, so y between -itemHeight and 0 maps to 0. The caller
		// rejects any index at or beyond count.
		return (int) (y / itemHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (assort.length == 0) {
			return;
		}
		float itemHeight = getItemHeight(assort.length, paint.getTextSize());
		float x = getWidth() / 2f;
		for (int i = 0; i < assort.length; i++) {
			paint.setColor(i == selectIndex ? 0xFF3D86FF : 0xFF666666);
			paint.setFakeBoldText(i == selectIndex);
			// The baseline sits at 3/4 of the row; row 2 with an itemHeight of 40 draws at 80 + 30
			// = 110.
			canvas.drawText(assort[i], x, itemHeight * i + itemHeight * 0.75f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (assort.length == 0) {
			return true;
		}
		float itemHeight = getItemHeight(assort.length, paint.getTextSize());
		int index = getIndexAt(event.getY(), itemHeight, assort.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Comparing with selectIndex fires the listener once per row change instead of on
			// every move event.
			if (index >= 0 && index < assort.length && index != selectIndex) {
				selectIndex = index;
				if (onTouch != null) {
					onTouch.onTouchAssortListener(assort[index]);
				}
				invalidate();
			}
			break;
		// Covers UP, CANCEL and any other action.
		default:
			selectIndex = -1;
			if (onTouch != null) {
				onTouch.onTouchAssortUP();
			}
			invalidate();
			break;
		}
		// Always consumed so the later MOVE and UP events keep arriving here.
		return true;
	}
}
