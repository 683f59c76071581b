/*
 * Lists Remind records as system notification rows, reusing the message item layout. Every row
 * shows the same icon and title, plus the record's insert time and text, with the count badge
 * hidden. updateAdapter replaces the list and refreshes the view. The constructor stores its first
 * list through updateAdapter too, so a null list from either becomes an empty list.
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
import com.cyrevel.model.Remind;
import com.cyrevel.tool.Util;

import java.util.ArrayList;
import java.util.List;

public class CalendarListAdapter extends BaseAdapter{
    /**
     * The constructor replaces this initial list through updateAdapter.
     */
    private List<Remind> list = new ArrayList<Remind>();
    private Context context;
    public CalendarListAdapter(List<Remind> list,Context context) {
        this.context = context;
        updateAdapter(list);

    }

    public void updateAdapter(List<Remind> list) {
        // Kept by reference, so later changes to the caller's list appear on the next refresh.
        this.list = list;
        if(this.list == null){
            this.list = new ArrayList<>();
        }
        // When called from the constructor, no observer is registered yet, so this notification
        // has no effect.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Remind getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            convertView  = LayoutInflater.from(context).inflate(R.layout.item_message_img,null);
            holder =  new ViewHolder();
            holder.headimage = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.name = (TextView) convertView.findViewById(R.id.cansult_name);
            holder.time = (TextView) convertView.findViewById(R.id.cansult_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.cansult_context);
            holder.count = (TextView) convertView.findViewById(R.id.cansult_num);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Remind  remind= list.get(position);
        // The shared layout's count badge is hidden on every bind, so a recycled row never shows
        // it.
        holder.count.setVisibility(View.GONE);
            
        // Icon and title are the same for every row; only the time and the text come from the
        // Remind.
        holder.headimage.setBackgroundResource(R.drawable.icon_system_inform);
        holder.name.setText(Util.getContextRes().getString(R.string.system_notification));
        // Joining with an empty string turns any insertDt value into text; a null value shows as
        // "null".
        holder.time.setText(""+remind.getInsertDt());
        holder.contentText.setText(remind.getContentText());

        return convertView;
    }

    class ViewHolder {

        ImageView headimage;
        TextView name;
        TextView time;
        TextView contentText;
        TextView count;
    }
}
