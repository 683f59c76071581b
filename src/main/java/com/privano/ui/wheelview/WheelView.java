package com.privano.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动/快速滑动选择，停下时对齐到一项；可循环。
 */
public class WheelView extends View {
	/** 文字大小(px) */
	public int TEXT_SIZE;
	/** 每项在文字高度之外多出的高度(px) */
	public int ADDITIONAL_ITEM_HEIGHT;

	private static final int VALUE_TEXT_COLOR = 0xF0000000;
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed;
	private Drawable centerDrawable;
	private int[] shadowsColors = { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };
	private GradientDrawable topShadow, bottomShadow;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private int lastScrollY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		ADDITIONAL_ITEM_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		textPaint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (isScrollingPerformed) {
					scroller.forceFinished(true);
					return true;
				}
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				isScrollingPerformed = true;
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				isScrollingPerformed = true;
				invalidate();
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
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

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** 设置当前项；animated 为 true 时滚动过去 */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			while (index < 0) index += count;
			index %= count;
		}
		if (index == currentItem) {
			return;
		}
		if (animated) {
			scroller.forceFinished(true);
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, (currentItem - index) * getItemHeight(), 400);
			isScrollingPerformed = true;
			invalidate();
		} else {
			int old = currentItem;
			currentItem = index;
			scrollingOffset = 0;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemHeight() {
		return TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT;
	}

	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int n = adapter.getItemsCount();
		int h = getItemHeight();
		scrollingOffset += delta;
		int count = scrollingOffset / h;
		int pos = currentItem - count;
		if (isCyclic) {
			while (pos < 0) pos += n;
			pos %= n;
		} else if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= n) {
			count = currentItem - n + 1;
			pos = n - 1;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		}
		scrollingOffset = offset - count * h;
		if (!isCyclic) {
			// 两端不能拖出超过半项
			if (currentItem == 0 && scrollingOffset > h / 2) scrollingOffset = h / 2;
			if (currentItem == n - 1 && scrollingOffset < -h / 2) scrollingOffset = -h / 2;
		}
		invalidate();
	}

	/** 停下后对齐到最近的一项 */
	private void justify() {
		int h = getItemHeight();
		int offset = scrollingOffset;
		int target;
		if (Math.abs(offset) > h / 2) {
			target = offset > 0 ? h : -h;
			int n = adapter == null ? 0 : adapter.getItemsCount();
			if (!isCyclic && ((offset > 0 && currentItem == 0) || (offset < 0 && currentItem >= n - 1))) {
				target = 0;
			}
		} else {
			target = 0;
		}
		if (offset == target) {
			isScrollingPerformed = false;
			scrollingOffset = target == 0 ? 0 : scrollingOffset;
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, target - offset, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!isScrollingPerformed) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			invalidate();
		} else if (scrollingOffset != 0) {
			justify();
		} else {
			isScrollingPerformed = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			if (scroller.isFinished()) {
				isScrollingPerformed = true;
				justify();
			}
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint.setTextSize(TEXT_SIZE);
		int maxLen = adapter == null ? 2 : Math.max(2, adapter.getMaximumLength());
		int width = (int) (textPaint.measureText("0") * (maxLen + 2)) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		int centerY = getHeight() / 2;
		if (adapter != null && adapter.getItemsCount() > 0) {
			int n = adapter.getItemsCount();
			textPaint.setTextSize(TEXT_SIZE);
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			float baseShift = -(fm.ascent + fm.descent) / 2;
			int half = visibleItems / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (isCyclic) {
					index = ((index % n) + n) % n;
				} else if (index < 0 || index >= n) {
					continue;
				}
				String text = adapter.getItem(index);
				if (text == null) {
					continue;
				}
				float y = centerY + i * h + scrollingOffset;
				textPaint.setColor(i == 0 && Math.abs(scrollingOffset) < h / 2 ? VALUE_TEXT_COLOR : ITEMS_TEXT_COLOR);
				canvas.drawText(text, getWidth() / 2f, y + baseShift, textPaint);
			}
		}
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, centerY - h / 2, getWidth(), centerY + h / 2);
			centerDrawable.draw(canvas);
		}
		drawShadows(canvas, h);
	}

	private void drawShadows(Canvas canvas, int h) {
		boolean any = false;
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
		topShadow.setBounds(0, 0, getWidth(), h * visibleItems / 2 / 2 + h / 2);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - (h * visibleItems / 2 / 2 + h / 2), getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}
}
