/*
 * Shows patients as an expandable list grouped by pinyin: one group per key of AssortPinyinList's
 * hash list, and one child per patient under that key. The constructor loads the given patients
 * into that structure once through sort(). sort() orders the keys with LanguageComparator_CN and
 * each group's patients with PatientComparator_CN. After construction, every lookup reads the
 * grouped structure and never patientlist. Each child row is a swipe view tied to the parent
 * ExpandableListViewZxz, whose stored group and child positions decide which row keeps its buttons
 * showing.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.pinyin.map.LanguageComparator_CN;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.model.Patient;
import com.cyrevel.model.PatientComparator_CN;
import com.cyrevel.tool.Util;
import com.cyrevel.widget.expandablelistview.ExpandableListViewZxz;
import com.cyrevel.widget.expandablelistview.SwipeViewBase;
import com.cyrevel.widget.expandablelistview.UnProcessItemSwipeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PatientPinyinAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	/**
	 * The only source of group and child data for every adapter method; getAssort returns this
	 * same instance.
	 */
	private AssortPinyinList assort = new AssortPinyinList();
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	private Context context;
	private ExpandableListViewZxz parentList;
	private List<Patient> patientlist;
	static class ViewHolder {
		ImageView pAvatar;// 头像
		TextView pRemark;// 备注
		TextView pName;// 姓名
		TextView pDescribe;//描述
		TextView pDescribeData;//其它描述数据
		ImageView pStatusIcon;//状态标签icon
		View line;
		ImageView pAvatarWxIcon;//微信icon
	}
	public PatientPinyinAdapter(Context context, ExpandableListViewZxz parentList,
			List<Patient> patientlist, DelPatient delPatient) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.parentList = parentList;
		this.patientlist = patientlist;
		this.delPatient = delPatient;
		// A null list becomes empty, so sort() and the count methods work with zero groups.
		if (this.patientlist == null) {
			this.patientlist = new ArrayList<Patient>();
		}
		sort();
	}
	private void sort() {
		for (Patient patient : patientlist) {
			assort.getHashList().add(patient);
		}
		// Keys are ordered before the children are sorted, so group index i follows
		// LanguageComparator_CN's order of the keys.
		assort.getHashList().sortKeyComparator(cnSort);

		int length = assort.getHashList().size();

		// Each group's list is sorted in place, because getValueListIndex hands back the list
		// itself.
		for (int i = 0; i < length; i++) {
			List<Patient> lp = assort.getHashList().getValueListIndex(i);
			Collections.sort(lp, new PatientComparator_CN());
		}

	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return assort.getHashList().getValueIndex(groupPosition, childPosition);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions inside the group, so a patient's id changes whenever its index does.
		return childPosition;
	}

	public DelPatient delPatient;

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final Patient p = assort.getHashList().getValueIndex(
				groupPosition, childPosition);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Group and child positions go into the swipe view only when it is created; the reuse
			// branch passes no new positions.
			convertView = new UnProcessItemSwipeView(context,
					parentList, R.id.upperLayerId, R.id.underLayerId,
					groupPosition, childPosition);

			holder.pName = (TextView) convertView.findViewById(R.id.patient_name);//姓名
			holder.pRemark = (TextView) convertView.findViewById(R.id.patient_remark);//备注
			holder.pDescribe = (TextView) convertView.findViewById(R.id.patient_describe);//描述
			holder.pDescribeData = (TextView) convertView.findViewById(R.id.id_patient_describe_data);//其它描述数据
			holder.pStatusIcon = (ImageView) convertView.findViewById(R.id.id_patient_status_tag_icon);//状态标签icon
			holder.pAvatar = (ImageView) convertView.findViewById(R.id.patient_head);//头像
			holder.line = convertView.findViewById(R.id.patient_item_seprator);
			holder.pAvatarWxIcon = (ImageView) convertView.findViewById(R.id.id_patients_avatar_wx_icon);//微信icon
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (!TextUtils.isEmpty(p.getPlatform()) && p.getPlatform().equalsIgnoreCase("2")) {
			//微信平台
			holder.pAvatarWxIcon.setVisibility(View.VISIBLE);
		}else{
			holder.pAvatarWxIcon.setVisibility(View.GONE);
		}
		
		// The separator is hidden under a group's last child; e.g. a group of 3 hides it at
		// childPosition 2.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		// The avatar URL is picUrl followed by picPath of the same patient held in p.
		ImageLoaderUtil.loadImage(DoctorApplication.getInstance(),
				holder.pAvatar,
				assort.getHashList()
						.getValueIndex(groupPosition, childPosition).getPicUrl()
						+ assort.getHashList()
								.getValueIndex(groupPosition, childPosition).getPicPath(), -1);
		
		// A remark replaces the member name as the displayed name; pRemark is cleared only when
		// there is no remark.
		if (!TextUtils.isEmpty(p.getRemarkContent())) {
			holder.pName.setText(p.getRemarkContent());
		}else{
			holder.pName.setText(p.getMemberName());
			holder.pRemark.setText("");
		}
		
		if (!TextUtils.isEmpty(p.getDescribe())) {
			holder.pDescribe.setText(Util.getContextRes().getString(R.string.group_select_describe) + p.getDescribe());
		} else {
			holder.pDescribe.setText("");
		}
		holder.pDescribeData.setText(String.format(Util.getContextRes().getString(R.string.patient_describe_data),
						returnSexByType(p.getSex()),
						TextUtils.isEmpty(p.getBirthday()) ? "": ("| " + p.getBirthday()+ Util.getContextRes().getString(R.string.patient_status_year_old)),
						TextUtils.isEmpty(p.getSugarType()) ? "" : "| " + p.getSugarType()));
		holder.pStatusIcon.setImageResource(getSugarTypeIconResource(p.getConditionLevel()));
		
		
		// Buttons are hidden unless both the child and the group index match the list's stored
		// positions. Only the row at exactly those positions keeps its current state.
		if (parentList.getChildPos() != childPosition
				|| parentList.getGroupPos() != groupPosition) {
			((SwipeViewBase) convertView).hideButtons();
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			// A clickable root view takes taps itself, so tapping a header does not reach the
			// list's own group click handling.
			convertView = inflater.inflate(R.layout.item_patient_group, null);
			convertView.setClickable(true);
		}

		tv = (TextView) convertView.findViewById(R.id.name);
		// The label comes from the group's first child, so every group must hold at least one
		// patient.
		tv.setText(assort.getFirstChar(assort.getHashList()
				.getValueIndex(groupPosition, 0)));
		return convertView;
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
	 * Supplied through the constructor and kept in the public delPatient field so a patient can be
	 * removed by member id.
	 */
	public interface DelPatient {
		void delByMemberId(String memberId);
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
		// empty first slot in patient_describe_data.
		if (type == 1)
			return Util.getContextRes().getString(R.string.txt_patient_boy);
		else
			return (type == 2) ? Util.getContextRes().getString(R.string.txt_patient_girl) : "";
	}
}
