/*
 * Renders one row per member for a ListView and reuses rows through a ViewHolder stored in each
 * view's tag. setData swaps in the caller's list and refreshes the view, and getView inflates or
 * reuses a row. setDatas then fills the row with the name, a formatted description, the avatar and
 * a platform badge.
 */
package com.cyrevel.ui.littlesugar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.littlesugar.model.LittleSugarWeekCountModel;

import java.util.ArrayList;
import java.util.List;

public class LittleSugarWeekCountAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount returns zero before setData is first called.
     */
    private ArrayList<LittleSugarWeekCountModel.MemberListBean> list = new ArrayList<>();

    public LittleSugarWeekCountAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<LittleSugarWeekCountModel.MemberListBean> members) {
        // The list is cast to ArrayList and kept by reference, not copied, so callers must pass an
        // ArrayList; later changes to it appear once the view is notified.
        this.list = (ArrayList<LittleSugarWeekCountModel.MemberListBean>) members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LittleSugarWeekCountModel.MemberListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LittleSugarWeekCountAdapter.ViewHolder holder;
        // A recycled row already carries its holder, so the view lookups run only when a row is
        // first inflated; the pinyin header is hidden there, and nothing in this adapter shows it
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_patient_custom, null);
            holder = new LittleSugarWeekCountAdapter.ViewHolder();
            holder.pName = (TextView) convertView.findViewById(R.id.patient_name);
            holder.pRemark = (TextView) convertView.findViewById(R.id.patient_remark);
            holder.pDescribeData = (TextView) convertView.findViewById(R.id.id_patient_describe_data);
            holder.pAvatar = (ImageView) convertView.findViewById(R.id.patient_head);
            holder.line = convertView.findViewById(R.id.v_line_pinyin_bottom);
            holder.pAvatarWxIcon = (ImageView) convertView.findViewById(R.id.id_patients_avatar_wx_icon);
            holder.pinyinTab = convertView.findViewById(R.id.pinyin_tab);
            holder.pinyinTab.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else
            holder = (LittleSugarWeekCountAdapter.ViewHolder) convertView.getTag();
        setDatas(holder, list.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView pName;
        TextView pRemark;
        TextView pDescribeData;
        ImageView pAvatar;
        ImageView pAvatarWxIcon;
        View line;
        View pinyinTab;
    }

    private void setDatas(final LittleSugarWeekCountAdapter.ViewHolder holder, LittleSugarWeekCountModel.MemberListBean info) {
        // A non-empty remark takes the place of the member name; with no remark, the row shows the
        // name and clears the remark view.
        if (!TextUtils.isEmpty(info.getRemarkContent())) {
            holder.pName.setText(info.getRemarkContent());
        } else {
            holder.pName.setText(info.getMemberName());
            holder.pRemark.setText("");
        }
        // Fills the describe string with three parts: the sex text from returnSexByType, the age
        // with a separator and the age unit, and the sugar type with a separator, or nothing when
        // the type is empty.
        holder.pDescribeData.setText(String.format(Util.getContextRes().getString(R.string.patient_describe_data), returnSexByType(info.getSex())
                , TextUtils.isEmpty(info.getBirthday() + "") ? "" : "| " + info.getBirthday() + Util.getContextRes().getString(R.string.patient_status_year_old),
                TextUtils.isEmpty(info.getSugarType()) ? "" : "| " + info.getSugarType()));
        ImageLoaderUtil.loadImage(context, holder.pAvatar, info.getPicUrl() + info.getPicPath(), 1);
        // Platform values "2" and "1" each show their own badge; any other value or an empty one
        // hides it, which also clears a badge left on a recycled row.
        if (!TextUtils.isEmpty(info.getPlatForm()) && info.getPlatForm().equalsIgnoreCase("2")) {
            holder.pAvatarWxIcon.setImageResource(R.drawable.icon_index_wx_avatar);
            holder.pAvatarWxIcon.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(info.getPlatForm()) && info.getPlatForm().equalsIgnoreCase("1")) {
            holder.pAvatarWxIcon.setImageResource(R.drawable.combo_icon);
            holder.pAvatarWxIcon.setVisibility(View.VISIBLE);
        } else {
            holder.pAvatarWxIcon.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
        layoutParams.setMargins(25, 0, 0, 0);
        holder.line.setLayoutParams(layoutParams);
    }

    /**
     * Maps type 1 and type 2 to the two sex strings; any other value yields an empty string, which
     * leaves that slot blank.
     */
    private String returnSexByType(int type) {
        String condition = "";
        if (type == 1) {
            condition = Util.getContextRes().getString(R.string.txt_patient_boy);
        } else if (type == 2) {
            condition = Util.getContextRes().getString(R.string.txt_patient_girl);
        }
        return condition;
    }
}
