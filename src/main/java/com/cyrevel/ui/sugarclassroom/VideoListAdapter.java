package com.cyrevel.ui.sugarclassroom;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;

/**
 * Lists the video segments of one course in a single-line row layout. Each row shows the course
 * name, numbered from 1 when there are several segments, and the row at the current play position
 * is drawn in blue. The divider is hidden only under the last row.
 */
public class VideoListAdapter extends PrivanoBaseAdapter<RecordDateModel> {
    /**
     * Starts at 0, so the first row is highlighted until setCurrentPlayPosition is called. Setting
     * it does not itself redraw the list.
     */
    private int mCurPosition;
    private String courseName;

    public VideoListAdapter() {
        super(BaseApplication.getInstance(), R.layout.expanlable_child_layout);
    }

    public void setCurrentPlayPosition(int position) {
        this.mCurPosition = position;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    @Override
    protected void getView(ViewHolder holder, int position) {
        TextView child = holder.get(R.id.child);

        TextView child_divider = holder.get(R.id.child_divider);
        // The divider is made visible before the last-row check, so only the last position ends up
        // hiding it, whatever state the row view had.
        child_divider.setVisibility(View.VISIBLE);
        child.setTextColor(mCurPosition == position ? context.getResources().getColor(R.color.text_color_blue) : Color.BLACK);
        if (getCount() == 1) {
            child.setText(courseName);
        } else {
            // Position 2 of several displays as the course name followed by "(3)".
            child.setText(courseName + "(" + (position + 1) + ")");
        }
        if (position == getCount() - 1) {
            child_divider.setVisibility(View.GONE);
        }
    }
}
