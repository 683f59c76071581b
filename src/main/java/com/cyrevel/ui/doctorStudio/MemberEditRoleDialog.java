/*
 * Shows a grid of roles in a dialog and lets the user toggle up to three of them; save returns
 * both the selected role names and the matching role codes. The constructor counts the roles that
 * arrive with isSelect 1, and chooseSelect keeps that count in step on each tap so reflashAdapter
 * can check it against the limit. Flags are written into the list passed in, which the adapter
 * shares for drawing and for building the results. Save builds the names and the codes from the
 * same list, so the Nth name and the Nth code belong to the same role. Cancel only dismisses.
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

import java.util.List;

public class MemberEditRoleDialog extends Dialog {
    GridView gv_text;
    MyGridAdapter adapter;
    OnsaveListen listen;
    //获取角色id和角色名
    List<DoctorStudioModel.RolesBean> datas;
    /**
     * Number of roles currently flagged 1, compared against the limit of three before any new
     * selection.
     */
    int count = 0;
    public MemberEditRoleDialog(Context context) {
        super(context);
    }

    public MemberEditRoleDialog(Context context, int theme, List<DoctorStudioModel.RolesBean> datas) {
        super(context, theme);
        this.datas = datas;
        // Seeding count from the incoming flags makes the three-role limit also cover roles that
        // were already chosen when the dialog opened.
        for (int j = 0; j < datas.size(); j++) {
            if (datas.get(j).getIsSelect() == 1)   //1选择  0未选
                count++;
        }
    }

    public void setListen(OnsaveListen listen) {
        this.listen = listen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_player_dialog);
        gv_text = (GridView) findViewById(R.id.gv_text);
        adapter = new MyGridAdapter();
        gv_text.setAdapter(adapter);
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        findViewById(R.id.tv_save).setOnClickListener(v -> {
          // Java evaluates arguments left to right, so the names are built before the ids. Each
          // builder calls dismiss, so the listener runs after the dialog has been dismissed.
          listen.savePlayerClick(toSaveRoleName(), toSaveRoleId());
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });
        gv_text.setOnItemClickListener((parent, view, position, id) -> reflashAdapter(position));
    }

    /**
     * Joins the selected names with commas and strips the last comma, so Doctor and Nurse selected
     * give "Doctor,Nurse". With nothing selected it returns the empty string.
     */
    private String toSaveRoleName() {
        //将选中的角色名返回
        String str = "";
        for (DoctorStudioModel.RolesBean item : adapter.getDatas()) {
            str = str + (item.getIsSelect() == 0 ? "" : (item.getDictName() + ","));
        }
        dismiss();
        return TextUtils.isEmpty(str) ? "" : str.substring(0, str.length() - 1);
    }

    //将选中的角色的ID返回
    private String toSaveRoleId() {
        // Walks the same list as toSaveRoleName but reads dictCode, so the codes come out in the
        // same order as the names.
        String str = "";
        for (DoctorStudioModel.RolesBean item : adapter.getDatas()) {
            str = str + (item.getIsSelect() == 0 ? "" : (item.getDictCode() + ","));
        }
        dismiss();
        return TextUtils.isEmpty(str) ? "" : str.substring(0, str.length() - 1);
    }

    /**
     * Flips one role between 0 and 1, moves count by one in the same direction, then redraws the
     * grid.
     */
    private void chooseSelect(int position) {
        datas.get(position).setIsSelect(datas.get(position).getIsSelect() ==0?1:0);
        if (datas.get(position).getIsSelect() == 0)
            count--;
        else count++;

        adapter.notifyDataSetChanged();
    }

    private void reflashAdapter(int position) {
        //多选最多只能选中三个
        if (count < 3)
            chooseSelect(position);
        else {
            // At the limit, only deselection is allowed. With count at 3, tapping a selected role
            // drops count to 2, while tapping an unselected one shows the toast and changes
            // nothing.
            if (datas.get(position).getIsSelect() == 1)
                chooseSelect(position);
            else Toast.makeText(BaseApplication.getInstance(), "只能选3个", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Receives comma-joined role names and role codes in matching order.
     */
    public interface OnsaveListen {
        void savePlayerClick(String roleNames, String roleIds);
    }


    public class MyGridAdapter extends BaseAdapter {
        //数据源
        List<DoctorStudioModel.RolesBean> items;

        public List<DoctorStudioModel.RolesBean> getDatas() {
            return items;
        }

        public void setData(List<DoctorStudioModel.RolesBean> arr) {
            this.items = arr;
        }
        @Override
        public int getCount() {
            // A null list gives an empty grid.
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
            // Reuses a recycled cell when one is supplied and inflates the item layout only
            // otherwise.
            if (convertView == null) {
                //每个GridView的子项的布局
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.invite_player_item, null);

            }
            TextView remind_grid_item = (TextView) convertView.findViewById(R.id.remind_grid_item);
            remind_grid_item.setText(items.get(position).getDictName());
            //选中和未选中的颜色设置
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
