/*
 * Shows messages as two-line rows, content over insert time. An empty time hides its line.
 * updateAdapter swaps in the list, with null meaning empty.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;

import com.cyrevel.model.GroupChatMessage;

import java.util.List;

/**
 * 群发消息的内容列表：内容和发送时间。
 */
public class GroupChatEditMessageAdapter extends WidgetRows.ItemsAdapter<GroupChatMessage> {

	public GroupChatEditMessageAdapter(Context context, List<GroupChatMessage> list) {
		super(context, 2, list);
	}

	public void updateAdapter(List<GroupChatMessage> list) {
		setItems(list);
	}

	@Override
	protected void bindRow(View row, GroupChatMessage item) {
		WidgetRows.bind(row, item.getContent(), item.getInsertDt());
	}
}
