/*
 * A dialog that shows the roles of a DoctorModel in a grid and lets the user toggle at most three
 * of them. Each tap flips a role's isSelect flag directly on the model's list, which the adapter
 * shares, and the dialog then redraws the grid. On save it joins the selected role names and codes
 * into two comma-separated strings for the registered listener.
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
import android.widget.Toast;

import com.privano.BaseApplication;
import com.cyrevel.R;
import com.cyrevel.ui.doctorStudio.model.DoctorModel;

import java.util.List;

public class InvitePlayerDialog extends Dialog {
    OnsaveListen listen;
    /**
     * Counts selections toggled in this dialog, starting at zero whatever flags the roles already
     * carry.
     */
    int count = 0;
    DoctorModel datas;

    public InvitePlayerDialog(Context context) {
        super(context);
    }


    /**
     * Use this constructor: onCreate reads datas.getRoles(), which the one-argument constructor
     * leaves unset.
     */
    public InvitePlayerDialog(Context context, int theme, DoctorModel model) {
        super(context, theme);
        this.datas = model;
    }


    public void setListen(OnsaveListen listen) {
        this.listen = listen;
    }

    GridView gv_text;
    MyGridAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_player_dialog);
        gv_text = (GridView) findViewById(R.id.gv_text);
        adapter = new MyGridAdapter();
        gv_text.setAdapter(adapter);
        // setData keeps the model's own list, so chooseSelect's changes to datas appear in the
        // adapter without copying.
        adapter.setData(datas.getRoles());
        adapter.notifyDataSetChanged();
        // listen must be set before save is tapped. Arguments are evaluated left to right, so
        // names are built first; each builder dismisses the dialog, and a second dismiss does
        // nothing.
        this.findViewById(R.id.tv_save).setOnClickListener(v -> listen.savePlayerClick(toSaveRoleName(), toSaveRoleId()));
        this.findViewById(R.id.tv_cancel).setOnClickListener(v -> InvitePlayerDialog.this.dismiss());
        gv_text.setOnItemClickListener((parent, view, position, id) -> reflashAdapter(position));
    }

    private String toSaveRoleName() {
        String result = "";
        for (DoctorModel.RolesBean item : adapter.getDatas()) {
            // Example: roles A (selected), B and C (selected) give A,C,; the trailing comma is
            // then cut to A,C. No selection gives an empty string.
            result += (item.getIsSelect() == 0 ? "" : item.getDictName() + ",");
        }
        dismiss();
        return TextUtils.isEmpty(result) ? "" : result.substring(0, result.length() - 1);
    }

    private String toSaveRoleId() {
        String result = "";
        for (DoctorModel.RolesBean item : adapter.getDatas()) {
            result += (item.getIsSelect() == 0 ? "" : item.getDictCode() + ",");
        }
        dismiss();
        return TextUtils.isEmpty(result) ? "" : result.substring(0, result.length() - 1);
    }

    private void chooseSelect(int position) {
        // Any nonzero flag is treated as selected and flips to 0; 0 flips to 1. The count moves
        // the same way.
        datas.getRoles().get(position).setIsSelect(datas.getRoles().get(position).getIsSelect() == 0 ? 1 : 0);
        count = datas.getRoles().get(position).getIsSelect() == 0 ? count - 1 : count + 1;
        adapter.notifyDataSetChanged();
    }

    private void reflashAdapter(int position) {
        // Below three any role toggles; at three only a selected role may be toggled off, and
        // other taps show a toast.
        if (count < 3) {
            chooseSelect(position);
        } else {
            if (datas.getRoles().get(position).getIsSelect() == 1) {
                chooseSelect(position);
            } else {
                Toast.makeText(BaseApplication.getInstance(), "最多可选择3个角色哦~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public interface OnsaveListen {
        public void savePlayerClick(String names, String codes);
    }


    public class MyGridAdapter extends BaseAdapter {

        List<DoctorModel.RolesBean> roles;

        public List<DoctorModel.RolesBean> getDatas() {
            return roles;
        }

        public void setData(List<DoctorModel.RolesBean> s) {
            this.roles = s;
        }

        @Override
        public int getCount() {
            return roles == null ? 0 : roles.size();
        }

        @Override
        public Object getItem(int position) {
            return roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // The recycled view is reused, and text color and background are set every time, so
            // reused cells never keep a stale selection look.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.invite_player_item, null);
            }
            TextView remind_grid_item = (TextView) view.findViewById(R.id.remind_grid_item);
            remind_grid_item.setText(roles.get(position).getDictName());
            if (roles.get(position).getIsSelect() == 0) {
                remind_grid_item.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.text_default));
                remind_grid_item.setBackgroundResource(R.drawable.remind_grid_item_01);
            } else {
                remind_grid_item.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.text_color_blue));
                remind_grid_item.setBackgroundResource(R.drawable.remind_grid_item_02);
            }
            return view;
        }

    }

}
