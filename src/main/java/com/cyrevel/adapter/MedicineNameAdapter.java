/*
 * Shows each drug's name and, under it, its dose. When the dose is null or empty, the unit is
 * shown instead.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.model.MedicineNameListModel;

public class MedicineNameAdapter extends PrivanoBaseAdapter<MedicineNameListModel.RowsBean> {
    public MedicineNameAdapter(Context context) {
        super(context, R.layout.medicine_name_item);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int i) {
        MedicineNameListModel.RowsBean bean = getItem(i);
        TextView tv_medicine_name = viewHolder.get(R.id.tv_medicine_name);
        TextView tv_content = viewHolder.get(R.id.tv_content);
        tv_medicine_name.setText(bean.getDrugName());
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
        // unit.
        if (TextUtils.isEmpty(bean.getDose())) {
            tv_content.setText(bean.getUnit());
        } else {
            tv_content.setText(bean.getDose());
        }
    }
}
