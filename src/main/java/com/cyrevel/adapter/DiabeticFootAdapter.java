/*
 * Fills precription_manage_item rows from DiabeticFootModel rows with a status icon, the follow
 * name and a prefixed report date.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.model.DiabeticFootModel;

public class DiabeticFootAdapter extends PrivanoBaseAdapter<DiabeticFootModel.RowsBean> {
    public DiabeticFootAdapter(Context ctx) {
        super(ctx, R.layout.precription_manage_item);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        DiabeticFootModel.RowsBean item = getItem(position);

        ImageView iv_deal_status = viewHolder.get(R.id.deal_state);
        TextView tv_title_name = viewHolder.get(R.id.ask_noti_title);
        TextView tv_time = viewHolder.get(R.id.ask_noti_time);
        // Any send count above zero shows deal_icon; 0 or below shows undeal_icon, so 1 gives
        // deal_icon and 0 gives undeal_icon.
        if (item.getSendNum() > 0) {
            iv_deal_status.setImageResource(R.drawable.deal_icon);
        } else {
            iv_deal_status.setImageResource(R.drawable.undeal_icon);
        }
        tv_title_name.setText(item.getFollowName());
        tv_time.setText("报告日期：" + item.getSms_date());
    }
}
