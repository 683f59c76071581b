/*
 * Lists group-chat members in a cursor-backed list where each row has a delete control. newView
 * inflates a row and caches its child views in a ViewHolder tag; bindView reads a Patient from the
 * cursor row and fills that holder. Tapping a row's control reports the row's cursor position to
 * the registered OnDeleteClickListener, and the owner can turn that position back into a Patient
 * with getItem.
 */
package com.cyrevel.ui.groupchatnew.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;

public class GroupChatDeleteMemberLvAdapter extends CursorAdapter {

    public GroupChatDeleteMemberLvAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	public GroupChatDeleteMemberLvAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}
	
    @Override
    public Patient getItem(int position) {
    	Patient patient = null;
    	Cursor currentCursor = getCursor();
    	if(currentCursor != null && currentCursor.moveToPosition(position)){
    		patient = PatientListDao.getInstance().getInfoByCursor(currentCursor);
    	}
    	return patient;
    }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.group_chat_delete_child_item, null);
		// Child views are looked up once per inflated row and reused through the tag in bindView.
		ViewHolder holder = new ViewHolder();
		holder.pName =  (TextView) convertView.findViewById(R.id.patient_name); //备注名称-主
		holder.pRemark = (TextView) convertView.findViewById(R.id.patient_remark);//备注星
		holder.pDescribe = (TextView) convertView.findViewById(R.id.patient_describe);//描述星 血糖类型-主
		holder.pDescribeData = (TextView) convertView.findViewById(R.id.id_patient_describe_data);//描述数据-主
		holder.pStatusIcon = (ImageView) convertView.findViewById(R.id.id_patient_status_tag_icon);//状态
		holder.pAvatar = (ImageView) convertView.findViewById(R.id.patient_head);
		holder.cb_member_check = (ImageView) convertView.findViewById(R.id.cb_member_check);
		holder.pAvatarWxIcon = (ImageView) convertView.findViewById(R.id.id_patients_avatar_wx_icon);

		holder.v_line_bottom = convertView.findViewById(R.id.v_line_bottom);
		convertView.setTag(
				holder
		);
		return convertView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Relies on newView having stored the holder as the tag.
		ViewHolder holder = (ViewHolder) view.getTag();
		// The position is captured now because the cursor will have moved by the time the click
		// runs.
		final int position =cursor.getPosition();
		Patient info = PatientListDao.getInfoByCursor(cursor);
		
		// Platform 2 and platform 1 each get their own badge image; any other value hides the
		// badge, which a recycled row needs.
		if(!TextUtils.isEmpty(info.getPlatform()) && info.getPlatform().equalsIgnoreCase("2")){
			holder.pAvatarWxIcon.setImageResource(R.drawable.icon_index_wx_avatar);
			holder.pAvatarWxIcon.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(info.getPlatform()) && info.getPlatform().equalsIgnoreCase("1")) {
			holder.pAvatarWxIcon.setImageResource(R.drawable.combo_icon);
			holder.pAvatarWxIcon.setVisibility(View.VISIBLE);
		}
		else{
			holder.pAvatarWxIcon.setVisibility(View.GONE);
		}
		holder.cb_member_check.setVisibility(View.VISIBLE);
		// Each bind replaces the listener left by the row this view showed before.
		holder.cb_member_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onDelete(position);
				}
			}
		});

		ImageLoaderUtil.loadImage(context, holder.pAvatar, info.getPicUrl() + info.getPicPath(), 11);
		// A non-empty remark replaces the member name; the remark view is cleared only when there
		// is no remark.
		if(!TextUtils.isEmpty(info.getRemarkContent())){
			holder.pName.setText(info.getRemarkContent());		
		}else{
			holder.pName.setText(info.getMemberName());
			holder.pRemark.setText("");
		}
		
		if(!TextUtils.isEmpty(info.getDescribe())){
			holder.pDescribe.setText(Util.getContextRes().getString(R.string.group_select_describe) +info.getDescribe());
		}else{
			holder.pDescribe.setText("");
		}
		
		// Fills the format with the sex label, "| " plus the birthday and age suffix, and "| "
		// plus the sugar type; each piece is empty when its field is empty.
		holder.pDescribeData.setText(String.format(Util.getContextRes().getString(R.string.patient_describe_data),returnSexByType(info.getSex()), 
				(TextUtils.isEmpty(info.getBirthday())?"":("| "+info.getBirthday()+Util.getContextRes().getString(R.string.patient_status_year_old))),
				(TextUtils.isEmpty(info.getSugarType())?"":("| "+info.getSugarType()))));
		holder.pStatusIcon.setImageResource(getSugarTypeIconResource(info.getConditionLevel()));
		// The divider under the row is hidden on the last row only.
		if (cursor.isLast()) {
			holder.v_line_bottom.setVisibility(View.GONE);
		} else {
			holder.v_line_bottom.setVisibility(View.VISIBLE);
		}
	}
	
	private int getSugarTypeIconResource(int type) {
		// Levels 1, 2 and 3 map to green, yellow and red tags; any other level returns 0.
		switch (type) {
		case 1:
			return R.drawable.icon_patient_status_tag_green;
		case 2:
			return R.drawable.icon_patient_status_tag_yellow;
		case 3:
			return R.drawable.icon_patient_status_tag_red;
		default:
			return 0;
		}
	}
	
	private String returnSexByType(int type){
		// 1 gives the boy label, 2 the girl label, and any other value an empty string.
		return (type == 1?Util.getContextRes().getString(R.string.txt_patient_boy) : (type == 2?Util.getContextRes().getString(R.string.txt_patient_girl) : ""));
	}

	static class ViewHolder{
		TextView pName; //备注名称-主
		TextView pRemark;//备注星
		TextView pDescribe;//描述星 血糖类型-主
		TextView pDescribeData;//描述数据-主
		ImageView pStatusIcon;//状态
		ImageView pAvatar;
		ImageView pAvatarWxIcon;
		ImageView cb_member_check;
		View v_line_bottom;
	}

	/**
	 * Receives the cursor position of the row whose delete control was tapped; with no listener
	 * set, taps do nothing.
	 */
	public interface OnDeleteClickListener{
		void onDelete(int position);
	}

	public void setOnDeleteClickListener(OnDeleteClickListener onClickListener){
		this.onClickListener = onClickListener;
	}

	private OnDeleteClickListener onClickListener;
}
