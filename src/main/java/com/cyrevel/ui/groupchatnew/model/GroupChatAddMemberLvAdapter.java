/*
 * Drives an expandable list for choosing chat members: each group row comes from the patient group
 * table for the current studio, and its children are that group's patients, queried with getWhere.
 * The isAdd flag picks the selection column. Without it, ticks go to isChecked; with it, rows
 * already isChecked are locked and new ticks go to secondTimeChecked. Each click writes the
 * patient and group tables, calls notifyDataSetChanged so rebinding reads the new state back, then
 * notifies the registered OnCheckCountChangeListener, whose owner can call calculateIsFull for the
 * new total.
 */
package com.cyrevel.ui.groupchatnew.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.adapter.BaseInfiniteCursorTreeAdapter;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.groupchatnew.GroupChatAddMember;

public class GroupChatAddMemberLvAdapter extends BaseInfiniteCursorTreeAdapter{

	/**
	 * Set once at construction; every bind and click branches on it to choose which column the
	 * checkbox reads and writes.
	 */
	private boolean isAdd;
	/**
	 * Check columns are compared as strings, in the form the model getters return them.
	 */
	private static String CHECKED = "1";
	private static String UNCHECKED = "0";
    private Context context;
    
    public GroupChatAddMemberLvAdapter(Cursor cursor, Context context, boolean isAdd) {
		super(cursor, context);
		this.context = context;
		this.isAdd = isAdd;
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		GroupInfo info = PatientGroupDao.getInstance().getInfoByCursor(groupCursor);
		Cursor mCursor=PatientListDao.getInstance().getCursorByString(getWhere(info.getGroupId()));
        if(mCursor!=null){
            return mCursor;
        }
		return null;
	}

	@Override
	public int getGroupCount() {
		// Requires the group cursor to be set.
		return getCursor().getCount();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids for both groups and children, and hasStableIds reports them as
		// stable.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	/**
	 * The returned clause ends in an ORDER BY on pinyinHead; groupId is quoted as text, and the
	 * studio id is inserted unquoted.
	 */
	public String getWhere(String groupId){
		String sql = "groupId='" + groupId + "' and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
		return sql;
	}
	
	@Override
	protected View newGroupView(Context context, Cursor cursor,
			boolean isExpanded, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.add_group_chat_member, null);
		return view;
	}

