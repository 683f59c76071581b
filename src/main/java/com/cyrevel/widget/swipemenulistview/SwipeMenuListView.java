/*
 * Extends ListView so each row can slide sideways to show a strip of menu buttons. setAdapter
 * wraps the caller's adapter in MenuAdapter. Its getView puts every row view inside a
 * SwipeMenuLayout that holds a menu from createMenu. The two touch overrides use the first move
 * past the touch slop to decide whether a gesture is a horizontal swipe. If it is, they drive the
 * touched row's offset and settle the row open or closed on release. The list keeps the open row
 * in mOpenView and a version counter that each layout stores, so stale menus are rebuilt when
 * their layout is bound again.
 */
package com.cyrevel.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 可侧滑出菜单的ListView。每行包在一个SwipeMenuLayout里，菜单由SwipeMenuCreator创建。
 */
public class SwipeMenuListView extends ListView {

	/** 向左滑，菜单在右边 */
	public static final int DIRECTION_LEFT = 1;
	/** 向右滑，菜单在左边 */
	public static final int DIRECTION_RIGHT = -1;

	/**
	 * Gesture states: NONE until the first move past the slop classifies it, X for a horizontal
	 * swipe owned by this list, Y for a vertical scroll left to ListView.
	 */
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = 2;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * Used as a sign: a row's content is translated by -mDirection * offset, so with LEFT (1) the
	 * content moves left and uncovers a menu on the right.
	 */
	private int mDirection = DIRECTION_LEFT;
	/** 创建者变化时递增，旧菜单据此重建 */
	private int mMenuVersion;

