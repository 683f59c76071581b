/*
 * Shows a four-page swipeable onboarding guide made of full-screen images, with the start button
 * visible only on the last page. Tapping start opens the login screen and records that the first
 * launch is done, and back press asks the activity to exit instead of popping the fragment.
 */
package com.cyrevel.ui.user;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.privano.frame.BaseFragmentActivity;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.adapter.PrivanoPageAdapter;

import java.util.ArrayList;

public class UserGuideFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private ArrayList<View> mViews;
    private Button btnStart;

    public static UserGuideFragment newInstance() {
        return new UserGuideFragment();
    }

    @Override
    public void onLaunch() {
        super.onLaunch();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.guide_fragment;
    }

    /**
     * Consumes back and delegates to the host activity's tryExit; nothing happens when the
     * fragment is detached.
     */
    @Override
    public boolean onBackPress() {
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).tryExit();
        }
        return true;
    }

    /**
     * Builds one CENTER_CROP ImageView per guide drawable, so each image fills the page and is
     * cropped at the edges; the list order is the page order.
     */
    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViews = new ArrayList<>();
        ImageView iv = new ImageView(getApplicationContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(R.drawable.guide_1);
        mViews.add(iv);
        iv = new ImageView(getApplicationContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(R.drawable.guide_2);
        mViews.add(iv);
        iv = new ImageView(getApplicationContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(R.drawable.guide_3);
        mViews.add(iv);
        iv = new ImageView(getApplicationContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(R.drawable.guide_4);
        mViews.add(iv);

        btnStart = (Button) findViewById(R.id.btn_start);
        btnStart.setOnClickListener(this);

        mViewPager.setAdapter(new GuideViewPagerAdapter());
        mViewPager.addOnPageChangeListener(this);
        // The pager's click listener reaches onClick, but only btn_start has a case there, so taps
        // on the pages do nothing.
        mViewPager.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // Opens login, then clears the first-launch flag so later launches can tell the
                // guide has already been passed.
                toFragment(UserLoginFragment.newInstance(), false, true);
                ConfigUserManager.setIsAppFirstLaunch(getApplicationContext(), false);
                break;

            default:
                break;
        }
    }

    /**
     * Serves the prebuilt page views by position; the page count is the list size, which is four
     * here.
     */
    private class GuideViewPagerAdapter extends PrivanoPageAdapter {

        @Override
        public View getView(int position) {
            return mViews.get(position);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // 3 is the last index of the four pages; the check is hard-coded, so changing the page
        // count needs this value changed too.
        if (position == 3)
            btnStart.setVisibility(View.VISIBLE);
        else
            btnStart.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

}
