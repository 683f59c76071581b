/*
 * Animates the children of this layout out from one window point and back again, starting each
 * child 100 ms after the previous one. showMenu makes the view visible and slides every child from
 * the point given to setOffset to its laid-out place. dismissMenu slides the children, in reverse
 * order, back to that point and hides the view when child 0, the last to start, ends. Both methods
 * share status: while it is STATUS_ANIM both return false, and a delayed handler message sets
 * STATUS_SHOW or STATUS_HIDE once the longest animation should be over.
 */
package com.privano.ui.shootmenu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class ShootMenuView extends RelativeLayout
{
	private static final int STATUS_ANIM = 1;// 动画进行中
	private static final int STATUS_HIDE = 2;//隐藏中
	private static final int STATUS_SHOW = 3;//显示中
	
	/**
	 * Starts as STATUS_HIDE through init; only the handler moves it out of STATUS_ANIM.
	 */
	private int status;
	public ShootMenuView(Context context)
	{
		super(context);
		init();
	}

	public ShootMenuView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ShootMenuView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public void setAnimationDurationIn(int duration)
	{
		nDurationIn = duration;
	}

	public void setAnimationDrationOut(int duration)
	{
		nDurationOut = duration;
	}

	private void init()
	{
		this.status = STATUS_HIDE;
	}

	private int nDurationIn = 300;
	private int nDurationOut = 300;
	private int xOffset = 0;
	private int yOffset = 0;

	/**
	 * x and y are window coordinates, because they are compared with each child's
	 * getLocationInWindow result.
	 */
	public void setOffset(int x, int y)
	{
		this.yOffset = y;
		this.xOffset = x;
	}

	public boolean showMenu()
	{
		if (this.status != STATUS_ANIM)
		{
			// 0x258 ms is 600 ms. Children start 100 ms apart, so the last child ends
			// (count - 1) * 100 ms plus the duration after the start; the lock holds for the longer.
			mHandler.sendEmptyMessageDelayed(STATUS_ANIM, Math.max(0x258, (getChildCount() - 1) * 100 + nDurationIn));
			this.status = STATUS_ANIM;
			this.setVisibility(View.VISIBLE);
			int size = getChildCount();
			int time = 0;
			View item;
			Animation anim;
			int[] loc = new int[2];
			int x, y;
			for (int i = 0; i < size; i++)
			{
				item = getChildAt(i);
				item.getLocationInWindow(loc);
				// Example: a child at (200, 500) in the window with offset (0, 800) gets x = -200
				// and y = 300, so it starts 200 px left of and 300 px below its place and slides
				// to its own position.
				x = xOffset - loc[0];
				y = yOffset - loc[1];
				anim = new TranslateAnimation(x, 0, y, 0);
				anim.setDuration(nDurationIn);
				anim.setFillAfter(true);
				anim.setFillEnabled(true);
				anim.setStartOffset(time);
				anim.setInterpolator(new OvershootInterpolator(2.f));
				time += 100;

				item.startAnimation(anim);
			}

			return true;

		}
		return false;
	}

	public boolean dismissMenu()
	{
		if (this.status != STATUS_ANIM)
		{
			mHandler.sendEmptyMessageDelayed(STATUS_HIDE, Math.max(0x258, (getChildCount() - 1) * 100 + nDurationOut));
			this.status = STATUS_ANIM;
			int size = getChildCount();
			int time = 0;
			View item;
			Animation anim;
			int[] loc = new int[2];
			int x, y;
			// Runs from the last child down, so child 0 gets the largest start offset and finishes
			// last; its listener hides the whole view only after every child has moved out.
			for (int i = size - 1; i >= 0; i--)
			{

				item = getChildAt(i);
				item.getLocationInWindow(loc);
				x = xOffset - loc[0];
				y = yOffset - loc[1];
				anim = new TranslateAnimation(0, x, 0, y);
				anim.setDuration(nDurationOut);
				anim.setFillAfter(true);
				anim.setInterpolator(new AnticipateOvershootInterpolator(2.f));
				anim.setFillEnabled(true);
				anim.setStartOffset(time);
				time += 100;
				if (i == 0)
				{
					anim.setAnimationListener(new Animation.AnimationListener()
					{

						@Override
						public void onAnimationStart(Animation animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							ShootMenuView.this.setVisibility(View.GONE);
						}
					});

				}
				item.startAnimation(anim);
			}
			return true;
		}
		return false;
	}
	
	
	/**
	 * Created on the thread that builds the view, so its messages arrive there. STATUS_ANIM marks
	 * the end of the show animation and STATUS_HIDE the end of the dismiss animation.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case STATUS_ANIM:// 显示动画结束
				status = STATUS_SHOW;
				break;

			case STATUS_HIDE:
				status = STATUS_HIDE;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