	/**
	 * Pixels a finger must travel before a gesture is classified, read from ViewConfiguration in
	 * init.
	 */
	private int mTouchSlop;
	/**
	 * Down coordinates are in the list's own coordinate space; later moves are measured against
	 * them.
	 */
	private float mDownX;
	private float mDownY;
	private int mTouchState;
	/**
	 * Offset the touched row had at the down, so a drag continues from it; an open row at 120
	 * dragged 30 px right with LEFT gives 120 + 30 * -1 = 90.
	 */
	private float mStartOffset;
	/**
	 * Row under the current gesture; null when the touch is not on a SwipeMenuLayout and after
	 * every up or cancel.
	 */
	private SwipeMenuLayout mTouchView;
	/**
	 * Row the list treats as open, used to close it when another row opens or the user touches
	 * elsewhere.
	 */
	private SwipeMenuLayout mOpenView;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is passed through so the list can be cleared; otherwise getAdapter
		// returns MenuAdapter, or ListView's own header wrapper around it when headers or footers
		// exist.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
		menusChanged();
	}

	/**
	 * Bumping the version makes every existing layout's stored version stale, so
	 * MenuAdapter.getView rebuilds its menu the next time that layout is bound.
	 */
	protected void menusChanged() {
		mMenuVersion++;
		closeOpenMenu();
		ListAdapter a = getAdapter();
		if (a != null) requestLayout();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	/** 1 向左滑（菜单在右），-1 向右滑（菜单在左） */
	public void setSwipeDirection(int direction) {
		// Only a real change bumps the version, because the direction sets both the menu gravity
		// and the translation sign of every row.
		if (direction != mDirection) {
			mDirection = direction;
			menusChanged();
		}
	}

	/** 填充一行的菜单，子类可换菜单类型 */
	protected SwipeMenu createMenu(int viewType) {
		SwipeMenu menu = new SwipeMenu(getContext());
		menu.setViewType(viewType);
		if (mMenuCreator != null) {
			mMenuCreator.create(menu);
		}
		return menu;
	}

	/** 菜单项被点击，返回true时菜单保持打开 */
	protected boolean onMenuClick(int position, SwipeMenu menu, int index) {
		// With no listener this is false, so the row closes after any menu click.
		return mOnMenuItemClickListener != null
				&& mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
	}

	/** 该位置（适配器中的位置）是否允许侧滑 */
	protected boolean canSwipe(int position) {
		// Hook for subclasses; position is the adapter position that getView stored on the row,
		// not the flat list position.
		return true;
	}

	/** 打开某一位置（适配器中的位置）的菜单 */
	public void smoothOpenMenu(int position) {
		// Header rows come first in the list, so with 2 headers position 3 is flat 5; if the first
		// visible flat position is 4, the row is child 1, and an off-screen row is left alone.
		int flat = position + getHeaderViewsCount();
		if (flat < getFirstVisiblePosition() || flat > getLastVisiblePosition()) return;
		View v = getChildAt(flat - getFirstVisiblePosition());
		if (v instanceof SwipeMenuLayout) {
			SwipeMenuLayout layout = (SwipeMenuLayout) v;
			if (mOpenView != null && mOpenView != layout) mOpenView.smoothClose();
			layout.smoothOpen();
			mOpenView = layout;
		}
	}

	public void smoothCloseMenu() {
		closeOpenMenu();
	}

	private void closeOpenMenu() {
		if (mOpenView != null) {
			mOpenView.smoothClose();
			mOpenView = null;
		}
	}

	private SwipeMenuLayout findRow(float x, float y) {
		// pointToPosition gives a flat position, and children are indexed from the first visible
		// one; header and footer rows are not SwipeMenuLayout, so they yield null.
		int pos = pointToPosition((int) x, (int) y);
		if (pos == INVALID_POSITION) return null;
		View v = getChildAt(pos - getFirstVisiblePosition());
		return v instanceof SwipeMenuLayout ? (SwipeMenuLayout) v : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// ListView still sees every down so its own tracking starts; its answer is
				// returned unless an open menu has to be closed.
				boolean handled = super.onInterceptTouchEvent(ev);
				mDownX = ev.getX();
				mDownY = ev.getY();
				mTouchState = TOUCH_STATE_NONE;
				mTouchView = findRow(mDownX, mDownY);
				// Closes the open menu when the touch lands on another row, or on the open row
				// outside the part where the menu is showing.
				if (mOpenView != null && (mTouchView != mOpenView || !mOpenView.isOnMenu(mDownX))) {
					// 点在别处：先关闭已打开的菜单
					closeOpenMenu();
					mTouchView = null;
					// Returning true keeps this down away from the row's child views; the event
					// then goes to onTouchEvent, which records the row again since nothing is left
					// set.
					return true;
				}
				if (mTouchView != null) mStartOffset = mTouchView.getOffset();
				return handled;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				// With a slop of 16, a move of dx 20 and dy 5 is claimed as a swipe; dx 20 and dy
				// 25 is not, because it is more vertical than horizontal.
				if (mTouchState == TOUCH_STATE_NONE && dx > mTouchSlop && dx > dy && canSwipeTouched()) {
					mTouchState = TOUCH_STATE_X;
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean canSwipeTouched() {
		return mTouchView != null && mTouchView.hasMenu() && canSwipe(mTouchView.position);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records the gesture start only when interception left nothing set, as after a
				// down that closed an open menu.
				if (mTouchView == null && mOpenView == null && mTouchState == TOUCH_STATE_NONE) {
					mDownX = ev.getX();
					mDownY = ev.getY();
					mTouchView = findRow(mDownX, mDownY);
					if (mTouchView != null) mStartOffset = mTouchView.getOffset();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Signed deltas are kept here because the drag direction decides whether the
				// offset grows or shrinks.
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if (mTouchState == TOUCH_STATE_NONE) {
					if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && canSwipeTouched()) {
						mTouchState = TOUCH_STATE_X;
					} else if (Math.abs(dy) > mTouchSlop) {
						mTouchState = TOUCH_STATE_Y;
					}
				}
				if (mTouchState == TOUCH_STATE_X) {
					// Stops ancestor views from taking the rest of this gesture while a row is
					// being dragged.
					getParent().requestDisallowInterceptTouchEvent(true);
					// With LEFT, a drag of dx -80 from offset 0 gives 0 + (-80) * -1 = 80;
					// setOffset then clamps the value to the range 0 to the menu width.
					mTouchView.setOffset(mStartOffset + dx * -mDirection);
					// ListView gets a cancel instead of the move, so it drops pending press and
					// scroll handling, and returning true keeps the list from scrolling.
					cancelSuper(ev);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mTouchState == TOUCH_STATE_X) {
					// The row settles open past half its menu width: with a width of 200, an
					// offset of 110 opens it and 90 closes it.
					if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2f) {
						if (mOpenView != null && mOpenView != mTouchView) mOpenView.smoothClose();
						mTouchView.smoothOpen();
						mOpenView = mTouchView;
					} else {
						mTouchView.smoothClose();
						if (mOpenView == mTouchView) mOpenView = null;
					}
					mTouchState = TOUCH_STATE_NONE;
					mTouchView = null;
					// The cancel keeps ListView from treating the finished swipe as an item click.
					cancelSuper(ev);
					return true;
				}
				// A gesture that was not a swipe still clears the row, and the event goes on to
				// ListView for normal clicks and scrolling.
				mTouchState = TOUCH_STATE_NONE;
				mTouchView = null;
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void cancelSuper(MotionEvent ev) {
		// The copy keeps the caller's event unchanged and is recycled after ListView has seen it.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/**
	 * Returning true from onMenuItemClick keeps the menu open; false closes it.
	 */
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** 一行：菜单在下，内容在上，内容平移露出菜单 */
	class SwipeMenuLayout extends FrameLayout {
		/**
		 * Adapter position, version stamp and view type from the last bind, which getView compares
		 * to decide whether to rebuild the menu.
		 */
		int position;
		int version;
		int viewType;
		private View content;
		private LinearLayout menuView;
		private SwipeMenu menu;
		/**
		 * How far the content is shifted, from 0 (closed) to the menu width (fully open).
		 */
		private float offset;

		SwipeMenuLayout(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			// The menu strip is added first, so content added later is drawn above it and covers
			// it until shifted.
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		View getContent() {
			return content;
		}

		void setContent(View v) {
			// Returning early covers the adapter handing back the same recycled view; otherwise
			// the view is detached from any earlier parent, because a view can have only one.
			if (content == v) return;
			if (content != null) removeView(content);
			if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
			content = v;
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			// A positive fixed height from the adapter's params is kept; anything else becomes
			// wrap content, and the width always matches the row.
			int h = lp != null && lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT;
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, h));
			applyOffset();
		}

		void setMenu(SwipeMenu m, int ver) {
			menu = m;
			version = ver;
			viewType = m.getViewType();
			menuView.removeAllViews();
			((LayoutParams) menuView.getLayoutParams()).gravity =
					(mDirection == DIRECTION_LEFT ? Gravity.RIGHT : Gravity.LEFT);
			int i = 0;
			for (SwipeMenuItem item : m.getMenuItems()) {
				menuView.addView(createItemView(item, i++),
						new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			}
			// A new menu always starts closed.
			offset = 0;
			applyOffset();
		}

		/**
		 * index is fixed per button, but position is read from the row when clicked, so it
		 * reflects the row's latest binding.
		 */
		private View createItemView(SwipeMenuItem item, final int index) {
			LinearLayout layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			if (item.getBackground() != null) layout.setBackgroundDrawable(item.getBackground());
			if (item.getIcon() != null) {
				ImageView iv = new ImageView(getContext());
				iv.setImageDrawable(item.getIcon());
				layout.addView(iv);
			}
			if (item.getTitle() != null) {
				TextView tv = new TextView(getContext());
				tv.setText(item.getTitle());
				tv.setGravity(Gravity.CENTER);
				if (item.getTitleSize() > 0) tv.setTextSize(item.getTitleSize());
				tv.setTextColor(item.getTitleColor());
				layout.addView(tv);
			}
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!onMenuClick(position, menu, index)) {
						smoothClose();
						if (mOpenView == SwipeMenuLayout.this) mOpenView = null;
					}
				}
			});
			return layout;
		}

		boolean hasMenu() {
			// A row with an empty menu counts as having none, so canSwipeTouched rejects it.
			return menu != null && !menu.getMenuItems().isEmpty();
		}

		int getMenuWidth() {
			// Sum of the item widths: items of 90 and 120 give 210, the largest offset and the
			// target of smoothOpen.
			int w = 0;
			if (menu != null) {
				for (SwipeMenuItem item : menu.getMenuItems()) w += item.getWidth();
			}
			return w;
		}

		float getOffset() {
			return offset;
		}

		boolean isOnMenu(float x) {
			// x is in list coordinates; with LEFT, a row 1080 wide and an offset of 200 counts x
			// above 880 as on the menu, and a closed row never does.
			return offset > 0 && (mDirection == DIRECTION_LEFT ? x > getWidth() - offset : x < offset);
		}

		void setOffset(float o) {
			// Clamps the offset: -30 becomes 0, and 500 with a menu width of 210 becomes 210.
			offset = Math.max(0, Math.min(o, getMenuWidth()));
			applyOffset();
		}

		private void applyOffset() {
			if (content != null) {
				// A running open or close animation is cancelled so this direct translation is not
				// overwritten.
				content.animate().cancel();
				content.setTranslationX(-mDirection * offset);
			}
		}

		void smoothOpen() {
			animateTo(getMenuWidth());
		}

		void smoothClose() {
			animateTo(0);
		}

		private void animateTo(float o) {
			// The offset is set to the target at once, so getOffset and isOnMenu report the end
			// state during the 200 ms animation.
			offset = o;
			if (content != null) content.animate().translationX(-mDirection * o).setDuration(200).start();
		}
	}

	/** 把用户的适配器的每一行包进SwipeMenuLayout */
	private class MenuAdapter implements WrapperListAdapter {
		/**
		 * The caller's adapter; all methods but getView forward to it, so counts, ids, view types
		 * and enabled state stay unchanged.
		 */
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			int type = mAdapter.getItemViewType(position);
			if (convertView instanceof SwipeMenuLayout) {
				layout = (SwipeMenuLayout) convertView;
				layout.setContent(mAdapter.getView(position, layout.getContent(), layout));
			} else {
				layout = new SwipeMenuLayout(getContext());
				layout.setContent(mAdapter.getView(position, null, layout));
			}
			// Compared before position is updated below: a recycled layout that was the open row
			// but now shows another position is no longer tracked as open.
			if (layout == mOpenView && layout.position != position) mOpenView = null;
			// Otherwise a reused layout is closed, unless it is still the open row bound to the
			// same position.
			if (layout.menu == null || layout.version != mMenuVersion || layout.viewType != type) {
				layout.setMenu(createMenu(type), mMenuVersion);
			} else if (layout != mOpenView) {
				layout.setOffset(0);
			}
			layout.position = position;
			return layout;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
