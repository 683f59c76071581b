/*
 * Shows a patient's packages as two-line rows: the name, then 有效期：, the start value, 至 and the end
 * value joined into one text. update() replaces the list.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.model.PatientPackageNew;

import java.util.List;

/**
 * 患者的套餐列表：套餐名和有效期。
 */
public class PackageListItemAdapter extends WidgetRows.ItemsAdapter<PatientPackageNew> {

	public PackageListItemAdapter(Context context, List<PatientPackageNew> list) {
		super(context, 2, list);
	}

	public void update(List<PatientPackageNew> list) {
		setItems(list);
	}

	@Override
	protected void bindRow(View row, PatientPackageNew item) {
		WidgetRows.bind(row, item.getPackageName(), "有效期：" + item.getStartDt() + "至" + item.getEndDt());
	}
}
