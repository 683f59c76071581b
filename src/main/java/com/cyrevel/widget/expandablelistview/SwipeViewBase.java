/*
 * A list row that stacks an upper layer over an under layer holding buttons. Moving the upper
 * layer left reveals the buttons, and the reveal width is the under layer's width, measured once
 * after the first layout. When it opens, the row asks its parent list to close every other visible
 * row. Subclasses choose the layout and view holder through getView and createViewHolder.
 */
package com.cyrevel.widget.expandablelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevel.R;

public class SwipeViewBase extends RelativeLayout implements OnTouchListener
{
	/**
	 * The list that owns this row, told to close other rows whenever this one opens.
	 */
	private ExpandableListViewZxz mParent;
	// 区分item的group和child。在构造时给这两个变量赋值，用于分辨该触发触摸的是
	// group里的item还是child里的item
	private int child = -1;
	private int group = -1;
	private View mUnderLayer;
	private View mUpperLayer;
	private boolean mAutoSliding = false;
	private int mMaxSlideDistance; // 由mUnderLayer的宽度决定的最大滑动距离
	private ItemHolderBase mHolder;

	public SwipeViewBase(Context context, ExpandableListViewZxz parent, int upper, int under, int group, int child)
	{
		super(context);
		mParent = parent;
		// getView and createViewHolder run inside this constructor, so overrides run before any
		// subclass fields are initialised.
		View view = getView(context);
		try 
		{
			findUpperAndUnderView(view, upper, under);
		} 
		catch (Exception e) 
		{
			// When an id is missing, the exception is only printed, so the layers stay null or
			// partly set and the slide methods then do nothing.
			e.printStackTrace();
		}
		mHolder = createViewHolder(view);
		setGroup(group);
		setChild(child);
		addView(view);
	}

	public int getChild() 
	{
		return child;
	}

	public void setChild(int child) 
	{
		this.child = child;
	}

	public int getGroup() 
	{
		return group;
	}

	public void setGroup(int group) 
	{
		this.group = group;
	}

	View getView(Context context) 
	{
		return LayoutInflater.from(context).inflate(R.layout.item_patient, null);
	}

	ItemHolderBase createViewHolder(View view) 
	{
		ItemHolderBase h = new ItemHolderBase();
		h.describe = (TextView) view.findViewById(R.id.patient_describe);
		h.name = (TextView) view.findViewById(R.id.patient_name);
		h.remark = (TextView) view.findViewById(R.id.patient_remark);
		h.patient_head = (ImageView) view.findViewById(R.id.patient_head);
		return h;
	}

	public ItemHolderBase getViewHolder() 
	{
		return mHolder;
	}

	private void findUpperAndUnderView(View source, int upper, int under) throws Exception 
	{
		mUpperLayer = source.findViewById(upper);
		if (mUpperLayer == null)
			throw new Exception("Must specify a upper View with id:" + upper);
		mUpperLayer.setOnTouchListener(this);
		mUnderLayer = source.findViewById(under);
		if (mUnderLayer == null)
			throw new Exception("Must specify a under View with id:" + under);
		// Until this first layout runs, mMaxSlideDistance is 0, and showButtons then moves
		// nothing.
		mUnderLayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
			public void onGlobalLayout() 
			{
				// 得到最大滑动距离 - UnderView的宽度
				mMaxSlideDistance = mUnderLayer.getWidth();
				// 删除该监听器；上述代码只需要执行一次
				mUnderLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	public boolean isButtonsShown() 
	{
		if (mUpperLayer != null) 
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mUpperLayer.getLayoutParams();
			// Buttons count as shown when the upper layer has a positive right margin, and also
			// when no upper layer exists.
			return lp.rightMargin > 0;
		}
		return true;
	}

	public void hideButtons() 
	{
		autoSlide2Right();
	}

	public void showButtons() 
	{
		autoSlide2Left();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Touches on the upper layer go to this layout's inherited onTouchEvent, whose result
		// decides whether they are consumed.
		return super.onTouchEvent(event);
	}

	void autoSlide2Left() 
	{
		// The left margin is set to the negative of the right margin, so the upper layer shifts
		// left one pixel per step until it reaches the under layer's width. For example, an
		// 80-pixel under layer ends at margins (-80, 0, 80, 0).
		if (mUpperLayer != null && !mAutoSliding) 
		{
			mAutoSliding = true;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mUpperLayer.getLayoutParams();
			// 返回组件的右外边界到其父组件的右侧的距离，以像素为单位。
			float i = lp.rightMargin;
			while (i < mMaxSlideDistance) 
			{
				i += 1;
				lp.setMargins((int) (-i), 0, (int) i, 0);
				mUpperLayer.setLayoutParams(lp);
			}
			mAutoSliding = false;
		}
		// This runs even when no slide happened, so opening one row always asks the parent to
		// close the others.
		mParent.swipeOffAllExceptMe(group, child);
	}

	void autoSlide2Right() 
	{
		if (mUpperLayer != null && !mAutoSliding) 
		{
			mAutoSliding = true;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mUpperLayer.getLayoutParams();
			float i = lp.rightMargin;
			// Steps the margins back one pixel at a time until the right margin reaches 0,
			// covering the buttons again.
			while (i > 0) 
			{
				i -= 1;
				lp.setMargins((int) (-i), 0, (int) i, 0);
				mUpperLayer.setLayoutParams(lp);
			}
			mAutoSliding = false;
		}
	}
}
