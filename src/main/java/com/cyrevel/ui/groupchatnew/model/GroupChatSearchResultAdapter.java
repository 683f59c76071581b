/*
 * Lists patients from a cursor, each with a checkbox for choosing group chat members, and writes
 * every tick straight back to PatientListDao. In the normal mode a tick sets isChecked; in add
 * mode (isAdd) rows already having isChecked "1" show locked as existing members and new picks go
 * into secondTimeChecked instead. After each stored change the OnCheckResultChangeListener is
 * told, and calculateIsFull queries the same flags for the current studio to check whether 200
 * picks are reached.
 */
package com.cyrevel.ui.groupchatnew.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;

/**
 *
 * 结果列表适配器
 *
 */
public class GroupChatSearchResultAdapter extends CursorAdapter {

    private OnCheckResultChangeListener checkCountChangeListener;
    /**
     * Stays false when built with the autoRequery constructor, which selects the normal mode.
     */
    private boolean isAdd = false;

    public GroupChatSearchResultAdapter(Context context, Cursor c, int flags, boolean isAdd) {
        super(context, c, flags);
        this.isAdd = isAdd;
    }

    public GroupChatSearchResultAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.group_chat_child_item, null);
        ViewHolder holder = new ViewHolder();
        holder.pName = v.findViewById(R.id.patient_name);
        holder.pRemark = v.findViewById(R.id.patient_remark);
        holder.pDescribe = v.findViewById(R.id.patient_describe);
        holder.pDescribeData = v.findViewById(R.id.id_patient_describe_data);
        holder.pStatusIcon = v.findViewById(R.id.id_patient_status_tag_icon);
        holder.pAvatar = v.findViewById(R.id.patient_head);
        holder.line = v.findViewById(R.id.v_line_pinyin_bottom);
        holder.cb_member_check = v.findViewById(R.id.cb_member_check);
        holder.pAvatarWxIcon = v.findViewById(R.id.id_patients_avatar_wx_icon);
        v.setTag(holder);
        return v;
    }


    @Override
    public void bindView(View v, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        final Patient info = PatientListDao.getInfoByCursor(cursor);

        // Platform "2" and "1" each show their own badge over the avatar; empty or any other value
        // hides it.
        if (!TextUtils.isEmpty(info.getPlatform())&&info.getPlatform().equalsIgnoreCase("2")) {
            holder.pAvatarWxIcon.setImageResource(R.drawable.icon_index_wx_avatar);
            holder.pAvatarWxIcon.setVisibility(View.VISIBLE);
        }  else if (!TextUtils.isEmpty(info.getPlatform())&&info.getPlatform().equalsIgnoreCase("1")){
            holder.pAvatarWxIcon.setImageResource(R.drawable.combo_icon);
            holder.pAvatarWxIcon.setVisibility(View.VISIBLE);
        }else {
            holder.pAvatarWxIcon.setVisibility(View.GONE);
        }

        // Restores the default checkbox state before the mode branches, since a recycled row may
        // hold the locked look or a checked state from another patient.
        holder.cb_member_check.setVisibility(View.VISIBLE);
        holder.cb_member_check.setBackgroundResource(R.drawable.check_box_selector);
        holder.cb_member_check.setEnabled(true);
        holder.cb_member_check.setClickable(true);
        holder.cb_member_check.setChecked(false);

        if (isAdd) {
            // Existing members are disabled and not clickable, so a listener left from the row's
            // earlier binding cannot fire.
            if (CHECKED.equals(info.getIsChecked())) {
                holder.cb_member_check.setBackgroundResource(R.drawable.group_chat_checked);
                holder.cb_member_check.setEnabled(false);
                holder.cb_member_check.setClickable(false);
            } else {
                // Pending picks from this add session show checked.
                if (CHECKED.equals(info.getSecondTimeChecked())) {
                    holder.cb_member_check.setChecked(true);
                } else {
                    holder.cb_member_check.setChecked(false);
                }
                Util.toSetBigClickArea(holder.cb_member_check, 50, 1080);
                holder.cb_member_check.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only reached for rows whose isChecked is not "1", so it is stored as "0"
                        // and the pick is kept in secondTimeChecked alone.
                        info.setIsChecked("0");
                        // A CheckBox toggles itself before calling its click listener, so
                        // isChecked already gives the new state here.
                        if (holder.cb_member_check.isChecked()) {
                            info.setSecondTimeChecked("1");
                        } else {
                            info.setSecondTimeChecked("0");
                        }

                        // The new flags are saved before the listener is notified, so a count the
                        // listener reads through calculateIsFull includes this click.
                        PatientListDao.getInstance().update(info);
                        if (checkCountChangeListener != null) {
                            checkCountChangeListener.isResultChange();
                        }
                    }
                });
            }
        } else {
            if (CHECKED.equals(info.getIsChecked())) {
                holder.cb_member_check.setChecked(true);
            } else {
                holder.cb_member_check.setChecked(false);
            }
            Util.toSetBigClickArea(holder.cb_member_check, 50, 1080);
            holder.cb_member_check.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (holder.cb_member_check.isChecked()) {
                        info.setIsChecked("1");
                    } else {
                        info.setIsChecked("0");
                    }

                    PatientListDao.getInstance().update(info);
                    if (checkCountChangeListener != null) {
                        checkCountChangeListener.isResultChange();
                    }
                }
            });

        }


        // The avatar address is picUrl followed by picPath.
        ImageLoaderUtil.loadImage(context, holder.pAvatar, info.getPicUrl()+info.getPicPath(), 1);
        // A remark, when present, replaces the member name in the name slot; pRemark is cleared
        // only when no remark exists.
        if (!TextUtils.isEmpty(info.getRemarkContent())) {
            holder.pName.setText(info.getRemarkContent());
        } else {
            holder.pName.setText(info.getMemberName());
            holder.pRemark.setText("");
        }

        if (!TextUtils.isEmpty(info.getDescribe())) {
            holder.pDescribe.setText(Util.getContextRes().getString(R.string.group_select_describe) + info.getDescribe());
        } else {
            holder.pDescribe.setText("");
        }
        // Fills the format with sex, then "| " plus birthday and the year-old suffix, then "| "
        // plus sugar type; an empty birthday or sugar type adds "" instead of a separator.
        holder.pDescribeData.setText(String.format(Util.getContextRes().getString(R.string.patient_describe_data),
                returnSexByType(info.getSex()),
                TextUtils.isEmpty(info.getBirthday()) ? "" : "| " + info.getBirthday() + Util.getContextRes().getString(R.string.patient_status_year_old),
                TextUtils.isEmpty(info.getSugarType()) ? "" : "| " + info.getSugarType()));
        holder.pStatusIcon.setImageResource(getSugarTypeIconResource(info.getConditionLevel()));

    }

    /**
     * Condition levels 1, 2 and 3 map to the green, yellow and red tags; any other level returns
     * 0, which leaves the icon with no image.
     */
    private int getSugarTypeIconResource(int type) {
        int resourceid = 0;
        switch (type) {

            case 1:
                resourceid = R.drawable.icon_patient_status_tag_green;
                break;
            case 2:
                resourceid = R.drawable.icon_patient_status_tag_yellow;
                break;
            case 3:
                resourceid = R.drawable.icon_patient_status_tag_red;
                break;

        }
        return resourceid;
    }

    //转换性别类型标识
    private String returnSexByType(int type) {
        // 1 gives the male label, 2 the female label, and any other value an empty string.
        return type == 1 ? Util.getContextRes().getString(R.string.txt_patient_boy) : type == 2 ? Util.getContextRes().getString(R.string.txt_patient_girl) : "";
    }

    static class ViewHolder {
        TextView pName;
        TextView pRemark;
        TextView pDescribe;
        TextView pDescribeData;
        ImageView pStatusIcon;
        ImageView pAvatar;
        ImageView pAvatarWxIcon;
        View line;
        CheckBox cb_member_check;
    }

    /**
     * Flag value used in the isChecked and secondTimeChecked columns.
     */
    private static String CHECKED = "1";

    /**
     * Counts the picked patients of the current studio with the mode's filter; e.g. 199 rows gives
     * false and 200 gives true. A null cursor gives false, and the cursor is closed in finally
     * once counted.
     */
    public boolean calculateIsFull() {
        Cursor mCursor;
        String where = isAdd ? getSecondTimeCheckedWhere() : getIsCheckedWhere();
        mCursor = PatientListDao.getInstance().getCursorByString(where);
        if (mCursor == null) {
            return false;
        }
        try {
            return mCursor.getCount() >= 200;
        } finally {
            mCursor.close();
        }
    }

    private String getIsCheckedWhere() {
        // The where text carries its own order by clause and the studio id from ConfigParams, so
        // it is passed to getCursorByString whole.
        String sql = "isChecked='1' and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
        return sql;
    }

    private String getSecondTimeCheckedWhere() {
        // Add mode counts existing members and new picks together toward the limit.
        String sql = "(isChecked='1' or secondTimeChecked='1') and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
        return sql;
    }

    public void setOnCheckResultChangeListener(OnCheckResultChangeListener checkCountChangeListener) {
        this.checkCountChangeListener = checkCountChangeListener;
    }

    /**
     * Called after each checkbox click has been written to the database.
     */
    public interface OnCheckResultChangeListener {
        void isResultChange();
    }

}
