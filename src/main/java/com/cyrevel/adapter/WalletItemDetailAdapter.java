/*
 * Lists wallet entries, newest first. setData and appendData add entries and then re-sort the
 * whole list by insertDt in descending order, and clearData empties it. None of the three calls
 * notifyDataSetChanged, so the list on screen changes only after a separate call to it. getView
 * shows each entry's photo, a shortened timestamp and the amount with its unit, plus a description
 * chosen by originType.
 */
package com.cyrevel.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.model.BonusCashDetailInfo;
import com.cyrevel.tool.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WalletItemDetailAdapter extends BaseAdapter {

    private List<BonusCashDetailInfo> list = new ArrayList<>();

    public WalletItemDetailAdapter() {

    }

    /**
     * The new entries are appended after the ones already held, not put in their place, and the
     * combined list is then sorted again.
     */
    public void setData(List<BonusCashDetailInfo> list) {
        if (this.list == null) {
            this.list = list;
        } else {
            this.list.addAll(list);
        }

        sortByInsertDt();
    }

    private void sortByInsertDt() {
        Collections.sort(this.list, new Comparator<BonusCashDetailInfo>() {
            @Override
            public int compare(BonusCashDetailInfo lhs, BonusCashDetailInfo rhs) {
                // Negating compareTo puts the latest insertDt first. Because the values are
                // compared as strings, this matches time order only while every value has the same
                // fixed-width format.
                return -lhs.insertDt.compareTo(rhs.insertDt);
            }
        });

    }

    public void clearData() {
        list.clear();
    }

    public void appendData(List<BonusCashDetailInfo> info) {
        list.addAll(info);
        sortByInsertDt();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public BonusCashDetailInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BonusCashDetailInfo info = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.my_wallet_detail_item, null);
            holder = new ViewHolder();
            holder.tv_today = (TextView) convertView.findViewById(R.id.tv_today);
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_icon = (TextView) convertView.findViewById(R.id.tv_icon);
            holder.line = convertView.findViewById(R.id.id_wallet_item_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoaderUtil.loadImage(DoctorApplication.getInstance(), holder.img_icon, info.photo, -1);
        // Drops the last three characters, so a time ending in 12:30:45 shows as 12:30. A value
        // shorter than three characters throws StringIndexOutOfBoundsException.
        holder.tv_today.setText(info.insertDt.substring(0, info.insertDt.length() - 3));
        holder.tv_money.setText(info.amount + Util.getContextRes().getString(R.string.personal_money_unit));
        holder.tv_money.setTextColor(Color.parseColor("#fe562e"));

        // The icon is hidden first, so a reused row shows it only when its own entry has
        // originType "6".
        holder.tv_icon.setVisibility(View.GONE);
        // Comparing from the literal means a null originType takes the else branch instead of
        // throwing. Type "6" gets fixed withdrawal text, and all others show originName.
        if ("6".equals(info.originType)) {
            holder.tv_icon.setVisibility(View.VISIBLE);
            holder.tv_content.setText("提现到支付宝");
        } else {
            holder.tv_content.setText(info.originName);
        }

        return convertView;
    }


    static class ViewHolder {
        TextView tv_today;
        ImageView img_icon;
        TextView tv_money;
        TextView tv_content;
        TextView tv_icon;
        View line;
    }

}
