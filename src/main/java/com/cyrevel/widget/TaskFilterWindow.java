/*
 * Popup list of task types built from the given filters, with a "全部" entry put first unless one
 * with taskId "-1" is already there. The adapter colors the entry whose taskId equals the type
 * passed in. A tap reports that entry's taskId to the OnItemClick set with setOnListener, then
 * closes the window.
 */
package com.cyrevel.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrevel.model.TaskFilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务类型筛选弹窗：列出类型，当前类型高亮，点选后回调其taskId并关闭。“全部”的taskId为-1。
 */
public class TaskFilterWindow extends PopupWindow {

	public interface OnItemClick {
		void onClick(String item);
	}

	private static final String ALL = "-1";
	private final List<TaskFilterInfo> list = new ArrayList<TaskFilterInfo>();
	private final String currentType;
	private OnItemClick onItemClick;

	public TaskFilterWindow(final Activity activity, List<TaskFilterInfo> filters, String type) {
		super(activity);
		currentType = type;
		boolean hasAll = false;
		if (filters != null) {
			for (TaskFilterInfo info : filters) {
				// ALL.equals lets a null taskId simply not match.
				if (ALL.equals(info.getTaskId())) hasAll = true;
			}
		}
		if (!hasAll) {
			TaskFilterInfo all = new TaskFilterInfo();
			all.setTaskId(ALL);
			all.setName("全部");
			list.add(all);
		}
		if (filters != null) {
			list.addAll(filters);
		}
		// 12dp in pixels; each row gets this above and below and twice it at the sides, e.g. 24
		// and 48 px at a density of 2.
		final int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
		ListView listView = new ListView(activity);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when it is a TextView, and resets padding, text and color
				// each time.
				TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
				tv.setPadding(pad * 2, pad, pad * 2, pad);
				TaskFilterInfo info = list.get(position);
				tv.setText(info.getName());
				// A null taskId is never highlighted.
				tv.setTextColor(info.getTaskId() != null && info.getTaskId().equals(currentType)
						? Color.parseColor("#3d86ff") : Color.parseColor("#333333"));
				return tv;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onItemClick != null) {
					onItemClick.onClick(list.get(position).getTaskId());
				}
				// Closes whether or not a listener is set.
				dismiss();
			}
		});
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a background drawable, so touching outside or
		// pressing Back closes the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/**
	 * Can be set after construction, since the click handler reads the field when a row is tapped.
	 */
	public void setOnListener(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}
}
