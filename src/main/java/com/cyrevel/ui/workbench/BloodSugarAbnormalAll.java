/*
 * Hosts two child screens for one patient's glucose data: a detail page at index 0 and a week-data
 * page at index 1, each given the same CrossBean model from the arguments. chooseTab decides which
 * child setTitleAndFrag puts into fl_replace and which tab looks selected. Tab clicks change
 * chooseTab, and onResume applies it again. Reply text sent back to this fragment goes to the
 * child on screen, and the back button destroys both children before leaving.
 */
package com.cyrevel.ui.workbench;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patientcenter.PatientRecordFrag;

import java.util.ArrayList;

//血糖异常包含两个模块的数据
public class BloodSugarAbnormalAll extends BaseFragment implements View.OnClickListener {


    private boolean continueThreeTime = false;
    private RelativeLayout title_bar;
    private TextView mTvAWeekDataTab;
    private TextView mTvAbnormalTab;
    View fl_replace;
    /**
     * Selected tab: 0 for the detail page, 1 for week data. It indexes array and is kept across
     * onResume calls.
     */
    private int chooseTab = 0;
    /**
     * Filled by newFragment, which always puts a BloodSugarDetailFragment at index 0 and a
     * BloodSugarAWeekDataFragment at index 1. onBackPress and onFragmentResult cast to those
     * types.
     */
    private ArrayList<BaseFragment> array;
    private BloodSugarDetailFragment fragment;
    private BloodSugarAWeekDataFragment.CrossBean model;
    private String menberId;
    private String memberName;
    private boolean needChangeTab;
    private boolean ifFromPush;

    @Override
    public int getViewLayoutId() {
        return R.layout.blood_sugar_abnormal_all_frag;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // With no bundle, model stays null and both flags stay false, so the children receive a
        // null model.
        if (dataBundle != null) {
            model = (BloodSugarAWeekDataFragment.CrossBean) dataBundle.get("model");
            continueThreeTime = dataBundle.getBoolean("continueThreeTime");
            ifFromPush = dataBundle.getBoolean("ifFromPush");
        }
        // Lets the window resize when the soft keyboard shows; onResume sets the same mode again.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();

    }

    private void initView() {
        mTvAbnormalTab = (TextView) findViewById(R.id.tv_abnormal_tab);
        mTvAbnormalTab.setOnClickListener(this);
        mTvAWeekDataTab = (TextView) findViewById(R.id.tv_week_data_tab);
        mTvAWeekDataTab.setOnClickListener(this);

        fl_replace = findViewById(R.id.fl_replace);
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        // When opened from a push, the selected child is shown right away and shown again by
        // onResume; otherwise it first appears in onResume.
        if (ifFromPush) {
            if (array != null) {
                array.clear();
            }
            newFragment();
            setTitleAndFrag();
        } else {
            newFragment();
        }

        findViewById(R.id.title_btn_left).setOnClickListener(this);
    }

    private void newFragment() {
        // Each call builds new children and a new array, each child with its own bundle holding
        // the same model.
        Bundle b = new Bundle();
        b.putSerializable("model", model);
        array = new ArrayList<>();
        fragment = new BloodSugarDetailFragment();
        array.add(fragment);
        array.get(0).setArguments(b);
        Bundle weekDataBundle = new Bundle();
        weekDataBundle.putSerializable("model", model);
        array.add(new BloodSugarAWeekDataFragment());
        array.get(1).setArguments(weekDataBundle);
    }

    private void setTitleAndFrag() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Case 0 highlights the abnormal tab and shows the detail child; case 1 does the reverse
        // with the week-data child. Any other chooseTab value commits an empty transaction.
        switch (chooseTab) {
            case 0:
                mTvAbnormalTab.setBackgroundResource(R.drawable.service_title_left_blue);
                mTvAWeekDataTab.setBackgroundResource(R.drawable.service_title_right_white);
                mTvAWeekDataTab.setTextColor(Color.parseColor("#ffffff"));
                mTvAbnormalTab.setTextColor(Color.parseColor("#3d86ff"));
                ft.replace(R.id.fl_replace, array.get(0));
                break;
            case 1:
                mTvAbnormalTab.setBackgroundResource(R.drawable.service_title_left_white);
                mTvAWeekDataTab.setBackgroundResource(R.drawable.service_title_right_blue);
                mTvAbnormalTab.setTextColor(Color.parseColor("#ffffff"));
                mTvAWeekDataTab.setTextColor(Color.parseColor("#3d86ff"));
                ft.replace(R.id.fl_replace, array.get(1));
                break;
        }
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the selected child back each time the screen resumes, for example after returning
        // from PatientRecordFrag.
        setTitleAndFrag();
        ActivityMain.staticAcitivity.setBgType(0);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_btn_right:
                Bundle bundle = new Bundle();
                // Reads the member id and name from model, so this needs model to be non-null.
                // toSugarRecord is set to true.
                bundle.putString("memberId", model.getMemberId());
                bundle.putBoolean("toSugarRecord", true);
                bundle.putString("memberName", model.getMemberName());
                FragmentMrg.toFragment(getActivity(), PatientRecordFrag.class, bundle, true);
                break;
            case R.id.tv_abnormal_tab:
                chooseTab = 0;
                setTitleAndFrag();
                break;
            case R.id.tv_week_data_tab:
                chooseTab = 1;
                setTitleAndFrag();
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        // The size check guards the two casts; both children are destroyed before navigating back.
        if (array != null && array.size() > 1) {
            BloodSugarDetailFragment fragment = (BloodSugarDetailFragment) array.get(0);
            fragment.destroy();
            BloodSugarAWeekDataFragment weekDataFragment = (BloodSugarAWeekDataFragment) array.get(1);
            weekDataFragment.destroy();
        }
        FragmentMrg.toBack(getActivity());
        return true;
    }

    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        if (data != null) {
            // The reply text goes to the child that chooseTab says is showing: 0 means the detail
            // page, any other value the week-data page.
            String reply = data.getString("replyData");
            if (chooseTab == 0) {
                BloodSugarDetailFragment fragment = (BloodSugarDetailFragment) array.get(0);
                fragment.setEtData(reply);
            } else {
                BloodSugarAWeekDataFragment fragment = (BloodSugarAWeekDataFragment) array.get(1);
                fragment.setEtData(reply);
            }
        }
    }
}
