/*
 * Subclass of SwipeMenuListView that lets a SwipeMenuCreatorTwo and a listener receiving
 * SwipeMenuTwo take over the base hooks. It falls back to the base behavior when they are not set.
 * It also asks a BaseSwipListAdapter, if one is found below the list's adapter wrappers, whether
 * each row may swipe.
 */
package com.cyrevel.widget.swipemenulistviewtwo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.cyrevel.widget.swipemenulistview.SwipeMenu;
import com.cyrevel.widget.swipemenulistview.SwipeMenuListView;

/**
 * 侧滑菜单ListView：菜单由SwipeMenuCreatorTwo创建；适配器为BaseSwipListAdapter时按行决定能否侧滑。
 */
public class SwipeMenuListViewTwo extends SwipeMenuListView {

	private SwipeMenuCreatorTwo mMenuCreatorTwo;
	private OnMenuItemClickListener mOnMenuItemClickListenerTwo;

	public SwipeMenuListViewTwo(Context context) {
		super(context);
	}

	public SwipeMenuListViewTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListViewTwo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Overload rather than override: a creator given to the base setter is kept, but this one is
	 * used first in createMenu.
	 */
	public void setMenuCreator(SwipeMenuCreatorTwo menuCreator) {
		mMenuCreatorTwo = menuCreator;
		menusChanged();
	}

	/**
	 * Takes this class's own listener type, so it overloads the base setter; the base listener
	 * still handles clicks when this one is null or the menu is not a SwipeMenuTwo.
	 */
	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListenerTwo = listener;
	}

	@Override
	protected SwipeMenu createMenu(int viewType) {
		if (mMenuCreatorTwo == null) return super.createMenu(viewType);
		SwipeMenuTwo menu = new SwipeMenuTwo(getContext());
		menu.setViewType(viewType);
		mMenuCreatorTwo.create(menu);
		return menu;
	}

	@Override
	protected boolean onMenuClick(int position, SwipeMenu menu, int index) {
		if (mOnMenuItemClickListenerTwo != null && menu instanceof SwipeMenuTwo) {
			return mOnMenuItemClickListenerTwo.onMenuItemClick(position, (SwipeMenuTwo) menu, index);
		}
		return super.onMenuClick(position, menu, index);
	}

	@Override
	protected boolean canSwipe(int position) {
		ListAdapter a = getAdapter();
		// Unwraps each adapter layer, such as ListView's header wrapper and then MenuAdapter,
		// until a BaseSwipListAdapter or a non-wrapper is reached; any other adapter allows every
		// row.
		while (a instanceof WrapperListAdapter && !(a instanceof BaseSwipListAdapter)) {
			a = ((WrapperListAdapter) a).getWrappedAdapter();
		}
		if (a instanceof BaseSwipListAdapter) {
			return ((BaseSwipListAdapter) a).getSwipEnableByPosition(position);
		}
		return true;
	}

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenuTwo menu, int index);
	}
}
