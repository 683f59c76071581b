/*
 * Shows swipeable pages on how to bind a device, with a dot indicator that follows the swipe and a
 * back button in the title bar. onLaunch binds the annotated views from mRoot, and only then does
 * initView set them up. The pager's scroll callback moves the indicator.
 */
package com.cyrevel.ui.patientcenter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.BindDevicePagerAdapter;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.discover.NaviAutoView;
import com.privano.ui.widget.zoom.ViewPagerFixed;

public class PatientHowToBindDeviceFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private BindDevicePagerAdapter adapter;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.view_pager)
    ViewPagerFixed viewPager;
    @BindView(R.id.navi_auto_view)
    NaviAutoView naviAutoView;

    @Override
    public int getViewLayoutId() {
        return R.layout.how_to_bind_service_fragment;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Binding must come before initView, which uses every bound field.
        ButterKnife.bind(this, mRoot);
        initView();
    }

    private void initView() {
        titleName.setText("如何绑定");
        naviAutoView.setNeedStroke(true);
        // Both dot colours use the same gray resource.
        naviAutoView.setDotColor(getContext().getResources().getColor(R.color.color_gray), getContext().getResources().getColor(R.color.color_gray));
        titleBtnLeft.setOnClickListener(this);
        adapter = new BindDevicePagerAdapter(getContext());
        // The adapter is set before the page listener is added, so scroll callbacks refer to these
        // pages.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes the page index and the fractional offset so the indicator moves smoothly between
        // dots during a swipe. The third argument is fixed at 2.
        naviAutoView.setValue(position, positionOffset, 2);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
