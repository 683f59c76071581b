/*
 * GridView that shows header and footer views as full-width rows by wrapping the caller's adapter
 * in FixedAdapter. The wrapper maps each grid position to a header row, a data item, a padding
 * cell or a footer row. Adding a header or footer, or a column-count change seen in onMeasure,
 * sends a change notice through the wrapper so the grid recounts its cells.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部和底部的GridView：头部、底部各占一整行。数据格的位置不变（头部在前时按整行偏移）。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final List<View> mHeaders = new ArrayList<View>();
	private final List<View> mFooters = new ArrayList<View>();
	private FixedAdapter mFixedAdapter;
	/**
	 * Starts at -1, which getColumns never returns, so the first measure always stores the count
	 * and notifies.
	 */
	private int mLastColumns = -1;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		mHeaders.add(v);
		// Before setAdapter there is no wrapper, but the view is still kept: the wrapper reads
		// these lists directly once it exists.
		if (mFixedAdapter != null) mFixedAdapter.notifyChanged();
	}

	public void addFooterView(View v) {
		mFooters.add(v);
		if (mFixedAdapter != null) mFixedAdapter.notifyChanged();
	}

	public int getHeaderViewCount() {
		return mHeaders.size();
	}

	public int getFooterViewCount() {
		return mFooters.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			mFixedAdapter = null;
			super.setAdapter(null);
			return;
		}
		mFixedAdapter = new FixedAdapter(adapter);
		super.setAdapter(mFixedAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int cols = getColumns();
		// Header and footer cells scale with the column count. For example, one header takes 3
		// cells at 3 columns but 4 at 4, so a change needs a recount.
		if (cols != mLastColumns) {
			mLastColumns = cols;
			if (mFixedAdapter != null) mFixedAdapter.notifyChanged();
		}
	}

	private int getColumns() {
		int n = getNumColumns();
		// A non-positive count is treated as one column, which keeps FixedAdapter's divisions and
		// modulos away from zero.
		return n > 0 ? n : 1;
	}

	/** 占整行宽度的格子 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's inner width, exactly, so the column-0 cell spans the whole row. The
			// parent's width is used only when this comes out 0 or less, as it does before the
			// grid has been measured.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - getPaddingOfGridLeft() - getPaddingOfGridRight();
			if (width <= 0) width = MeasureSpec.getSize(widthMeasureSpec);
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private int getPaddingOfGridLeft() {
		return getPaddingLeft();
	}

	private int getPaddingOfGridRight() {
		return getPaddingRight();
	}

	private class FixedAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;
		private final DataSetObservable mObservable = new DataSetObservable();

		FixedAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Changes in the wrapped adapter are forwarded to mObservable, where the grid's own
			// observers are registered.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					mObservable.notifyChanged();
				}

				@Override
				public void onInvalidated() {
					mObservable.notifyInvalidated();
				}
			});
		}

		void notifyChanged() {
			mObservable.notifyChanged();
		}

		private int headerCells() {
			return mHeaders.size() * getColumns();
		}

		/** 数据格补齐到整行 */
		private int dataCells() {
			int cols = getColumns();
			int count = mAdapter.getCount();
			// Rounds up to whole rows. For example, 7 items at 3 columns give (7+2)/3*3 = 9 cells,
			// which is 2 padding cells; 0 items give 0.
			return (count + cols - 1) / cols * cols;
		}

		@Override
		public int getCount() {
			// Example with 1 header, 7 items, 1 footer and 3 columns: 3 + 9 + 3 = 15 positions.
			return headerCells() + dataCells() + mFooters.size() * getColumns();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cols = getColumns();
			int headers = headerCells();
			if (position < headers) {
				return fixedCell(mHeaders.get(position / cols), position % cols, convertView, parent);
			}
			int p = position - headers;
			// In the example, position 4 gives p = 1, the wrapped item 1. convertView can be
			// passed on because non-data cells use IGNORE_ITEM_VIEW_TYPE and are never recycled
			// into data positions.
			if (p < mAdapter.getCount()) {
				return mAdapter.getView(p, convertView, parent);
			}
			if (p < dataCells()) {
				// Padding cells take the height of a freshly built view of the last item, made
				// without convertView, so the partial last row keeps its height.
				return placeholder(convertView, parent, mAdapter.getCount() > 0 ? mAdapter.getView(mAdapter.getCount() - 1, null, parent) : null);
			}
			// In the example, position 13 gives p = 9, then 0 after this step: footer 0, column 1,
			// so it becomes a placeholder.
			p -= dataCells();
			return fixedCell(mFooters.get(p / cols), p % cols, convertView, parent);
		}

		private View fixedCell(View v, int column, View convertView, ViewGroup parent) {
			if (column != 0) {
				return placeholder(convertView, parent, v);
			}
			if (v.getParent() instanceof FullWidthLayout) {
				return (View) v.getParent();
			}
			// A view can have only one parent, so it is detached from any other ViewGroup before
			// it is wrapped.
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			FullWidthLayout layout = new FullWidthLayout(parent.getContext());
			layout.addView(v);
			return layout;
		}

		/** 空格子，高度与参照的格子一致 */
		private View placeholder(View convertView, ViewGroup parent, final View like) {
			View v = new View(parent.getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					int h = 0;
					if (like != null) {
						// A reference view that has not been measured is measured here with this
						// cell's width and an unspecified height, so its natural height is known.
						if (like.getMeasuredHeight() == 0) {
							like.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
						}
						h = like.getMeasuredHeight();
					}
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
				}
			};
			v.setVisibility(View.INVISIBLE);
			return v;
		}

		@Override
		public int getItemViewType(int position) {
			int p = position - headerCells();
			if (p >= 0 && p < mAdapter.getCount()) {
				return mAdapter.getItemViewType(p);
			}
			// Header, footer and padding cells never match a real type, so the recycler never
			// hands them back as convertView.
			return IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public Object getItem(int position) {
			int p = position - headerCells();
			return p >= 0 && p < mAdapter.getCount() ? mAdapter.getItem(p) : null;
		}

		@Override
		public long getItemId(int position) {
			int p = position - headerCells();
			return p >= 0 && p < mAdapter.getCount() ? mAdapter.getItemId(p) : -1;
		}

		@Override
		public boolean isEnabled(int position) {
			int p = position - headerCells();
			return p >= 0 && p < mAdapter.getCount() && mAdapter.isEnabled(p);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean isEmpty() {
			// The adapter is not empty while any header or footer exists, even when there is no
			// data.
			return mAdapter.isEmpty() && mHeaders.isEmpty() && mFooters.isEmpty();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mObservable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mObservable.unregisterObserver(observer);
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}
	}
}
