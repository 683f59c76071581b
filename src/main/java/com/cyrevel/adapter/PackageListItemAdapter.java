package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrevel.model.PatientPackageNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者的套餐列表：套餐名和有效期。
 */
public class PackageListItemAdapter extends BaseAdapter {

	private final Context context;
	private List<PatientPackageNew> list = new ArrayList<PatientPackageNew>();

	public PackageListItemAdapter(Context context, List<PatientPackageNew> list) {
		this.context = context;
		if (list != null) this.list = list;
	}

	public void update(List<PatientPackageNew> list) {
		this.list = list == null ? new ArrayList<PatientPackageNew>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PatientPackageNew getItem(int position) {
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
		PatientPackageNew item = list.get(position);
		WidgetRows.bind(convertView, item.getPackageName(), "有效期：" + item.getStartDt() + "至" + item.getEndDt());
		return convertView;
	}
}
