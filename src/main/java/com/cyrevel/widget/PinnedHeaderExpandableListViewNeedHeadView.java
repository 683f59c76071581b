/*
 * Adds nothing to PinnedHeaderExpandableListViewNormal beyond its three constructors; hiding the
 * pinned header while a list header row is at the top is done by that parent class.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带列表头(addHeaderView)的悬停组头ExpandableListView：列表头可见时不显示悬停头。
 */
public class PinnedHeaderExpandableListViewNeedHeadView extends PinnedHeaderExpandableListViewNormal {

	public PinnedHeaderExpandableListViewNeedHeadView(Context context) {
		super(context);
	}

	public PinnedHeaderExpandableListViewNeedHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderExpandableListViewNeedHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
