/*
 * Hosts a two-tab screen: a ViewPager with a registration-record page and a watch-record page, two
 * text tabs above it, and an underline view that slides between the tabs. A tab click sets the
 * pager's item. The pager's page-selected listener then animates the underline, stores the page in
 * nowPage and recolors both tabs. The underline's tag says which tab its layout is anchored to,
 * and bottomLine reads it to pick offsets from that anchor; on resume, resetBottomLine re-anchors
 * the underline to nowPage.
 */
package com.cyrevel.ui.learn;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;

/** 学习任务 */
public class LearnTaskFrag extends BaseFragment implements View.OnClickListener {
	TextView tv_left, tv_right;
//这个变量用来记录当前页面是第几个ViewPager
	public int nowPage;

	public static void toFragment(FragmentActivity fac) {
		FragmentMrg.toFragment(fac, LearnTaskFrag.class, null, true);
	}

	@Override
	public boolean onBackPress() {
		FragmentMrg.toBack(getActivity());
		return true;
	}
	@Override
	public void onResume() {
		super.onResume();
		resetBottomLine();
	}

	/**
	 * Clears any fill-after slide and aligns both edges of the underline with the tab for nowPage.
	 * It then rewrites the tag to that side, so the next bottomLine computes its offsets from the
	 * new anchor.
	 */
	private void resetBottomLine() {
		View v = findViewById(R.id.v_blueline);
		v.clearAnimation();
		if (nowPage == 1) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_right);
			lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_right);
			v.setLayoutParams(lp);
		v.setTag(Integer.valueOf(1));
		}else{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_left);
			lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_left);
			v.setLayoutParams(lp);
			v.setTag(Integer.valueOf(0));
		}
	}
	@Override
	public int getViewLayoutId() {
		return R.layout.learn_task_layout;
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		findViewById(R.id.title_btn_left).setOnClickListener(this);

//这个tag记录了滑动条的状态，如果是0，就是代表在左边，如果是1，就是代表在右边
		findViewById(R.id.v_blueline).setTag(Integer.valueOf(0));
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		// initViewPager runs on the UI thread 500 ms after launch; until then nowPage keeps
		// whatever value it already holds.
		ThreadHandler.postUiThread(new Runnable() {

			@Override
			public void run() {
				initViewPager();
			}
		}, 500);
	}
//对动画条进行设置
	private void bottomLine(int position) {
		// Offsets are measured from the layout anchor, not from where the line is currently drawn.
		// Anchored left (tag 0): page 1 slides from 0 to width+2, and page 0 slides back from
		// width+2 to 0. Anchored right (tag 1): page 0 slides from 0 to -(width+2), and page 1
		// slides back to 0. A 100 px line moves 102 px.
		View v = findViewById(R.id.v_blueline);
		AnimationSet animationSet = new AnimationSet(true);
		if (((Integer) v.getTag()).intValue() == 1) {
			if (position == 0) {
				TranslateAnimation translateAnimation = new TranslateAnimation(0, -v.getWidth() - 2, 0, 0);
				translateAnimation.setDuration(500);
				animationSet.addAnimation(translateAnimation);
			} else {
				TranslateAnimation translateAnimation = new TranslateAnimation(-v.getWidth() - 2, 0, 0, 0);
				translateAnimation.setDuration(500);
				animationSet.addAnimation(translateAnimation);
			}
		} else {
			if (position == 0) {
				TranslateAnimation translateAnimation = new TranslateAnimation(v.getWidth() + 2, 0, 0, 0);
				translateAnimation.setDuration(500);
				animationSet.addAnimation(translateAnimation);
			} else {
				TranslateAnimation translateAnimation = new TranslateAnimation(0, v.getWidth() + 2, 0, 0);
				translateAnimation.setDuration(500);
				animationSet.addAnimation(translateAnimation);
			}
		}
		// Fill-after keeps the line drawn at its end offset, while its layout anchor and tag stay
		// as they were.
		animationSet.setFillAfter(true);
		v.startAnimation(animationSet);
	}
//初始化ViewPager
	private void initViewPager() {
		nowPage = 0;
		ViewPager vp = (ViewPager) findViewById(R.id.vp_viewpager);
		// The page fragments go into the child fragment manager of this fragment.
		MyPageAdapter adpter = new MyPageAdapter(getChildFragmentManager());
		vp.setAdapter(adpter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// bottomLine runs before nowPage changes, but it reads only the tag and the new
				// position.
				bottomLine(position);
				nowPage = position;
				if (nowPage == 0) {
					tv_left.setTextColor(Color.parseColor("#0b8ef4"));
					tv_right.setTextColor(Color.parseColor("#999999"));
				} else {
					tv_left.setTextColor(Color.parseColor("#999999"));
					tv_right.setTextColor(Color.parseColor("#0b8ef4"));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Replaces the 0 set above with the pager's actual item once the adapter is attached.
		nowPage = vp.getCurrentItem();
	}

	/**
	 * Both pages are created once per adapter, and getItem returns those same instances; any
	 * position other than 0 gets the second page.
	 */
	public class MyPageAdapter extends FragmentStatePagerAdapter {
		Fragment[] arr = new Fragment[] { new RegistrationRecordFrag(), new WatchRecordFrag() };

		public MyPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return position == 0 ? arr[0] : arr[1];
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_left:
			onBackPress();
			break;
		// Tab clicks only move the pager; the underline and tab colors change in onPageSelected
		// when the item actually changes.
		case R.id.tv_left:
			((ViewPager) findViewById(R.id.vp_viewpager)).setCurrentItem(0);
			break;
		case R.id.tv_right:
			((ViewPager) findViewById(R.id.vp_viewpager)).setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
