/*
 * Adapts an expandable patient list whose groups are either sugar types or packages, chosen by the
 * type string. The constructor copies every group row into models, one per cursor row, so a group
 * position indexes both the cursor and the model list. For each group, the inherited tree
 * machinery asks getChildrenCursor for patients, which builds a filtered, paged clause through
 * getWhere and queries PatientListDao. bindGroupView shows the group name with a live member count
 * from getCountWhere. bindChildView fills one patient row from the child cursor.
 */
package com.cyrevel.ui.patient.model;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.adapter.BaseInfiniteCursorTreeAdapter;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.db.PatientSugarTypeDao;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.patient.PatientOrderBySugarTypeFragment;

import java.util.ArrayList;

/**
 * Extends the infinite cursor tree adapter and relies on its inherited recordList, which must hold
 * one start/end entry per group position for getWhere to page children.
 */
public class PatientSugarTypeAdapter extends BaseInfiniteCursorTreeAdapter {
    /**
     * Must be non-null, since both clause builders call type.equals; a value matching neither
     * TYPE_SUGAR nor TYPE_PACKAGE yields an empty clause.
     */
    private String type;
    /**
     * Static, so every adapter instance shares one list. It holds the groups of the adapter that
     * was initialised most recently.
     */
    public static ArrayList<SugarTypeModel> groupList = new ArrayList<SugarTypeModel>();
    /**
     * This adapter's own groups. Group positions index it directly, so it must stay aligned with
     * the group cursor rows.
     */
    private final ArrayList<SugarTypeModel> groups = new ArrayList<SugarTypeModel>();

    /**
     * type is assigned before initRecordList, and the group models are loaded before any view
     * binding can use them.
     */
    public PatientSugarTypeAdapter(Cursor cursor, Context context,String type) {
        super(cursor, context);
        this.type = type;
        initRecordList(cursor);
    }

    /**
     * A null or empty cursor returns early and leaves both lists with their previous contents;
     * otherwise rows are read in cursor order, so model i matches group row i.
     */
    public void initRecordList(Cursor cursor) {
        if (null == cursor || cursor.getCount() == 0) {
            return;
        }

        // Clearing first keeps a repeated call from appending duplicate groups and misaligning
        // positions.
        groupList.clear();
        groups.clear();
        cursor.moveToFirst();
        SugarTypeModel info;
        do {
            info = PatientSugarTypeDao.getInstance().getInfoByCursor(cursor);
            groupList.add(info);
            groups.add(info);
        } while (cursor.moveToNext());
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        // The group cursor's position selects the model and paging entry that the child query is
        // built from.
        Cursor mCursor = PatientListDao.getInstance().getCursorByString(
                getWhere(groupCursor.getPosition()));
        if (mCursor == null) {
            mCursor = null;
        }
        return mCursor;
    }

    @Override
    protected View newGroupView(Context context, Cursor cursor,
                                boolean isExpanded, ViewGroup parent) {
        View headerView = LayoutInflater.from(context).inflate(
                R.layout.add_group_chat_member, null);
        return headerView;
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor,
                                 boolean isExpanded) {
        // Every other step of the group binding sits inside this null check, so a layout without
        // the arrow gets nothing bound.
        ImageView logo = (ImageView) view.findViewById(R.id.iv_arrow_indicator);
        if (logo != null) {
            if (isExpanded) {
                logo.setImageResource(R.drawable.arrow_indicator_down);
            } else {
                logo.setImageResource(R.drawable.arrow_indicator);
            }

            // The shared layout carries a checkbox that this list does not use.
            view.findViewById(R.id.cb_group_check).setVisibility(View.GONE);

            TextView groupName = (TextView) view.findViewById(R.id.group_item_name);
            TextView memberCount = (TextView) view
                    .findViewById(R.id.tv_member_count);
            SugarTypeModel info;
            long count = 0;
            // Rows beyond the loaded models keep whatever text the recycled view already had.
            if (cursor.getPosition() <= groups.size() - 1) {
                info = groups.get(cursor.getPosition());
                // The count is queried again on every bind and written into the model, which
                // groupList holds as the same object.
                count = PatientListDao.getInstance().getNumCount(
                        getCountWhere(cursor.getPosition()));

                memberCount.setText(count + "");
                info.setPeopleNumber(count + "");

                groupName.setText(info.getGroupName());
            }
        }
    }


