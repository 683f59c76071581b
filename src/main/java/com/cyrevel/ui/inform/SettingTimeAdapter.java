/*
 * Adapts a list whose items are each the time slots of one weekday, with position 0 to 6 shown as
 * Monday to Sunday. getView writes the day label and then either fills the row's GridLayout with
 * one TextView per slot, showing start and end time, or shows the go-setting prompt when that day
 * has no slots.
 */
package com.cyrevel.ui.inform;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.model.SettingTimeModel;

import java.util.ArrayList;

public class SettingTimeAdapter extends PrivanoBaseAdapter<ArrayList<SettingTimeModel>> {

    /**
     * Each row is inflated from setting_time_item with the application instance as context.
     */
    public SettingTimeAdapter() {
        super(BaseApplication.getInstance(), R.layout.setting_time_item);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void getView(ViewHolder viewHolder, int position) {

        // The item is that day's slot list and must be non-null, since its size is read right
        // away.
        ArrayList<SettingTimeModel> item = getItem(position);
        TextView tv_weekday = viewHolder.get(R.id.tv_weekday);
        setWeekDay(tv_weekday, position);

        TextView tv_go_setting = viewHolder.get(R.id.tv_go_setting);
        GridLayout gv_gridview = viewHolder.get(R.id.gv_gridview);
        if (item.size() > 0) {
            tv_go_setting.setVisibility(View.GONE);
            gv_gridview.setVisibility(View.VISIBLE);
            // Rows are recycled, so the grid is cleared first; without it a reused row would keep
            // the previous day's slots as well.
            gv_gridview.removeAllViews();
            for (int i = 0; i < item.size(); i++) {
                TextView tv = new TextView(BaseApplication.getInstance());
                // The trailing spaces pad the text, so a slot reads as "start-end" followed by
                // eight spaces, which spaces the grid columns apart.
                tv.setText(item.get(i).getStartTime() + "-" + item.get(i).getEndTime() + "        ");
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#000000"));
                tv.setTextSize(14);
                // Only rows from position 2 (Wednesday) on get a 13-pixel top margin on each slot;
                // the first two rows keep default parameters.
                if (position > 1) {
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                    layoutParams.setMargins(0, 13, 0, 0);
                    tv.setLayoutParams(layoutParams);
                }
                gv_gridview.addView(tv);
            }

        } else {
            tv_go_setting.setVisibility(View.VISIBLE);
            gv_gridview.setVisibility(View.GONE);
        }

    }

    /**
     * A position outside 0 to 6 sets no text, so a recycled row would keep its old label.
     */
    private void setWeekDay(TextView tv_weekday, int position) {

        switch (position) {
            case 0:
                tv_weekday.setText("周一");
                break;
            case 1:
                tv_weekday.setText("周二");
                break;
            case 2:
                tv_weekday.setText("周三");
                break;
            case 3:
                tv_weekday.setText("周四");
                break;
            case 4:
                tv_weekday.setText("周五");
                break;
            case 5:
                tv_weekday.setText("周六");
                break;
            case 6:
                tv_weekday.setText("周日");
                break;
            default:
                break;
        }

    }

}
