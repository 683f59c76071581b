/*
 * Shows a package's services as two-line rows, name over description. update() replaces the list
 * (null empties it).
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.model.PackageServer;

import java.util.List;

/**
 * 套餐包含的服务：名称和说明。
 */
public class PackageAdapter extends WidgetRows.ItemsAdapter<PackageServer> {

	public PackageAdapter(Context context, List<PackageServer> list) {
		super(context, 2, list);
	}

	public void update(List<PackageServer> list) {
		setItems(list);
	}

	@Override
	protected void bindRow(View row, PackageServer item) {
		WidgetRows.bind(row, item.getServerName(), item.getServerDescribe());
	}
}
