/*
 * Fills each prescription row from a RowsBean with a handled or unhandled status icon, the type
 * name as the title, and the insert date after a report-date label, using the row layout and view
 * lookup that PrivanoBaseAdapter provides.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.model.PrescriptionManagerModel;

public class PrescriptionManageAdapter extends PrivanoBaseAdapter<PrescriptionManagerModel.RowsBean> {
    public PrescriptionManageAdapter(Context context) {
        super(context, R.layout.precription_manage_item);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        PrescriptionManagerModel.RowsBean item = getItem(position);
        ImageView iv_deal_status = viewHolder.get(R.id.deal_state);
        TextView tv_title_name = viewHolder.get(R.id.ask_noti_title);
        TextView tv_time = viewHolder.get(R.id.ask_noti_time);
        // Only the exact string "1" counts as handled; null or any other value shows the unhandled
        // icon.
        if ("1".equals(item.getHandDown())) {
            iv_deal_status.setImageResource(R.drawable.deal_icon);
        } else {
            iv_deal_status.setImageResource(R.drawable.undeal_icon);
        }
        tv_title_name.setText(item.getTypeName());
        tv_time.setText("报告日期：" + item.getInsertDt());
    }
}
