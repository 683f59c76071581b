/*
 * Shows a service-package notice page with a tall image sized to the screen width. OK records that
 * the current doctor has read the notice. It then opens either the service-setting add page or the
 * service-setting content page, depending on the "from" value received at launch.
 */
package com.cyrevel.ui.doctorStudio;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.inform.ServiceSettingAddFragment;
import com.cyrevel.ui.inform.ServiceSettingContentFrag;

/**
 * 服务设置提示页面
 */
public class ServiceInfoFragment extends BaseFragment implements View.OnClickListener {
  @BindView(R.id.title_name)
  TextView titleName;
  @BindView(R.id.title_btn_left)
  ImageView titleBtnLeft;
  @BindView(R.id.btn_ok)
  TextView btnOk;
  @BindView(R.id.tv_image)
  ImageView tvImage;
  private String from;

  @Override
  public int getViewLayoutId() {
    return R.layout.service_info_frag;
  }

  @Override
  public void onLaunch(Bundle dataBundle) {
    super.onLaunch(dataBundle);
    ButterKnife.bind(this, mRoot);
    // With no bundle, from stays null and OK takes the content-page branch.
    if (dataBundle != null) {
      from = dataBundle.getString("from");
    }
    titleName.setText("服务套餐");
    titleBtnLeft.setOnClickListener(this);
    btnOk.setOnClickListener(this);

    int sc_width = Util.getScreenWidth(getContext());
    int width = sc_width;
    // Scales a 640-wide reference to the screen. On a 1080-pixel screen the scale is 1.6875 and
    // the height is 2649 × 1.6875 = 4470.1875, which is truncated to 4470.
    float scale = sc_width * 1.0F / 640F;//按640宽缩放的倍数
    float rawHeight = 2649;
    int height = (int) (rawHeight * scale); //缩放后的图片高度
    //设置图片控件高度
    ViewGroup.LayoutParams lp = tvImage.getLayoutParams();
    // Width is fixed to the screen width, while height wraps the content up to the maximum height
    // set below.
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    lp.width = width;
    tvImage.setLayoutParams(lp);
    tvImage.setMaxWidth(width);
    tvImage.setMaxHeight(height);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_btn_left:
        FragmentMrg.toBack(getActivity());
        break;
      case R.id.btn_ok:
        // The read flag is written before navigating, keyed by the doctor id.
        ConfigUserManager.setDoctorHasReadServiceInfo(true, ConfigUserManager.getDoctorId(getContext()));//缓存表示已读提示
        // Calling equals on the literal lets a null from fall to the else branch without an
        // exception.
        if ("DoctorStudioDetailFrg".equals(from)) {
          FragmentMrg.toFragment(getActivity(), ServiceSettingAddFragment.class, null, true);
        } else {
          Bundle bundle = new Bundle();
          bundle.putBoolean("ifFromServiceInfo", true);//服务设置提示界面进入服务设置更新
          bundle.putBoolean("canEdit",true);
          // The received from value is passed on, so the content page also knows the entry point.
          bundle.putString("from", from);
          FragmentMrg.toFragment(getActivity(), ServiceSettingContentFrag.class, bundle, true);
        }
        break;
    }
  }
}