	/**
	 * Opens a new cursor on all groups of the current studio in orderNo order, which the caller
	 * must close.
	 */
	public Cursor getGroupCursor() {
		return PatientGroupDao.getInstance().getCursorByString("studioId = " + ConfigParams.CURRENT_STUDIO_ID + " order by orderNo asc");
	}
	
	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor,
			boolean isExpanded) {
		ImageView logo = (ImageView) view.findViewById(R.id.iv_arrow_indicator);
		// All group binding happens only when the layout has the arrow view.
		if (logo != null) {
			if (isExpanded) {
				logo.setImageResource(R.drawable.arrow_indicator_down);
			} else {
				logo.setImageResource(R.drawable.arrow_indicator);
			}
			// The group is read at the same position from a freshly opened query, so values
			// written by earlier clicks are seen; finally closes that cursor even if reading
			// fails.
			Cursor groupCursor = getGroupCursor();
			groupCursor.moveToPosition(cursor.getPosition());
			final GroupInfo groupInfo;
			try {
				groupInfo = PatientGroupDao.getInstance().getInfoByCursor(groupCursor);
			} finally {
				groupCursor.close();
			}
			TextView groupName = (TextView) view.findViewById(R.id.group_item_name);
			groupName.setText(groupInfo.getGroupName());

			TextView memberCount = (TextView) view.findViewById(R.id.tv_member_count);
			memberCount.setText(groupInfo.getPeopleNumber());

			final CheckBox cb_group_check = (CheckBox) view.findViewById(R.id.cb_group_check);
			if (isAdd) {
				// In add mode, a group already ticked in the earlier selection is drawn as checked
				// and cannot be clicked.
				if (CHECKED.equals(groupInfo.getIsCheck())) {
					cb_group_check.setBackgroundResource(R.drawable.group_chat_checked);
					cb_group_check.setEnabled(false);
					cb_group_check.setClickable(false);
				} else {
					cb_group_check.setBackgroundResource(R.drawable.check_box_selector);
					cb_group_check.setEnabled(true);
					cb_group_check.setClickable(true);
					String totalString = "groupId='"+groupInfo.getGroupId()+"' and studioId="+ConfigParams.CURRENT_STUDIO_ID;
					String queryString = "groupId='"+groupInfo.getGroupId()+"' and studioId="+ConfigParams.CURRENT_STUDIO_ID+" and (isChecked=1 or secondTimeChecked=1)";
					long total = PatientListDao.getInstance().getNumCount(totalString);
					long checkCount =PatientListDao.getInstance().getNumCount(queryString);
					// Ticked only when the group has members and every one is selected in either
					// column; e.g. 4 members with 4 selected ticks it, while 0 members leaves it
					// clear.
					if (total!=0 && total == checkCount) {
						cb_group_check.setChecked(true);
					} else {
						cb_group_check.setChecked(false);
					}
					Util.toSetBigClickArea(cb_group_check,50,100);
					cb_group_check.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The CheckBox has already toggled by the time onClick runs, so this
							// is the new state.
							boolean checked = cb_group_check.isChecked();
							if (checked) {
								// The DAO marks every member of the group in the secondTimeChecked
								// column, and the group object mirrors it before being saved.
								PatientListDao.getInstance().checkGroup(groupInfo.getGroupId(),"secondTimeChecked");
								groupInfo.setSecondTimeChecked("1");
							} else {
								ContentValues value = new ContentValues();
								value.put("secondTimeChecked", "0");
								PatientListDao.getInstance().unCheckGroup(groupInfo.getGroupId(), value);
								groupInfo.setSecondTimeChecked("0");
							}
							GroupChatAddMember.oldGroupPosition = -1;
							PatientGroupDao.getInstance().update(groupInfo);
							// Rebinding rereads counts and flags from the database, so it must
							// follow the writes above.
							notifyDataSetChanged();
							if (checkCountChangeListener != null) {
								checkCountChangeListener.isChange();
							}
						}
					});
				}
			} else {
				// Same count rule as in add mode: the box is ticked when every member is selected
				// in either column.
				String totalString = "groupId='"+groupInfo.getGroupId()+"' and studioId="+ConfigParams.CURRENT_STUDIO_ID;
				String queryString = "groupId='"+groupInfo.getGroupId()+"' and studioId="+ConfigParams.CURRENT_STUDIO_ID+" and (isChecked=1 or secondTimeChecked=1)";
				long total = PatientListDao.getInstance().getNumCount(totalString);
				long checkCount =PatientListDao.getInstance().getNumCount(queryString);
				if (total!=0 && total == checkCount) {
					cb_group_check.setChecked(true);
				} else {
					cb_group_check.setChecked(false);
				}
				Util.toSetBigClickArea(cb_group_check,50,100);
				cb_group_check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean checked = cb_group_check.isChecked();
						if (checked) {
							// Without isAdd, the whole group is written to the isChecked column
							// instead.
							PatientListDao.getInstance().checkGroup(groupInfo.getGroupId(),"isChecked");
							groupInfo.setIsCheck("1");
						} else {
							ContentValues value = new ContentValues();
							value.put("isChecked", "0");
							PatientListDao.getInstance().unCheckGroup(groupInfo.getGroupId(), value);
							groupInfo.setIsCheck("0");
						}
						GroupChatAddMember.oldGroupPosition = -1;
						PatientGroupDao.getInstance().update(groupInfo);
						notifyDataSetChanged();
						if (checkCountChangeListener != null) {
							checkCountChangeListener.isChange();
						}
					}
				});
			}
		}
	}

	@Override
	protected View newChildView(Context context, Cursor cursor,
			boolean isLastChild, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.group_chat_child_item, null);
		return view;
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor,
			boolean isLastChild) {
		final Patient info = PatientListDao.getInfoByCursor(cursor);
		TextView pName = (TextView) view.findViewById(R.id.patient_name); //备注名称-主
		TextView pRemark = (TextView) view.findViewById(R.id.patient_remark);//备注星
		TextView pDescribe = (TextView) view.findViewById(R.id.patient_describe);//描述星 血糖类型-主
		TextView pDescribeData = (TextView) view.findViewById(R.id.id_patient_describe_data);//描述数据-主
		ImageView pStatusIcon = (ImageView) view.findViewById(R.id.id_patient_status_tag_icon);//状态
		ImageView pAvatar = (ImageView) view.findViewById(R.id.patient_head);
		final CheckBox cb_member_check = (CheckBox) view.findViewById(R.id.cb_member_check);
		// Every checkbox property is reset because a recycled row may still carry the locked look
		// or tick of another patient.
		cb_member_check.setVisibility(View.VISIBLE);
		cb_member_check.setEnabled(true);
		cb_member_check.setClickable(true);
		cb_member_check.setBackgroundResource(R.drawable.check_box_selector);
		cb_member_check.setChecked(false);
		if (isAdd) {
			// Members already isChecked from the earlier selection are locked as checked.
			if (CHECKED.equals(info.getIsChecked())) {
				cb_member_check.setBackgroundResource(R.drawable.group_chat_checked);
				cb_member_check.setEnabled(false);
				cb_member_check.setClickable(false);
			} else {
				if (CHECKED.equals(info.getSecondTimeChecked())) {
					cb_member_check.setChecked(true);
				} else {
					cb_member_check.setChecked(false);
				}
				Util.toSetBigClickArea(cb_member_check,50,1080);
				cb_member_check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						info.setIsChecked("0");
						if (cb_member_check.isChecked()) {
							info.setSecondTimeChecked("1");
							String totalString = "groupId="+info.getGroupId()+" and studioId="+ConfigParams.CURRENT_STUDIO_ID;
							String queryString = "groupId="+info.getGroupId()+" and studioId="+ConfigParams.CURRENT_STUDIO_ID+" and (isChecked=1 or secondTimeChecked=1)";
							// This patient is still stored as unselected, because update runs
							// after this block, so one is subtracted to compare only the other
							// members; e.g. 5 members with 4 selected gives total 4 and checkCount
							// 4, and the group is flagged.
							long total = PatientListDao.getInstance().getNumCount(totalString) - 1;
							long checkCount =PatientListDao.getInstance().getNumCount(queryString);
							if (total == checkCount) {
								PatientGroupDao.getInstance().updateGroupSecondTimeCheck(info.getGroupId(), true);
							}
						} else {
							info.setSecondTimeChecked("0");
							// Unticking any member clears the group flag.
							PatientGroupDao.getInstance().updateGroupSecondTimeCheck(info.getGroupId(), false);
						}
						// The patient row is saved after the group flag, and then the list rebinds
						// from the database.
						PatientListDao.getInstance().update(info);
						notifyDataSetChanged();
						if (checkCountChangeListener != null) {
							checkCountChangeListener.isChange();
						}
					}
				});
			}
		} else {
			if (CHECKED.equals(info.getIsChecked())) {
				cb_member_check.setChecked(true);
			} else {
				cb_member_check.setChecked(false);
			}
			Util.toSetBigClickArea(cb_member_check, 50, 1080);
			cb_member_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cb_member_check.isChecked()) {
						info.setIsChecked("1");
						String totalString = "groupId="+info.getGroupId()+" and studioId="+ConfigParams.CURRENT_STUDIO_ID;
						// Without isAdd, only isChecked counts toward a fully selected group.
						String queryString = "groupId="+info.getGroupId()+" and studioId="+ConfigParams.CURRENT_STUDIO_ID+ " and isChecked=1";
						long total = PatientListDao.getInstance().getNumCount(totalString) - 1;
						long checkCount =PatientListDao.getInstance().getNumCount(queryString);
						if (total == checkCount) {
							PatientGroupDao.getInstance().updateGroupCheck(info.getGroupId(), true);
						}
					} else {
						info.setIsChecked("0");
						PatientGroupDao.getInstance().updateGroupCheck(info.getGroupId(), false);
					}
					PatientListDao.getInstance().update(info);
					notifyDataSetChanged();
					if (checkCountChangeListener != null) {
						checkCountChangeListener.isChange();
					}
				}
			});
		}
		ImageView pAvatarWxIcon = (ImageView) view.findViewById(R.id.id_patients_avatar_wx_icon);
		
		// Platform value 2 shows the avatar badge; any other or empty value hides it.
		if(!TextUtils.isEmpty(info.getPlatform()) && info.getPlatform().equalsIgnoreCase("2")){
			pAvatarWxIcon.setVisibility(View.VISIBLE);
		}else{
			pAvatarWxIcon.setVisibility(View.GONE);
		}
		ImageLoaderUtil.loadImage(context, pAvatar, info.getPicUrl() + info.getPicPath(), 1);
		// A non-empty remark replaces the member name; the remark view is cleared only when there
		// is no remark.
		if(!TextUtils.isEmpty(info.getRemarkContent())){
			pName.setText(info.getRemarkContent());		
		}else{
			pName.setText(info.getMemberName());
			pRemark.setText("");
		}
		
		if(!TextUtils.isEmpty(info.getDescribe())){
			pDescribe.setText(Util.getContextRes().getString(R.string.group_select_describe) + info.getDescribe());
		}else{
			pDescribe.setText("");
		}
		
		// Fills the format with three pieces: the sex label, "| " plus the birthday and age
		// suffix, and "| " plus the sugar type; each piece is empty when its field is empty.
		pDescribeData.setText(String.format(Util.getContextRes().getString(R.string.patient_describe_data),returnSexByType(info.getSex()), 
				(TextUtils.isEmpty(info.getBirthday())?"":("| "+info.getBirthday()+Util.getContextRes().getString(R.string.patient_status_year_old))),
				(TextUtils.isEmpty(info.getSugarType())?"":("| "+info.getSugarType()))));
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
	
	private String returnSexByType(int type){
		// 1 gives the boy label, 2 the girl label, and any other value an empty string.
		return (type == 1?Util.getContextRes().getString(R.string.txt_patient_boy):(type == 2?Util.getContextRes().getString(R.string.txt_patient_girl):""));
	}
	
	/**
	 * Levels 1, 2 and 3 map to green, yellow and red tags; any other level returns 0, so no tag
	 * image is set.
	 */
	private int getSugarTypeIconResource(int type) {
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

	/**
	 * 添加圈选时即时响应方案
	 */
 	private OnCheckCountChangeListener checkCountChangeListener;
 	
 	/**
 	 * Called after each click that changes a selection, once the database writes and
 	 * notifyDataSetChanged are done.
 	 */
 	public interface OnCheckCountChangeListener{
 		public void isChange();
 	}
 	
 	public void setOnCheckCountChangeListener(OnCheckCountChangeListener listener){
 		checkCountChangeListener = listener;
 	}

	/**
	 * 计算已选中的人数
	 * @return
     */
	public int calculateIsFull() {
		// Uses the same column rule as the checkboxes: in add mode either column counts, otherwise
		// only isChecked.
		String where;
		if (isAdd) {
			where = getSecondTimeCheckedWhere();
		} else {
			where = getIsCheckedWhere();
		}
		return PatientListDao.getInstance().getQueryCount(where);

	}

	private String getIsCheckedWhere() {
		// Unlike getWhere, the studio id is quoted here, and the clause also ends in an ORDER BY.
		String sql = "isChecked = '1' and studioId = '" + ConfigParams.CURRENT_STUDIO_ID + "' order by pinyinHead asc";
		return sql;
	}

	private String getSecondTimeCheckedWhere() {
		String sql = "(isChecked='1' or secondTimeChecked = '1') and studioId = '" + ConfigParams.CURRENT_STUDIO_ID + "' order by pinyinHead asc";
		return sql;
	}
}
