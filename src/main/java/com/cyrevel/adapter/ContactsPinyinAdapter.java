/*
 * The constructor hands the contacts to fillSections with no child order. The items are then
 * grouped by their own AssortContactsPinyinList, and the groups are served from its HashList. Each
 * child row is a three-line WidgetRows row. The last line reads 已添加 for added contacts and is
 * hidden otherwise, because an empty text hides its line.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.privano.pinyin.org.HashList;
import com.cyrevel.model.ContactMember;

import java.util.List;

/**
 * Phone contacts grouped by the pinyin initial of the name (AssortContactsPinyinList). A child row
 * shows name, phone and whether the contact is already a patient.
 */
public class ContactsPinyinAdapter extends WidgetRows.PinyinSectionsAdapter<ContactMember> {

	/**
	 * Field initializers run after super(context) but before fillSections in the constructor body,
	 * so assort already exists when sections() is first called.
	 */
	private final AssortContactsPinyinList assort = new AssortContactsPinyinList();

	public ContactsPinyinAdapter(Context context, List<ContactMember> list) {
		super(context);
		fillSections(list, null);
	}

	public AssortContactsPinyinList getAssort() {
		return assort;
	}

	@Override
	protected HashList<String, ContactMember> sections() {
		return assort.getHashList();
	}

	@Override
	protected String firstChar(ContactMember item) {
		return assort.getFirstChar(item);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is. Only its three texts are rebound below.
			convertView = WidgetRows.row(context, 3);
		}
		ContactMember member = getChild(groupPosition, childPosition);
		WidgetRows.bind(convertView, member.getContact_name(), member.getContact_phone(), member.isAdded() ? "已添加" : "");
		return convertView;
	}
}
