/*
 * Binds patient rows from a database cursor into list items in one of two modes. In the
 * alphabetical mode, a pinyin initial header appears above the first row of each initial. In the
 * custom mode, rows can carry a group-membership checkbox. newView builds a row and caches its
 * child views in a ViewHolder, and bindView reads a Patient from the cursor into that holder.
 * swapCursor reloads the shared static pinyin lists from CacheUtil before passing the cursor on,
 * and calculateIsFull counts the rows whose checkboxes were persisted as checked.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.util.CacheUtil;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatientListItemAdapter extends CursorAdapter implements ListAdapter {

	/* 拼音首字母位置记录 */
	public static List<Integer> PINYIN_INDEX = new ArrayList<Integer>();
	/* 拼音首字母个数记录 */
	public static List<Integer> PINYIN_COUNT_INDEX = new ArrayList<Integer>();
	/**
	 * Static, and every constructor call replaces it with a fresh map, so all instances share
	 * whichever map the latest adapter created; bindView adds one key per pinyin initial.
	 */
	public static HashMap<String, Integer> pinyinIndex; //拼音首字母位置  alpha:position
	private boolean isPinyinIndex = true;
	private boolean isCustom;
	private boolean isAddmember;
	/**
	 * Must be non-null whenever isAddmember is true and pinyin indexing is off, because bindView
	 * calls groupId.equals on it.
	 */
	private String groupId;
	private static String CHECKED="1";

	public PatientListItemAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		pinyinIndex = new HashMap<String, Integer>();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * 设置是否显示拼音索引
	 */
	public void setPinyinIndex(boolean isPinyinIndex) {
		this.isPinyinIndex = isPinyinIndex;
	}
	
	/**
	 * Call this before rows are created: isCustom picks the layout in newView, so views inflated
	 * earlier keep their old layout.
	 */
	public void isCustomItemView(boolean isCustom,boolean isAddmember,String groupId){
		this.isCustom = isCustom;
		this.isAddmember = isAddmember;
		this.groupId=groupId;
	} 

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView = null;
		if (isCustom) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_patient_custom, null);
		}else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_patient_new, null);
		}
		// Views are looked up once per created row and bindView only reads them from the tag;
		// cb_member_check is filled in later by bindView, and only for add-member rows.
		ViewHolder holder = new ViewHolder();
		holder.pName = (TextView) convertView.findViewById(R.id.patient_name);
		holder.pRemark = (TextView) convertView.findViewById(R.id.patient_remark);
		holder.pDescribe = (TextView) convertView.findViewById(R.id.patient_describe);
		holder.pDescribeData = (TextView) convertView.findViewById(R.id.id_patient_describe_data);
		holder.pStatusIcon = (ImageView) convertView.findViewById(R.id.id_patient_status_tag_icon);
		holder.pAvatar = (ImageView) convertView.findViewById(R.id.patient_head);
		holder.line = convertView.findViewById(R.id.v_line_pinyin_bottom);
		holder.pAvatarWxIcon = (ImageView) convertView.findViewById(R.id.id_patients_avatar_wx_icon);
		holder.pinyinTab = convertView.findViewById(R.id.pinyin_tab);
		holder.pinyinHead = (TextView) convertView.findViewById(R.id.tv_pinyin);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		final Patient info = PatientListDao.getInfoByCursor(cursor);
		holder.line.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(info.getPlatform()) && info.getPlatform().equalsIgnoreCase("2")) {
			//微信平台
			holder.pAvatarWxIcon.setImageResource(R.drawable.icon_index_wx_avatar);
			holder.pAvatarWxIcon.setVisibility(View.VISIBLE);
		}else if (!TextUtils.isEmpty(info.getPlatform()) && info.getPlatform().equalsIgnoreCase("1")) {
			//融合版
			holder.pAvatarWxIcon.setImageResource(R.drawable.combo_icon);
			holder.pAvatarWxIcon.setVisibility(View.VISIBLE);
		}else{
			holder.pAvatarWxIcon.setVisibility(View.GONE);
		}
		// A header shows when the row is first or its initial differs, ignoring case, from the
		// previous row's; e.g. initials A, A, B give headers on rows 0 and 2 only.
		if (isPinyinIndex) {
			if (cursor.getPosition() == 0) {
				pinyinIndex.put(info.getPinyinHead(), 0);
				holder.pinyinHead.setText(info.getPinyinHead());
				holder.pinyinTab.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
			} else if (!info.getPinyinHead().equalsIgnoreCase(getItemByCursor(cursor.getPosition() - 1).getPinyinHead())) {
				pinyinIndex.put(info.getPinyinHead(), cursor.getPosition());
				holder.pinyinHead.setText(info.getPinyinHead());
				holder.pinyinTab.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
			} else {
				holder.pinyinTab.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);
			}
		} else {
			holder.pinyinTab.setVisibility(View.GONE);
			if (isCustom) {
				// Non-members get an enabled checkbox showing the stored isChecked flag, and
				// members get a disabled box with the checked background; with isAddmember false
				// the box is not touched here.
				if (isAddmember && !groupId.equals(info.getGroupId())) {
					// 不是该组成员，可勾选状态
					holder.cb_member_check=(CheckBox) view.findViewById(R.id.cb_member_check);
					holder.cb_member_check.setVisibility(View.VISIBLE);
					// Resource 0 removes any group_chat_checked background that a reused view got
					// from the member branch.
					holder.cb_member_check.setBackgroundResource(0);
					holder.cb_member_check.setEnabled(true);
					holder.cb_member_check.setClickable(true);
					if (CHECKED.equals(info.getIsChecked())) {
							 holder.cb_member_check.setChecked(true);
					}else{
							 holder.cb_member_check.setChecked(false);
					}
					
					// A new listener is set on each bind so that it captures this row's Patient;
					// each click writes "1" or "0" through PatientListDao at once.
					holder.cb_member_check.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (holder.cb_member_check.isChecked()) {
								//改为1
								info.setIsChecked("1");
							}else{
								info.setIsChecked("0");
							}
							PatientListDao.getInstance().update(info);
						}

					});
				}else if(isAddmember && groupId.equals(info.getGroupId())){
					//已经是该组成员，选中不可点击状态
					holder.cb_member_check=(CheckBox) view.findViewById(R.id.cb_member_check);
					holder.cb_member_check.setBackgroundResource(R.drawable.group_chat_checked);
					holder.cb_member_check.setEnabled(false);		
					holder.cb_member_check.setClickable(false);
				}
				// The cast needs the separator's parent in the custom layout to be a
				// RelativeLayout; setMargins takes pixels, so the left inset of 25 is not scaled
				// for density.
				RelativeLayout.LayoutParams layoutParams=(android.widget.RelativeLayout.LayoutParams)holder.line.getLayoutParams();
				layoutParams.setMargins(25, 0, 0, 0);
				holder.line.setLayoutParams(layoutParams);
			}
		}
		ImageLoaderUtil
				.loadImage(DoctorApplication.getInstance(),
						holder.pAvatar,
						info.getPicUrl() + info.getPicPath(), 1);
		holder.pName.setText(info.getShowName());
		// Only the empty case writes pRemark; a non-empty remark leaves the view's current text
		// unchanged.
		if (TextUtils.isEmpty(info.getRemarkContent())) {
			holder.pRemark.setText("");
		}
		if (!TextUtils.isEmpty(info.getDescribe())) {
			holder.pDescribe.setText(Util.getContextRes().getString(R.string.group_select_describe) + info.getDescribe());
		} else {
			holder.pDescribe.setText("");
		}
		// Fills the patient_describe_data template with three parts; e.g. sex 2, birthday "30" and
		// an empty sugar type give the girl string, "| 30" plus the year-old suffix, and "".
		holder.pDescribeData.setText(String.format(Util.getContextRes().getString(R.string.patient_describe_data),
						returnSexByType(info.getSex()),
						TextUtils.isEmpty(info.getBirthday()) ? "": ("| " + info.getBirthday()+ Util.getContextRes().getString(R.string.patient_status_year_old)),
						TextUtils.isEmpty(info.getSugarType()) ? "" : "| " + info.getSugarType()));
		// Levels 1, 2 and 3 pick green, yellow and red; any other level yields 0, which clears the
		// icon.
		holder.pStatusIcon.setImageResource(getSugarTypeIconResource(info.getConditionLevel()));
	}

	static class ViewHolder {
		ImageView pAvatar;// 头像
		TextView pRemark;// 备注
		TextView pName;// 姓名
		TextView pDescribe;//描述
		TextView pDescribeData;//其它描述数据
		ImageView pStatusIcon;//状态标签icon
		ImageView pAvatarWxIcon;//微信icon
		View pinyinTab;
		TextView pinyinHead;
		View line;
		CheckBox cb_member_check;
	}

	/**
	 * CursorAdapter.getItem moves the adapter's own cursor to position and returns it, so this
	 * call leaves that shared cursor on the requested row.
	 */
	public Patient getItemByCursor(int position) {
		Cursor cur = (Cursor) getItem(position);
		cur.moveToPosition(position);
		return PatientListDao.getInfoByCursor(cur);
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// Both lists are static and rebuilt on every swap; a missing cache entry for pinyin_index
		// or pinyin_count leaves the matching list empty instead of keeping old values.
		PINYIN_INDEX.clear();
		PINYIN_COUNT_INDEX.clear();
		int[] pinyin = (int[]) CacheUtil.getInstance().getObjectById("pinyin_index");
		int[] pinyinCount = (int[]) CacheUtil.getInstance().getObjectById("pinyin_count");
		if (pinyin != null) {
			for (int i : pinyin) {
				PINYIN_INDEX.add(i);
			}
		}
		if (pinyinCount != null) {
			for (int count : pinyinCount) {
				PINYIN_COUNT_INDEX.add(count);
			}
		}
		return super.swapCursor(newCursor);
	}

	/* 返回标签icon */
	private int getSugarTypeIconResource(int type) {
		int icon = 0;
		switch (type) {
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

	/* 返回性别String */
	private String returnSexByType(int type) {
		// A value of 1 gives the boy string, 2 gives the girl string, and anything else gives an
		// empty first template slot.
		if (type == 1)
			return Util.getContextRes().getString(R.string.txt_patient_boy);
		else
			return (type == 2) ? Util.getContextRes().getString(R.string.txt_patient_girl) : "";
	}
	/**
	 * Returns true when at least two checked patients exist in the current studio; the temporary
	 * cursor is closed here, and a null cursor counts as not full.
	 */
	public boolean calculateIsFull(){
		Cursor cursor= PatientListDao.getInstance().getCursorByString(getIsCheckedWhere());
		boolean full = cursor!=null&& cursor.getCount()>=2;
		if (cursor!=null) {
			cursor.close();
		}
		return full;
	}

	/**
	 * The clause carries its own ordering; e.g. studio 7 gives isChecked='1' and studioId=7 order
	 * by pinyinHead asc.
	 */
	private String getIsCheckedWhere(){
		return "isChecked='" + CHECKED + "'" + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID +" order by pinyinHead asc";
	}
}
