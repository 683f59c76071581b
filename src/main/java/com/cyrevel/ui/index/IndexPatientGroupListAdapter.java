/*
 * Feeds an expandable list of patient groups. Each row of the group cursor is a group, and each
 * group's children are patients fetched by a query that returns at most 200 rows at a time. Two
 * static lists drive this and are shared by every instance: groupList caches the group records,
 * and recordList keeps one start/end window per group, indexed by group position.
 * getChildrenCursor builds its query from both lists through getWhere. bindChildView moves the
 * current group's window by 150 rows when certain child positions are bound, then tells a
 * RangeChangeListener so the caller can reload the children.
 */
package com.cyrevel.ui.index;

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
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.index.model.PatientListScrollModel;

import java.util.ArrayList;

public class IndexPatientGroupListAdapter extends CursorTreeAdapter  {

    /**
     * Child position bound last; comparing it with the current one shows whether the list is
     * moving upward. It is -1 until the first child bind.
     */
    private int beforeBindPosition = -1;
    /**
     * Latches that stop one threshold row from shifting the window twice; isAdd is cleared when
     * child 170 is bound, and isDelet when child 30 is bound.
     */
    private boolean isAdd = false;
    private boolean isDelet = false;
    /**
     * Static, so every adapter instance shares one copy; entries are indexed by group cursor
     * position.
     */
    public static ArrayList<GroupInfo> groupList = new ArrayList<GroupInfo>();
    public static ArrayList<PatientListScrollModel> recordList = new ArrayList<PatientListScrollModel>();

    private RangeChangeListener listener;

    /**
     * Fills both shared lists from the group cursor before any child query is built.
     */
    public IndexPatientGroupListAdapter(Cursor cursor, Context context) {
        super(cursor, context);
        initRecordList(cursor);
    }

