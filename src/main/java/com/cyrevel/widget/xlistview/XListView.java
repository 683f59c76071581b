/*
 * Extends ListView with a pull-to-refresh header and a load-more footer built in code.
 * onTouchEvent follows vertical drags: at the top it grows the header's height and at the bottom
 * the footer's bottom padding, each by the drag divided by 1.8. On release, passing a threshold
 * starts a refresh or load through IXListViewListener. A Scroller then animates the part back,
 * stepped in computeScroll with mScrollBack choosing which. The caller ends each round with
 * stopRefresh or stopLoadMore, and the list listens to its own scrolling to track the row count
 * and forward events.
 */
package com.cyrevel.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView。头部和底部在代码里创建。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Tells computeScroll whether the running Scroller drives the header height or the footer
	 * padding.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过该距离(px)松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger travel is divided by this: a 90 px drag changes the header or footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no previous position; raw screen Y is used because the list's own coordinates shift
	 * as the header grows.
	 */
	private float mLastY = -1;
	/**
	 * Raw Y of the down, used only for the up/down listener.
	 */
	private int mDownY;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	private OnScrollUpDownListener mUpDownListener;

	// 头部
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * 60dp: the height of the header content, the pull distance that arms a refresh, and the
	 * height kept while refreshing.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	/** setFoot()之后滑到底部自动加载 */
	private boolean mAutoLoad = false;
	/**
	 * Taken from onScroll, so it counts header and footer rows; last visible == total - 1 means
	 * the footer row is on screen.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list registers itself on ListView, because the overridden setOnScrollListener only
		// stores an outside listener.
		super.setOnScrollListener(this);
		mHeaderViewHeight = dp(60);

		mHeaderView = new LinearLayout(context);
		// The header's content has a fixed 60dp height and bottom gravity, so growing the outer
		// height uncovers it from the bottom.
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(12);
		texts.addView(mHeaderHint);
		texts.addView(mHeaderTime);
		mHeaderContent.addView(mHeaderProgress);
		mHeaderContent.addView(texts, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
		// a list measures a row of height 0 as unspecified (open): the opening height is kept inside a wrapper
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header so it can never be chosen as an item.
		addHeaderView(header, null, false);
		setRefreshTime(null);

		// The footer is built here but only added in setAdapter, and its content stays hidden
		// until loading is enabled or shown.
		mFooterView = new LinearLayout(context);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setPadding(0, dp(10), 0, dp(10));
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint = new TextView(context);
		mFooterHint.setText("查看更多");
		mFooterContent.addView(mFooterProgress);
		mFooterContent.addView(mFooterHint);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// The footer must exist before super.setAdapter, so ListView puts it in the adapter it
			// builds; the flag keeps repeated calls from adding it twice.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE hides the hint while touches are ignored.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 下拉头部整体不可见 */
	public void setPullRefreshInvisible() {
		setPullRefreshEnable(false);
		mHeaderContent.setVisibility(View.GONE);
	}

	/** 是否允许上拉加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		} else {
			// Enabling also clears a stuck loading flag and makes the footer tappable to load.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(false);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** 显示底部“查看更多” */
	public void setPullLoadViewVisible() {
		mFooterContent.setVisibility(View.VISIBLE);
		if (mEnablePullLoad && !mPullLoading) setFooterState(false);
	}

	/** 隐藏底部（数据未加载时） */
	public void setPullLoadViewInvisible() {
		mFooterContent.setVisibility(View.INVISIBLE);
	}

	/** 已是最后一页：底部显示提示 */
	public void setmFootViewText() {
		showFooterEnd("已经全部加载完毕");
	}

	/** 没有更多记录：底部显示提示 */
	public void setmFootViewTextX() {
		showFooterEnd("没有更多数据了");
	}

	/**
	 * Clears the loading state and shows the end text, but leaves mEnablePullLoad and the footer's
	 * click listener as they were.
	 */
	private void showFooterEnd(String text) {
		mPullLoading = false;
		mFooterContent.setVisibility(View.VISIBLE);
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(text);
	}

	/** 底部可见时滑到底自动加载更多 */
	public void setFoot() {
		mAutoLoad = true;
		setPullLoadViewVisible();
	}

	public void setHeaderRefreshTimeVisivible(int visibility) {
		mHeaderTime.setVisibility(visibility);
	}

	public void setRefreshTime(String time) {
		if (time == null) {
			// A null time shows the current time as month-day hour:minute in the default locale.
			time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
		}
		mHeaderTime.setText("最后更新: " + time);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText("下拉刷新");
			setRefreshTime(null);
			// Called after the flag is cleared, so resetHeaderHeight animates the header all the
			// way to 0.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			if (mEnablePullLoad) setFooterState(false);
		}
	}

	public boolean isRefreshing() {
		return mPullRefreshing;
	}

	private void setFooterState(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(loading ? "正在加载..." : "查看更多");
	}

	private void startLoadMore() {
		// Ignores calls while a load is running or loading is disabled, so onLoadMore is not
		// repeated before stopLoadMore.
		if (mPullLoading || !mEnablePullLoad) return;
		mPullLoading = true;
		setFooterState(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		// The visible header height is the height param of mHeaderView inside its wrapper row.
		return mHeaderView.getLayoutParams() == null ? 0 : mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0) height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		// Setting the params again triggers a new layout with the new height.
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The hint switches once the header is pulled past its full 60dp height.
			mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
		}
		// Keeps the list at its top so the growing header pushes the rows down instead of
		// scrolling away.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) return;
		// While refreshing, a header at or below its full height stays; a taller one animates down
		// to the full height and anything else to 0, for example from 150 by -30 when the full
		// height is 120.
		if (mPullRefreshing && height <= mHeaderViewHeight) return;
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private int getFooterMargin() {
		// The footer's pull distance is extra bottom padding above its base 10dp.
		return mFooterContent.getPaddingBottom() - dp(10);
	}

	private void setFooterMargin(int margin) {
		if (margin < 0) margin = 0;
		mFooterContent.setPadding(0, dp(10), 0, dp(10) + margin);
	}

	private void updateFooterHeight(float delta) {
		int margin = getFooterMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// The hint switches once the pull passes 50 px.
			mFooterHint.setText(margin > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
		}
		setFooterMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterMargin();
		if (margin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event seen may be a move if the down went elsewhere, so the position is seeded
		// here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				mDownY = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// deltaY is the change since the last event; offsetY is the total since the down.
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				int offsetY = (int) ev.getRawY() - mDownY;
				if (mUpDownListener != null) {
					// Beyond 20 px down or up, every move reports the direction again.
					if (offsetY > 20) mUpDownListener.scrollState(true);
					if (offsetY < -20) mUpDownListener.scrollState(false);
				}
				// The header grows when the first row (the header) is visible and it is already
				// open or the finger moves down; otherwise the footer grows at the bottom.
				if (mEnablePullRefresh && getFirstVisiblePosition() == 0
						&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
						&& (getFooterMargin() > 0 || deltaY < 0)) {
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			default:
				// Up, cancel and any other action end the drag and decide whether to refresh or
				// load.
				mLastY = -1;
				if (getFirstVisiblePosition() == 0) {
					// A refresh starts only when a listener is set and the header was pulled past
					// its full height.
					if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight && mListViewListener != null) {
						mPullRefreshing = true;
						mHeaderProgress.setVisibility(View.VISIBLE);
						mHeaderHint.setText("正在刷新...");
						if (mListViewListener != null) {
							mListViewListener.onRefresh();
						}
					}
					resetHeaderHeight();
				}
				if (getLastVisiblePosition() == mTotalItemCount - 1) {
					if (mEnablePullLoad && getFooterMargin() > PULL_LOAD_MORE_DELTA) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		// Every event still reaches ListView so normal scrolling and clicks work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's current value and schedules another frame until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With setFoot active, stopping a scroll with the footer row visible starts a load without
		// a pull.
		if (mAutoLoad && scrollState == SCROLL_STATE_IDLE && mEnablePullLoad
				&& getLastVisiblePosition() == mTotalItemCount - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setOnScrollUpDownListener(OnScrollUpDownListener listener) {
		mUpDownListener = listener;
	}

	/** 下拉刷新、上拉加载的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 手指上下滑动状态，true为向下 */
	public interface OnScrollUpDownListener {
		void scrollState(boolean scroll);
	}
}