    @Override
    protected View newChildView(Context context, Cursor cursor,
                                boolean isLastChild, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_patient_new, null);
        return view;
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor,
                                 boolean isLastChild) {
        // The child cursor is already positioned on one patient row by the base class.
        Patient info = PatientListDao.getInfoByCursor(cursor);
        // 病人姓名
        TextView pName = (TextView) view
                .findViewById(R.id.patient_name);
        //病人备注
        TextView pRemark = (TextView) view
                .findViewById(R.id.patient_remark);
        //病人描述
        TextView pDescribe = (TextView) view
                .findViewById(R.id.patient_describe);
        //病人描述数据
        TextView pDescribeData = (TextView) view
                .findViewById(R.id.id_patient_describe_data);
        //血糖状态图标
        ImageView pStatusIcon = (ImageView) view.findViewById(R.id.id_patient_status_tag_icon);
        //头像
        ImageView pAvatar = (ImageView) view.findViewById(R.id.patient_head);
        view.findViewById(R.id.v_line_pinyin_bottom).setVisibility(View.GONE);
        view.findViewById(R.id.tv_bottom_line).setVisibility(View.VISIBLE);
        view.findViewById(R.id.underLayerId).setVisibility(View.GONE);

        ImageView pAvatarWxIcon = (ImageView) view.findViewById(R.id.id_patients_avatar_wx_icon);

        View pinyinTab = view.findViewById(R.id.pinyin_tab);
        // Each branch sets visibility explicitly, so a recycled row never keeps another patient's
        // platform badge.
        if (!TextUtils.isEmpty(info.getPlatform())
                && info.getPlatform().equalsIgnoreCase("2")) {
            pAvatarWxIcon.setImageResource(R.drawable.icon_index_wx_avatar);
            pAvatarWxIcon.setVisibility(View.VISIBLE);
        }else if(!TextUtils.isEmpty(info.getPlatform())
                && info.getPlatform().equalsIgnoreCase("1")){
            pAvatarWxIcon.setImageResource(R.drawable.combo_icon);
            pAvatarWxIcon.setVisibility(View.VISIBLE);
        } else {
            pAvatarWxIcon.setVisibility(View.GONE);
        }
        pinyinTab.setVisibility(View.GONE);

        // The image address is picUrl and picPath joined with no separator.
        ImageLoaderUtil.loadImage(DoctorApplication.getInstance(), pAvatar,
                info.getPicUrl() + info.getPicPath(), 1);

        pName.setText(info.getShowName());

        if (TextUtils.isEmpty(info.getRemarkContent())) {
            pRemark.setText("");
        }

        // A non-empty description is shown after the group_select_describe label; an empty one
        // clears the text.
        if (!TextUtils.isEmpty(info.getDescribe())) {
            pDescribe.setText(Util.getContextRes().getString(
                    R.string.group_select_describe)
                    + info.getDescribe());
        } else {
            pDescribe.setText("");
        }

        // Fills three slots: sex text, then "| birthday" plus the year-old suffix, then "|
        // sugarType"; an empty birthday or sugar type drops its slot, for example sex 1 and no
        // birthday gives the boy text, "" and "| " plus the type.
        pDescribeData.setText(String.format(
                Util.getContextRes().getString(R.string.patient_describe_data),
                returnSexByType(info.getSex()),
                TextUtils.isEmpty(info.getBirthday()) ? "" : "| "
                        + info.getBirthday()
                        + Util.getContextRes().getString(R.string.patient_status_year_old),
                TextUtils.isEmpty(info.getSugarType()) ? "" : "| "
                        + info.getSugarType()));
        // A condition level outside 1 to 3 passes resource 0.
        pStatusIcon.setImageResource(getSugarTypeIconResource(info.getConditionLevel()));

        super.bindChildView(view, context, cursor, isLastChild);
    }

    /**
     * Builds the count filter: the literal group name in the code maps to rows with an empty
     * sugarType, and a package id uses a whole-item match, so id 12 matches packageIds "3,12" but
     * id 1 does not. No order or limit is added.
     */
    public String getCountWhere(int position) {
        String sql = "";
        if(type.equals(PatientOrderBySugarTypeFragment.TYPE_SUGAR)){
            if ("未填写".equals(groups.get(position).getGroupName())) {
                sql = "sugarType='' and studioId=" + ConfigParams.CURRENT_STUDIO_ID;
            } else {
                // The group name goes through quote, so an embedded apostrophe cannot end the
                // literal.
                sql = "sugarType=" + quote(groups.get(position).getGroupName()) + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID;
            }
        }else if(type.equals(PatientOrderBySugarTypeFragment.TYPE_PACKAGE)){
            // A group with no id stands for patients whose packageIds is empty.
            if (TextUtils.isEmpty(groups.get(position).getGroupId())) {
                sql = "packageIds=''and studioId=" + ConfigParams.CURRENT_STUDIO_ID;
            } else {
                // A whole-id match on the stored packageIds text: "/" is dropped and commas are put
                // around it, and the id is wrapped as %,id,% before quoting.
                sql = "(','||replace(packageIds,'/','')||',') like " + quote("%," + groups.get(position).getGroupId() + ",%") + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID;
            }
        }
        return sql;
    }

    /**
     * Uses the same filters as getCountWhere, with studioId quoted, rows sorted by pinyin and a
     * SQLite "limit offset,count" clause, so start 40 and end 20 returns rows 41 to 60, treating
     * end as a row count.
     */
    private String getWhere(int position) {
        String sql = "";
        if(type.equals(PatientOrderBySugarTypeFragment.TYPE_SUGAR)){
            if ("未填写".equals(groups.get(position).getGroupName())) {
                sql = "sugarType='' and studioId='" + ConfigParams.CURRENT_STUDIO_ID + "' order by pinyin asc limit "
                        + recordList.get(position).start + "," + recordList.get(position).end;
            } else {
                sql = "sugarType=" + quote(groups.get(position).getGroupName()) + " and studioId='" + ConfigParams.CURRENT_STUDIO_ID + "' order by pinyin asc limit "
                        + recordList.get(position).start + ","
                        + recordList.get(position).end;
            }
        }else if(type.equals(PatientOrderBySugarTypeFragment.TYPE_PACKAGE)){
            if (TextUtils.isEmpty(groups.get(position).getGroupId())) {
                sql = "packageIds=''and studioId='" + ConfigParams.CURRENT_STUDIO_ID + "' order by pinyin asc limit "
                        + recordList.get(position).start + "," + recordList.get(position).end;
            } else {
                sql = "(','||replace(packageIds,'/','')||',') like " + quote("%," + groups.get(position).getGroupId() + ",%") + " and studioId='" + ConfigParams.CURRENT_STUDIO_ID + "' order by pinyin asc limit "
                        + recordList.get(position).start + ","
                        + recordList.get(position).end;
            }
        }
        return sql;
    }

    /**
     * String.valueOf turns null into the text "null"; sqlEscapeString wraps the value in single
     * quotes and doubles inner ones, so O'Neil becomes 'O''Neil'.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Only codes 1 and 2 map to text; any other code gives an empty string, leaving that slot
     * blank.
     */
    private String returnSexByType(int type) {
        String sex = "";
        if (type == 1) {
            sex = Util.getContextRes()
                    .getString(R.string.txt_patient_boy);
        } else if (type == 2) {
            sex = Util.getContextRes().getString(R.string.txt_patient_girl);
        }
        return sex;
    }

    /**
     * Maps condition levels 1, 2 and 3 to the green, yellow and red tags; any other level returns
     * 0.
     */
    private int getSugarTypeIconResource(int type) {
        int sexIcon = 0;
        switch (type) {
            case 1:
                sexIcon = R.drawable.icon_patient_status_tag_green;
                break;
            case 2:
                sexIcon = R.drawable.icon_patient_status_tag_yellow;
                break;
            case 3:
                sexIcon = R.drawable.icon_patient_status_tag_red;
                break;
            default:
                break;
        }
        return sexIcon;
    }
}
