/*
 * Read-only device detail screen: it takes a DeviceInfoModel from the "data" argument and shows
 * its name, SN code, member name and large picture. Views are bound and filled in onLaunch, and
 * the back button is the only click handled.
 */
package com.cyrevel.ui.patientcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.model.DeviceInfoModel;
import com.cyrevel.ui.BaseFragment;

public class DeviceInfoFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;

    @BindView(R.id.iv_big_icon)
    ImageView ivBigIcon;
    @BindView(R.id.tv_sn_code)
    TextView tvSnCode;
    @BindView(R.id.tv_member_name)
    TextView tvMemberName;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    private DeviceInfoModel model;

    @Override
    public int getViewLayoutId() {
        return R.layout.device_info_fragment;
    }


    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        //配置ButterKnife
        ButterKnife.bind(this, mRoot);

        if (getArguments() != null) {
            // initView reads model unconditionally, so the launcher must pass a DeviceInfoModel
            // under the key "data".
            model = (DeviceInfoModel) getArguments().getSerializable("data");
        }
        initView();
    }


    private void initView() {
        titleName.setText(model.getMachineName());
        titleBtnLeft.setOnClickListener(this);
        tvSnCode.setText("SN码： " + model.getMachineCode());
        tvMemberName.setText(model.getMemberName());
        tvDeviceName.setText(model.getMachineName());
        // Glide loads the picture from the model's value into the image view, tied to this
        // fragment's context.
        Glide.with(getContext()).load(model.getMachineBigPic()).into(ivBigIcon);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            default:
                break;
        }
    }
}
