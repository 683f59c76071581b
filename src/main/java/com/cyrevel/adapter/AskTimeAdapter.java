/*
 * Lists time ranges with their weekdays and an on/off switch. setEdit(true) turns each row into an
 * edit layout with delete and arrow icons. The caller supplies the data through setListItems and
 * one shared click listener through setOnClickListener. Each delete icon and switch carries its
 * AskTimeInfo as its view tag, so that single listener can tell which row was tapped. toWeek
 * builds the weekday label from the comma-separated weekCode, calling toStr for each code.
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
import com.cyrevel.model.AskTimeInfo;
import com.cyrevel.tool.Util;

import java.util.List;

public class AskTimeAdapter extends BaseAdapter {
    private List<AskTimeInfo> mListItems;
    private LayoutInflater inflater;
    private View.OnClickListener mListener;
    private boolean isEdit;

    /**
     * The listener is attached to the row views when they are bound, so it reaches a row only once
     * that row is next bound.
     */
    public void setOnClickListener(View.OnClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Does not refresh the list itself; call notifyDataSetChanged afterwards so the visible rows
     * switch layout.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public AskTimeAdapter(Context cxt) {
        inflater = LayoutInflater.from(cxt);
    }

    /**
     * Kept by reference and not refreshed here. A null list gives a count of 0.
     */
    public void setListItems(List<AskTimeInfo> list) {
        mListItems = list;
    }

    @Override
    public int getCount() {
        return mListItems == null ? 0 : mListItems.size();
    }

    @Override
    public AskTimeInfo getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ask_time_item, null);

            holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvWeek = (TextView) convertView.findViewById(R.id.tv_week);
            holder.ivSwitch = (CheckBox) convertView.findViewById(R.id.iv_switch);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);

            holder.ivDel.setOnClickListener(mListener);
            holder.ivSwitch.setOnClickListener(mListener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AskTimeInfo bean = getItem(position);

        // Shown as start~end; for example, 08:00 and 12:00 appear as 08:00~12:00.
        holder.tvTime.setText(bean.startTime + "~" +bean.endTime);
        holder.tvWeek.setText(toWeek(bean.weekCode));
        holder.ivSwitch.setChecked(Boolean.valueOf(bean.isOpen));
        // Both branches set all three views, so a recycled row never mixes edit and view states.
        if (isEdit) {
            holder.ivDel.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.ivSwitch.setVisibility(View.GONE);
        } else {
            holder.ivDel.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.GONE);
            holder.ivSwitch.setVisibility(View.VISIBLE);
        }
        // Tags are reset on every bind. Without this, a recycled row would still point the
        // listener at the AskTimeInfo of its earlier position.
        holder.ivDel.setTag(bean);
        holder.ivSwitch.setTag(bean);
        // Attached again on each bind, so a listener set after the row was created still applies.
        holder.ivDel.setOnClickListener(mListener);
        holder.ivSwitch.setOnClickListener(mListener);


        return convertView;
    }

    class ViewHolder {
        ImageView ivDel;
        TextView tvTime;
        TextView tvWeek;
        CheckBox ivSwitch;
        ImageView ivArrow;
    }


    /**
     * Exactly seven comma-separated entries become the single everyday string. Otherwise each
     * entry is mapped by toStr and the results are joined with commas; for example, "2,4" gives
     * the date_week1 text, a comma, then the date_week3 text. Only the number of entries is
     * counted, so any seven entries, even repeated ones, read as every day.
     */
    private String toWeek(String weekCode) {
        StringBuffer res = new StringBuffer();
        String[] arr = weekCode.split(",");
        int len = arr.length;
        if (len == 7) {
            res.append(Util.getContextRes().getString(R.string.time_everyday));
        } else {
            for (int i = 0; i < len; i++) {
                res.append(toStr(arr[i]));
                if (i < len - 1)
                    res.append(",");
            }
        }
        return res.toString();
    }

    /**
     * Code 1 maps to date_week7, and codes 2 to 7 map to date_week1 through date_week6 in order.
     * Any other integer gives an empty string, and text that is not an integer makes parseInt
     * throw NumberFormatException.
     */
    private String toStr(String num) {
        String res = "";
        switch (Integer.parseInt(num)) {
            case 1:
                res = Util.getContextRes().getString(R.string.date_week7);
                break;
            case 2:
                res = Util.getContextRes().getString(R.string.date_week1);
                break;
            case 3:
                res = Util.getContextRes().getString(R.string.date_week2);
                break;
            case 4:
                res = Util.getContextRes().getString(R.string.date_week3);
                break;
            case 5:
                res = Util.getContextRes().getString(R.string.date_week4);
                break;
            case 6:
                res = Util.getContextRes().getString(R.string.date_week5);
                break;
            case 7:
                res = Util.getContextRes().getString(R.string.date_week6);
                break;
        }
        return res;
    }
}
