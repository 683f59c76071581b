package com.cyrevel.ui.workbench.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;

/**
 * Drug search results: the business name, plus the manufacturer when one is present.
 */
public class MedicineSearchAdapter extends PrivanoBaseAdapter<MedicineSearchingModel.RowsBean> {

    public MedicineSearchAdapter(Context ctx) {
        super(ctx, R.layout.medicine_search_result_item);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int i) {
        MedicineSearchingModel.RowsBean bean = getItem(i);
        TextView tv_medicine_name = (TextView) viewHolder.get(R.id.tv_medicine_name);
        TextView tv_company_name = (TextView) viewHolder.get(R.id.tv_company_name);
        tv_medicine_name.setText(bean.getBusinessName());
        // An empty or null manufacturer hides the company line. A non-empty one sets its
        // text and shows the line.
        if(TextUtils.isEmpty(bean.getManufacturer())){
            tv_company_name.setVisibility(View.GONE);
        }else{
            tv_company_name.setText(bean.getManufacturer());
            tv_company_name.setVisibility(View.VISIBLE);
        }
        // Only the last result hides its divider; every other result shows it.
        TextView tv_line = (TextView) viewHolder.get(R.id.tv_line);
        if(i == getDatas().size()-1){
            tv_line.setVisibility(View.GONE);
        }else{
            tv_line.setVisibility(View.VISIBLE);
        }
    }
}
