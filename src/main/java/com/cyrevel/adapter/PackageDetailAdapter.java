/*
 * Shows the service items of a package as two-line rows, title over memo. An empty memo hides its
 * line, and update() replaces the list.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.model.PatientPackageInfo;

import java.util.List;

/**
 * 套餐详情的服务项：标题和说明。
 */
public class PackageDetailAdapter extends WidgetRows.ItemsAdapter<PatientPackageInfo.ServeListBean> {

	public PackageDetailAdapter(Context context, List<PatientPackageInfo.ServeListBean> list) {
		super(context, 2, list);
	}

	public void update(List<PatientPackageInfo.ServeListBean> list) {
		setItems(list);
	}

	@Override
	protected void bindRow(View row, PatientPackageInfo.ServeListBean item) {
		WidgetRows.bind(row, item.getServerTitle(), item.getServerMemo());
	}
}
