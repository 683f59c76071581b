/*
 * An expandable list that records, on each touch-down, which flat row was hit and converts it into
 * a group and child index. That record lets a caller replay a child click on the touched row. It
 * also lets a swiping row close the buttons of the other visible SwipeViewBase rows.
 */
package com.cyrevel.widget.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 可以给指定item加手势的expandableListView
 * 
 */
public class ExpandableListViewZxz extends ExpandableListView 
{
	/**
	 * The flat adapter position from the last ACTION_DOWN, which is -1 before any touch or when no
	 * row was hit.
	 */
	private int mLastPosition = -1;
	private ExpandableListAdapter mAdapter;
	private OnChildClickListener mOnChildClickListener;
	private Positions mLastGroupAndChildPosition;

	public ExpandableListViewZxz(Context context) 
	{
		super(context);
	}

	public ExpandableListViewZxz(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public ExpandableListViewZxz(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnChildClickListener(OnChildClickListener onChildClickListener) 
	{
		// A copy of the listener is kept because performLastClick calls it directly.
		mOnChildClickListener = onChildClickListener;
		super.setOnChildClickListener(onChildClickListener);
	}

	/**
	 * 触发最后item的点击事件
	 */
	public void performLastClick() 
	{
		// This acts only if the last touch landed on a child row. Subtracting the first visible
		// position turns the adapter position into an on-screen child index, and 0 is passed as
		// the id.
		if (mLastPosition != -1 && mLastGroupAndChildPosition.isChild() && mOnChildClickListener != null)
			mOnChildClickListener.onChildClick(this, getChildAt(mLastPosition - getFirstVisiblePosition()), mLastGroupAndChildPosition.groupPos, mLastGroupAndChildPosition.childPos, 0);
	}

	public void swipeOffAllExceptMe(int group, int child) 
	{
		// This needs a touch-down to have set the position and adapter. Group rows, the touched
		// row, rows that are not SwipeViewBase and rows that share the given group or child index
		// are all skipped.
		if (mLastPosition < 0 || mAdapter == null)
			return;
		int exceptPosition = mLastPosition;
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		for (int i = first; i <= last; i++) 
		{
			View v = getChildAt(i - first);
			if (v == null)
				continue;
			if (i == exceptPosition)
				continue;
			if (!getPositionsByPosition(mAdapter, i).isChild())
				continue;
			try 
			{
				SwipeViewBase currentView = (SwipeViewBase) getChildAt(i - first);
				if (group == currentView.getGroup() || child == currentView.getChild())
					continue;
				currentView.hideButtons();
			} 
			catch (ClassCastException e) 
			{
				continue;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN) 
		{
			if (getExpandableListAdapter()==null)
				return super.onInterceptTouchEvent(ev);
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			// 返回当前触摸的item的位置，是从0开始的
			mLastPosition = pointToPosition(x, y);
			// The adapter is cached here for later use by swipeOffAllExceptMe.
			mAdapter = getExpandableListAdapter();
			mLastGroupAndChildPosition = getPositionsByPosition(mAdapter, mLastPosition);
			Log.d("UERY", "mLastPosition=" + mLastPosition + " (group,child)=" + mLastGroupAndChildPosition);
		}
		return super.onInterceptTouchEvent(ev);
	}

	private Positions getPositionsByPosition(ExpandableListAdapter adapter, int pos) 
	{
		Positions positions = new Positions();
		if (pos < 0)
			return positions;
		// The walk steps past each group row and its visible children. With group 0 expanded to 2
		// children, position 0 maps to (0, -1), 2 maps to (0, 1) and 3 maps to (1, -1). A negative
		// position stays at (-1, -1).
		int p = pos + 1; // 避免对list的原位置进行操作
		for (int i = 0; i < adapter.getGroupCount(); i++) 
		{
			if (p - 1 <= 0) 
			{
				positions.groupPos = i;
				positions.childPos = -1;
				break;
			}
			p--; // 跳过组
			int childTemp = 0;
			if (isGroupExpanded(i)) // 跳过子项
				childTemp = adapter.getChildrenCount(i);
			if (p - childTemp <= 0) 
			{
				positions.groupPos = i;
				positions.childPos = p - 1;
				break;
			}
			p -= childTemp;
		}
		return positions;
	}

	public int getGroupPos() 
	{
		// Both getters return -1 until the first touch-down.
		return mLastGroupAndChildPosition != null ? mLastGroupAndChildPosition.groupPos : -1;
	}

	public int getChildPos() 
	{
		return mLastGroupAndChildPosition != null ? mLastGroupAndChildPosition.childPos : -1;
	}

	/**
	 * A childPos of -1 marks a group row, and a groupPos of -1 means the position did not map to
	 * any row.
	 */
	public class Positions 
	{
		private int groupPos = -1;
		private int childPos = -1;

		public boolean isGroup() 
		{
			return groupPos != -1 && childPos == -1;
		}

		public boolean isChild() 
		{
			return groupPos != -1 && childPos != -1;
		}

		@Override
		public String toString() 
		{
			return "(" + groupPos + ", " + childPos + ")";
		}
	}
}
