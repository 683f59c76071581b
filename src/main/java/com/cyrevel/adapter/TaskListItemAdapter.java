/*
 * Shows task reminders as two-line rows, job title over job info, using the application instance
 * as context. setDatas replaces the list, and addData appends a page.
 */
package com.cyrevel.adapter;

import android.view.View;

import com.cyrevel.model.TaskRemindListItem;

import java.util.List;

/**
 * 患者的任务列表：任务名和简介。addData追加下一页。
 */
public class TaskListItemAdapter extends WidgetRows.ItemsAdapter<TaskRemindListItem.RowsBean> {

	public TaskListItemAdapter() {
		super(com.cyrevel.activity.DoctorApplication.getInstance(), 2, null);
	}

	public void setDatas(List<TaskRemindListItem.RowsBean> list) {
		setItems(list);
	}

	public void addData(List<TaskRemindListItem.RowsBean> more) {
		if (more != null) {
			// This appends to the current list object. After setDatas, that object is the caller's
			// own list, so the caller's list grows too.
			list.addAll(more);
		}
		notifyDataSetChanged();
	}

	@Override
	protected void bindRow(View row, TaskRemindListItem.RowsBean item) {
		WidgetRows.bind(row, item.getJobTitle(), item.getJobInfo());
	}
}
