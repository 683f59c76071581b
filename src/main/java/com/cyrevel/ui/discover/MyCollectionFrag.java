/*
 * Hosts two tabs in a ViewPager: a CollectionClassFrag page and an InformationFrag page, with two
 * header labels and a blue underline that marks the active tab. Choosing a label sets the pager's
 * current item. Page changes recolour the labels, record nowPage and slide the underline with an
 * animation. The underline's tag records which label its layout is anchored to. onResume
 * re-anchors the underline to nowPage and clears the animation, so it sits still under the
 * matching tab.
 */
package com.cyrevel.ui.discover;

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

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;

public class MyCollectionFrag extends BaseFragment implements View.OnClickListener {
	private TextView tv_left;
	private TextView tv_right;
	/**
	 * Index of the selected page: 0 for the left tab and 1 for the right one.
	 */
	private int nowPage;

	@Override
	public int getViewLayoutId() {
		return R.layout.mycollection_layout;
	}

	public static void toFragment(FragmentActivity fac) {
		FragmentMrg.toFragment(fac, MyCollectionFrag.class, null, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		resetBottomLine();
	}

	private void resetBottomLine() {
		// clearAnimation drops the fill-after offset left by bottomLine, so the line is placed by
		// its layout rules alone.
		View blueLine = findViewById(R.id.v_blueline);
		blueLine.clearAnimation();
		if (nowPage == 1) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) blueLine.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_right);
			lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_right);
			blueLine.setLayoutParams(lp);
			// The tag tells bottomLine which label the line is anchored to, since the animation
			// moves only the drawing and not the layout.
			blueLine.setTag(1);
		} else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) blueLine.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_left);
			lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_left);
			blueLine.setLayoutParams(lp);
			blueLine.setTag(0);
		}
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		// Starts anchored to the left label, matching the layout before any page change.
		findViewById(R.id.v_blueline).setTag(0);
		initViewPager();
	}

	private void initViewPager() {
		ViewPager vp = (ViewPager) findViewById(R.id.vp_viewpager);
		// Uses the activity's fragment manager, so the two pages are managed at activity level
		// rather than as children of this fragment.
		MyPageAdapter adpter = new MyPageAdapter(getActivity().getSupportFragmentManager());
		vp.setAdapter(adpter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				bottomLine(position);
				MyCollectionFrag.this.nowPage = position;
				if (MyCollectionFrag.this.nowPage == 0) {
					tv_left.setTextColor(Color.parseColor("#0b8ef4"));
					tv_right.setTextColor(Color.parseColor("#666666"));
				} else {
					tv_left.setTextColor(Color.parseColor("#666666"));
					tv_right.setTextColor(Color.parseColor("#0b8ef4"));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Syncs nowPage with the pager's current item once the adapter is set.
		nowPage = vp.getCurrentItem();
	}

	@Override
	public boolean onBackPress() {
		// Returning true reports the back press as handled here.
		FragmentMrg.toBack(getActivity());
		return true;
	}

	/**
	 * 底部滑动条滑动
	 * 
	 * @param position
	 */
	private void bottomLine(int position) {
		View blueLine = findViewById(R.id.v_blueline);
		AnimationSet animationSet = new AnimationSet(true);
		if ((int) blueLine.getTag() == 1) {
			if (position == 0) {
				TranslateAnimation translateAnimation = new TranslateAnimation(0, -blueLine.getWidth() - 2, 0, 0);
				translateAnimation.setDuration(500);
				animationSet.addAnimation(translateAnimation);
			} else {
				TranslateAnimation translateAnimation = new TranslateAnimation(-blueLine.getWidth() - 2, 0, 0, 0);
				translateAnimation.setDuration(500);
				animationSet.addAnimation(translateAnimation);
			}

		} else {
			if (position == 0) {
				TranslateAnimation translateAnimation = new TranslateAnimation(blueLine.getWidth() + 2, 0, 0, 0);
				translateAnimation.setDuration(500);
				animationSet.addAnimation(translateAnimation);
			} else {
				TranslateAnimation translateAnimation = new TranslateAnimation(0, blueLine.getWidth() + 2, 0, 0);
				translateAnimation.setDuration(500);
				animationSet.addAnimation(translateAnimation);
			}
		}
		// Fill-after keeps the line at its end offset once the 500 ms slide finishes.
		animationSet.setFillAfter(true);
		blueLine.startAnimation(animationSet);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_left:
			onBackPress();
			break;
		case R.id.tv_left:
			// The labels are recoloured at once; setCurrentItem then fires onPageSelected when the
			// page actually changes, which recolours them again and moves the line.
			tv_left.setTextColor(getResources().getColor(R.color.color_blue));
			tv_right.setTextColor(getResources().getColor(R.color.text_default));
			((ViewPager) findViewById(R.id.vp_viewpager)).setCurrentItem(0);
			break;
		case R.id.tv_right:
			tv_right.setTextColor(getResources().getColor(R.color.color_blue));
			tv_left.setTextColor(getResources().getColor(R.color.text_default));
			((ViewPager) findViewById(R.id.vp_viewpager)).setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	public class MyPageAdapter extends FragmentStatePagerAdapter {
		/**
		 * Both pages are built once with the adapter, and getItem returns the same instances on
		 * every call; any index other than 0 gives the second page.
		 */
		Fragment[] arr = { new CollectionClassFrag(), new InformationFrag() };

		public MyPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			return i == 0 ? arr[0] : arr[1];
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

}
