/*
 * Holds the ordered items of one list row's swipe menu. It also keeps the context used to build
 * them and the row's view type, so a creator can vary the items by type. Items keep the order in
 * which they are added.
 */
package com.cyrevel.widget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，由SwipeMenuCreator填充菜单项。
 */
public class SwipeMenu {

	private Context mContext;
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
	private int mViewType;

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public void removeMenuItem(SwipeMenuItem item) {
		mItems.remove(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		// Returns the live list, so changes made through it alter the menu.
		return mItems;
	}

	public SwipeMenuItem getMenuItem(int index) {
		// Throws on an out-of-range index, as List.get does.
		return mItems.get(index);
	}

	public int getViewType() {
		return mViewType;
	}

	public void setViewType(int viewType) {
		mViewType = viewType;
	}
}
