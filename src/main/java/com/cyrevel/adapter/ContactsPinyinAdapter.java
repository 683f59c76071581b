package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.privano.pinyin.map.LanguageComparator_CN;
import com.cyrevel.model.ContactMember;

import java.util.List;

/**
 * Phone contacts grouped by the pinyin initial of the name (AssortContactsPinyinList). A child row
 * shows name, phone and whether the contact is already a patient.
 */
public class ContactsPinyinAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final AssortContactsPinyinList assort = new AssortContactsPinyinList();

	public ContactsPinyinAdapter(Context context, List<ContactMember> list) {
		this.context = context;
		if (list != null) {
			for (ContactMember member : list) {
				assort.getHashList().add(member);
			}
		}
		assort.getHashList().sortKeyComparator(new LanguageComparator_CN());
	}

	public AssortContactsPinyinList getAssort() {
		return assort;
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
	public List<ContactMember> getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public ContactMember getChild(int groupPosition, int childPosition) {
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
		if (convertView == null) {
			convertView = WidgetRows.row(context, 3);
		}
		ContactMember member = getChild(groupPosition, childPosition);
		WidgetRows.bind(convertView, member.getContact_name(), member.getContact_phone(), member.isAdded() ? "已添加" : "");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
