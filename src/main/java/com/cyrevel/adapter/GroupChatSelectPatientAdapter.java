package com.cyrevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.privano.pinyin.map.LanguageComparator_CN;
import com.cyrevel.model.Patient;
import com.cyrevel.model.PatientComparator_CN;

import java.util.Collections;
import java.util.List;

/**
 * Patients grouped by pinyin initial for picking group-chat members. In the picking modes (fromWhere
 * 0, 1, 3, 4) each row shows a check box that follows Patient.isChecked(); in the other modes a tap
 * opens the patient.
 */
public class GroupChatSelectPatientAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final int fromWhere;
	private final AssortPinyinList assort = new AssortPinyinList();

	public GroupChatSelectPatientAdapter(Context context, List<Patient> list, int fromWhere) {
		this.context = context;
		this.fromWhere = fromWhere;
		if (list != null) {
			for (Patient patient : list) {
				assort.getHashList().add(patient);
			}
		}
		assort.getHashList().sortKeyComparator(new LanguageComparator_CN());
		for (int i = 0; i < assort.getHashList().size(); i++) {
			Collections.sort(assort.getHashList().getValueListIndex(i), new PatientComparator_CN());
		}
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	private boolean isPicking() {
		return fromWhere == 0 || fromWhere == 1 || fromWhere == 3 || fromWhere == 4;
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public List<Patient> getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public Patient getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = WidgetRows.row(context, 1);
			convertView.setBackgroundColor(0xFFF4F4F4);
			convertView.setPadding(WidgetRows.dp(context, 12), WidgetRows.dp(context, 4), 0, WidgetRows.dp(context, 4));
		}
		WidgetRows.bind(convertView, assort.getFirstChar(getChild(groupPosition, 0)));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout layout = (LinearLayout) convertView;
		if (layout == null) {
			layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			CheckBox check = new CheckBox(context);
			// The row handles the tap (onChildClick); the box only shows the state.
			check.setClickable(false);
			check.setFocusable(false);
			layout.addView(check);
			layout.addView(WidgetRows.row(context, 2), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		Patient p = getChild(groupPosition, childPosition);
		CheckBox check = (CheckBox) layout.getChildAt(0);
		check.setVisibility(isPicking() ? View.VISIBLE : View.GONE);
		check.setChecked(p.isChecked());
		String name = TextUtils.isEmpty(p.getRemarkContent()) ? p.getMemberName() : p.getRemarkContent();
		WidgetRows.bind(layout.getChildAt(1), name, p.getDescribe());
		return layout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
