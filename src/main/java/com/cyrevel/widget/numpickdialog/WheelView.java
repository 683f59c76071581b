/*
 * Draws a vertical wheel of adapter items with the current item centred between two lines, and
 * turns drags, flings and animated jumps into item changes. Touch moves and Scroller steps both
 * feed doScroll, which adds to a pixel offset and steps currentItem whenever the offset passes
 * half an item, notifying change listeners on each step. When a fling or animated jump ends,
 * justify runs a short second scroll that brings the offset to zero, and only then are
 * scroll-finished listeners told. The justifying flag tells these two phases apart.
 */
package com.cyrevel.widget.numpickdialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：居中的一项为当前项，可循环，可带标签。内容来自WheelAdapter。
 */
public class WheelView extends View {

	/** 文字大小(px) */
	public int TEXT_SIZE;
	/** 项高度 = 文字大小 + 该值(px) */
	public int ADDITIONAL_ITEM_HEIGHT;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private String label;

	/** 当前项之外拖动的距离(px)，正值表示朝后面的项 */
	private float offset;
	/**
	 * Y of the previous touch event; each MOVE scrolls by the difference from it.
	 */
	private float lastTouchY;
	/**
	 * Scroller position already applied; it is reset to 0 before every startScroll or fling,
	 * because computeScroll only applies the change since this value.
	 */
	private int lastScrollY;
	/**
	 * Guards the scroll listeners so that started and finished each fire once per gesture.
	 */
	private boolean isScrolling;
	/**
	 * True while the Scroller runs the snap started by justify, rather than a fling or an animated
	 * jump.
	 */
	private boolean justifying;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// With the defaults, the item height is 18+15 = 33dp.
		TEXT_SIZE = dp(18);
		ADDITIONAL_ITEM_HEIGHT = dp(15);
		scroller = new Scroller(context, new DecelerateInterpolator());
		itemPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#dddddd"));
		// Half a dp, but never under one pixel: at density 1, dp(1)/2 is 0 and the max turns it
		// into 1.
		linePaint.setStrokeWidth(Math.max(1, dp(1) / 2));
	}

	protected int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps the current item into the new adapter's range; an empty adapter leaves it at 0.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		// Dropped so that a partial drag over the old content is not carried into the new content.
		offset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** 设置当前项；animated 为 true 时滚动过去 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) return;
		if (index < 0 || index >= count) {
			if (!isCyclic) return;
			// Cyclic wheels wrap out-of-range indexes, so with count 10, index -3 gives 7 and
			// index 12 gives 2; non-cyclic wheels ignore them.
			index = ((index % count) + count) % count;
		}
		if (animated) {
			if (index != currentItem) {
				scroller.forceFinished(true);
				justifying = false;
				lastScrollY = 0;
				// Scrolls by the item distance in pixels over 400 ms; for example, going from 2 to
				// 5 with ih 33 scrolls 99 px. computeScroll then steps currentItem through
				// doScroll, so listeners fire once for each item passed.
				scroller.startScroll(0, 0, 0, (index - currentItem) * getItemHeight(), 400);
				invalidate();
			}
			return;
		}
		// The immediate path drops any running scroll and the offset, then notifies once with the
		// old and new index.
		scroller.forceFinished(true);
		offset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Kept at least 1 so the step loops in doScroll and the fade division in onDraw never use
		// a zero height.
		return Math.max(1, TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT);
	}

	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) return null;
		// Wraps like setCurrentItem, but returns null past the ends of a non-cyclic wheel, so
		// onDraw skips those rows.
		if (index < 0 || index >= count) {
			if (!isCyclic) return null;
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemPaint.setTextSize(TEXT_SIZE);
		// Width is the width of "0" times the longest item length, so non-digit text is only
		// estimated. The label width is counted twice, which reserves it on both sides of the
		// centred text.
		int maxLen = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 1);
		float textWidth = itemPaint.measureText("0") * maxLen;
		if (label != null) textWidth += itemPaint.measureText(label) * 2;
		int width = (int) textWidth + dp(20);
		// For example, 5 visible items at 33dp give 165dp.
		int height = getItemHeight() * visibleItems;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int ih = getItemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		itemPaint.setTextSize(TEXT_SIZE);
		// Paints one extra row beyond each edge so rows sliding in during a drag are already
		// drawn; 5 visible items give half 3 and rows -3..3.
		int half = visibleItems / 2 + 1;
		for (int k = -half; k <= half; k++) {
			String text = getItemText(currentItem + k);
			if (text == null) continue;
			// Row k sits k item heights from the centre, shifted up by offset, so a positive
			// offset moves later items toward the centre.
			float y = centerY + k * ih - offset;
			// dist is 0 at the centre and reaches 1 at half+0.5 items away; setItemPaint uses it
			// to fade rows.
			float dist = Math.abs(y - centerY) / (ih * (half + 0.5f));
			// Only the row within half an item of the centre counts as current, and that is the
			// range doScroll keeps offset in.
			boolean center = Math.abs(y - centerY) < ih / 2f;
			setItemPaint(itemPaint, center, dist);
			// Subtracting half of descent+ascent centres the glyphs vertically on y.
			canvas.drawText(text, x, y - (itemPaint.descent() + itemPaint.ascent()) / 2, itemPaint);
			if (center && label != null) {
				itemPaint.setTextAlign(Paint.Align.LEFT);
				// The label is drawn left-aligned from the right edge of the centred text, then
				// the alignment is restored for the rows that follow.
				canvas.drawText(label, x + itemPaint.measureText(text) / 2, y - (itemPaint.descent() + itemPaint.ascent()) / 2, itemPaint);
				itemPaint.setTextAlign(Paint.Align.CENTER);
			}
		}
		// Restores full alpha after the last row's fade.
		itemPaint.setAlpha(255);
		drawCenterFrame(canvas, centerY, ih);
	}

	/** 一项文字的画笔：居中的一项深色加粗，其余浅色；dist为离中间的远近(0到1)，越远越淡 */
	protected void setItemPaint(Paint paint, boolean center, float dist) {
		paint.setColor(center ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
		// Alpha has a floor of 20%: dist 0.5 gives 127, and dist 0.9 gives 0.2*255 = 51.
		paint.setAlpha((int) (255 * Math.max(0.2f, 1f - dist)));
		paint.setFakeBoldText(center);
	}

	/** 各项画完后标出中间一项：上下两条线 */
	protected void drawCenterFrame(Canvas canvas, float centerY, int ih) {
		canvas.drawLine(0, centerY - ih / 2f, getWidth(), centerY - ih / 2f, linePaint);
		canvas.drawLine(0, centerY + ih / 2f, getWidth(), centerY + ih / 2f, linePaint);
	}

	/** 滚动d像素（正值朝后面的项） */
	private void doScroll(float d) {
		int count = getItemsCount();
		if (count == 0) return;
		int ih = getItemHeight();
		offset += d;
		int old = currentItem;
		int item = currentItem;
		// Each pass moves one item forward and removes one item height from the offset. With ih
		// 33, an offset of 40 becomes the next item with an offset of 7.
		while (offset >= ih / 2f) {
			// A non-cyclic wheel stops at the last item and drops any forward offset.
			if (!isCyclic && item >= count - 1) {
				offset = Math.min(offset, 0);
				break;
			}
			item++;
			offset -= ih;
		}
		// Mirror of the loop above, for dragging toward earlier items, which stops at item 0.
		while (offset <= -ih / 2f) {
			if (!isCyclic && item <= 0) {
				offset = Math.max(offset, 0);
				break;
			}
			item--;
			offset += ih;
		}
		// Also clears leftover overshoot of less than half an item at either end, so a non-cyclic
		// wheel cannot be pulled past its first or last item.
		if (!isCyclic) {
			if (item <= 0 && offset < 0) offset = 0;
			if (item >= count - 1 && offset > 0) offset = 0;
		}
		// Cyclic stepping can run below 0 or past count-1; this wraps it back, so with count 10,
		// item 10 becomes 0.
		item = ((item % count) + count) % count;
		if (item != old) {
			currentItem = item;
			notifyChangingListeners(old, item);
		}
		invalidate();
	}

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		// onScrollFinished runs even when no start was signalled, as after an animated
		// setCurrentItem.
		onScrollFinished();
	}

	/** 滚动停在某一项后调用 */
	protected void onScrollFinished() {
	}

	/**
	 * Starts a 200 ms scroll by the rounded, negated offset so the current item lands centred. If
	 * that rounds to 0, it finishes at once.
	 */
	private void justify() {
		justifying = true;
		lastScrollY = 0;
		int d = Math.round(-offset);
		if (d == 0) {
			offset = 0;
			justifying = false;
			invalidate();
			finishScrolling();
			return;
		}
		scroller.startScroll(0, 0, 0, d, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// getCurrY is absolute, so only the change since lastScrollY is applied.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// A finished fling or jump is followed by justify, and a finished justify ends the
				// gesture.
				afterScroller();
			} else {
				// Keeps frames coming until the Scroller finishes.
				postInvalidate();
			}
		}
	}

	private void afterScroller() {
		if (justifying) {
			justifying = false;
			offset = 0;
			invalidate();
			finishScrolling();
		} else {
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel consumes the event without scrolling.
		if (!isEnabled() || getItemsCount() == 0) return true;
		if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Keeps parent views from taking over the vertical drag.
				if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
				// A new touch halts any fling or snap, so the finger takes over from the current
				// offset.
				scroller.forceFinished(true);
				justifying = false;
				lastTouchY = event.getY();
				startScrolling();
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger up lowers Y and gives a positive distance, which moves toward
				// later items.
				doScroll(lastTouchY - event.getY());
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				float vy = velocityTracker.getYVelocity();
				// The tracker is recycled at the end of each gesture and obtained again on the
				// next event.
				velocityTracker.recycle();
				velocityTracker = null;
				// A fast release flings with the velocity negated to match doScroll's direction,
				// and the wide bounds leave the fling practically unclamped. A slow release snaps
				// straight to the nearest item.
				if (Math.abs(vy) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
					lastScrollY = 0;
					justifying = false;
					scroller.fling(0, 0, 0, (int) -vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					invalidate();
				} else {
					justify();
				}
				break;
		}
		return true;
	}
}
