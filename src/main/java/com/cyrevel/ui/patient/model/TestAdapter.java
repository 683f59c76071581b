/*
 * Drives an expandable list of patients grouped by pinyin head letter. The group cursor supplies
 * one row per group, and each group's letter is picked from orderLetterList by that group's cursor
 * position. The same letter selects the group's patients through PatientListDao. Group rows
 * inflate a header layout that shows the letter. Child rows inflate a patient layout filled from
 * the Patient built for each child cursor row, including sex, age, sugar type and a
 * condition-level tag. The letter lookup in bindGroupView and in getWhere must stay identical, or
 * headers would label the wrong patients.
 */
package com.cyrevel.ui.patient.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;

import java.util.ArrayList;

public class TestAdapter extends CursorTreeAdapter {

    /**
     * Header letters, indexed one ahead of group cursor positions; it needs at least as many
     * entries as the group cursor has rows.
     */
    private ArrayList<String> orderLetterList;
    public TestAdapter(Cursor cursor, Context context, ArrayList<String> orderLetterList) {
        super(cursor, context);
        this.orderLetterList = orderLetterList;
    }

    @Override
    protected Cursor getChildrenCursor(Cursor cursor) {
        // Called once per group; the where clause picks patients with this group's letter in the
        // current studio, sorted by pinyin.
        Cursor mCursor = PatientListDao.getInstance().getCursorByString(getWhere(cursor));
        if (mCursor == null) {
            mCursor = null;
        }
        return mCursor;
    }

    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        View headerView = LayoutInflater.from(context).inflate(R.layout.item_pinyinhead_layout, null);
        return headerView;
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        TextView tv_pinyin = (TextView) view.findViewById(R.id.tv_pinyin);
        // The group at position p shows letter p+1, and the last group wraps to letter 0; for
        // example, with 3 groups, positions 0, 1 and 2 show letters 1, 2 and 0.
        int position = cursor.getPosition();
        if (cursor.getCount() == position + 1) {
            tv_pinyin.setText(orderLetterList.get(0));
        } else {
            tv_pinyin.setText(orderLetterList.get(position + 1));
        }
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_patient_new, null);
        return view;
    }

    @Override
    protected void bindChildView(View view, final Context context, Cursor cursor, boolean isLastChild) {
        // Child views may be reused, so the fields below are set or hidden explicitly on each
        // bind.
        final Patient info = PatientListDao.getInfoByCursor(cursor);

        TextView pName = (TextView) view.findViewById(R.id.patient_name);
        TextView pRemark = (TextView) view.findViewById(R.id.patient_remark);
        TextView pDescribe = (TextView) view.findViewById(R.id.patient_describe);
        TextView pDescribeData = (TextView) view.findViewById(R.id.id_patient_describe_data);
        ImageView pStatusIcon = (ImageView) view.findViewById(R.id.id_patient_status_tag_icon);

        ImageView pAvatar = (ImageView) view.findViewById(R.id.patient_head);

        view.findViewById(R.id.v_line_pinyin_bottom).setVisibility(View.GONE);
        view.findViewById(R.id.tv_bottom_line).setVisibility(View.VISIBLE);
        view.findViewById(R.id.underLayerId).setVisibility(View.GONE);

        ImageView pAvatarWxIcon = (ImageView) view.findViewById(R.id.id_patients_avatar_wx_icon);
        view.findViewById(R.id.pinyin_tab).setVisibility(View.GONE);

        // Platform "2" and platform "1" each get their own badge; an empty value or any other
        // value hides it, so a reused view does not keep a previous patient's badge.
        if (!TextUtils.isEmpty(info.getPlatform()) && info.getPlatform().equalsIgnoreCase("2")) {
            pAvatarWxIcon.setImageResource(R.drawable.icon_index_wx_avatar);
            pAvatarWxIcon.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(info.getPlatform()) && info.getPlatform().equalsIgnoreCase("1")) {
            pAvatarWxIcon.setImageResource(R.drawable.combo_icon);
            pAvatarWxIcon.setVisibility(View.VISIBLE);
        } else {
            pAvatarWxIcon.setVisibility(View.GONE);
        }

        // The avatar address is picUrl and picPath joined directly, with nothing between them.
        ImageLoaderUtil.loadImage(DoctorApplication.getInstance(), pAvatar, info.getPicUrl() + info.getPicPath(),
                1);
        pName.setText(info.getShowName());
        if (TextUtils.isEmpty(info.getRemarkContent())) {
            pRemark.setText("");
        }

        if (!TextUtils.isEmpty(info.getDescribe())) {
            pDescribe.setText(Util.getContextRes().getString(R.string.group_select_describe) + info.getDescribe());
        } else {
            pDescribe.setText("");
        }
        // Birthday and sugar type each get a "| " prefix only when present, so missing values
        // leave no stray separators.
        pDescribeData.setText(String.format(Util.getContextRes().getString(R.string.patient_describe_data), returnSexByType(info.getSex()),
                TextUtils.isEmpty(info.getBirthday()) ? "" : "| " + info.getBirthday() + Util.getContextRes().getString(R.string.patient_status_year_old),
                TextUtils.isEmpty(info.getSugarType()) ? "" : "| " + info.getSugarType()));
        // Condition levels outside 1 to 3 give resource id 0 from getSugarTypeIconResource.
        pStatusIcon.setImageResource(getSugarTypeIconResource(info.getConditionLevel()));
    }

    private String getWhere(Cursor cursor) {
        String pinyinHead;
        // Uses the same wrap-around mapping as bindGroupView, so the children queried match the
        // header shown.
        if (cursor.getCount() == cursor.getPosition() + 1) {
            pinyinHead = orderLetterList.get(0);
        } else {
            pinyinHead = orderLetterList.get(cursor.getPosition() + 1);
        }
        // The letter is quoted as text and the studio id is inserted unquoted; the ordering clause
        // is appended to the where string itself.
        return "pinyinHead='" + pinyinHead + "' and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyin asc";
    }

    /**
     * 根据性别转换成对应的字符串
     *
     * @param sex 1 男 2 女
     */
    private String returnSexByType(int sex) {
        // Any code other than 1 or 2 yields an empty string, which leaves the sex slot of the
        // description blank.
        if (sex == 1) {
            return Util.getContextRes().getString(R.string.txt_patient_boy);
        } else if (sex == 2) {
            return Util.getContextRes().getString(R.string.txt_patient_girl);
        } else {
            return "";
        }
    }

    /**
     * 根据conditionLevel 数字1,2,3 转换成为对应的 drawable
     *
     * @param conditionLevel 患者的病情等级 1,2,3
     * @return sugar type对应的 drawable res
     */
    private int getSugarTypeIconResource(int conditionLevel) {
        // Stays 0 when no case matches.
        int drawableResource = 0;
        switch (conditionLevel) {
            case 1:
                drawableResource = R.drawable.icon_patient_status_tag_green;
                break;
            case 2:
                drawableResource = R.drawable.icon_patient_status_tag_yellow;
                break;
            case 3:
                drawableResource = R.drawable.icon_patient_status_tag_red;
                break;
        }
        return drawableResource;
    }
}
