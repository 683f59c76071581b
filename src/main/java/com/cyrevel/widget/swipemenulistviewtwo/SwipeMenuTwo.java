/*
 * Subclass of SwipeMenu that adds an addMenuItem overload for SwipeMenuItemTwo, forwarding to the
 * base method.
 */
package com.cyrevel.widget.swipemenulistviewtwo;

import android.content.Context;

import com.cyrevel.widget.swipemenulistview.SwipeMenu;

/**
 * SwipeMenuListViewTwo的一行菜单，项为SwipeMenuItemTwo。
 */
public class SwipeMenuTwo extends SwipeMenu {

	public SwipeMenuTwo(Context context) {
		super(context);
	}

	public void addMenuItem(SwipeMenuItemTwo item) {
		super.addMenuItem(item);
	}
}
