/*
 * setData replaces the keyword list wholesale. onCreateViewHolder builds each chip as a styled
 * TextView in code, and onBindViewHolder shows the name and forwards taps and long taps to one
 * listener as adapter positions. The caller turns a position back into a code through
 * getCodeByIndex.
 */
package com.cyrevel.ui.littlesugar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小糖助手输入框上方横向排列的关键词，点击即按该关键词的 code 提问。
 */
public class LittleSugarRVAdapter extends RecyclerView.Adapter<LittleSugarRVAdapter.Holder> {

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    private Context context;
    /**
     * The adapter owns this list: setData copies items into it, so later changes to the caller's
     * list do not show up here.
     */
    private List<KeyWordModel> data = new ArrayList<>();
    private OnItemClickListener listener;

    public LittleSugarRVAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<KeyWordModel> list) {
        data.clear();
        // A null list just clears the chips.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public String getCodeByIndex(int position) {
        // Out-of-range positions return null instead of throwing, for example -1 from a holder
        // that is no longer in the adapter.
        return position >= 0 && position < data.size() ? data.get(position).getCode() : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Padding is 12dp across and 6dp down, which is 36px by 18px at density 3.0.
        float density = context.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(context);
        tv.setTextSize(13);
        tv.setTextColor(Color.parseColor("#3d86ff"));
        tv.setBackgroundColor(Color.parseColor("#eaf2ff"));
        tv.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position).getName());
        // A new listener is attached on every bind. The position is read at tap time through
        // getAdapterPosition rather than captured, so it stays correct after items move, and it
        // can be -1 for a removed holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(holder.getAdapterPosition());
                }
                // Returns true even with no listener, so a long press never also counts as a
                // click.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Adds nothing to the base holder; itemView is the TextView that onBindViewHolder casts.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
