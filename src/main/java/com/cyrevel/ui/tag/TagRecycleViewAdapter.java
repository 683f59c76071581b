/*
 * Backs a grid where a tap toggles a tag. A static chooseNum caps picks at three, shared by every
 * instance. Selections live in tagIdArray, keyed by adapter position. onBindViewHolder rebuilds
 * each view's checked tag and colours from that array, and the click listener updates the view,
 * the count and the array together. getSelectTagsId joins the stored ids for the owning fragment
 * to send.
 */
package com.cyrevel.ui.tag;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.model.TagsInfo;
import com.cyrevel.tool.Util;
import com.cyrevel.widget.BaseRecycleViewAdapter;

import java.util.List;

/**
 * Grid of tags that records selected ids by position. Each item view's tag holds its selection
 * state, and null or false means the item is not selected.
 */
public class TagRecycleViewAdapter extends BaseRecycleViewAdapter<TagRecycleViewAdapter.TagViewHolder> {
    /**
     * Static, so one count is shared by every adapter instance and written directly by
     * TagEditFragment; each constructor call resets it to 0.
     */
    public static int chooseNum = 0;
    private List<TagsInfo> list;
    /**
     * Selected tag ids keyed by position; a key's presence marks that position as selected.
     */
    private SparseArray<String> tagIdArray;
    public TagRecycleViewAdapter(List<TagsInfo> list) {
        this.list = list;
        chooseNum = 0;
        tagIdArray = new SparseArray<>();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the application instance from DoctorApplication as context.
        return new TagViewHolder(LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.tag_item_check, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final TagViewHolder tagViewHolder, final int position) {
        super.onBindViewHolder(tagViewHolder, position);
        tagViewHolder.textView.setText(list.get(position).tagName);
        // Selection is read from tagIdArray rather than the old view tag, so a recycled view shows
        // the right state for its new position.
        boolean checked = tagIdArray.indexOfKey(position) >= 0;
        tagViewHolder.textView.setTag(checked);
        tagViewHolder.textView.setBackgroundResource(checked ? R.drawable.tag_item_checked_bg : R.drawable.tag_item_normal_bg);
        tagViewHolder.textView.setTextColor(Util.getContextRes().getColor(checked ? R.color.white : R.color.color_tag_normal_text));
        tagViewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below three picks a tap toggles the tag. At three, only a checked tag can be
                // cleared, and a tap on an unchecked one returns without change.
                if(chooseNum < 3) {
                    if (v.getTag() == null) {
                        v.setTag(true);
                        chooseNum++;
                        tagIdArray.append(position, list.get(position).tagId);
                    } else {
                        if ((boolean) v.getTag()) {
                            v.setTag(false);
                            chooseNum--;
                            tagIdArray.remove(position);
                        } else {
                            v.setTag(true);
                            chooseNum++;
                            tagIdArray.append(position, list.get(position).tagId);
                        }
                    }
                    // Restyles from the view tag just set, so the colours always match the new
                    // state.
                    if ((boolean) v.getTag()) {
                        tagViewHolder.textView.setBackgroundResource(R.drawable.tag_item_checked_bg);
                        tagViewHolder.textView.setTextColor(Util.getContextRes().getColor(R.color.white));
                    } else {
                        tagViewHolder.textView.setBackgroundResource(R.drawable.tag_item_normal_bg);
                        tagViewHolder.textView.setTextColor(Util.getContextRes().getColor(R.color.color_tag_normal_text));
                    }
                }else {
                    if(v.getTag() == null ||!(boolean) v.getTag())return;
                        v.setTag(false);
                        tagViewHolder.textView.setBackgroundResource(R.drawable.tag_item_normal_bg);
                        tagViewHolder.textView.setTextColor(Util.getContextRes().getColor(R.color.color_tag_normal_text));
                        chooseNum--;
                        tagIdArray.remove(position);
                }
            }
        });
    }
    /**
     * SparseArray iterates in ascending key order, so ids come out by position, not by tap order:
     * picking positions 4 then 1 gives the id at 1 first, then the id at 4. Returns an empty
     * string when nothing is selected.
     */
    public String getSelectTagsId() {
        String str = "";
        StringBuilder sb = new StringBuilder();
        if(tagIdArray.size() > 0) {
            int len = tagIdArray.size();
            for(int i=0; i<len; i++) {
                sb.append(tagIdArray.valueAt(i) + ",");
            }
            // Drops the trailing comma after the last id.
            sb.deleteCharAt(sb.length() - 1);
            str = sb.toString();
        }
        return str;
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return list == null ? 0 : list.size();
    }
    public class TagViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TagViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
