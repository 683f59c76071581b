/*
 * Backs a list of task rows by keeping its own copy of the row beans and, for each visible row,
 * inflating or reusing a view, loading the row's image through ImageLoaderUtil and filling the
 * title and info text. The isShow flag, set through setShow, decides whether the checkbox is
 * handled. It is read on every getView call, so a change only shows once rows are bound again.
 * Data enters only through update, which the constructor also calls.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.model.TaskItemNew;

import java.util.ArrayList;
import java.util.List;

public class FollowActionTaskAdapterNew extends BaseAdapter {

    /**
     * Holds copies of the element references. update copies them in instead of keeping the
     * caller's list, so adding to or removing from that list later has no effect until update is
     * called again.
     */
    private ArrayList<TaskItemNew.RowsBean> tplist = new ArrayList<TaskItemNew.RowsBean>();
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Defaults to true, so checkboxes are handled unless setShow(false) is called.
     */
    private boolean isShow = true;

    public FollowActionTaskAdapterNew(Context cxt, List<TaskItemNew.RowsBean> objects) {
        mInflater = LayoutInflater.from(cxt);
        context = cxt;
        update(objects);
    }

    /**
     * Requests no redraw, so rows already on screen keep their old look until the list is redrawn,
     * for example by update.
     */
    public void setShow(boolean isshow) {
        this.isShow = isshow;
    }

    /**
     * Clears and refills the same list object. A null list leaves the adapter empty, with getCount
     * at 0, instead of failing.
     */
    public void update(List<TaskItemNew.RowsBean> list) {
        tplist.clear();
        if (list != null) {
            for (int i = 0, s = list.size(); i < s; i++) {
                tplist.add(list.get(i));
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so a caller that changes it alters the adapter's data
     * without a redraw being requested.
     */
    public List<TaskItemNew.RowsBean> getList() {
        return tplist;
    }

    public int getCount() {
        return tplist.size();
    }

    public TaskItemNew.RowsBean getItem(int position) {
        return tplist.get(position);
    }

    /**
     * The id is just the position, so ids do not follow a bean across update calls.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Children are looked up once per inflated view and kept in a holder stored as the tag. A
        // recycled view reuses that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.follow_action_task_item_new, null);
            holder = new ViewHolder();
            holder.task_icon = (ImageView) convertView.findViewById(R.id.task_icon);
            holder.task_new = (ImageView) convertView.findViewById(R.id.task_new);
            holder.task_name = (TextView) convertView.findViewById(R.id.task_name);
            holder.task_detail = (TextView) convertView.findViewById(R.id.task_detail);
            holder.task_comment = (TextView) convertView.findViewById(R.id.task_comment);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, not only on inflate, so a recycled row's icon is replaced with the
        // image for this position.
        ImageLoaderUtil.loadImage(context, holder.task_icon, tplist.get(position).getImgUrl(), 0);

        if (isShow) {
            if (tplist.get(position).getIsCheck()) {
                holder.checkbox.setChecked(false);
            } else {
                holder.checkbox.setChecked(true);
            }
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }

        holder.task_name.setText(tplist.get(position).getJobTitle());
        holder.task_detail.setText(tplist.get(position).getJobInfo());
        return convertView;
    }

    /**
     * Child views of one row, found once when the row view is inflated.
     */
    class ViewHolder {
        ImageView task_icon;
        ImageView task_new;
        TextView task_name;
        TextView task_detail;
        TextView task_comment;
        CheckBox checkbox;
    }
}
