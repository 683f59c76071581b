/*
 * Cursor adapter for the delete-member patient rows: getItem turns the row at a position into a
 * Patient through PatientListDao, newView inflates a row and caches its child views in a
 * ViewHolder, and bindView fills them from the cursor. The one-argument constructor loads a cursor
 * at once through getNewCursor; the two-argument one starts empty. Each row's check icon reports
 * that row's position to an optional OnDeleteClickListener.
 */
package com.cyrevel.ui.groupchatnew;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.adapter.BaseInfiniteCursorAdapter;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;

/**
 * 删除群成员的adapter
 *
 */
public class GroupChatDeleteMemberLvAdapterTest extends BaseInfiniteCursorAdapter {
    /**
     * May stay null; bindView checks it before each call.
     */
    private OnDeleteClickListener onClickListener;
    public GroupChatDeleteMemberLvAdapterTest(Context context) {
        super(context, null);
        // Fills the adapter as soon as it is built, passing the range held in recordList.
        getNewCursor(recordList.start,recordList.end);
    }

    public GroupChatDeleteMemberLvAdapterTest(Context context, boolean autoRequery) {
        // No cursor until one is swapped in; getItem returns null meanwhile.
        super(context, null, autoRequery);
    }

    @Override
    public Patient getItem(int position) {
        Patient patient = null;
        Cursor currentCursor = getCursor();
        // moveToPosition is false for a position outside the cursor, which leaves patient null.
        if(currentCursor!=null && currentCursor.moveToPosition(position)){
            patient = PatientListDao.getInstance().getInfoByCursor(currentCursor);
        }
        return patient;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Inflated without a parent; the holder is attached as the view's tag so bindView can skip
        // the lookups.
        View v = LayoutInflater.from(context).inflate(R.layout.group_chat_delete_child_item, null);
        ViewHolder holder = new ViewHolder();
        holder.pName = (TextView) v.findViewById(R.id.patient_name);
        holder.pRemark = (TextView)v.findViewById(R.id.patient_remark);
        holder.pDescribe = (TextView)v.findViewById(R.id.patient_describe);
        holder.pDescribeData = (TextView)v.findViewById(R.id.id_patient_describe_data);
        holder.pStatusIcon = (ImageView)v.findViewById(R.id.id_patient_status_tag_icon);
        holder.pAvatar = (ImageView)v.findViewById(R.id.patient_head);
        holder.cb_member_check = (ImageView) v.findViewById(R.id.cb_member_check);
        holder.pAvatarWxIcon = (ImageView)v.findViewById(R.id.id_patients_avatar_wx_icon);
        holder.v_line_bottom = v.findViewById(R.id.v_line_bottom);
        v.setTag(holder);
        return v;
    }

    @Override
    public Cursor getNewCursor(int start, int end) {
        // Queries with an empty condition string, installs the result, redraws and returns the
        // same cursor to the caller.
        Cursor cursor = PatientListDao.getInstance().getCursorByString("");
        swapCursor(cursor);
        notifyDataSetChanged();
        return cursor;
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Captured as final so the click listener reports the row that was bound, not wherever the
        // cursor moves later.
        final int position = cursor.getPosition();
        Patient info = PatientListDao.getInstance().getInfoByCursor(cursor);
        // Platform values "2" and "1" choose different avatar badges; empty or any other value
        // hides the badge.
        if (!TextUtils.isEmpty(info.getPlatform()) && info.getPlatform().equalsIgnoreCase("2")) {
            //根据平台标识来设置头像角标
            holder.pAvatarWxIcon.setImageResource(R.drawable.icon_index_wx_avatar);
            holder.pAvatarWxIcon.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(info.getPlatform()) && info.getPlatform().equalsIgnoreCase("1")) {
            //根据平台标识来设置头像角标
            holder.pAvatarWxIcon.setImageResource(R.drawable.combo_icon);
            holder.pAvatarWxIcon.setVisibility(View.VISIBLE);
        } else {
            holder.pAvatarWxIcon.setVisibility(View.GONE);
        }
        holder.cb_member_check.setVisibility(View.VISIBLE);
        // A new listener is set on each bind, replacing the one left on a reused row view.
        holder.cb_member_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( onClickListener != null){
                    onClickListener.onDelete(position);
                }
            }
        });
        // The image address is picUrl and picPath joined with no separator.
        ImageLoaderUtil.loadImage(context, holder.pAvatar, info.getPicUrl() + info.getPicPath(), 11);

        // A remark, when present, is shown in place of the member name.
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

        // Three arguments fill the format: the sex text, "| " plus birthday and the age suffix or
        // "", and "| " plus sugarType or "".
        holder.pDescribeData.setText(String.format(Util.getContextRes().getString(R.string.patient_describe_data), returnSexByType(info.getSex()),
                TextUtils.isEmpty(info.getBirthday()) ? "" : "| " + info.getBirthday() + Util.getContextRes().getString(R.string.patient_status_year_old), TextUtils.isEmpty(info.getSugarType()) ? "" : "| " + info.getSugarType()));

        // Levels 1, 2 and 3 pick the green, yellow and red tag icons; any other level gives
        // resource 0.
        holder.pStatusIcon.setImageResource(getSugarTypeIconResource(info.getConditionLevel()));

        // The divider is hidden under the cursor's last row only.
        if (cursor.isLast()) {
            holder.v_line_bottom.setVisibility(View.GONE);
        }else{
            holder.v_line_bottom.setVisibility(View.VISIBLE);
        }
    }

    static class ViewHolder {
        TextView pName;
        TextView pRemark;
        TextView pDescribe;
        TextView pDescribeData;
        ImageView pStatusIcon;
        View v_line_bottom;
        ImageView pAvatar;
        ImageView pAvatarWxIcon;
        ImageView cb_member_check;
    }

    /**
     * Returns 0 for any level outside 1 to 3.
     */
    private int getSugarTypeIconResource(int conditionLevel) {
        int icon = 0;
        switch (conditionLevel) {
            case 1:
                icon = R.drawable.icon_patient_status_tag_green;
                break;
            case 2:
                icon = R.drawable.icon_patient_status_tag_yellow;
                break;
            case 3:
                icon = R.drawable.icon_patient_status_tag_red;
                break;
        }
        return icon;
    }

    /**
     * Sex 1 and 2 map to the two string resources; any other value gives an empty string.
     */
    private String returnSexByType(int sex) {
        if (sex == 1) {
            return Util.getContextRes().getString(R.string.txt_patient_boy);
        } else if (sex == 2) {
            return Util.getContextRes().getString(R.string.txt_patient_girl);
        } else {
            return "";
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener){
        this.onClickListener = onDeleteClickListener;
    }

    /**
     * Receives the cursor position of the row whose check icon was tapped.
     */
    public interface OnDeleteClickListener{
        void onDelete(int position);
    }
}
