/*
 * Shows time strings as a single-choice list: tapping a row stores its index and redraws, and the
 * selected row gets a highlight color and a visible icon. The choice is reported to
 * RecordTimeInterface from convert each time the selected row is bound, so one choice can be
 * reported more than once.
 */
package com.cyrevel.adapter;

import android.view.View;

import com.cyrevel.R;

import java.util.List;

public class RecordTimeAdapter extends QuickAdapter<String> {
    private RecordTimeInterface timeInterface;
    private int selectedIndex;

    public RecordTimeAdapter(List<String> data) {
        super(R.layout.adapter_record, data);
        // -1 means nothing is selected.
        selectedIndex = -1;
    }

    @Override
    protected void convert(final MyBaseViewHolder helper, String item) {
        // Subtracting the header count turns the layout position into an index into mData.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        helper.setText(R.id.recordAdapter_time, item);
        helper.getView(R.id.recordAdapter_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
        if (selectedIndex == position) {
            helper.setTextColor(R.id.recordAdapter_time, mContext.getResources().getColor(R.color.blue_3d86ff))
                    .setVisible(R.id.recordAdapter_iv, true);
        } else {
            helper.setTextColor(R.id.recordAdapter_time, mContext.getResources().getColor(R.color.color_password))
                    .setVisible(R.id.recordAdapter_iv, false);
        }
        if (selectedIndex == position && timeInterface != null) {
            timeInterface.onSelectTime(mData.get(selectedIndex), position);
        }
    }

    public String getSelectedTime() {
        // Returns an empty string when nothing is selected.
        return selectedIndex == -1 ? "" : mData.get(selectedIndex);
    }

    /**
     * Does not redraw or check the range; the new highlight appears on the next bind.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setTimeInterface(RecordTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }

    public interface RecordTimeInterface {
        void onSelectTime(String time, int position);
    }
}
