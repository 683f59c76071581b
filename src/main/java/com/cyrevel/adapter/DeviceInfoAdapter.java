/*
 * Shows a device list in device_info_item rows, loading each device picture with Glide and hiding
 * tv_line on the last row only.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.model.DeviceInfoModel;

public class DeviceInfoAdapter extends PrivanoBaseAdapter<DeviceInfoModel> {

    public DeviceInfoAdapter(Context ctx) {
        super(ctx, R.layout.device_info_item);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        DeviceInfoModel model = getItem(position);
        TextView tv_name = viewHolder.get(R.id.tv_device_name);
        TextView tv_line = viewHolder.get(R.id.tv_line);
        TextView tv_device_sn_code = viewHolder.get(R.id.tv_device_sn_code);
        ImageView iv_device_icon = viewHolder.get(R.id.iv_device_icon);
        // tv_device_name receives the machine code after an SN prefix, and tv_device_sn_code
        // receives the machine name.
        tv_name.setText("SN码： " + model.getMachineCode());
        tv_device_sn_code.setText(model.getMachineName());
        Glide.with(context).load(model.getMachinePic()).into(iv_device_icon);
        // With 3 devices, getCount() - 1 is 2, so only position 2 hides tv_line; both branches set
        // visibility so the result never depends on what the view showed before.
        if (position == getCount() - 1) {
            tv_line.setVisibility(View.GONE);
        } else {
            tv_line.setVisibility(View.VISIBLE);
        }
    }
}
