package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrevel.model.Patient;

import java.util.ArrayList;
import java.util.List;

/**
 * 随访选中的患者：备注名（无备注时为姓名）。
 */
public class FollowPatientsAdapter extends BaseAdapter {

	private final Context context;
	private List<Patient> list = new ArrayList<Patient>();

	public FollowPatientsAdapter(Context context, List<Patient> list) {
		this.context = context;
		if (list != null) this.list = list;
	}

	public void update(List<Patient> list) {
		this.list = list == null ? new ArrayList<Patient>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Patient getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = WidgetRows.row(context, 1);
		}
		Patient item = list.get(position);
		WidgetRows.bind(convertView, android.text.TextUtils.isEmpty(item.getRemarkContent()) ? item.getMemberName() : item.getRemarkContent());
		return convertView;
	}
}
