/*
 * Backs a swipe-menu list of quick reply texts. setDatas swaps in a new list and refreshes the
 * view, and getView fills a recycled row through its ViewHolder. getSwipEnableByPosition tells the
 * swipe base class which rows may be swiped: a row whose required flag is "1" is locked.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.model.AskQuickReply;
import com.cyrevel.widget.swipemenulistviewtwo.BaseSwipListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AskQuickReplyAdapter extends BaseSwipListAdapter {
    private Context context;
    List<AskQuickReply> datas;

    public AskQuickReplyAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<AskQuickReply>();
    }

    public void setDatas(List<AskQuickReply> data) {
        // The caller's list is kept by reference, so later changes to it appear on the next
        // refresh. It must not be null, because getCount calls size() on it directly.
        datas = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View coverView, ViewGroup parent) {
        ViewHolder holder;
        AskQuickReply model = datas.get(position);
        if (coverView == null) {
            coverView = LayoutInflater.from(context).inflate(R.layout.swipe_menu_item_frag, null);
            holder = new ViewHolder();
            holder.tv_content = (TextView) coverView.findViewById(R.id.tv_content);
            holder.divider_top = coverView.findViewById(R.id.tv_divider_top);
            coverView.setTag(holder);
        } else {
            holder = (ViewHolder) coverView.getTag();
        }
        // Only the first row shows the top divider. The else branch is needed because a recycled
        // view may still carry the visible state from position 0.
        if (position == 0) {
            holder.divider_top.setVisibility(View.VISIBLE);
        } else {
            holder.divider_top.setVisibility(View.GONE);
        }
        // The fixed run of leading spaces indents the reply text inside the row.
        holder.tv_content.setText("      " + model.getReplyContent());
        return coverView;
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        // The constant is compared first, so a null required flag counts as not required and the
        // row stays swipeable.
        if ("1".equals(datas.get(position).getRequired()))
            return false;
        return true;
    }

    public class ViewHolder {
        TextView tv_content;
        View divider_top;
    }

    public interface OnClickCallBack {
        void onInputCallBack(String input);
    }

}
