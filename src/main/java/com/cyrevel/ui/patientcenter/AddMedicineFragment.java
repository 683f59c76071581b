/*
 * Screen for adding a medicine entry: the user types a name, picks a unit from a wheel picker
 * dialog, and saves. Saving checks both values are non-empty, then pops back to
 * UseMedicinePlanEditFragment with a bundle holding the name, the unit and the position this
 * screen was opened with. Views are bound in onCreateView, before onViewCreated reads the
 * arguments and wires the click handlers.
 */
package com.cyrevel.ui.patientcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.numberpicker.SingleWheelViewPickerDialog;

import java.util.ArrayList;

public class AddMedicineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.title_btn_left)
    ImageView titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.et_medicine_name)
    EditText etMedicineName;
    @BindView(R.id.tv_medicine_unit)
    TextView tvMedicineUnit;
    @BindView(R.id.btn_save_medicine)
    LinearLayout btnSaveMedicine;

    /**
     * Opaque index taken from the launch arguments and returned unchanged in the save bundle so
     * the caller can match the result; stays 0 when no arguments or no "position" key are given.
     */
    private int position;

    @Override
    public int getViewLayoutId() {
        return R.layout.add_medicine_frag;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
        initView();
    }

    private void initView() {
        titleName.setText("添加药品");
        titleBtnLeft.setOnClickListener(this);
        tvMedicineUnit.setOnClickListener(this);
        btnSaveMedicine.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must happen here because Android calls onCreateView before onViewCreated, and
        // initView dereferences the bound fields.
        View inflate = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, inflate);
        return inflate;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.tv_medicine_unit:
                showUnitDialog();
                break;
            case R.id.btn_save_medicine:
                save();
                break;
            default:
                break;
        }
    }

    public void save() {
        // The name is not trimmed, so a name of only spaces passes this check; the unit can only
        // be filled by the picker below.
        if (TextUtils.isEmpty(etMedicineName.getText().toString())) {
            showToast("药品名称不能为空...");
            return;
        }

        if (TextUtils.isEmpty(tvMedicineUnit.getText().toString())) {
            showToast("药品单位不能为空...");
            return;
        }

        // Keys "position", "drugName" and "unit" are what the receiving fragment reads, so
        // renaming any of them here breaks the hand-off.
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("drugName", etMedicineName.getText().toString());
        bundle.putString("unit", tvMedicineUnit.getText().toString());
        FragmentMrg.popBackToFragment(getActivity(), UseMedicinePlanEditFragment.class, bundle, true);
    }

    //弹出是选择 单位 的dialog
    public void showUnitDialog() {

        // 获取要显示的数据
        ArrayList<String> listData = new ArrayList<>();
        listData.add("片");
        listData.add("粒");
        listData.add("U");
        listData.add("ug");

        SingleWheelViewPickerDialog.Builder builder = new SingleWheelViewPickerDialog.Builder(getContext());
        builder.setTiltle("药品单位");  //设置标题
        builder.setListData(listData);
        builder.create().show();

        // The listener is attached after show(); the result only arrives once the user confirms,
        // so it is in place by then.
        builder.setOnResultValueListener(new SingleWheelViewPickerDialog.Builder.OnResultValueListener() {
            @Override
            public void onResult(String value, int pos) {//点击确定，显示用户选取的值
                // An empty pick leaves the previous unit in place instead of clearing it.
                if (!TextUtils.isEmpty(value)) {
                    tvMedicineUnit.setText(value);
                }
            }
        });

    }
}
