package com.cyrevel.ui.doctorStudio.model;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrevel.ui.doctorStudio.ItemDragHelperCallback;
import com.cyrevel.ui.doctorStudio.OnDragVHListener;

import java.util.List;

/**
 * 工作室标签编辑：上面 "我的标签"（编辑时可删除、长按拖动排序），下面 "可选标签"（点击加入）。
 * 视图类型：0 我的标题，1 我的标签，2 可选标题，3 可选标签。
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemDragHelperCallback.OnItemMoveListener {

    public static final int TYPE_MY_HEADER = 0, TYPE_MY = 1, TYPE_OTHER_HEADER = 2, TYPE_OTHER = 3;

    public interface OnMyChannelItemClickListener {
        void onItemClick(View v, int position);
    }

    private Context context;
    private ItemTouchHelper helper;
    private List<String> myItems, otherItems;
    private boolean isEditMode;
    private OnMyChannelItemClickListener listener;

    public ChannelAdapter(Context context, ItemTouchHelper helper, List<String> myItems, List<String> otherItems) {
        this.context = context;
        this.helper = helper;
        this.myItems = myItems;
        this.otherItems = otherItems;
    }

    /**
     * 进入编辑状态（我的标签显示删除标记，可拖动）
     */
    public void setStatus() {
        isEditMode = true;
        notifyDataSetChanged();
    }

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MY_HEADER;
        } else if (position <= myItems.size()) {
            return TYPE_MY;
        } else if (position == myItems.size() + 1) {
            return TYPE_OTHER_HEADER;
        }
        return TYPE_OTHER;
    }

    @Override
    public int getItemCount() {
        return myItems.size() + otherItems.size() + 2;
    }

    private int dp(int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MY_HEADER || viewType == TYPE_OTHER_HEADER) {
            LinearLayout header = new LinearLayout(context);
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setPadding(dp(15), dp(12), dp(15), dp(8));
            TextView title = new TextView(context);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(15);
            header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView edit = new TextView(context);
            edit.setTextColor(Color.parseColor("#3d86ff"));
            edit.setTextSize(14);
            header.addView(edit);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(header, title, edit);
        }
        FrameLayout cell = new FrameLayout(context);
        cell.setPadding(dp(6), dp(6), dp(6), dp(6));
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setBackgroundColor(Color.parseColor("#f2f2f2"));
        tv.setPadding(dp(4), dp(8), dp(4), dp(8));
        cell.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView mark = new TextView(context);
        mark.setTextColor(Color.parseColor("#999999"));
        mark.setTextSize(12);
        cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ChannelHolder(cell, tv, mark);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_MY_HEADER) {
            HeaderHolder h = (HeaderHolder) holder;
            h.title.setText(isEditMode ? "我的标签（长按拖动排序，点击删除）" : "我的标签");
            h.edit.setText(isEditMode ? "完成" : "编辑");
            h.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isEditMode = !isEditMode;
                    notifyDataSetChanged();
                }
            });
        } else if (type == TYPE_OTHER_HEADER) {
            HeaderHolder h = (HeaderHolder) holder;
            h.title.setText("可选标签（点击添加）");
            h.edit.setText("");
        } else if (type == TYPE_MY) {
            final ChannelHolder h = (ChannelHolder) holder;
            h.text.setText(myItems.get(position - 1));
            h.mark.setText(isEditMode ? "×" : "");
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = h.getAdapterPosition() - 1;
                    if (index < 0 || index >= myItems.size()) {
                        return;
                    }
                    if (isEditMode) {
                        // 移到可选标签的第一位
                        otherItems.add(0, myItems.remove(index));
                        notifyDataSetChanged();
                    } else if (listener != null) {
                        listener.onItemClick(v, index);
                    }
                }
            });
            h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isEditMode) {
                        isEditMode = true;
                        notifyDataSetChanged();
                    }
                    helper.startDrag(h);
                    return true;
                }
            });
        } else {
            final ChannelHolder h = (ChannelHolder) holder;
            h.text.setText(otherItems.get(position - myItems.size() - 2));
            h.mark.setText("+");
            h.itemView.setOnLongClickListener(null);
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = h.getAdapterPosition() - myItems.size() - 2;
                    if (index < 0 || index >= otherItems.size()) {
                        return;
                    }
                    myItems.add(otherItems.remove(index));
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        String item = myItems.remove(fromPosition - 1);
        myItems.add(toPosition - 1, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView title, edit;

        HeaderHolder(View itemView, TextView title, TextView edit) {
            super(itemView);
            this.title = title;
            this.edit = edit;
        }
    }

    static class ChannelHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        TextView text, mark;

        ChannelHolder(View itemView, TextView text, TextView mark) {
            super(itemView);
            this.text = text;
            this.mark = mark;
        }

        @Override
        public void onItemSelected() {
            text.setBackgroundColor(Color.parseColor("#dddddd"));
        }

        @Override
        public void onItemFinish() {
            text.setBackgroundColor(Color.parseColor("#f2f2f2"));
        }
    }
}
