/*
 * Adapter for a swipe-menu list of quick reply rows. setDatas swaps in a new list and refreshes,
 * getView reuses rows through a holder stored in the view tag, and getSwipEnableByPosition tells
 * the list which rows may open their swipe menu.
 */
package com.cyrevel.ui.workbench.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.widget.swipemenulistviewtwo.BaseSwipListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单list适配器
 */
public class SwipeMenuListAdapter extends BaseSwipListAdapter {

    private Context context;
    List<QuickReplyModel.RowsBean> datas;

    public SwipeMenuListAdapter(Context context) {
        this.context = context;
        // Starts empty so getCount works before setDatas; setDatas expects a non-null list because
        // getCount reads its size.
        datas = new ArrayList<>();
    }

    public void setDatas(List<QuickReplyModel.RowsBean> data) {
        // Keeps the caller's list reference without copying, so later changes to that list appear
        // on the next refresh.
        this.datas = data;
        notifyDataSetChanged();
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        QuickReplyModel.RowsBean model = datas.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.swipe_menu_item_frag, null);
            holder = new ViewHolder();
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.divider_top = convertView.findViewById(R.id.tv_divider_top);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row shows the top divider; the else branch resets recycled views.
        if (position == 0) {
            holder.divider_top.setVisibility(View.VISIBLE);
        } else {
            holder.divider_top.setVisibility(View.GONE);
        }
        // Six leading spaces indent the reply text in the row.
        holder.tv_content.setText("      " + model.getContent());
        return convertView;
    }

    /**
     * item是否可以滑动
     */
    @Override
    public boolean getSwipEnableByPosition(int position) {
        // Rows whose isDefault is "1" cannot be swiped; any other value, including null, allows
        // swiping.
        if ("1".equals(datas.get(position).getIsDefault())) {
            return false;
        }
        return true;
    }

    public class ViewHolder {
        TextView tv_content;
        View divider_top;
    }
}
