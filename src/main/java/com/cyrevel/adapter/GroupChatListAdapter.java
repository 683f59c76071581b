/*
 * Inherits everything from GroupChatEditMessageAdapter, so its rows and updateAdapter behave
 * exactly the same.
 */
package com.cyrevel.adapter;

import android.content.Context;

import com.cyrevel.model.GroupChatMessage;

import java.util.List;

/**
 * 群发消息记录：内容和发送时间，行同GroupChatEditMessageAdapter。
 */
public class GroupChatListAdapter extends GroupChatEditMessageAdapter {

	public GroupChatListAdapter(Context context, List<GroupChatMessage> list) {
		super(context, list);
	}
}
