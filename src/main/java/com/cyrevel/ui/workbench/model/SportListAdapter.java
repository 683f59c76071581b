/*
 * Lists sport records, each showing the sport name, the duration with a "minutes" unit and the
 * burned calories with a "kcal" unit. Only the first two records are shown unless showTotal is
 * set, and the last visible row hides its divider. In both value texts, the trailing unit is drawn
 * at a fixed size by setSpan.
 */
package com.cyrevel.ui.workbench.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.tool.Util;

import java.util.List;

public class SportListAdapter extends BaseAdapter {
    private Context context;
    private List<AbnormalDataDetailModel.SportRecordBean> dataList;
    /**
     * When false, the list stops at two rows. After changing it, the caller must refresh the list
     * for getCount to be consulted again.
     */
    public boolean showTotal = false;

    public SportListAdapter(Context context, List<AbnormalDataDetailModel.SportRecordBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        int count;
        if (dataList == null) {
            count = 0;
        } else if (showTotal) {
            count = dataList.size();
        } else {
            // For example, 5 records give 2 rows, and 1 record gives 1 row.
            count = dataList.size() > 2 ? 2 : dataList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbnormalDataDetailModel.SportRecordBean item = dataList.get(position);
        // A new row view is inflated on every call.
        View convertView1 = LayoutInflater.from(context).inflate(R.layout.sport_record_item_layout, null);
        TextView tv_sport_type = (TextView) convertView1.findViewById(R.id.tv_sport_type);
        TextView tv_sport_time = (TextView) convertView1.findViewById(R.id.tv_sport_time);
        TextView tv_burn_calories = (TextView) convertView1.findViewById(R.id.tv_burn_calories);
        tv_sport_type.setText(item.getSportName());
        String sportTime = item.getSportTime() + " 分钟";
        // The span covers the last two characters, which are the unit, while the number keeps the
        // TextView's own size.
        setSpan(tv_sport_time, sportTime, 20, sportTime.length() - 2, sportTime.length());
        String calorie = item.getCalorie() + " 千卡";
        setSpan(tv_burn_calories, calorie, 20, calorie.length() - 2, calorie.length());
        View divider_line = convertView1.findViewById(R.id.divider_line);

        // The divider is hidden on the last row actually shown. With 5 records collapsed, that is
        // position 1.
        if (position == getCount() - 1) {
            divider_line.setVisibility(View.GONE);
        }
        return convertView1;
    }


    private void setSpan(TextView textView, String content, int textSize, int start, int end) {
        Spannable span = new SpannableString(content);
        // The given size is halved and then scaled. For example, 20 becomes 10, and at a scale
        // density of 3.0 that gives 30 px.
        textSize = (int) ((textSize / 2) * Util.getScaleDensity());
        // Because the span is absolute-sized and EXCLUSIVE_INCLUSIVE, text appended at its end
        // would take the same size.
        span.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(span);
    }
}
