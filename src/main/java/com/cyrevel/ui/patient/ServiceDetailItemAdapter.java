/*
 * Shows each service item's title and memo in a list row. Unless setIsExpand(true) has been
 * called, the list shows at most three rows. Callers must call notifyDataSetChanged after changing
 * the expand flag so the list reads getCount again.
 */
package com.cyrevel.ui.patient;

import android.content.Context;
import android.widget.TextView;

import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.ui.patient.model.ServiceModel;

public class ServiceDetailItemAdapter extends PrivanoBaseAdapter<ServiceModel.ListBean> {

    private boolean isExpand = false;

    public ServiceDetailItemAdapter(Context ctx) {
        super(ctx, R.layout.service_detail_item);
    }

    public void setIsExpand(boolean isExpand){
        this.isExpand = isExpand;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (getDatas()!= null){
            // Example: with 5 items, getCount returns 3 when collapsed and 5 when expanded. With 2
            // items it returns 2 either way, and a null list gives 0.
            if ( ((getDatas().size()>3) && isExpand )||getDatas().size()<4 ){
                count = getDatas().size();
            }else if (getDatas().size() > 3 && (!isExpand)){
                count = 3;
            }
        }

        return count;
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        ServiceModel.ListBean bean = getItem(position);
        TextView tv_name = viewHolder.get(R.id.tv_name);
        TextView tv_describe = viewHolder.get(R.id.tv_describe);
        tv_name.setText(bean.getServerTitle());
        tv_describe.setText(bean.getMemo());
    }
}
