/*
 * Shows a service-settings screen that swaps one of two ServiceSettingTimeFrag children into the
 * R.id.fl_replace container. onLaunch reads hasServer and choiceSecondTab from its bundle and sets
 * the doctor's server package status to true if it was not. It then runs init on the UI thread
 * after 400 ms. init always builds the first child and builds the second child only when hasServer
 * is true. chooseTab picks which child setTitleAndFrag installs, and the two tab labels, init and
 * onResume all go through setTitleAndFrag.
 */
package com.cyrevel.ui.inform;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.ui.BaseFragment;

import java.util.ArrayList;

/**
 * 服务设置
 */
public class ServiceSettingFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Tab labels; both stay null until the delayed init runs, and onResume relies on that to know
     * whether the views are ready.
     */
    private TextView mTvTime, mTvContent;
    /**
     * 0 installs array index 0 and 1 installs index 1; any other value leaves the container
     * unchanged and commits an empty transaction.
     */
    private int chooseTab = 0; // 默认内容
    private BaseFragment frag1, frag2;
    /**
     * Children in tab order: frag1 at index 0, then frag2 at index 1 only when hasServer is true.
     */
    private ArrayList<BaseFragment> array;
    /**
     * Both flags come from the launch bundle and stay false when the bundle is null or a key is
     * missing.
     */
    private boolean hasServer;
    private boolean choiceSecondTab;
    private ServiceSettingContentFrag mContentFrag;

    @Override
    public int getViewLayoutId() {
        return R.layout.service_setting_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);

        if (dataBundle != null) {
            hasServer = dataBundle.getBoolean("hasServer");
            choiceSecondTab = dataBundle.getBoolean("choiceSecondTab");
        }
        // 未开通时默认设为开通
        if (!ConfigUserManager.getDocdorServerPackageStatus(ConfigUserManager.getDoctorId(getContext()))) {
            ConfigUserManager.setDoctorServerPackageStatus(true, ConfigUserManager.getDoctorId(getContext()));
        }
        // The view setup is deferred 400 ms, so until init runs every view field and both children
        // are still null.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {

                init();
            }
        }, 400);
    }

    private void init() {
        array = new ArrayList<>();
        mTvContent = (TextView) findViewById(R.id.tv_service_setting_content);
        mTvTime = (TextView) findViewById(R.id.tv_service_setting_time);
        mTvTime.setOnClickListener(this);
        mTvContent.setOnClickListener(this);
        View title_bar_item = findViewById(R.id.title_bar_item);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        // The first child gets type "1" and no phone number field.
        frag1 = new ServiceSettingTimeFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("needPhoneNumber", false);
        bundle.putString("type", "1");
        frag1.setArguments(bundle);
        array.add(frag1);
        // With a server, the tab bar replaces the plain title and a second child of type "2",
        // which asks for a phone number, is added.
        if (hasServer) {
            title_bar_item.setVisibility(View.VISIBLE);
            titleName.setVisibility(View.GONE);
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean("needPhoneNumber", true);
            bundle2.putString("type", "2");
            frag2 = new ServiceSettingTimeFrag();
            frag2.setArguments(bundle2);
            array.add(frag2);
        } else {
            title_bar_item.setVisibility(View.GONE);
            titleName.setVisibility(View.VISIBLE);
            titleName.setText("图文咨询");
        }
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        // Preselects the second tab before the first transaction is committed.
        if (choiceSecondTab) {
            chooseTab = 1;

        }
        setTitleAndFrag();
    }

    @Override
    public void onResume() {

        super.onResume();
        // A null label means init has not run yet (resume came within the 400 ms delay), so no
        // transaction is attempted.
        if (mTvContent != null) {
            setTitleAndFrag();
        }
        // Each child's onResume is also called directly here, including a child that is not the
        // one currently shown.
        if (frag1 != null) {
            frag1.onResume();
        }
        if (frag2 != null) {
            frag2.onResume();
        }
    }


    /**
     * Swaps the blue/white backgrounds and text colours between the two labels, then replaces the
     * container's content with the child at index chooseTab.
     */
    private void setTitleAndFrag() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (chooseTab) {
            case 0:// 选中第一个模块
                mTvContent.setBackgroundResource(R.drawable.service_title_left_blue);
                mTvTime.setBackgroundResource(R.drawable.service_title_right_white);
                mTvTime.setTextColor(Color.parseColor("#ffffff"));
                mTvContent.setTextColor(Color.parseColor("#3d86ff"));
                transaction.replace(R.id.fl_replace, array.get(0));
                break;
            case 1:
                mTvContent.setBackgroundResource(R.drawable.service_title_left_white);
                mTvTime.setBackgroundResource(R.drawable.service_title_right_blue);
                mTvContent.setTextColor(Color.parseColor("#ffffff"));
                mTvTime.setTextColor(Color.parseColor("#3d86ff"));
                transaction.replace(R.id.fl_replace, array.get(1));
                break;
            default:
                break;
        }
        transaction.commit();

    }

    /**
     * The back button pops through FragmentMrg, and each label sets chooseTab and redraws the tabs
     * and the container.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.title_btn_left:// 返回
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.tv_service_setting_content:// 定制内容
                chooseTab = 0;
                setTitleAndFrag();
                break;
            case R.id.tv_service_setting_time:// 设置时间
                chooseTab = 1;
                setTitleAndFrag();
                break;

            default:
                break;
        }
    }


}
