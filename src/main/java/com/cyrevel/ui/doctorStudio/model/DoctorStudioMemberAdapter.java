/*
 * Lists the doctors of a studio, one row each with photo, name and role. type chooses between the
 * detail-member and team-member row layouts and also decides which divider line is hidden. Row
 * views are cached in a ViewHolder stored in the row's tag, so recycled rows skip the findViewById
 * calls.
 */
package com.cyrevel.ui.doctorStudio.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.ui.doctorStudio.DoctorStudioDetailFrg;
import com.cyrevel.ui.doctorStudio.DoctorStudioModel;

public class DoctorStudioMemberAdapter extends CustomerAdapter<DoctorStudioModel.DoctorListBean> {
    private Context context;
    /**
     * Compared with DoctorStudioDetailFrg.FROM_DETAIL; any other value uses the team-member
     * layout.
     */
    private int type;

    public DoctorStudioMemberAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout is chosen only when a row is inflated; because type never changes for an
            // adapter, recycled rows always have the matching layout.
            if (type == DoctorStudioDetailFrg.FROM_DETAIL)
                convertView = View.inflate(context, R.layout.item_doctor_studio_detail_member, null);
            else
                convertView = View.inflate(context, R.layout.item_doctor_studio_team_member, null);
            holder = new ViewHolder();
            holder.iv_member_photo = (ImageView) convertView.findViewById(R.id.iv_member_photo);
            holder.tv_doc_name = (TextView) convertView.findViewById(R.id.tv_doc_name);
            holder.tv_doc_role = (TextView) convertView.findViewById(R.id.tv_doc_role);
            holder.view_line_above = convertView.findViewById(R.id.view_line_above);
            holder.view_line_bottom = convertView.findViewById(R.id.view_line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads mListDatas directly, so this assumes data has been set before the list asks for
        // rows.
        DoctorStudioModel.DoctorListBean doctorListBean = mListDatas.get(position);
        ImageLoaderUtil.loadImage(context, holder.iv_member_photo, doctorListBean.getPhotoUrl(), 6);
        holder.tv_doc_name.setText(doctorListBean.getDoctorName());
        // Role names joined by "^$%" are shown separated by commas, so "A^$%B" becomes "A,B";
        // String.replace matches the text literally, not as a regex.
        holder.tv_doc_role.setText(doctorListBean.getRoleName().replace("^$%", ","));
        // Detail rows hide the bottom line and team rows hide the top line; neither is set visible
        // again, which is fine because all rows in one adapter share a type.
        if (type == DoctorStudioDetailFrg.FROM_DETAIL)
            holder.view_line_bottom.setVisibility(View.GONE);
        else
            holder.view_line_above.setVisibility(View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_member_photo;
        TextView tv_doc_name;
        TextView tv_doc_role;
        View view_line_above;
        View view_line_bottom;
    }
}
