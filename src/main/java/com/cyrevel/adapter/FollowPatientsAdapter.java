/*
 * Shows one line per patient: the remark when it is non-empty, otherwise the member name. update()
 * swaps in the list, with null giving none.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.model.Patient;

import java.util.List;

/**
 * 随访选中的患者：备注名（无备注时为姓名）。
 */
public class FollowPatientsAdapter extends WidgetRows.ItemsAdapter<Patient> {

	public FollowPatientsAdapter(Context context, List<Patient> list) {
		super(context, 1, list);
	}

	public void update(List<Patient> list) {
		setItems(list);
	}

	@Override
	protected void bindRow(View row, Patient item) {
		WidgetRows.bind(row, android.text.TextUtils.isEmpty(item.getRemarkContent()) ? item.getMemberName() : item.getRemarkContent());
	}
}
