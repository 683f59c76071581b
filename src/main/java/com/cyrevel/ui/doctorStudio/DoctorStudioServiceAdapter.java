/*
 * Binds each service package to a row of item_doctor_studio_service. The package image is loaded
 * through Glide, and the name, price and memo are written into text views.
 */
package com.cyrevel.ui.doctorStudio;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;

/**
 * 服务包集合。
 */
public class DoctorStudioServiceAdapter extends PrivanoBaseAdapter<DoctorStudioModel.PackageModelsBean> {

    public DoctorStudioServiceAdapter() {
        super(BaseApplication.getInstance(), R.layout.item_doctor_studio_service);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        DoctorStudioModel.PackageModelsBean datasDetail = getItem(position);
        ImageView doctorServerImg = viewHolder.get(R.id.doc_server_img);
        TextView doctorServerItemName = viewHolder.get(R.id.doc_server_item_name);
        // 此乃价格。
        TextView doctorServerItemMoney = viewHolder.get(R.id.doc_server_item_money);
        TextView doctorServerItemMemo = viewHolder.get(R.id.doc_server_item_memo);
        Glide.with(DoctorApplication.getInstance())
                .load(datasDetail.getPackageImg())
                .into(doctorServerImg);

        doctorServerItemName.setText(datasDetail.getPackageName());
        // getFeeNum() returns a float, so dividing by the int 100 is float division. For example,
        // 2500 shows as "￥25.0" and 2550 as "￥25.5".
        doctorServerItemMoney.setText("￥" + datasDetail.getFeeNum() /100);
        doctorServerItemMemo.setText(datasDetail.getMemo());
    }
}
