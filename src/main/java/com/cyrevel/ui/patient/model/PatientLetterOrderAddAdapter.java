/*
 * Lists patients grouped by pinyin initial, with a checkbox on each child row. Each click is
 * written back to the patient record through PatientListDao, then the adapter refreshes and the
 * optional OnCheckResultChangeListener is told. When isAdd is true, patients whose IsChecked is
 * "1" are shown as already chosen and cannot be changed, and the other patients toggle the
 * separate SecondTimeChecked flag. Otherwise the checkbox toggles IsChecked directly. Group
 * headers and children queries come from orderLetterList by group cursor position, the same way
 * the children are loaded for the current studio.
 */
package com.cyrevel.ui.patient.model;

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
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;

import java.util.ArrayList;

public class PatientLetterOrderAddAdapter extends CursorTreeAdapter {

	private boolean isAdd;
	/**
	 * Flag value compared with the patient's check fields; unchecked is written as "0".
	 */
	private static String CHECKED = "1";
	private ArrayList<String> orderLetterList = null;
	/**
	 * May be null; each click checks it before calling.
	 */
	private OnCheckResultChangeListener checkCountChangeListener;

	public PatientLetterOrderAddAdapter(Cursor cursor, Context context,
										ArrayList<String> orderLetterList, boolean isAdd) {
		super(cursor, context);
		this.isAdd = isAdd;
		this.orderLetterList = orderLetterList;
	}
    /**
     * 加载下级Item
     * */
	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		// The query condition comes from getWhere, using this group's position. The result may be
		// null.
		Cursor mCursor = PatientListDao.getInstance().getCursorByString(
				getWhere(groupCursor));
		if (mCursor == null) {
			mCursor = null;
		}
		return mCursor;
	}
    /**
     * 加载分组视图
     * */
	@Override
	protected View newGroupView(Context context, Cursor cursor,
								boolean isExpanded, ViewGroup parent) {
		View headerView = LayoutInflater.from(context).inflate(
				R.layout.item_pinyinhead_layout, null);
		return headerView;
	}
    /**
     * 绑定分组视图上的数据
     * */
	@Override
	protected void bindGroupView(View view, Context context,
								 Cursor cursor, boolean isExpanded) {
		TextView tv_pinyin = (TextView) view.findViewById(R.id.tv_pinyin);
		if (tv_pinyin != null) {
			int position = cursor.getPosition();
			// The group cursor's position matches the index into orderLetterList.
			tv_pinyin.setText(orderLetterList.get(position));
		}

	}
    /**
     * 加载下级Item视图
     * */
	@Override
	protected View newChildView(Context context, Cursor cursor,
								boolean isLastChild, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.group_chat_child_item, null);
		return view;
	}
    /**
     * 绑定数据Item视图
     * */
	@Override
	protected void bindChildView(View view, Context context, Cursor cursor,
								 boolean isLastChild) {
		final Patient info = PatientListDao.getInfoByCursor(cursor);
		TextView pName = (TextView) view.findViewById(R.id.patient_name);
		TextView pRemark = (TextView) view.findViewById(R.id.patient_remark);
		TextView pDescribe = (TextView) view
				.findViewById(R.id.patient_describe);
		TextView pDescribeData = (TextView) view
				.findViewById(R.id.id_patient_describe_data);

		ImageView pStatusIcon = (ImageView) view
				.findViewById(R.id.id_patient_status_tag_icon);
		ImageView pAvatar = (ImageView) view.findViewById(R.id.patient_head);
		View v_line_bottom = view.findViewById(R.id.v_line_bottom);
		// The cursor here is the group's children cursor, so only the last child hides its bottom
		// divider. For example, with 4 children, position 3 hides it.
		if (cursor.getCount() - 1 == cursor.getPosition()) {
			v_line_bottom.setVisibility(View.GONE);
		} else {
			v_line_bottom.setVisibility(View.VISIBLE);
		}
		final CheckBox cb_member_check = (CheckBox) view
				.findViewById(R.id.cb_member_check);
		// Every bind resets the checkbox to enabled, clickable, the selector background and
		// unchecked. Without this, a recycled view from a locked row would keep its disabled
		// state.
		cb_member_check.setVisibility(View.VISIBLE);
		cb_member_check.setEnabled(true);
		cb_member_check.setClickable(true);
		cb_member_check.setBackgroundResource(R.drawable.check_box_selector);
		cb_member_check.setChecked(false);
		if (isAdd) {
			if (CHECKED.equals(info.getIsChecked())) {// 上次已checked
				// 显示已选中图片
				cb_member_check.setBackgroundResource(R.drawable.group_chat_checked);
				// A locked row is disabled and not clickable, so no click listener is set for it.
				cb_member_check.setEnabled(false);
				cb_member_check.setClickable(false);
			} else {
				if(CHECKED.equals(info.getSecondTimeChecked())){
					cb_member_check.setChecked(true);
				}else{
					cb_member_check.setChecked(false);
				}
				Util.toSetBigClickArea(cb_member_check, 50, 1080);
				cb_member_check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In add mode a click always sets IsChecked to "0" and records the choice
						// only in SecondTimeChecked. The record is saved before the refresh and
						// before the listener call.
						info.setIsChecked("0");
						// The CheckBox toggles itself before OnClickListener runs, so isChecked()
						// already gives the new state.
						if (cb_member_check.isChecked()) {
							info.setSecondTimeChecked("1");
						} else {
							info.setSecondTimeChecked("0");
						}
						PatientListDao.getInstance().update(info);
						notifyDataSetChanged();
						if(checkCountChangeListener != null){
							checkCountChangeListener.isChange();
						}
					}
				});
			}
		} else {
			if (CHECKED.equals(info.getIsChecked())) {// 上次checked
				cb_member_check.setChecked(true);
			} else {
				cb_member_check.setChecked(false);
			}
			Util.toSetBigClickArea(cb_member_check, 50, 1080);
			cb_member_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside add mode the new checked state is stored in IsChecked ("1" or "0"),
					// then saved, refreshed and reported.
					if (cb_member_check.isChecked()) {
						info.setIsChecked("1");
					} else {
						info.setIsChecked("0");
					}
					PatientListDao.getInstance().update(info);
					notifyDataSetChanged();
					if(checkCountChangeListener != null){
						checkCountChangeListener.isChange();
					}
				}
			});
		}
		ImageView pAvatarWxIcon = (ImageView) view
				.findViewById(R.id.id_patients_avatar_wx_icon);

		// Only platform "2" shows the badge; it uses the image from the layout.
		if (!TextUtils.isEmpty(info.getPlatform())
				&& info.getPlatform().equalsIgnoreCase("2")) {
			pAvatarWxIcon.setVisibility(View.VISIBLE);
		} else {
			pAvatarWxIcon.setVisibility(View.GONE);
		}

		ImageLoaderUtil.loadImage(context, pAvatar, info.getPicUrl()
				+ info.getPicPath(), 1);
		// A non-empty remark replaces the member name as the shown name. Otherwise the member name
		// is shown and the remark view is cleared.
		if (!TextUtils.isEmpty(info.getRemarkContent())) {
			pName.setText(info.getRemarkContent());
		} else {
			pName.setText(info.getMemberName());
			pRemark.setText("");
		}
		if (!TextUtils.isEmpty(info.getDescribe())) {
			pDescribe.setText(Util.getContextRes().getString(R.string.group_select_describe)
					+ info.getDescribe());
		} else {
			pDescribe.setText("");
		}
		// Parts are the sex label, an optional "| " plus birthday plus year suffix, and an
		// optional "| " plus sugar type. An empty field becomes "".
		pDescribeData
				.setText(String.format(
						Util.getContextRes()
								.getString(R.string.patient_describe_data),
						returnSexByType(info.getSex()),
						TextUtils.isEmpty(info.getBirthday()) ? ""
								: "| "
								+ info.getBirthday()
								+ Util.getContextRes()
								.getString(
										R.string.patient_status_year_old),
						TextUtils.isEmpty(info.getSugarType()) ? "" : "| "
								+ info.getSugarType()));
		pStatusIcon.setImageResource(getSugarTypeIconResource(info
				.getConditionLevel()));
	}

	/**
	 * For example, initial "B" with studio id 7 gives "pinyinHead='B' and studioId=7 order by
	 * pinyin asc".
	 */
	private String getWhere(Cursor groupCursor) {
		String pinyinHead = orderLetterList.get(groupCursor.getPosition());
		return "pinyinHead='" + pinyinHead + "' and studioId="
				+ ConfigParams.CURRENT_STUDIO_ID + " order by pinyin asc";
	}

	/**
	 * Sex 1 and 2 map to string resources; any other value gives an empty string.
	 */
	private String returnSexByType(int sex) {
		return sex == 1 ? Util.getContextRes().getString(R.string.txt_patient_boy) : sex == 2 ? Util
				.getContextRes().getString(R.string.txt_patient_girl) : "";
	}

	/**
	 * 1 绿 2 黄 3 红
	 * 
	 * @param sugarType
	 *            病情等级
	 * @return
	 */
	private int getSugarTypeIconResource(int sugarType) {
		// Stays 0 unless the level is 1, 2 or 3.
		int resIcon = 0;
		switch (sugarType) {
		case 1:
			resIcon = R.drawable.icon_patient_status_tag_green;
			break;
		case 2:
			resIcon = R.drawable.icon_patient_status_tag_yellow;
			break;
		case 3:
			resIcon = R.drawable.icon_patient_status_tag_red;
			break;
		}
		return resIcon;
	}
	
	/**
	 * 设置选择状态改变监听
	 * @param checkCountChangeListener
	 */
	public void setOnCheckResultChangeListener(OnCheckResultChangeListener checkCountChangeListener) {
		// Replaces any earlier listener; passing null stops the notifications.
		this.checkCountChangeListener = checkCountChangeListener;
	}
	
	/**
	 * isChange carries no data. It runs after a click has been saved and the adapter refreshed, so
	 * the receiver must work out the new selection itself.
	 */
	public interface OnCheckResultChangeListener{
		public void isChange();
	}

}
