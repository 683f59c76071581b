/*
 * Binds one sugar record row: a badge colour and unit chosen by the adapter-wide type, a
 * Glide-loaded avatar with a placeholder, a platform icon, a display name and a description line.
 * The description fills the patient_describe_data format with three parts: the sex label, then "|
 * " plus birthDay and the age suffix, then "| " plus sugarType. Each of the last two becomes ""
 * when its field is empty. For example, sex 2, birthDay "30" and an empty sugarType give the girl
 * label, "| 30" with the suffix, and nothing.
 */
package com.cyrevel.ui.workbench.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.tool.Util;

public class SugarRecordListAdapter extends PrivanoBaseAdapter<SugarRecordModel.ListBean> {


    /**
     * Fixed at construction, so every row shares one badge colour and one unit; it must be
     * non-null because equals is called on it directly.
     */
    private String type;

    public SugarRecordListAdapter(Context ctx, String type) {
        super(ctx, R.layout.sugar_record_item);
        this.type = type;
    }

    @Override
    protected void getView(PrivanoBaseAdapter.ViewHolder viewHolder, int i) {
        final SugarRecordModel.ListBean model = getItem(i);
        ImageView iv_avatar = viewHolder.get(R.id.patient_head);
        ImageView pAvatarWxIcon = viewHolder.get(R.id.id_patients_avatar_wx_icon);
        TextView tv_patient_name = viewHolder.get(R.id.patient_name);
        TextView tv_patient_describe = viewHolder.get(R.id.id_patient_describe_data);
        TextView tv_count = viewHolder.get(R.id.tv_count);
        View bottom_line = viewHolder.get(R.id.tv_bottom_line);

        if (type.equals("3")) {
            tv_count.setBackground(context.getResources().getDrawable(R.drawable.shape_circle_solide_red));
        } else if (type.equals("1")) {
            tv_count.setBackground(context.getResources().getDrawable(R.drawable.shape_circle_solide_green2));
        } else if (type.equals("4")) {
            tv_count.setBackground(context.getResources().getDrawable(R.drawable.shape_circle_solide_gray));
        } else {
            // Any type other than "1", "3" or "4" gets the blue circle.
            tv_count.setBackground(context.getResources().getDrawable(R.drawable.shape_circle_solid_blue));
        }

        Glide.with(context).load(model.getMemberPhoto()).placeholder(R.drawable.icon_patients_head).into(iv_avatar);
        //根据平台，显示头像上公众号标志
        if (!TextUtils.isEmpty(model.getPlatform()) && model.getPlatform().equalsIgnoreCase("2")) {
            pAvatarWxIcon.setImageResource(R.drawable.icon_index_wx_avatar);
            pAvatarWxIcon.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(model.getPlatform()) && model.getPlatform().equalsIgnoreCase("1")) {
            pAvatarWxIcon.setImageResource(R.drawable.combo_icon);
            pAvatarWxIcon.setVisibility(View.VISIBLE);
        } else {
            // An empty platform, or any value besides "1" and "2", hides the icon, which also
            // clears an icon left on a recycled row.
            pAvatarWxIcon.setVisibility(View.GONE);
        }
        //名称
        /**
         * 姓名格式要统一，显示优先级如下
         * 1.自定义备注名 remarkContent
         * 2.真实姓名 memberRealName
         * 3.注册姓名 memberName
         */
        if (!TextUtils.isEmpty(model.getRemarkContent())) {
            tv_patient_name.setText(model.getRemarkContent());
        } else if (!TextUtils.isEmpty(model.getMemberRealName())) {
            tv_patient_name.setText(model.getMemberRealName());
        } else {
            tv_patient_name.setText(model.getMemberName());
        }

        if (type.equals("4")) {
            // Type "4" appends 天 (days) and every other type appends 次 (times), e.g. num 5 gives
            // "5天" or "5次".
            tv_count.setText(model.getNum() + "天");
        } else {
            tv_count.setText(model.getNum() + "次");
        }


        // Only the final row hides its divider; the else branch is needed because row views are
        // recycled.
        if (i == getCount() - 1) {
            bottom_line.setVisibility(View.GONE);
        } else {
            bottom_line.setVisibility(View.VISIBLE);
        }
        //患者描述
        tv_patient_describe.setText(String.format(Util.getContextRes().getString(R.string.patient_describe_data), returnSexByType(model.getSex()),
                TextUtils.isEmpty(model.getBirthDay()) ? "" : "| " + model.getBirthDay() + Util.getContextRes().getString(R.string.patient_status_year_old),
                TextUtils.isEmpty(model.getSugarType()) ? "" : "| " + model.getSugarType()));
    }

    //获取当前性别
    private String returnSexByType(int type) {
        // Code 1 maps to the boy label, 2 to the girl label, and anything else to an empty string.
        return type == 1 ? Util.getContextRes().getString(R.string.txt_patient_boy) : type == 2 ? Util.getContextRes().getString(R.string.txt_patient_girl) : "";
    }

}
