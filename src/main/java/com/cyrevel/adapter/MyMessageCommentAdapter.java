package com.cyrevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.model.CommentMessageModel;

import java.util.List;

/**
 * Replies under one comment in "my messages": "name: content" and the time.
 */
public class MyMessageCommentAdapter extends WidgetRows.ItemsAdapter<CommentMessageModel.RowsBean> {

	public MyMessageCommentAdapter(List<CommentMessageModel.RowsBean> list) {
		super(null, 2, list);
	}

	/** No context of its own: the rows are made with the list view's. */
	@Override
	protected Context rowContext(ViewGroup parent) {
		return parent.getContext();
	}

	@Override
	protected void bindRow(View row, CommentMessageModel.RowsBean item) {
		String name = TextUtils.isEmpty(item.getPerName()) ? "" : item.getPerName() + "：";
		WidgetRows.bind(row, name + item.getContent(), item.getInsertDt());
	}
}
