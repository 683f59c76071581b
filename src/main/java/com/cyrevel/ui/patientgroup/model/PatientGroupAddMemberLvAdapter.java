/*
 * Expandable list adapter for picking patients to add to a group. Each top-level row is a patient
 * group from the cursor passed in, and its children are that group's patients in the current
 * studio, queried per group and sorted by pinyinHead. Children already in the target group (the
 * constructor's groupId) show a fixed, disabled check mark. Every other child shows a live
 * checkbox whose state is saved straight to the patient table as isChecked "1" or "0". The
 * selection is therefore carried by these stored flags, which any later query on isChecked = '1'
 * reads.
 */
package com.cyrevel.ui.patientgroup.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;

import java.util.ArrayList;

/**
 * 自定义添加成员的AdPter, 与用户分组是一个展开关系；
 * 
 * @see CursorTreeAdapter
 * */
public class PatientGroupAddMemberLvAdapter extends CursorTreeAdapter {
    /**
     * These are the stored values of Patient.isChecked; only CHECKED is compared, while the click
     * listener writes the same literals "1" and "0" directly.
     */
    private static String CHECKED = "1";// 选中标志；
    private static String UNCHECKED = "0";// 未选中标志；
    private Context context;
    private String groupId;
    private ArrayList<String> checkedList = new ArrayList<String>();

    public PatientGroupAddMemberLvAdapter(Cursor cursor, Context context, String groupId) {
        super(cursor, context);
        this.context = context;
        this.groupId = groupId;
    }

    /**
     * This constructor leaves context and groupId null; with groupId null, the equals check in
     * bindChildView is false, so every child gets an active checkbox.
     */
    public PatientGroupAddMemberLvAdapter(Cursor cursor, Context context, boolean autoRequery) {
        super(cursor, context, autoRequery);
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        // Builds the children for one group row by reading the group id from the current group
        // cursor row and querying that group's patients.
        GroupInfo info = PatientGroupDao.getInstance().getInfoByCursor(groupCursor);
        Cursor mCursor = PatientListDao.getInstance().getCursorByString(getWhere(info.getGroupId()));

        if (mCursor == null) {
            mCursor = null;
        }
        return mCursor;
    }

    @Override
    public int getGroupCount() {
        // There is one group row for each row of the group cursor.
        int count = getCursor().getCount();

        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are simply their positions within their cursors.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    private String getWhere(String groupId) {
        // For example, groupId "g1" with CURRENT_STUDIO_ID 5 yields groupId='g1' and studioId=5
        // order by pinyinHead asc; the ordering is part of the same string passed to
        // getCursorByString.
        String sql = ("groupId='" + groupId + "'") + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
        return sql;

    }

    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.add_member_group_item, null);
        return view;
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        ImageView logo = (ImageView) view.findViewById(R.id.iv_arrow_indicator);
        // The arrow shows the expansion state and points down when the group is open.
        if (isExpanded) {
            logo.setImageResource(R.drawable.arrow_indicator_down);
        } else {
            logo.setImageResource(R.drawable.arrow_indicator);
        }
        GroupInfo groupInfo = PatientGroupDao.getInstance().getInfoByCursor(cursor);
        // This second query per bind is used only to count the group's members, and it is closed
        // right after the count is read.
        Cursor mCursor = PatientListDao.getInstance().getCursorByString(getWhere(groupInfo.getGroupId()));

        TextView groupName = (TextView) view.findViewById(R.id.group_item_name);
        GroupInfo info = PatientGroupDao.getInstance().getInfoByCursor(cursor);
        groupName.setText(info.getGroupName());

