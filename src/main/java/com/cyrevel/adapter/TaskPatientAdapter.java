/*
 * Shows a patient's assigned tasks from an adapter-owned copy of TaskPatientItem objects, which
 * update replaces before notifying the list. For each row, getView shows the task image and title.
 * It also shows the insert date inside a string-resource template and an insert-to-end date range.
 * Completion appears as text and on a progress bar whose maximum is 100.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.model.TaskPatientItem;
import com.cyrevel.tool.Util;

import java.util.ArrayList;
import java.util.List;

public class TaskPatientAdapter extends BaseAdapter {

    /**
     * Filled only by update, element by element, so changes to the caller's list are not seen
     * until update runs again.
     */
    private ArrayList<TaskPatientItem> tplist = new ArrayList<TaskPatientItem>();
    private LayoutInflater imInflater;

    public TaskPatientAdapter(Context cxt) {
        imInflater = LayoutInflater.from(cxt);
    }

    /**
     * Clearing comes first, so null or an empty list leaves no rows; notifyDataSetChanged runs in
     * either case.
     */
    public void update(List<TaskPatientItem> list) {
        tplist.clear();
        if (list != null) {
            final int s = list.size();
            for (int i = 0; i < s; i++) {
                tplist.add(list.get(i));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Same as the List overload; chosen by the compiler when the argument is typed as ArrayList.
     */
    public void update(ArrayList<TaskPatientItem> list) {
        tplist.clear();
        if (list != null) {
            final int s = list.size();
            for (int i = 0; i < s; i++) {
                tplist.add(list.get(i));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tplist.size();
    }

    @Override
    public TaskPatientItem getItem(int position) {
        return tplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // A row is inflated only when none is offered for reuse; its views are found once and kept
        // in a ViewHolder on the tag.
        if (convertView == null) {

            convertView = imInflater.inflate(R.layout.patient_task_item, null);

            viewHolder = new ViewHolder();

            viewHolder.icon_task = (ImageView) convertView.findViewById(R.id.icon_task);
            viewHolder.tv_task_title = (TextView) convertView.findViewById(R.id.tv_task_title);
            viewHolder.tv_task_inserttime = (TextView) convertView.findViewById(R.id.tv_task_inserttime);
            viewHolder.tv_task_time_interval = (TextView) convertView.findViewById(R.id.tv_task_time_interval);
            viewHolder.tv_task_percent = (TextView) convertView.findViewById(R.id.tv_task_percent);
            viewHolder.pro_task_percent = (ProgressBar) convertView.findViewById(R.id.pro_task_percent);
            // The maximum is set once per inflated row, so doPercent is read on a 0 to 100 scale:
            // a value of 40 fills 40 of 100 steps and prints as "40 / 100".
            viewHolder.pro_task_percent.setMax(100);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This adapter keeps no Context, so the application instance is passed to the image
        // loader.
        ImageLoaderUtil.loadImage(DoctorApplication.getInstance(), viewHolder.icon_task, tplist.get(position).getimgUrl(), -1);

        viewHolder.tv_task_title.setText(tplist.get(position).getjobTitle());
        // The patient_task_add_date resource is used as a format pattern, with insertDt as its
        // single argument.
        viewHolder.tv_task_inserttime.setText(String.format(Util.getContextRes().getString(R.string.patient_task_add_date), tplist.get(position).getinsertDt()));
        // Prints the two dates as they are, joined by a slash: insertDt first, then endDt.
        viewHolder.tv_task_time_interval.setText(String.format("%s/%s", tplist.get(position).getinsertDt(), tplist.get(position).getendDt()));
        viewHolder.tv_task_percent.setText(String.format("%d / 100", tplist.get(position).getdoPercent()));
        viewHolder.pro_task_percent.setProgress(tplist.get(position).getdoPercent());


        return convertView;
    }

    class ViewHolder {
        ImageView icon_task;
        TextView tv_task_title;
        TextView tv_task_inserttime;
        TextView tv_task_time_interval;
        TextView tv_task_percent;
        ProgressBar pro_task_percent;

    }
}