    /**
     * For a non-empty cursor, rebuilds both lists with one GroupInfo and one 0..200 window per
     * row; position holds the row index as text. A null or empty cursor returns early and leaves
     * the previous lists untouched.
     */
    public void initRecordList(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return;
        }
        recordList.clear();
        groupList.clear();
        cursor.moveToFirst();
        do {
            GroupInfo info = PatientGroupDao.getInstance().getInfoByCursor(cursor);
            groupList.add(info);
            PatientListScrollModel range = new PatientListScrollModel();
            range.start = 0;
            range.end = 200;
            range.position = cursor.getPosition() + "";
            recordList.add(range);
        } while (cursor.moveToNext());
    }

    /**
     * Reloads only groupList, for ConfigParams.CURRENT_STUDIO_ID in orderNo order, leaving the
     * recordList windows as they are; the do-while reads the first row before testing it, and the
     * cursor is closed here.
     */
    public void resetGroupList() {
        groupList.clear();
        Cursor cursor =  PatientGroupDao.getInstance().getCursorByString("studioId = " + ConfigParams.CURRENT_STUDIO_ID + " order by orderNo asc");
        cursor.moveToFirst();
        do {
            GroupInfo info = PatientGroupDao.getInstance().getInfoByCursor(cursor);
            groupList.add(info);
        } while (cursor.moveToNext());
        cursor.close();
    }

    /**
     * Unlike the other constructor, this one does not call initRecordList, so the shared lists
     * keep their current contents until getWhere pads recordList.
     */
    public IndexPatientGroupListAdapter(Cursor cursor, Context context, boolean autoRequery) {
        super(cursor, context, autoRequery);
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {

        String where = getWhere(groupCursor);
        // The child cursor holds only this group's current window of patients, not the whole
        // group.
        Cursor mCursor = PatientListDao.getInstance().getCursorByString(where);
        if (mCursor == null) {
            mCursor = null;
        }
        // A null result is returned as is, which CursorTreeAdapter treats as a group with no
        // children.
        return mCursor;
    }

    @Override
    public int getGroupCount() {
        return getCursor() != null ? getCursor().getCount() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds the patient WHERE clause for the group at the cursor's current row, sorted by pinyin
     * and paged with limit offset,count. Example: a window of start 150 and end 350 gives "limit
     * 150,200".
     */
    private String getWhere(Cursor groupCursor) {
        int position = groupCursor.getPosition();

        // When there are more groups than windows, default 0..200 windows are appended until
        // recordList is as long as groupList, each numbered by its index.
        if (position >= recordList.size()) {
            int total = (groupList.size() - recordList.size());
            for (int i = 0; i < total; i++) {
                PatientListScrollModel range = new PatientListScrollModel();
                range.start = 0;
                range.end = 200;
                range.position = (recordList.size() + i) + "";
                recordList.add(range);
            }
        }
        return "groupId='" + groupList.get(position).getGroupId()
                + "' and studioId='" + ConfigParams.CURRENT_STUDIO_ID
                + "' order by pinyin asc limit " + recordList.get(position).start
                + "," + (recordList.get(position).end - recordList.get(position).start);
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

        ImageView logo = (ImageView) view
                .findViewById(R.id.iv_arrow_indicator);
        // The checkbox in this shared layout is hidden in this list.
        view.findViewById(R.id.cb_group_check).setVisibility(View.GONE);
        if (isExpanded) {
            logo.setImageResource(R.drawable.arrow_indicator_down);
        } else {
            logo.setImageResource(R.drawable.arrow_indicator);
        }
        TextView groupName = (TextView) view
                .findViewById(R.id.group_item_name);
        TextView memberCount = (TextView) view.findViewById(R.id.tv_member_count);

        // The cache is reloaded whenever the cursor has at least as many rows as are cached, so
        // with equal sizes it reloads on every group bind.
        if (cursor.getCount() >= groupList.size()) {
            resetGroupList();
        }

        // Rows past the cache keep whatever text the recycled view already held.
        if (cursor.getPosition() <= groupList.size() - 1) {
            GroupInfo info = groupList.get(cursor.getPosition());
            // A missing record or an empty people number triggers one more reload, and the entry
            // at the same position is read again.
            if (info == null || TextUtils.isEmpty(info.getPeopleNumber())) {
                resetGroupList();
                info = groupList.get(cursor.getPosition());
            }

            if (info == null) {
                return;
            }
            // Member count text is only overwritten when a value exists.
            if (!TextUtils.isEmpty(info.getPeopleNumber())) {
                memberCount.setText("" + info.getPeopleNumber());
            }
            groupName.setText(info.getGroupName());
        }
    }

    @Override
    protected View newChildView(Context context, Cursor cursor,
                                boolean isLastChild, ViewGroup parent) {

        View view = null;
        view = LayoutInflater.from(context).inflate(R.layout.item_patient_new, null);

        return view;

    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor,
                                 boolean isLastChild) {

        // Position within the child cursor, which is the current window, not the group's full
        // patient list.
        int position = cursor.getPosition();
        Patient info = PatientListDao.getInfoByCursor(cursor);

        TextView pName = (TextView) view.findViewById(R.id.patient_name);
        TextView pRemark = (TextView) view.findViewById(R.id.patient_remark);
        TextView pDescribe = (TextView) view.findViewById(R.id.patient_describe);
        TextView pDescribeData = (TextView) view.findViewById(R.id.id_patient_describe_data);
        ImageView pStatusIcon = (ImageView) view.findViewById(R.id.id_patient_status_tag_icon);
        ImageView pAvatar = (ImageView) view.findViewById(R.id.patient_head);
        View pinyinLineBottom = view.findViewById(R.id.v_line_pinyin_bottom);
        pinyinLineBottom.setVisibility(View.GONE);
        View normalLineBottom = view.findViewById(R.id.tv_bottom_line);
        normalLineBottom.setVisibility(View.VISIBLE);
        view.findViewById(R.id.underLayerId).setVisibility(View.GONE);

        ImageView pAvatarWxIcon = (ImageView) view.findViewById(R.id.id_patients_avatar_wx_icon);
        View pinyinTab = view.findViewById(R.id.pinyin_tab);
        // Platform "2" and "1" each get their own badge; any other or empty value hides it.
        if (!TextUtils.isEmpty(info.getPlatform()) && info.getPlatform().equalsIgnoreCase("2")) {
            // logo图标
            pAvatarWxIcon.setImageResource(R.drawable.icon_index_wx_avatar);
            pAvatarWxIcon.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(info.getPlatform()) && info.getPlatform().equalsIgnoreCase("1")) {
            // logo图标
            pAvatarWxIcon.setImageResource(R.drawable.combo_icon);
            pAvatarWxIcon.setVisibility(View.VISIBLE);
        } else {
            pAvatarWxIcon.setVisibility(View.GONE);
        }
        //隐藏字母
        pinyinTab.setVisibility(View.GONE);

        // The image address is formed by joining picUrl and picPath.
        ImageLoaderUtil.loadImage(DoctorApplication.getInstance(), pAvatar, info.getPicUrl()
                + info.getPicPath(), 1);
        pName.setText(info.getShowName());
        // Empty fields are set to "" explicitly because views are recycled and would otherwise
        // show an earlier patient's text.
        if (TextUtils.isEmpty(info.getRemarkContent())) {
            pRemark.setText("");
        } else {
            pRemark.setText(info.getRemarkContent());
        }
        if (!TextUtils.isEmpty(info.getDescribe())) {
            pDescribe.setText(Util.getContextRes().getString(R.string.group_select_describe)
                    + info.getDescribe());
        } else {
            pDescribe.setText("");
        }
        // Format arguments: the sex label, then "| " plus birthday and age suffix or "", then "| "
        // plus sugar type or "".
        pDescribeData.setText(String.format(Util.getContextRes().getString(R.string.patient_describe_data), returnSexByType(info.getSex()), TextUtils.isEmpty(info.getBirthday()) ? "" : "| " + info.getBirthday() + Util.getContextRes().getString(R.string.patient_status_year_old), TextUtils.isEmpty(info.getSugarType()) ? "" : "| " + info.getSugarType()));
        pStatusIcon.setImageResource(getSugarTypeIconResource(info.getConditionLevel()));
        //滚动切换
        if (position == 170) {
            isAdd = false;
        }
        if (position == 30) {
            isDelet = false;
        }
        // Shifts the window of IndexPatientsFragmentNew.currentGroupPosition forward by 150.
        // Example: 0..200 becomes 150..350, so patient 180 moves to row 30 after the reload,
        // exactly where isDelet is re-armed.
        if (position == 180 && !isAdd) {
            isAdd = true;
            recordList.get(IndexPatientsFragmentNew.currentGroupPosition).start = recordList.get(IndexPatientsFragmentNew.currentGroupPosition).start + 150;
            recordList.get(IndexPatientsFragmentNew.currentGroupPosition).end = recordList.get(IndexPatientsFragmentNew.currentGroupPosition).end + 150;
            if (listener != null) {
                listener.rangeChange(true, position);
            }
        } else if (position == 20 && beforeBindPosition > position && !isDelet) {
            if (recordList.get(IndexPatientsFragmentNew.currentGroupPosition).start >= 150) {
                isDelet = true;
                recordList.get(IndexPatientsFragmentNew.currentGroupPosition).start = recordList.get(IndexPatientsFragmentNew.currentGroupPosition).start - 150;
                recordList.get(IndexPatientsFragmentNew.currentGroupPosition).end = recordList.get(IndexPatientsFragmentNew.currentGroupPosition).end - 150;
                if (listener != null) {
                    listener.rangeChange(false, position);
                }
            }
        }

        // Recorded after the threshold checks so the next bind compares against this one.
        beforeBindPosition = position;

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
     * 性别
     */
    private String returnSexByType(int type) {
        // Type 1 and 2 map to labels; any other value gives an empty string, leaving the sex slot
        // blank.
        String gender = "";
        if (type == 1) {
            gender = Util.getContextRes().getString(R.string.txt_patient_boy);
        } else if (type == 2) {
            gender = Util.getContextRes().getString(R.string.txt_patient_girl);
        }
        return gender;
    }

    /**
     * 状态等级对应的标签图标（1 绿,2 黄,3 红）
     */
    private int getSugarTypeIconResource(int type) {
        // Any level other than 1 to 3 returns resource id 0.
        int id = 0;
        switch (type) {
            case 1:
                id = R.drawable.icon_patient_status_tag_green;
                break;
            case 2:
                id = R.drawable.icon_patient_status_tag_yellow;
                break;
            case 3:
                id = R.drawable.icon_patient_status_tag_red;
                break;
        }

        return id;
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null stops notifications, since
     * each call checks for it.
     */
    public void setOnRangeChangeListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Called after the window has already moved; isForward is true for a forward shift, and
     * position is the triggering row, 180 or 20.
     */
    public interface RangeChangeListener {
        public void rangeChange(boolean isForward, int position);
    }
}
