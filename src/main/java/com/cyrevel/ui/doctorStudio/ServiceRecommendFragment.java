/*
 * Shows the service packages that can be recommended to one member of the current studio, and
 * reloads them from the server each time the fragment resumes. onLaunch reads memberId from the
 * launch bundle before initView builds the adapter with it, so the member is fixed once the screen
 * is set up. onResume calls initData, which posts memberId and the studio id and then fills or
 * replaces the adapter's list. The empty-state text depends on the lead flag. Tapping a row copies
 * the entry into a PersonalPackageInfo and opens the service detail fragment.
 */
package com.cyrevel.ui.doctorStudio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.PersonalPackageInfo;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.doctorStudio.model.ServiceRecommendAdapter;
import com.cyrevel.ui.doctorStudio.model.ServiceRecommendModel;
import com.cyrevel.ui.inform.ServiceDetailsWebFrag;
import com.cyrevel.ui.inform.ServiceSettingContentFrag;

/**
 * 服务推荐
 */

public class ServiceRecommendFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * These fields are set by ButterKnife from the layout returned by getViewLayoutId, and
     * onDestroyView sets them back to null.
     */
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.ls_date)
    ListView lsData;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    private ServiceRecommendAdapter adapter;
    /**
     * Stays null when the fragment is launched without a bundle; the same value goes to the
     * adapter and to every list request.
     */
    private String memberId;

    @Override
    public int getViewLayoutId() {
        return R.layout.service_recommend_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // The bind must come before initView, which reads every bound view.
        ButterKnife.bind(this, mRoot);
        if (dataBundle != null) {
            memberId = dataBundle.getString("memberId");
        }
        initView();
    }

    private void initView() {
        titleName.setText("服务推荐");
        // When the lead flag is 1, the "立即开启" part of the empty text is drawn in blue and tapping
        // it opens service settings; other users get plain text with no click listener.
        if (ConfigUserManager.getIsLead(DoctorApplication.getInstance()) == 1) {
            tvCenter.setText(Util.matcherSearchTitle(getContext().getResources().getColor(R.color.text_color_blue), "暂无服务,立即开启", "立即开启"));
            tvCenter.setOnClickListener(this);
        } else {
            tvCenter.setText("暂无服务");
        }
        titleBtnLeft.setOnClickListener(this);
        // The adapter keeps this memberId for its recommend requests, so a later change to the
        // field does not reach it.
        adapter = new ServiceRecommendAdapter(getContext(), memberId);
        lsData.setAdapter(adapter);
        lsData.setOnItemClickListener(this);
    }

    /**
     * Asks for page 1 with 100 rows, so at most that many packages are listed and no further pages
     * are requested.
     */
    private void initData() {
        showProgressDialog("");
        ObjectLoader<ServiceRecommendModel> loader = new ObjectLoader<>();
        loader.setCommon();
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("studioId", ConfigParams.CURRENT_STUDIO_ID);
        loader.putPostValue("page", "1");
        loader.putPostValue("rows", "100");
        loader.loadObject(ServiceRecommendModel.class, ConfigUrlManager.LOAD_SERVICE_RECOMMEND, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, ServiceRecommendModel bean) {
                cancelProgressDialog();
                // A null or empty package list shows the empty view; any entries hide it.
                if (bean.getPackageGoodList() == null || bean.getPackageGoodList().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // On the first load the adapter is empty, so addData appends the list; on later
                // resumes setDatas replaces it, so repeated onResume calls do not duplicate rows.
                if (adapter.getCount() > 0) {
                    adapter.setDatas(bean.getPackageGoodList());
                } else {
                    adapter.addData(bean.getPackageGoodList());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onFail(int errorCode) {
                cancelProgressDialog();
                // The dialog is closed first and the error is then passed to the default failure
                // handling.
                return super.onFail(errorCode);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.tv_center:
                Bundle bundle = new Bundle();
                // canEdit true opens the settings screen in edit mode.
                bundle.putBoolean("canEdit", true);
                toFragment(ServiceSettingContentFrag.class, bundle, true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the list's own adapter, so it matches the row that was drawn at
        // this position.
        ServiceRecommendModel.PackageGoodListEntity entity = (ServiceRecommendModel.PackageGoodListEntity) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        PersonalPackageInfo info = new PersonalPackageInfo();
        info.setIntroduceUrl(entity.getIntroduceUrl());
        // goodState and goodPrice arrive as strings, and Integer.parseInt throws
        // NumberFormatException on a value that is not a whole number.
        info.setOnSell(Integer.parseInt(entity.getGoodState()));
        info.setFeeNumSale(Float.parseFloat(entity.getGoodPrice()));
        info.setFeeNum(Integer.parseInt(entity.getGoodPrice()));
        info.setPackageId(entity.getGoodId());
        info.setMaxPrice(entity.getMaxPrice());
        info.setMinPrice(entity.getMinPrice());
        bundle.putSerializable("data",info);
        // A lead user gets onlyRead false; any other flag value opens the detail view read-only.
        if (ConfigUserManager.getIsLead(DoctorApplication.getInstance()) == 1) {
            bundle.putBoolean("onlyRead",false);
        }else{
            bundle.putBoolean("onlyRead",true);
        }
        // Navigation goes through the static main-activity reference instead of this fragment's
        // own activity.
        FragmentMrg.toFragment(ActivityMain.staticAcitivity, ServiceDetailsWebFrag.class, bundle, true);
    }

    /**
     * Keeps the binding made in onCreateView so that onDestroyView can clear the view fields.
     */
    Unbinder unbinder;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this,view);
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so returning from the detail or settings screen
        // refreshes it.
        initData();
    }
}
