package com.cyrevel.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrevel.model.CommentMessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies under one comment in "my messages": "name: content" and the time.
 */
public class MyMessageCommentAdapter extends BaseAdapter {

	private final List<CommentMessageModel.RowsBean> list;

	public MyMessageCommentAdapter(List<CommentMessageModel.RowsBean> list) {
		this.list = list == null ? new ArrayList<CommentMessageModel.RowsBean>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommentMessageModel.RowsBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = WidgetRows.row(parent.getContext(), 2);
		}
		CommentMessageModel.RowsBean item = list.get(position);
		String name = TextUtils.isEmpty(item.getPerName()) ? "" : item.getPerName() + "：";
		WidgetRows.bind(convertView, name + item.getContent(), item.getInsertDt());
		return convertView;
	}
}
