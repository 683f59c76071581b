/*
 * Shows tool entries, each made of an icon resource and a name taken from an IconItem. The
 * constructor loads the first items through bingdingData, and later calls replace them.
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
import com.cyrevel.model.IconItem;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<IconItem> list = new ArrayList<IconItem>();

    public ToolsAdapter(Context cxt, ArrayList<IconItem> list) {
        this.inflater = LayoutInflater.from(cxt);
        bingdingData(list);
    }

    /**
     * Copies the items into the adapter's own list and redraws. A null argument is ignored and
     * keeps the current items, unlike an empty list, which clears them.
     */
    public void bingdingData(List<IconItem> list) {
        if (list != null) {
            this.list.clear();
            int n = list.size();
            for(int i = 0 ; i < n ; i++) {
                this.list.add(list.get(i));
            }

            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public IconItem getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Inflates a row only when none is offered for reuse; the two child views are looked up
        // once and kept on the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.index_tool_item, null);
            viewHolder = new ViewHolder();
            viewHolder.headimage = (ImageView) convertView.findViewById(R.id.iv_icon_calendar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name_calendar);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        IconItem item = this.list.get(position);

        // getIcon is used as a drawable resource id and set as the view's background, not as its
        // image source.
        viewHolder.headimage.setBackgroundResource(item.getIcon());

        viewHolder.name.setText(item.getName());
        return convertView;
    }

    public class ViewHolder {
        ImageView headimage;
        TextView name;

    }
}
