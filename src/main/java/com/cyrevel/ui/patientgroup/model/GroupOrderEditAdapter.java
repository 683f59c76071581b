/*
 * RecyclerView adapter over a list of groups that the caller owns. onCreateViewHolder inflates a
 * row with a white background and caches its two text views in Holder. onBindViewHolder then fills
 * them from the group at the given position.
 */
package com.cyrevel.ui.patientgroup.model;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.model.GroupInfo;

import java.util.List;

/**
 * 分组排序列表：每行分组名和人数，长按拖动排序（拖动由 PatientChangeGroupOrder 的 ItemTouchHelper 处理）。
 */
public class GroupOrderEditAdapter extends RecyclerView.Adapter<GroupOrderEditAdapter.Holder> {

    private List<GroupInfo> list;

    public GroupOrderEditAdapter(List<GroupInfo> list) {
        // Keeps the caller's list reference, so reordering that list and then notifying the
        // adapter changes the rows shown.
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feature_group_order_item, parent, false);
        // Each row gets an explicit white background, overriding whatever background the layout
        // sets.
        view.setBackgroundColor(Color.WHITE);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GroupInfo info = list.get(position);
        holder.tvName.setText(info.getGroupName());
        // A null count shows an empty label; otherwise a count of 12 is shown as "12人".
        holder.tvCount.setText(info.getPeopleNumber() == null ? "" : info.getPeopleNumber() + "人");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks its views up once per row so that binding does no findViewById calls.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView tvName, tvCount;

        Holder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_group_order_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_group_order_count);
        }
    }
}
