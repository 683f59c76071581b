package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrevel.model.PatientMemberArchive;

import java.util.ArrayList;
import java.util.List;

/**
 * 随访基本资料：项目名和当前值，点行编辑。
 */
public class FollowEditBasicInfoAdapter extends BaseAdapter {

	private final Context context;
	private List<PatientMemberArchive> list = new ArrayList<PatientMemberArchive>();

	public FollowEditBasicInfoAdapter(Context context) {
		this.context = context;
	}

	public void update(List<PatientMemberArchive> list) {
		this.list = list == null ? new ArrayList<PatientMemberArchive>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PatientMemberArchive getItem(int position) {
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
		PatientMemberArchive item = list.get(position);
		WidgetRows.bind(convertView, item.getDictName(), item.getValues());
		return convertView;
	}
}
