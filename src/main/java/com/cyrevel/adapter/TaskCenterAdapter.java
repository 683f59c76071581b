/*
 * Backs a list of suggested tasks with the adapter's own copy of TaskSuggest items. update
 * replaces that copy and asks the list to redraw. getView fills a new or reused row from the item
 * at that position. Each row shows the task image, title, info and gain value, plus a badge driven
 * by the item's isNew flag.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.model.TaskSuggest;

import java.util.ArrayList;
import java.util.List;

public class TaskCenterAdapter extends BaseAdapter {

    /**
     * The adapter owns this copy, and update refills it element by element, so later edits to the
     * caller's list are not seen until the next update.
     */
    private ArrayList<TaskSuggest> tplist = new ArrayList<TaskSuggest>();
    private LayoutInflater imInflater;
    private Context context;

    public TaskCenterAdapter(Context cxt) {

        imInflater = LayoutInflater.from(cxt);
        context = cxt;
    }

    /**
     * The list is cleared first, so passing null or an empty list leaves zero rows, and
     * notifyDataSetChanged then redraws in every case.
     */
    public void update(List<TaskSuggest> list)
    {
        tplist.clear();
        if (list != null)
        {
            final int s = list.size();
            for (int i =0; i < s; i++)
            {
                tplist.add(list.get(i));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Behaves like the List overload; Java picks this one for arguments typed as ArrayList because
     * it is the more specific signature.
     */
    public void update(ArrayList<TaskSuggest> list)
    {
        tplist.clear();
        if (list != null)
        {
            final int s = list.size();
            for (int i =0; i < s; i++)
            {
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
    public TaskSuggest getItem(int position) {
        return tplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the id of an item changes whenever update replaces or
        // reorders the rows.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;


        // A row is inflated only when there is no view to reuse; its child views are looked up
        // once and kept on the view's tag, which the else branch reads back.
        if (convertView == null) {

            convertView = imInflater.inflate(R.layout.task_center_item, null);

            viewHolder = new ViewHolder();

            viewHolder.task_icon = (ImageView) convertView.findViewById(R.id.task_icon);
            viewHolder.task_new = (ImageView) convertView.findViewById(R.id.task_new);
            viewHolder.task_name = (TextView) convertView.findViewById(R.id.task_name);
            viewHolder.task_detail = (TextView) convertView.findViewById(R.id.task_detail);
            viewHolder.task_use = (TextView) convertView.findViewById(R.id.task_use);
            viewHolder.task_comment = (TextView) convertView.findViewById(R.id.task_comment);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoaderUtil.loadImage(context,viewHolder.task_icon,tplist.get(position).getimgUrl(), 0);
        // Visibility is set in both branches so a reused row never keeps the badge from its
        // earlier item; isNew 0 hides it and any other value shows it.
        if (tplist.get(position).getisNew() == 0)
        {
            viewHolder.task_new.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.task_new.setVisibility(View.VISIBLE);
        }
        viewHolder.task_name.setText(tplist.get(position).getjobTitle());
        viewHolder.task_detail.setText(tplist.get(position).getjobInfo());
        viewHolder.task_use.setText(tplist.get(position).getgainNum());


        return convertView;
    }

    class ViewHolder {
        ImageView task_icon;
        ImageView task_new;
        TextView task_name;
        TextView task_detail;
        TextView task_use;
        TextView task_comment;
    }
}
