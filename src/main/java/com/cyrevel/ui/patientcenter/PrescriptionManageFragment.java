/*
 * Shows one patient's list in one of two modes, picked by the "type" argument. TYPE_PRESCRIPTION
 * loads PrescriptionManagerModel rows into a PrescriptionManageAdapter, and any other value loads
 * DiabeticFootModel rows into a DiabeticFootAdapter. ButterKnife binds the views in onCreateView,
 * onViewCreated reads the arguments, and initView then sets the title, empty text, adapter and
 * request for the mode. Each request posts memberId, page and ROWS: a non-empty result fills the
 * adapter, and an empty one shows emptyView. Tapping a row opens PrescriptionWebFragment with a
 * Bundle holding the row's url and id, memberId, the mode and the patient model.
 */
package com.cyrevel.ui.patientcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.DiabeticFootAdapter;
import com.cyrevel.adapter.PrescriptionManageAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.DiabeticFootModel;
import com.cyrevel.model.PatientDatasModel;
import com.cyrevel.model.PrescriptionManagerModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.more.PrescriptionWebFragment;

/**
 * 管理处方
 */

public class PrescriptionManageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_empty_text)
    TextView tvEmptyText;
    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.lv_data)
    ListView lvData;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    @BindView(R.id.title_btn_menu)
    ImageView titleBtnMenu;
    /**
     * Only one of adapter and footAdapter is created, chosen by type in initView; the other stays
     * null for as long as this fragment lives.
     */
    private PrescriptionManageAdapter adapter;
    private DiabeticFootAdapter footAdapter;
    private String memberId;
    /**
     * Values of the "type" argument. initView and onItemClick compare only against
     * TYPE_PRESCRIPTION, so any other string selects the foot list.
     */
    public static final String TYPE_PRESCRIPTION = "0";
    public static final String TYPE_DIABETIC_FOOT = "1";
    /**
     * Rows asked for per request, sent as a string. page is never changed in this class, so each
     * load asks for page 1 with this many rows.
     */
    private static final String ROWS = "200";
    private int page = 1;//分页_页数
    private String type;//TYPE_PRESCRIPTION或者TYPE_DIABETIC_FOOT
    /**
     * Patient data from the arguments, passed on in each row-click Bundle under "model".
     */
    private PatientDatasModel model;

    @Override
    public int getViewLayoutId() {
        return R.layout.prescription_manage_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding right after the base class builds the view sets every @BindView field before
        // onViewCreated calls initView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // memberId goes into each request and each row Bundle; type fixes the mode for the
            // fragment's life.
            memberId = getArguments().getString("memberId");//用户的memberId
            model = (PatientDatasModel) getArguments().getSerializable("model");
            type = getArguments().getString("type");//"0-->处方 1-->糖尿病足"
        }
        initView();
    }

    private void initView() {

        titleBtnLeft.setOnClickListener(this);
        // onItemClick repeats this same test, so the adapter set here always matches the row class
        // cast there.
        if (type.equals(TYPE_PRESCRIPTION)) {
            titleName.setText("管理处方");
            tvEmptyText.setText("暂无管理处方");
            adapter = new PrescriptionManageAdapter(getContext());
            lvData.setAdapter(adapter);
            loadPrescriptionData();
        } else {
            titleName.setText("病足随诊");
            tvEmptyText.setText("暂无病足随诊");
            footAdapter = new DiabeticFootAdapter(getContext());
            lvData.setAdapter(footAdapter);
            loadDiabeticFootData();
        }
        // One listener serves both modes; onItemClick branches on type again.
        lvData.setOnItemClickListener(this);
    }

    @SuppressWarnings("unchecked")
    public void loadDiabeticFootData() {
        ObjectLoader<DiabeticFootModel> loader = new ObjectLoader<>();
        // Caching is off, so each opening of the screen asks the server afresh.
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("memberId", memberId);// 用户memberId
        loader.putPostValue("page", page + "");//页数
        loader.putPostValue("rows", ROWS);//条目数量
        //工具包请求数据
        loader.loadObject(DiabeticFootModel.class, ConfigUrlManager.LOAD_DIABETIC_FOOT, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, DiabeticFootModel model) {
                // An empty row list leaves the adapter as it is and makes emptyView visible
                // instead.
                if (model.getRows().size() > 0) {
                    footAdapter.setDatas(model.getRows());
                    footAdapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onFail(int error) {
                // A failure gets only the loader's default handling; no view here is changed.
                return super.onFail(error);
            }
        });
    }

    /**
     * 请求当前患者的管理处方数据
     */
    @SuppressWarnings("unchecked")
    public void loadPrescriptionData() {
        // Same request shape as loadDiabeticFootData, but sent to PRESCRIPTION_LIST, and the
        // result fills adapter instead of footAdapter.
        ObjectLoader<PrescriptionManagerModel> loader = new ObjectLoader<>();
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.putPostValue("memberId", memberId);// 用户memberId
        loader.putPostValue("page", page + "");//页数
        loader.putPostValue("rows", ROWS);//条目数量
        //工具包请求数据
        loader.loadObject(PrescriptionManagerModel.class, ConfigUrlManager.PRESCRIPTION_LIST, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, PrescriptionManagerModel model) {
                if (model.getRows().size() > 0) {
                    adapter.setDatas(model.getRows());
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onFail(int error) {
                return super.onFail(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:

                // Only the left title button has this listener, so this is the one id that can
                // arrive.
                FragmentMrg.toBack(getActivity());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString(PrescriptionWebFragment.MEMBERID, memberId);
        if (type.equals(TYPE_PRESCRIPTION)) {
            // The row is cast to the bean class of the current mode, matching the adapter that
            // initView set for the same type.
            PrescriptionManagerModel.RowsBean rowsBean = (PrescriptionManagerModel.RowsBean) adapterView.getAdapter().getItem(position);
            bundle.putString(PrescriptionWebFragment.URL, rowsBean.getUrl());
            // Both modes store their id under PRESCRIPTION_ID: the prescription id here, and the
            // follow id in the foot branch.
            bundle.putString(PrescriptionWebFragment.PRESCRIPTION_ID, rowsBean.getPrescriptId());
            // The mode is sent as a fixed string, "0" or "1", equal to the TYPE constants.
            bundle.putSerializable("type", "0");
        } else {
            DiabeticFootModel.RowsBean rowsBean = (DiabeticFootModel.RowsBean) adapterView.getAdapter().getItem(position);
            bundle.putString(PrescriptionWebFragment.URL, rowsBean.getUrl());
            bundle.putString(PrescriptionWebFragment.PRESCRIPTION_ID, rowsBean.getFollow_id());
            bundle.putSerializable("type", "1");
        }
        bundle.putSerializable("model", model);
        FragmentMrg.toFragment(getActivity(), PrescriptionWebFragment.class, bundle, true);
    }

    /**
     * Returns whichever title initView set. The views must already be bound, so call it only after
     * onCreateView.
     */
    public String getTitle() {
        return titleName.getText().toString();
    }
}
