/*
 * Registers itself as its own scroll listener. onScroll calls onLoadMore when the last item comes
 * into view. mLoading then blocks further calls until stopLoadMore is called.
 */
package com.privano.ui.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可加载更多的列表：滚到最后一项时回调 IXListViewListener.onLoadMore，
 * 调用 stopLoadMore 后才会再次回调。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	/**
	 * True from the moment onLoadMore fires until stopLoadMore.
	 */
	private boolean mLoading = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered through super. A later setOnScrollListener call from outside replaces this
		// listener, and load-more stops.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		mLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A list that fits on one screen (visible == total) never triggers. Example: total 20,
		// first 15, visible 5 gives 15 + 5 ≥ 20, which triggers.
		if (mListener != null && !mLoading && totalItemCount > 0 && visibleItemCount < totalItemCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Set before the callback so scroll events during or after it do not trigger it again.
			mLoading = true;
			mListener.onLoadMore();
		}
	}
}
