package com.cyrevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrevel.model.GroupChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发消息记录：内容和发送时间。
 */
public class GroupChatListAdapter extends BaseAdapter {

	private final Context context;
	private List<GroupChatMessage> list = new ArrayList<GroupChatMessage>();

	public GroupChatListAdapter(Context context, List<GroupChatMessage> list) {
		this.context = context;
		if (list != null) this.list = list;
	}

	public void updateAdapter(List<GroupChatMessage> list) {
		this.list = list == null ? new ArrayList<GroupChatMessage>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GroupChatMessage getItem(int position) {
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
		GroupChatMessage item = list.get(position);
		WidgetRows.bind(convertView, item.getContent(), item.getInsertDt());
		return convertView;
	}
}
