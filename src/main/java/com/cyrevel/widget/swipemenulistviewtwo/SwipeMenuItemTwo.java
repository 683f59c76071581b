/*
 * Subclass of SwipeMenuItem with no additions, typing the items given to SwipeMenuTwo.
 */
package com.cyrevel.widget.swipemenulistviewtwo;

import android.content.Context;

import com.cyrevel.widget.swipemenulistview.SwipeMenuItem;

/**
 * SwipeMenuTwo中的一项。
 */
public class SwipeMenuItemTwo extends SwipeMenuItem {

	public SwipeMenuItemTwo(Context context) {
		super(context);
	}
}