        // 分组成员数量展示
        TextView memberCount = (TextView) view.findViewById(R.id.tv_member_count);
        int pNum = mCursor.getCount();
        mCursor.close();
        memberCount.setText(pNum + "");
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_patient_custom, null);
        return view;
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        final Patient info = PatientListDao.getInfoByCursor(cursor);

        TextView pName = (TextView) view.findViewById(R.id.patient_name);
        TextView pRemark = (TextView) view.findViewById(R.id.patient_remark);
        TextView pDescribe = (TextView) view.findViewById(R.id.patient_describe);
        TextView pDescribeData = (TextView) view.findViewById(R.id.id_patient_describe_data);
        ImageView pStatusIcon = (ImageView) view.findViewById(R.id.id_patient_status_tag_icon);
        ImageView pAvatar = (ImageView) view.findViewById(R.id.patient_head);
        final CheckBox cb_member_check = (CheckBox) view.findViewById(R.id.cb_member_check);
        //只显示勾选的checkBox框
        cb_member_check.setVisibility(View.VISIBLE);

        // A patient who is already in the target group cannot be toggled; only patients from other
        // groups can be selected.
        if (!info.getGroupId().equals(groupId)) { // 非自己所属分组;
            cb_member_check.setBackgroundResource(R.drawable.check_box_selector);
            cb_member_check.setEnabled(true);
            cb_member_check.setClickable(true);
            Util.toSetBigClickArea(cb_member_check, 1080, 50);
            // The check state is set from the stored flag on every bind, because reused child
            // views would otherwise keep the previous patient's state.
            if (CHECKED.equals(info.getIsChecked())) {// 已勾选状态：
                cb_member_check.setChecked(true);
            } else {
                cb_member_check.setChecked(false);
            }

            cb_member_check.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled itself when onClick runs, so isChecked
                    // gives the new state; it is written to the database and the list is refreshed
                    // so that rebinding shows the saved value.
                    if (cb_member_check.isChecked()) {
                        info.setIsChecked("1");
                    } else {
                        info.setIsChecked("0");
                    }
                    PatientListDao.getInstance().update(info);
                    notifyDataSetChanged();
                }
            });
        } else { // 已经属于当前分组，去除checkBox框
            cb_member_check.setBackgroundResource(R.drawable.group_chat_checked);
            cb_member_check.setEnabled(false);
            cb_member_check.setClickable(false);
        }

        //weChat图标 以及pinyin分组索引
        ImageView pAvatarWxIcon = (ImageView) view.findViewById(R.id.id_patients_avatar_wx_icon);
        View pinyinTab = view.findViewById(R.id.pinyin_tab);

        // The extra icon is shown only when the platform value is "2", compared ignoring case; an
        // empty or null platform hides it.
        if (!TextUtils.isEmpty(info.getPlatform()) && info.getPlatform().equalsIgnoreCase("2")) {
            pAvatarWxIcon.setVisibility(View.VISIBLE);
        } else {
            pAvatarWxIcon.setVisibility(View.GONE);
        }

        // Children are grouped by patient group, so the pinyin letter header from the shared item
        // layout is always hidden here.
        pinyinTab.setVisibility(View.GONE);

        // PatientListItemAdapter--> view相关的一些处理；
        ImageLoaderUtil.loadImage(context, pAvatar, info.getPicUrl() + info.getPicPath(), 1);

        // A remark, when present, is shown in place of the member name; pRemark is cleared only in
        // the no-remark branch.
        if (!TextUtils.isEmpty(info.getRemarkContent())) {
            pName.setText(info.getRemarkContent());
        } else {
            pName.setText(info.getMemberName());
            pRemark.setText("");
        }
        if (!TextUtils.isEmpty(info.getDescribe())) {
            pDescribe.setText(Util.getContextRes().getString(R.string.group_select_describe) + info.getDescribe());
        } else {
            pDescribe.setText("");
        }
        // Each optional piece carries its own "| " prefix, so a missing birthday or sugar type
        // leaves that slot of the patient_describe_data format empty instead of leaving a stray
        // separator.
        pDescribeData.setText(String.format(Util.getContextRes().getString(R.string.patient_describe_data),
                returnSexByType(info.getSex()),
                TextUtils.isEmpty(info.getBirthday()) ? "" : "| " + info.getBirthday() + Util.getContextRes().getString(R.string.patient_status_year_old),
                TextUtils.isEmpty(info.getSugarType()) ? "" : "| " + info.getSugarType()));

        // Condition levels 1 to 3 select the green, yellow or red tag; any other level gives
        // resource 0.
        pStatusIcon.setImageResource(getSugarTypeIconResource(info.getConditionLevel()));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Maps 1 and 2 to the localized sex labels and any other value to an empty string, so an
     * unknown value shows nothing.
     */
    private String returnSexByType(int type) {
        /** 1 男 2 女 */
        if (type == 1) {
            return Util.getContextRes().getString(R.string.txt_patient_boy);
        } else if (type == 2) {
            return Util.getContextRes().getString(R.string.txt_patient_girl);
        } else {
            return "";
        }
    }

    private int getSugarTypeIconResource(int type) {
        int resource = 0;
        switch (type) {
        case 1:// 绿
            resource = R.drawable.icon_patient_status_tag_green;
            break;
        case 2:// 黄
            resource = R.drawable.icon_patient_status_tag_yellow;
            break;
        case 3:// 红色
            resource = R.drawable.icon_patient_status_tag_red;
            break;
        default:
            break;
        }

        return resource;
    }

}
