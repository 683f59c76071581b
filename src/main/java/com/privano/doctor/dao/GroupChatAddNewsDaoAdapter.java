/*
 * Posts a group chat message and passes the body, read as a plain string, to onCallBack as the new
 * message's massId; nothing else in the packet is examined.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * Description:提交群聊消息
 * 
 */
public class GroupChatAddNewsDaoAdapter extends BaseDaoAdapterNew {
	public GroupChatAddNewsDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public GroupChatAddNewsDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.GROUPCHAT_ADDNEWS);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		String massId = packet.optString("body");
		onCallBack(nThreadID, status, massId);
	}
}
