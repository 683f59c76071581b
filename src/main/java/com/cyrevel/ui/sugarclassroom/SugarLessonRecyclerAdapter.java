/*
 * Maps each classroom row's informType to a RecyclerView view type and inflates the matching
 * layout for it. Types "1", "2" and "3" map to 1, 2 and 3, and anything else maps to 0. Type 1
 * uses the big multi-course layout, 2 and 3 share the notice layout, and 0 uses the simple lesson
 * layout, the same choices SugarClassRoomAdapter makes. setData replaces the list and redraws.
 */
package com.cyrevel.ui.sugarclassroom;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.widget.BaseRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SugarLessonRecyclerAdapter extends BaseRecycleViewAdapter<SugarLessonRecyclerAdapter.LessonItemViewHolder> {
    List<SugarClassInforModel.RowsEntity> dataList = new ArrayList<SugarClassInforModel.RowsEntity>();

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public void setData(List<SugarClassInforModel.RowsEntity> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        String type = dataList.get(position).getInformType();
        return "1".equals(type) ? 1 : "2".equals(type) ? 2 : "3".equals(type) ? 3 : 0;

    }

    @Override
    public LessonItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Turns the view-type integer back into a string so it can be compared with the same
        // literals as informType.
        String type = String.valueOf(i);
        if ("1".equals(type)) {
            // Inflated against the parent without attaching, so the parent's layout parameters
            // apply. The "1" tag marks the big layout.
            View inflate = LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.lesson_big_item_layout, viewGroup, false);
            inflate.setTag("1");
            return new LessonItemViewHolder(inflate);
        } else if ("2".equals(type)) {
            return new LessonItemViewHolder(LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.lesson_item_notice_layout, viewGroup, false));
        } else if ("3".equals(type)) {
            return new LessonItemViewHolder(LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.lesson_item_notice_layout, viewGroup, false));
        } else
            return new LessonItemViewHolder(LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.lesson_item_layout, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(LessonItemViewHolder viewHolder, int position) {
        String type = dataList.get(position).getInformType();
        if ("1".equals(type)) {

        } else if ("2".equals(type)) {

        } else if ("3".equals(type)) {

        } else {

        }
    }

    public class LessonItemViewHolder extends RecyclerView.ViewHolder {
        public LessonItemViewHolder(View itemView) {
            super(itemView);
            itemView.getTag();
        }
    }
}
