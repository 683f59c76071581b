/*
 * Patient device screen: it lists the devices bound to the member id taken from its arguments and
 * offers binding by scan. ButterKnife binds the views in onLaunch, and only then does initView
 * wire the listeners and adapter. The device list is requested again in every onResume, so it
 * loads on first display and reloads whenever the screen comes back, such as after the scanner
 * activity closes. Both bind buttons start the scanner with the member id, and tapping a row opens
 * that device's detail page.
 */
package com.cyrevel.ui.patientcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.DeviceInfoAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.DeviceInfoModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.zxing.MipcaActivityCapture;

import java.util.ArrayList;

/**
 * 患者中心-设备绑定
 */

public class PatientDeviceFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.item_empty_device)
    LinearLayout itemEmptyDevice;
    @BindView(R.id.lv_device_list)
    ListView lvDeviceList;
    @BindView(R.id.tv_how_to_bind)
    TextView tvHowToBind;
    @BindView(R.id.tv_bind_device)
    TextView tvBindDevice;

    private DeviceInfoAdapter adapter;
    private String memberId;
    /**
     * Request code sent with the scanner activity launch.
     */
    private static final int SCANNING_REQUEST_CODE = 1;

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_device_fragment;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Binding must happen before initView, which uses the bound views.
        ButterKnife.bind(this, mRoot);
        // Reads getArguments rather than dataBundle; without arguments, memberId stays null.
        if (getArguments() != null){
            memberId = getArguments().getString("memberId");
        }
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData(){
        ObjectLoader<DeviceInfoModel> loader = new ObjectLoader<>();
        // Caching is turned off for this request, so each resume issues a new list request.
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("memberId", memberId);
        loader.loadArray(DeviceInfoModel.class, ConfigUrlManager.LOAD_PATIENT_DEVICE, loader.new CallBack() {
            @Override
            public void onBodyArraySuccess(boolean isFromCache, ArrayList<DeviceInfoModel> t) {
                // An empty result reveals the empty view and clears the adapter. The right
                // title button stays as it was.
                if (t.size() > 0){
                    // A non-empty result fills the list, reveals the right title button and hides
                    // the empty view.
                    adapter.setDatas(t);
                    adapter.notifyDataSetChanged();
                    tvTitleRight.setVisibility(View.VISIBLE);
                    itemEmptyDevice.setVisibility(View.GONE);
                }else {
                    adapter.setDatas(t);
                    adapter.notifyDataSetChanged();
                    itemEmptyDevice.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView(){
        titleName.setText("患者设备");
        tvTitleRight.setText("绑定设备");
        titleBtnLeft.setOnClickListener(this);
        tvBindDevice.setOnClickListener(this);
        tvHowToBind.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        adapter = new DeviceInfoAdapter(getContext());
        lvDeviceList.setAdapter(adapter);
        lvDeviceList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.tv_how_to_bind:
                FragmentMrg.toFragment(getActivity(), PatientHowToBindDeviceFragment.class, null, true);
                break;
            // Both the bottom bind button and the title button start the scanner activity with the
            // member id; FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing scanner
            // instance in the task.
            case R.id.tv_bind_device:
            case R.id.tv_title_right:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("memberId", memberId);
                startActivityForResult(intent, SCANNING_REQUEST_CODE);
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        return super.onBackPress();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Takes the row's model from the adapter at position i and passes it whole as the
        // serializable "data" argument to the detail page.
        DeviceInfoModel model = (DeviceInfoModel) adapterView.getAdapter().getItem(i);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", model);
        FragmentMrg.toFragment(getActivity(), DeviceInfoFragment.class, bundle, true);
    }
}
