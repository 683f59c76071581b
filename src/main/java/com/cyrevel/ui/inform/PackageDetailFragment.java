/*
 * Shows one member package: its service list, its name prefixed with the current studio name, a
 * start-to-end date line and the package image. All of it comes from a single ObjectLoader request
 * keyed by the mPackageId argument. onLaunch builds the views before starting the request because
 * the success callback writes straight into them. The title back button and the system back both
 * leave through FragmentMrg.
 */
package com.cyrevel.ui.inform;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.adapter.PackageDetailAdapter;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.PatientPackageInfo;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import java.util.List;

public class PackageDetailFragment extends BaseFragment implements View.OnClickListener {
    private String memberId;
    private String familyId;
    private String packageId;
    private ListView listView;
    private ImageView iv_packageImg;
    private TextView tv_packageName, tv_packageValidDate;
    private List<PatientPackageInfo.ServeListBean> list;
    private PackageDetailAdapter adapter;
    private boolean isContentIn;

    /**
     * mId, familyId and isContentIn are packed too, but this class reads only mPackageId back.
     */
    public static PackageDetailFragment newInstance(String memberId, String familyId, String memberPackageId, boolean isContentIn) {
        PackageDetailFragment fragment = new PackageDetailFragment();
        Bundle b = new Bundle();
        b.putString("mId", memberId);
        b.putString("familyId", familyId);
        b.putString("mPackageId", memberPackageId);
        b.putBoolean("isContentIn", isContentIn);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onLaunch() {
        super.onLaunch();
        // initViews must run before initData, since the load callback uses the view fields it
        // assigns.
        initViews();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.package_detail_fragment;
    }

    private void initViews() {
        iv_packageImg = (ImageView) findViewById(R.id.img_patients_head);
        tv_packageValidDate = (TextView) findViewById(R.id.patients_package);
        tv_packageName = (TextView) findViewById(R.id.patients_name);
        listView = (ListView) findViewById(R.id.package_listview);
        // The header views are given their text sizes, 16 and 13 in setTextSize's default sp unit,
        // and the date line gets the default text colour.
        tv_packageName.setTextSize(16);
        tv_packageValidDate.setTextSize(13);
        tv_packageValidDate.setTextColor(Util.getContextRes().getColor(R.color.text_default));

        findViewById(R.id.title_btn_left).setOnClickListener(this);
    }

    private void initData() {
        ObjectLoader<PatientPackageInfo> loader = new ObjectLoader<>();
        // setCommon is called before the post value is added; the only request parameter added
        // here is the member package id.
        loader.setCommon();
        loader.putPostValue("memberPackageId", getArguments().getString("mPackageId"));
        loader.loadObject(PatientPackageInfo.class, ConfigUrlManager.GET_PACKAGE_INFO, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, PatientPackageInfo model) {
                list = model.getServeList();
                adapter = new PackageDetailAdapter(DoctorApplication.getInstance(), list);
                listView.setAdapter(adapter);
                tv_packageName.setText(ConfigParams.CURRENT_STUDIO_NAME + " - " + model.getPackageName());
                // Start and end dates each go through Util.getDateString before being joined into
                // one line.
                tv_packageValidDate.setText("有效期：" + Util.getDateString(model.getStartDt()) + "至" +Util.getDateString(model.getEndDt()));
                ImageLoaderUtil.loadImage(getContext(), iv_packageImg, model.getPackageImg(), 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        // Returns true so the back press counts as handled once FragmentMrg has navigated back.
        FragmentMrg.toBack(getActivity());
        return true;
    }
}
