/*
 * Shows archive entries as two-line rows, dictionary name over value. It starts empty, and
 * update() swaps in a list, with null meaning empty.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.model.PatientMemberArchive;

import java.util.List;

/**
 * 随访基本资料：项目名和当前值，点行编辑。
 */
public class FollowEditBasicInfoAdapter extends WidgetRows.ItemsAdapter<PatientMemberArchive> {

	public FollowEditBasicInfoAdapter(Context context) {
		super(context, 2, null);
	}

	public void update(List<PatientMemberArchive> list) {
		setItems(list);
	}

	@Override
	protected void bindRow(View row, PatientMemberArchive item) {
		WidgetRows.bind(row, item.getDictName(), item.getValues());
	}
}
