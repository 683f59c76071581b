package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrevel.model.PackageServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐包含的服务：名称和说明。
 */
public class PackageAdapter extends BaseAdapter {

	private final Context context;
	private List<PackageServer> list = new ArrayList<PackageServer>();

	public PackageAdapter(Context context, List<PackageServer> list) {
		this.context = context;
		if (list != null) this.list = list;
	}

	public void update(List<PackageServer> list) {
		this.list = list == null ? new ArrayList<PackageServer>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PackageServer getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = WidgetRows.row(context, 2);
		}
		PackageServer item = list.get(position);
		WidgetRows.bind(convertView, item.getServerName(), item.getServerDescribe());
		return convertView;
	}
}
