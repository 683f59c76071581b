package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrevel.model.TaskRemindListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者的任务列表：任务名和简介。addData追加下一页。
 */
public class TaskListItemAdapter extends BaseAdapter {

	private final Context context;
	private List<TaskRemindListItem.RowsBean> list = new ArrayList<TaskRemindListItem.RowsBean>();

	public TaskListItemAdapter() {
		this.context = com.cyrevel.activity.DoctorApplication.getInstance();
	}

	public void setDatas(List<TaskRemindListItem.RowsBean> list) {
		this.list = list == null ? new ArrayList<TaskRemindListItem.RowsBean>() : list;
		notifyDataSetChanged();
	}

	public void addData(List<TaskRemindListItem.RowsBean> more) {
		if (more != null) {
			list.addAll(more);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TaskRemindListItem.RowsBean getItem(int position) {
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
		TaskRemindListItem.RowsBean item = list.get(position);
		WidgetRows.bind(convertView, item.getJobTitle(), item.getJobInfo());
		return convertView;
	}
}
