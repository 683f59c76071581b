/*
 * Lists the six medical calculators and opens the tool page for the one tapped. Each item click
 * puts a type code from 1 to 6 into a bundle under "type" and opens MedicineCalculateToolFragment
 * with it, while the back button leaves through FragmentMrg.toBack instead. The codes match the
 * cases in MedicineCalculateDetailFragment's switch.
 */
package com.cyrevel.ui.workbench;

import android.os.Bundle;
import android.view.View;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;

/**
 * 医学计算工具列表
 */
public class MedicineCalculateFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        initView();
    }

    /**
     * Registers this fragment as the one click listener for all six items and the back button;
     * onClick tells them apart by view id.
     */
    private void initView() {
        findViewById(R.id.xuejianshentouyajisuan_item).setOnClickListener(this);
        findViewById(R.id.tizhongzhishu_item).setOnClickListener(this);
        findViewById(R.id.neishengjiqingchulv_item).setOnClickListener(this);
        findViewById(R.id.yaotunbi_item).setOnClickListener(this);
        findViewById(R.id.shenxiaoqiuguolv_item).setOnClickListener(this);
        findViewById(R.id.feigaomiduzhidanbai_item).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);

    }

    @Override
    public int getViewLayoutId() {
        return R.layout.medicine_calculate_fragment;
    }

    @Override
    public void onClick(View v) {
        // Created on every click, including back, where it goes unused.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.xuejianshentouyajisuan_item:
                bundle.putInt("type", 1);
                break;
            case R.id.tizhongzhishu_item:
                bundle.putInt("type", 2);
                break;
            case R.id.neishengjiqingchulv_item:
                bundle.putInt("type", 3);
                break;
            case R.id.yaotunbi_item:
                bundle.putInt("type", 4);
                break;
            case R.id.shenxiaoqiuguolv_item:
                bundle.putInt("type", 5);
                break;
            case R.id.feigaomiduzhidanbai_item:
                bundle.putInt("type", 6);
                break;
        }

        // Back is already handled in the switch; this check keeps it from also opening the tool
        // page. An id not listed in the switch would still navigate, with an empty bundle.
        if (v.getId() != R.id.btn_left) {
            FragmentMrg.toFragment(getActivity(), MedicineCalculateToolFragment.class, bundle, true);
        }
    }
}
