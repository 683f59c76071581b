/*
 * Shows service package orders as list rows: a purchase or gift time, the member's display name,
 * the package image and name, the price, the validity range, the quantity and the total income.
 * Money fields arrive as cent strings and are converted before display.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.model.ServiceListModel;
import com.cyrevel.tool.Util;

public class ServiceOrderListAdapter extends PrivanoBaseAdapter<ServiceListModel.ObjBean.RowsBean> {

    public ServiceOrderListAdapter(Context ctx) {
        super(ctx, R.layout.order_list_item);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        ServiceListModel.ObjBean.RowsBean model = getItem(position);
        TextView tv_buy_time = viewHolder.get(R.id.tv_buy_time);
        TextView tv_name = viewHolder.get(R.id.tv_name);
        TextView tv_service_name = viewHolder.get(R.id.tv_service_name);
        TextView tv_price = viewHolder.get(R.id.tv_price);
        TextView tv_date_range = viewHolder.get(R.id.tv_date_range);
        TextView tv_count = viewHolder.get(R.id.tv_count);
        TextView tv_total_money = viewHolder.get(R.id.tv_total_money);
        ImageView iv_service_icon = viewHolder.get(R.id.iv_service_icon);
        // isGive 1 marks a gifted package, so the time is labelled as a gift time; any other value
        // is labelled as a purchase time.
        if (model.getIsGive() == 1) {
            tv_buy_time.setText("赠送时间：" + model.getInsertDt());
        } else {
            tv_buy_time.setText("购买时间：" + model.getInsertDt());
        }
        // TextUtils.isEmpty treats null and "" alike, so the name falls back from the remark to
        // the real name, then to the plain member name.
        if (!TextUtils.isEmpty(model.getRemarkContent())) {
            tv_name.setText(model.getRemarkContent());
        } else if (!TextUtils.isEmpty(model.getMemberRealName())) {
            tv_name.setText(model.getMemberRealName());
        } else {
            tv_name.setText(model.getMemberName());
        }
        // Glide loads the package image into the icon view without blocking the bind.
        Glide.with(context).load(model.getPackageImg()).into(iv_service_icon);
        tv_service_name.setText(model.getPackageName());
        // Fee strings are in cents, so "12345" shows as ¥123.45. If a value is not an integer,
        // parsing throws, and the fields after it are left blank for this row.
        tv_price.setText("");
        tv_date_range.setText("");
        tv_count.setText("");
        tv_total_money.setText("");
        try {
            double fee = Integer.parseInt(model.getFeeNum()) / 100.00;
            tv_price.setText("¥" + Util.remain(fee, 2));
            tv_date_range.setText("有效期：" + Util.getDateString(model.getStartDt()) +
                    "至" + Util.getDateString(model.getEndDt()));
            tv_count.setText("x" + model.getOrderNum());

            // The total is parsed after the other fields are filled, so a bad total blanks only
            // the income field. For example, "9900" becomes 99.0 before Util.remain formats it to
            // two places.
            double totalFee = Integer.parseInt(model.getTotalFeeNum()) / 100.00;
            tv_total_money.setText("实际收入： ¥" + Util.remain(totalFee, 2));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
