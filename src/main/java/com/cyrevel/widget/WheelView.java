/*
 * String wheel built on the numpickdialog WheelView. It keeps its own items list, exposes it
 * through the WheelAdapter set in init, and reports the chosen index and string to
 * OnWheelViewListener. The report fires when scrolling stops, after updateData and after
 * setSeletion, but not after setItems.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cyrevel.widget.numpickdialog.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串列表的滚轮，显示3项，滚动停下时回调选中项。
 */
public class WheelView extends com.cyrevel.widget.numpickdialog.WheelView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private final List<String> items = new ArrayList<String>();
	private OnWheelViewListener onWheelViewListener;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Shows three rows and replaces the parent's text size and extra row height with 16dp and
		// 20dp.
		setVisibleItems(3);
		TEXT_SIZE = dp(16);
		ADDITIONAL_ITEM_HEIGHT = dp(20);
		setAdapter(new WheelAdapter() {
			@Override
			public String getItem(int index) {
				// Out-of-range indices yield null.
				return index >= 0 && index < items.size() ? items.get(index) : null;
			}

			@Override
			public int getItemsCount() {
				return items.size();
			}

			@Override
			public int getMaximumLength() {
				// Twice the longest string's length, at least 1; e.g. items "ab" and "abcd" give
				// 8.
				int max = 1;
				for (String s : items) {
					if (s != null) max = Math.max(max, s.length() * 2);
				}
				return max;
			}
		});
	}

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> list) {
		items.clear();
		if (list != null) items.addAll(list);
		setAdapter(getAdapter());
		// Selection goes back to the first item, with no callback.
		setCurrentItem(0);
	}

	/** 换数据，选中项超出时回到第一项 */
	public void updateData(List<String> list) {
		int index = getCurrentItem();
		items.clear();
		if (list != null) items.addAll(list);
		setAdapter(getAdapter());
		// Keeps the index if it still fits; e.g. index 4 with a new list of 3 goes to 0.
		setCurrentItem(index < items.size() ? index : 0);
		onSeletedCallBack();
	}

	public void setSeletion(int position) {
		setCurrentItem(position);
		onSeletedCallBack();
	}

	public int getSeletedIndex() {
		return getCurrentItem();
	}

	public String getSeletedItem() {
		// Null while the list is empty, since index 0 is then out of range.
		return getAdapter().getItem(getCurrentItem());
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	@Override
	protected void onScrollFinished() {
		onSeletedCallBack();
	}

	private void onSeletedCallBack() {
		// No callback for an empty list, which also keeps items.get from failing.
		if (onWheelViewListener != null && !items.isEmpty()) {
			onWheelViewListener.onSelected(getCurrentItem(), items.get(getCurrentItem()));
		}
	}
}
