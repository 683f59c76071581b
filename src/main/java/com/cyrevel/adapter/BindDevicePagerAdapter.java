/*
 * Supplies the two pages of a device-binding guide pager. getCount is fixed at 2, and getView
 * inflates a new item each time it is called. Each page gets a picture, a caption and a top margin
 * of 50 dp converted to pixels.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.tool.Util;

public class BindDevicePagerAdapter extends PrivanoPageAdapter {
    private Context context;

    public BindDevicePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.bind_device_pager_item, null);
        TextView tv_describe = (TextView) view.findViewById(R.id.tv_describe);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) iv_pic.getLayoutParams();
        // Page 0 shows the scan picture with no left margin. Any other position, which with a
        // count of 2 means only page 1, shows the SN entry picture with a raw 80 px left margin
        // that is not converted from dp.
        if(position==0){
            iv_pic.setImageResource(R.drawable.how_to_bind_0);
            tv_describe.setText("扫描二维码，绑定APP");
            param.setMargins(0, Util.dip2Px(context,50),0,0);

        }else{
            iv_pic.setImageResource(R.drawable.how_to_bind_2);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_pic.getLayoutParams();
            param.setMargins(80,Util.dip2Px(context,50),0,0);
            iv_pic.setLayoutParams(params);
            tv_describe.setText("输入SN码，也可以绑定APP");
        }
        iv_pic.setLayoutParams(param);
        return view;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
