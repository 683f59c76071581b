/*
 * Shows a doctor's schedule entries as list rows ordered by DocScheduleComparator. update copies
 * the given entries into the adapter's own list, sorts that copy and redraws. getView then fills
 * each row's name, time and remark text from the sorted list.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.model.DocSchedule;
import com.cyrevel.model.DocScheduleComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocScheduleAdapter extends BaseAdapter {
    private LayoutInflater imInflater;
    /**
     * The adapter owns this copy, so later changes to the list passed to update do not reach it.
     */
    private ArrayList<DocSchedule> list = new ArrayList<DocSchedule>();

    public DocScheduleAdapter(Context context) {
        imInflater = LayoutInflater.from(context);
    }

    /**
     * A null argument keeps the current entries and skips the redraw, while an empty list clears
     * them.
     */
    public void update(List<DocSchedule> data) {

        if (data != null) {
            list.clear();
            int s = data.size();
            for (int i = 0; i < s; i++) {
                list.add(data.get(i));
            }
            // Sorting happens on every update, so positions always follow the comparator's order,
            // not the input order.
            Collections.sort(list, new DocScheduleComparator());
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DocSchedule getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = imInflater.inflate(R.layout.calendar_child_item_doc, null);
            holder = new ViewHolder();
            holder.tv_calendar_name = (TextView) convertView.findViewById(R.id.tv_calendar_name);
            holder.tv_calendar_time = (TextView) convertView.findViewById(R.id.tv_calendar_time);
            holder.tv_calendar_content = (TextView) convertView.findViewById(R.id.tv_calendar_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name view shows the entry's content text, and the content view shows its remark.
        holder.tv_calendar_name.setText(list.get(pos).getContentText());
        holder.tv_calendar_content.setText(list.get(pos).getRemark());
        holder.tv_calendar_time.setText(list.get(pos).getTime());
        return convertView;
    }

    public class ViewHolder {
        TextView tv_calendar_name;
        TextView tv_calendar_time;
        TextView tv_calendar_content;
    }

}
