/*
 * Adapts the team member list to swipeable rows, each showing a photo, name and role text. The
 * adapter keeps the caller's list reference rather than a copy, so remove and setDatas change data
 * the fragment also holds, and the caller must call notifyDataSetChanged afterwards. Swiping is
 * refused on the owner's row.
 */
package com.cyrevel.ui.doctorStudio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.widget.swipemenulistviewtwo.BaseSwipListAdapter;

import java.util.List;

/**
 * 组成员adapter
 */
public class DoctorStudioMemberTeamAdapter extends BaseSwipListAdapter {
    private Context context;
    private List<DoctorStudioModel.DoctorListBean> mListDatas;//集合数据

    public DoctorStudioMemberTeamAdapter(Context context, List<DoctorStudioModel.DoctorListBean> doctorList) {
        this.context = context;
        this.mListDatas = doctorList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mListDatas != null ? mListDatas.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mListDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift when rows are removed.
        return i;
    }

    /**
     * Removes by index and ignores a null list. The caller must refresh the view.
     */
    public void remove(int position){
        if (mListDatas != null){
            mListDatas.remove(position);
        }
    }

    public void setDatas(List<DoctorStudioModel.DoctorListBean> datas){
        this.mListDatas = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is given, and keeps its child views in a
        // ViewHolder tag so recycled rows skip findViewById.
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_doctor_studio_team_member, null);
            vh = new ViewHolder();
            vh.iv_member_photo = (ImageView) convertView.findViewById(R.id.iv_member_photo);//头像
            vh.tv_doc_name = (TextView) convertView.findViewById(R.id.tv_doc_name);//成员名字
            vh.tv_doc_role = (TextView) convertView.findViewById(R.id.tv_doc_role);//成员角色
            vh.view_line_above = (View) convertView.findViewById(R.id.view_line_above);//上面线
            vh.view_line_bottom = (View) convertView.findViewById(R.id.view_line_bottom);//下面线


            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final DoctorStudioModel.DoctorListBean item = mListDatas.get(position);

        ImageLoaderUtil.loadImage(context, vh.iv_member_photo, item.getPhotoUrl(), 6);
        vh.tv_doc_name.setText(item.getDoctorName());
        // The stored role separator ^$% is shown as a comma; for example, "A^$%B" shows as "A,B".
        vh.tv_doc_role.setText(item.getRoleName().replace("^$%", ","));

        // The top divider is hidden on the first row only. Recycled views must be set back to
        // visible on every other row.
        if (position == 0) {
            vh.view_line_above.setVisibility(View.GONE);
        } else {
            vh.view_line_above.setVisibility(View.VISIBLE);
        }


        return convertView;
    }


    private static class ViewHolder {
        ImageView iv_member_photo;//头像
        TextView tv_doc_name;//成员名字
        TextView tv_doc_role;//成员角色
        View view_line_above;//上面线
        View view_line_bottom;//下面线
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        // Rows with isOwner 1 cannot be swiped, so the owner never gets the delete menu.
        return mListDatas.get(position).getIsOwner()==1?false:true;
    }
}
