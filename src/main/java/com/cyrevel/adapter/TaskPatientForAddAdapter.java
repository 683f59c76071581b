/*
 * Lists suggested tasks with a checkbox on each row, so several can be picked. It extends
 * CursorAdapter, but getCount, getItem and getView all read an in-memory TaskSuggest list that
 * update replaces. Checking a box writes the new state back to its item through onCheckedChanged,
 * which finds the item from the row position stored as the checkbox tag. getjobIdList and
 * getCheckedList then read those stored flags to build the selection.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.model.TaskSuggest;

import java.util.ArrayList;
import java.util.List;

public class TaskPatientForAddAdapter extends CursorAdapter implements CompoundButton.OnCheckedChangeListener {

    private ArrayList<TaskSuggest> tplist = new ArrayList<TaskSuggest>();
    private LayoutInflater imInflater;
    private Context context;

    /**
     * The cursor and flags go to CursorAdapter, while the rows shown come from tplist, which
     * update fills.
     */
    public TaskPatientForAddAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);

        imInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Replaces the items, together with whatever check flags they carry, and redraws; null empties
     * the list.
     */
    public void update(List<TaskSuggest> list) {
        tplist.clear();
        if (list != null) {
            final int s = list.size();
            for (int i = 0; i < s; i++) {
                tplist.add(list.get(i));
            }
        }

        notifyDataSetChanged();
    }

    public void update(ArrayList<TaskSuggest> list) {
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
     * Joins the jobCfgId of each checked item in list order, using commas with no spaces. For
     * example, checked ids 3 and 7 give "3,7", and with nothing checked the result is an empty
     * string.
     */
    public String getjobIdList() {
        String jobIdList = "";
        int s = tplist.size();
        for (int i = 0; i < s; i++) {
            if (tplist.get(i).getIsCheck()) {
                // A comma is added before every id except the first, which is detected by the
                // result still being empty.
                if (!TextUtils.isEmpty(jobIdList)) {
                    jobIdList = jobIdList + ",";
                }
                jobIdList = jobIdList + tplist.get(i).getjobCfgId();
            }
        }
        return jobIdList;
    }

    /**
     * Returns a new list that holds only the checked item objects themselves, in their current
     * order.
     */
    public List<TaskSuggest> getCheckedList() {
        List<TaskSuggest> checkedList = new ArrayList<TaskSuggest>();
        int s = tplist.size();
        for (int i = 0; i < s; i++) {
            if (tplist.get(i).getIsCheck()) {
                checkedList.add(tplist.get(i));
            }
        }
        return checkedList;
    }

    @Override
    public int getCount() {
        return tplist.size();
    }

    @Override
    public TaskSuggest getItem(int position) {
        return tplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;

        // A fresh row is inflated on every call and convertView is not read, so each CheckBox here
        // starts with no listener attached.
        view = imInflater.inflate(R.layout.task_patientforadd_item, null);

        final ViewHolder viewHolder = new ViewHolder();

        viewHolder.task_icon = (ImageView) view.findViewById(R.id.task_icon);
        viewHolder.check_task = (CheckBox) view.findViewById(R.id.check_task);
        viewHolder.task_name = (TextView) view.findViewById(R.id.task_name);
        viewHolder.task_introduction = (TextView) view.findViewById(R.id.tv_task_introduction);

        ImageLoaderUtil.loadImage(DoctorApplication.getInstance(), viewHolder.task_icon, tplist.get(position).getimgUrl(), 0);
        viewHolder.task_name.setText(tplist.get(position).getjobTitle());
        viewHolder.task_introduction.setText(tplist.get(position).getjobInfo());

        // The saved state is restored before the listener is attached, so this setChecked call
        // does not trigger onCheckedChanged.
        viewHolder.check_task.setChecked(tplist.get(position).getIsCheck());
        // The boxed position is how onCheckedChanged finds which item in tplist to update.
        viewHolder.check_task.setTag(position);
        viewHolder.check_task.setOnCheckedChangeListener(this);


        return view;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unboxes the Integer position set in getView and stores the new state on that item, where
        // getjobIdList and getCheckedList read it later.
        tplist.get((Integer) buttonView.getTag()).setIsCheck(isChecked);
    }

    class ViewHolder {
        ImageView task_icon;
        CheckBox check_task;
        TextView task_name;
        TextView task_introduction;

    }

}
