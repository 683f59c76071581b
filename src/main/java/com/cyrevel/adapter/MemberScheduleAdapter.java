/*
 * Shows a member's schedule entries as calendar rows, sorted with MemberScheduleComparator. update
 * copies the given entries into the adapter's own list, sorts that copy, and then notifies the
 * view.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.model.MemberSchedule;
import com.cyrevel.model.MemberScheduleComparator;
import com.cyrevel.tool.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 成员日历表
 */
public class MemberScheduleAdapter extends BaseAdapter {

	private LayoutInflater imInflater;
	private ArrayList<MemberSchedule> list = new ArrayList<MemberSchedule>();

	public MemberScheduleAdapter(Context context) {
		imInflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument is ignored: the old rows stay and no redraw happens.
	 */
	public void update(List<MemberSchedule> list) {
		if (list != null) {
			// The entries are copied into this adapter's own list before sorting, so the caller's
			// list keeps its order.
			this.list.clear();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				this.list.add(list.get(i));
			}
			Collections.sort(this.list,new MemberScheduleComparator());
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MemberSchedule getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = imInflater.inflate(R.layout.calendar_child_item, null);
			viewHolder = new ViewHolder();
			viewHolder.v_calendar_patient_line = convertView.findViewById(R.id.v_calendar_patient_line);
			viewHolder.tv_calendar_name = (TextView) convertView.findViewById(R.id.tv_calendar_name);
			viewHolder.tv_calendar_time = (TextView) convertView.findViewById(R.id.tv_calendar_time);
			viewHolder.tv_calendar_content = (TextView) convertView.findViewById(R.id.tv_calendar_content);
			viewHolder.tv_patients = (TextView) convertView.findViewById(R.id.tv_patients);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both views are made visible again on every bind, so a recycled row always shows them.
		viewHolder.v_calendar_patient_line.setVisibility(View.VISIBLE);
		viewHolder.tv_patients.setVisibility(View.VISIBLE);
		viewHolder.tv_calendar_name.setText(list.get(position).getContentText());
		viewHolder.tv_calendar_content.setText(list.get(position).getRemark());
		viewHolder.tv_calendar_time.setText(list.get(position).getTime());
		// Fills the member_schdule_patient format string with the member names joined into one
		// string.
		viewHolder.tv_patients.setText(String.format(Util.getContextRes().getString(R.string.member_schdule_patient),
				list.get(position).getMemberNameStr()));
		return convertView;
	}

	public class ViewHolder {
		View v_calendar_patient_line;
		TextView tv_calendar_name, tv_calendar_time, tv_calendar_content, tv_patients;
	}
}
