/*
 * Shows follow-up plan items as titled checkboxes that the user toggles by tapping, with each
 * change saved to a FinalDb store. The constructor loads the first items through update. Each bind
 * tags the checkbox with its position, so the shared listener can find the item, flip its ischeck
 * value, redraw through updateItem and save the item with db.update. setShow hides all checkboxes
 * for read-only display.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privano.FinalDb;
import com.cyrevel.R;
import com.cyrevel.model.FollowActionPlanDetail;

import java.util.ArrayList;
import java.util.List;

public class FollowActionJueceAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private boolean isShow = true;
    /**
     * The adapter has its own list, but the elements are the caller's objects, so toggling ischeck
     * also changes the items the caller passed in.
     */
    private List<FollowActionPlanDetail> list = new ArrayList<FollowActionPlanDetail>();
    private FinalDb db;

    public FollowActionJueceAdapter(Context ctx, List<FollowActionPlanDetail> objects,
                                    FinalDb db) {
        mInflater = LayoutInflater.from(ctx);
        this.db = db;
        update(objects);

    }

    /**
     * Does not redraw by itself; the new value applies when rows are next bound.
     */
    public void setShow(boolean isshow) {
        this.isShow = isshow;
    }

    public void update(List<FollowActionPlanDetail> data) {
        list.clear();
        if (data != null) {
            int s = data.size();
            for (int i = 0; i < s; i++) {
                list.add(data.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Positions outside 0 to size-1 are ignored, but the list is redrawn either way.
     */
    public void updateItem(int ischeck, int pos) {
        if (pos < list.size() && pos > -1) {
            list.get(pos).setIscheck(ischeck);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so callers read the current checked states directly.
     */
    public List<FollowActionPlanDetail> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FollowActionPlanDetail getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.follow_question_item, null);
            holder = new ViewHolder();
            holder.check = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.text = (TextView) convertView.findViewById(R.id.dictName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tag is reset on every bind because a recycled checkbox may have served another
        // position; the listener reads it to find the row.
        holder.check.setTag(position);
        holder.check.setOnClickListener(listener);
        holder.text.setText(list.get(position).getTitel());
        if (isShow) {
            holder.check.setVisibility(View.VISIBLE);
            // Only an ischeck of exactly 1 shows as checked.
            if (list.get(position).getIscheck() == 1) {
                holder.check.setChecked(true);
            } else {
                holder.check.setChecked(false);
            }
        } else {
            holder.check.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView text;
        CheckBox check;
    }

    /**
     * Flips 1 to 0 and any other value to 1, then saves the changed row through the db field.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FollowActionPlanDetail detail = list.get((Integer) v.getTag());
            int ischeck = detail.getIscheck() == 1 ? 0 : 1;
            updateItem(ischeck, (Integer) v.getTag());
            detail.setIscheck(ischeck);
            db.update(detail);
        }
    };

}
