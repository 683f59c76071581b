/*
 * List view that paints a section header over its top rows, with content and push-up driven by the
 * adapter through PinnedHeaderAdapter. setAdapter takes the header from such an adapter, or drops
 * it for any other adapter. onMeasure sizes the header, and onLayout and each onScroll call
 * configureHeaderView for the first visible row. That method reads the adapter's state for the
 * row, fills and places the header and sets mHeaderVisible, which dispatchDraw checks before
 * painting it over the rows.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分段标题悬停在顶部的ListView。适配器实现PinnedHeaderAdapter时生效。
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	public interface PinnedHeaderAdapter {
		/** 不显示悬停头 */
		int PINNED_HEADER_GONE = 0;
		/** 悬停头完整显示在顶部 */
		int PINNED_HEADER_VISIBLE = 1;
		/** 悬停头被下一段推上去 */
		int PINNED_HEADER_PUSHED_UP = 2;

		/** 创建悬停头 */
		View createPinnedHeader(ViewGroup parent);

		int getPinnedHeaderState(int position);

		/** 按position所在的段填充悬停头 */
		void configurePinnedHeader(View header, int position);
	}

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private OnScrollListener mScrollListener;

	public PinnedHeaderListView(Context context) {
		super(context);
		// The override below only stores the caller's listener, so the superclass method is used
		// to register this view itself.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof PinnedHeaderAdapter) {
			mAdapter = (PinnedHeaderAdapter) adapter;
			mHeaderView = mAdapter.createPinnedHeader(this);
			// measureChild reads the header's layout params, so a full-width, wrapped-height set
			// is supplied when they are missing.
			if (mHeaderView.getLayoutParams() == null) {
				mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			setFadingEdgeLength(0);
		} else {
			mAdapter = null;
			mHeaderView = null;
		}
		requestLayout();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			// Resets the header to the top before configureHeaderView applies any push-up offset.
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** position为列表中的位置（含列表头） */
	private void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		// Positions count list header rows; e.g. with one list header, first visible row 3 is
		// adapter row 2. A negative result means a list header is at the top, so the pinned header
		// is hidden.
		int adapterPos = position - getHeaderViewsCount();
		int state = adapterPos < 0 ? PinnedHeaderAdapter.PINNED_HEADER_GONE : mAdapter.getPinnedHeaderState(adapterPos);
		// Only the three state constants are handled; any other value leaves mHeaderVisible as it
		// was.
		switch (state) {
			case PinnedHeaderAdapter.PINNED_HEADER_GONE:
				mHeaderVisible = false;
				break;
			case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
				mAdapter.configurePinnedHeader(mHeaderView, adapterPos);
				// Lays the header out again only when its top moved, so steady scrolling does no
				// extra layout.
				if (mHeaderView.getTop() != 0) {
					mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
				}
				mHeaderVisible = true;
				break;
			case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
				View firstView = getChildAt(0);
				int y = 0;
				// Example: header height 50 and first row bottom 30 give y = -20, so the header
				// spans -20 to 30 and sits on the next section's row.
				if (firstView != null && firstView.getBottom() < mHeaderHeight) {
					y = firstView.getBottom() - mHeaderHeight;
				}
				mAdapter.configurePinnedHeader(mHeaderView, adapterPos);
				if (mHeaderView.getTop() != y) {
					mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
				}
				mHeaderVisible = true;
				break;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible && mHeaderView != null) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs on every scroll frame, before the caller's listener.
		configureHeaderView(firstVisibleItem);
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
