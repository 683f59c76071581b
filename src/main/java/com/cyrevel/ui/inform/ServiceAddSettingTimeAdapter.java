/*
 * A list adapter that shows each SettingTimeModel as one row with its time range.
 */
package com.cyrevel.ui.inform;

import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.model.SettingTimeModel;

public class ServiceAddSettingTimeAdapter extends PrivanoBaseAdapter<SettingTimeModel>
{
    public ServiceAddSettingTimeAdapter() {
        super(BaseApplication.getInstance(), R.layout.service_add_setting_time_item);
    }

    @Override
    protected void getView(ViewHolder viewHolder, int position) {
        SettingTimeModel item = getItem(position);
        TextView tv_time = viewHolder.get(R.id.tv_time);
        // For example, a start of 08:00 and an end of 12:00 appear as "08:00-12:00".
        tv_time.setText(item.getStartTime()+"-"+item.getEndTime());
    }
}
