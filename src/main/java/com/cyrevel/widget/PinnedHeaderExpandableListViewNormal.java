/*
 * Expandable list that draws the current group's header over the top rows and pushes it up as the
 * next group arrives. It installs itself as its own scroll listener and forwards each event to the
 * caller's listener. Each scroll calls refreshHeader, which sets mHeaderShown, lays the header out
 * at its offset and asks OnHeaderUpdateListener to fill it for the current group. onMeasure and
 * onLayout size and place the header, dispatchDraw paints it after the rows, and
 * dispatchTouchEvent turns a tap on it into expand or collapse of a group.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 组头悬停在顶部的ExpandableListView。悬停头由OnHeaderUpdateListener提供和刷新，点击悬停头展开/收起该组。
 * 列表头(addHeaderView)可见时不显示悬停头。
 */
public class PinnedHeaderExpandableListViewNormal extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnHeaderUpdateListener {
		/** 返回悬停头的View，只调用一次 */
		View getPinnedHeader();

		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private View mHeaderView;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private boolean mHeaderShown;
	private OnScrollListener mScrollListener;
	private OnHeaderUpdateListener mHeaderUpdateListener;
	private boolean mActionDownHappened = false;

	public PinnedHeaderExpandableListViewNormal(Context context) {
		super(context);
		initView();
	}

	public PinnedHeaderExpandableListViewNormal(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PinnedHeaderExpandableListViewNormal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setFadingEdgeLength(0);
		// Goes to the superclass because the override below only stores the caller's listener.
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The caller's listener is kept here and called from onScrollStateChanged and onScroll, so
		// this view stays the list's real listener.
		mScrollListener = l;
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		if (listener == null) {
			mHeaderView = null;
			mHeaderWidth = mHeaderHeight = 0;
			return;
		}
		mHeaderView = listener.getPinnedHeader();
		// The group is clamped to 0 because getFirstVisibleGroupPos gives -1 while a list header
		// row is at the top.
		listener.updatePinnedHeader(mHeaderView, Math.max(0, getFirstVisibleGroupPos()));
		// Asks for a new measure and layout so onMeasure can size the new header.
		requestLayout();
		postInvalidate();
	}

	/** 第一个可见行所在的组，列表头可见时为-1 */
	public int getFirstVisibleGroupPos() {
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		// Header and footer rows have no group, so their packed position is of the null type.
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			return -1;
		}
		return getPackedPositionGroup(packed);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView == null) {
			return;
		}
		// A header from the listener may lack layout params, which measureChild reads; it gets
		// full width and wrapped height.
		if (mHeaderView.getLayoutParams() == null) {
			mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		mHeaderWidth = mHeaderView.getMeasuredWidth();
		mHeaderHeight = mHeaderView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView == null) {
			return;
		}
		// Keeps the current top so a push-up offset set by refreshHeader survives a relayout.
		int delta = mHeaderView.getTop();
		mHeaderView.layout(0, delta, mHeaderWidth, mHeaderHeight + delta);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mHeaderShown) {
			// The header is not a child of the list; drawing it after the rows puts it over them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int pos = pointToPosition(x, y);
		boolean onHeader = mHeaderView != null && mHeaderShown && y >= mHeaderView.getTop() && y <= mHeaderView.getBottom();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Whether the finger went down on the header decides the whole gesture: while set,
			// every event is consumed, so the rows underneath neither scroll nor click.
			mActionDownHappened = onHeader;
		}
		if (mActionDownHappened) {
			if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
				mActionDownHappened = false;
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// The group is taken from the row under the finger, which lies below the header; a
				// tap counts only if the finger is still on the header when lifted.
				int groupPosition = getPackedPositionGroup(getExpandableListPosition(pos));
				if (groupPosition != INVALID_POSITION && onHeader) {
					if (isGroupExpanded(groupPosition)) {
						collapseGroup(groupPosition);
					} else {
						expandGroup(groupPosition);
					}
				}
				mActionDownHappened = false;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 按滚动位置刷新悬停头，下一组的组头顶上来时把它推出去 */
	protected void refreshHeader() {
		if (mHeaderView == null) {
			return;
		}
		int firstVisiblePos = getFirstVisiblePosition();
		int groupPos = getFirstVisibleGroupPos();
		// Hidden while a list header row is first, since there is no group then.
		mHeaderShown = groupPos >= 0;
		if (!mHeaderShown) {
			invalidate();
			return;
		}
		int pos = firstVisiblePos + 1;
		int nextGroupPos = getPackedPositionGroup(getExpandableListPosition(pos));
		long nextPacked = getExpandableListPosition(pos);
		// Only when the row after the first visible one is the next group's header row can that
		// row push the pinned header.
		if (nextGroupPos == groupPos + 1 && getPackedPositionType(nextPacked) == PACKED_POSITION_TYPE_GROUP) {
			View view = getChildAt(pos - firstVisiblePos);
			if (view != null && view.getTop() <= mHeaderHeight) {
				// Example: header height 60 and next group row top 40 give delta 20, so the header
				// spans -20 to 40 and its bottom meets that row.
				int delta = mHeaderHeight - view.getTop();
				mHeaderView.layout(0, -delta, mHeaderWidth, mHeaderHeight - delta);
			} else {
				mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			}
		} else {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
		}
		if (mHeaderUpdateListener != null) {
			mHeaderUpdateListener.updatePinnedHeader(mHeaderView, groupPos);
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty list skips the refresh; the caller's listener is still called.
		if (totalItemCount > 0) {
			refreshHeader();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
