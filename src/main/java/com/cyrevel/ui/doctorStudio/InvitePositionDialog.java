/*
 * Shows a dialog whose grid lists a DoctorModel's positions and lets the user pick them, with each
 * tap leaving at most one position selected. reflashAdapter writes the isSelect flags into the
 * model's positions, and the grid adapter only draws those flags. Save joins the selected names
 * with commas, dismisses the dialog and passes the string to the OnsaveListen given to setListen.
 * Cancel only dismisses. The three-argument constructor supplies the model that onCreate reads.
 * setListen has to be called before save is tapped, because the click handler calls the listener
 * directly.
 */
package com.cyrevel.ui.doctorStudio;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.cyrevel.R;
import com.cyrevel.ui.doctorStudio.model.DoctorModel;

import java.util.List;

public class InvitePositionDialog extends Dialog {
    GridView gv_text;
    MyGridAdapter adapter;
    OnsaveListen listen;
    /**
     * Model whose positions back the grid; only the three-argument constructor sets it.
     */
    DoctorModel datas;

    public void setListen(OnsaveListen listen) {
        this.listen = listen;
    }

    public InvitePositionDialog(Context context, int theme, DoctorModel datas) {
        super(context, theme);
        this.datas = datas;
    }

    public InvitePositionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_player_dialog);
        gv_text = (GridView) findViewById(R.id.gv_text);
        adapter = new MyGridAdapter();
        gv_text.setAdapter(adapter);
        // reflashAdapter edits datas.getPositions() while toSavePositionName reads the adapter's list. The two
        // agree only while getPositions() returns the same list each time.
        adapter.setData(datas.getPositions());
        adapter.notifyDataSetChanged();
        // toSavePositionName dismisses the dialog before it returns, so the listener runs after
        // dismiss has been called.
        findViewById(R.id.tv_save).setOnClickListener(v -> {
          listen.savePositionClick(toSavePositionName());
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {

            dismiss();

        });
        gv_text.setOnItemClickListener((parent, view, position, id) -> reflashAdapter(position));
    }
    /**
     * Walks the adapter's items in order, appends each selected name plus a comma, then drops the
     * final comma. For A selected, B not and C selected, it builds "A,C," and returns "A,C". With
     * nothing selected, or an empty list, it returns the empty string. Any non-zero isSelect
     * counts as selected.
     */
    private String toSavePositionName() {
        String str = "";
        for (DoctorModel.PositionsBean item : adapter.getDatas()) {
            str = str + (item.getIsSelect() == 0 ? "" : (item.getDictName() + ","));
        }
        dismiss();
        return TextUtils.isEmpty(str) ? "" : str.substring(0, str.length() - 1);
    }
    /**
     * Works as a single-choice toggle: the tapped cell flips between 0 and 1 and every other cell
     * is set to 0. With three positions where index 1 is selected, tapping index 2 gives flags
     * 0,0,1, and tapping index 2 again gives 0,0,0. The tapped cell's flag is only written when
     * the loop reaches i == position, so the flip reads its old value.
     */
    private void reflashAdapter(int position) {
        for (int i = 0; i < datas.getPositions().size(); i++) {
            datas.getPositions().get(i).setIsSelect(i == position ? (datas.getPositions().get(position).getIsSelect() ==0?1:0) : 0);
        }
        adapter.notifyDataSetChanged();
    }




    /**
     * Receives the comma-joined names of the selected positions when save is tapped.
     */
    interface OnsaveListen {
        void savePositionClick(String names);
    }


    /**
     * Grid adapter that draws one text cell per position, styled by its isSelect flag. It keeps
     * the very list reference passed to setData.
     */
    public class MyGridAdapter extends BaseAdapter {

        List<DoctorModel.PositionsBean> items;

        public List<DoctorModel.PositionsBean> getDatas() {
            return items;
        }

        public void setData(List<DoctorModel.PositionsBean> arr) {
            this.items = arr;
        }

        @Override
        public int getCount() {
            // A null list, as before setData runs, gives an empty grid.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid supplies one and inflates the item layout only
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.invite_player_item, null);

            }
            TextView remind_grid_item = (TextView) convertView.findViewById(R.id.remind_grid_item);
            remind_grid_item.setText(items.get(position).getDictName());
            // Zero gets the default text color and the first background; any other value gets blue
            // text and the second background.
            if (items.get(position).getIsSelect() == 0) {
                remind_grid_item.setTextColor(BaseApplication.getInstance().getResources()
                        .getColor(R.color.text_default));
                remind_grid_item.setBackgroundResource(R.drawable.remind_grid_item_01);
            } else {
                remind_grid_item.setTextColor(BaseApplication.getInstance().getResources()
                        .getColor(R.color.text_color_blue));
                remind_grid_item.setBackgroundResource(R.drawable.remind_grid_item_02);
            }
            return convertView;
        }
    }
}
