/*
 * Binds a list of job-detail entries to ListView rows, each showing a day label numbered from one
 * and the entry's title. Each newly inflated row has its views looked up once and stored in a
 * ViewHolder kept as the row's tag, so recycled rows skip the lookups.
 */
package com.cyrevel.ui.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.model.TaskDetailsNewInfo;

import java.util.List;

public class TaskDetailChildInfoAdapter extends BaseAdapter {
    private Context context;
    private List<TaskDetailsNewInfo.JobDetailBean> jobDetail;

    public TaskDetailChildInfoAdapter(Context context,List<TaskDetailsNewInfo.JobDetailBean> jobDetail) {
        this.context = context;
        this.jobDetail=jobDetail;
    }


    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives zero rows, and otherwise the count is
        // simply its size.
        return jobDetail.size() == 0 ? 0 : jobDetail.size();
    }

    @Override
    public Object getItem(int i) {
        return jobDetail.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position itself serves as the item ID.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A new row is inflated only when the list has no recycled view to offer; a recycled view
        // already carries its holder in its tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_task_detail_child_info, null);
            holder = new ViewHolder();
            holder.tv_day = (TextView) view.findViewById(R.id.tv_day);
            holder.tv_info = (TextView) view.findViewById(R.id.tv_info);
            holder.view_line = view.findViewById(R.id.view_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

         // Positions are zero-based, so the label number is position + 1: position 0 shows day 1
         // and position 4 shows day 5.
         holder.tv_day.setText("第"+(position+1)+"天");
         holder.tv_info.setText(jobDetail.get(position).getTitle());


        return view;
    }

    private static class ViewHolder {
        TextView tv_day;
        TextView tv_info;
        View view_line;
    }
}
