/*
 * Loads group chat messages: each element of the body array becomes a GroupChatMessage holding
 * content, insert time and massId, and the list goes to onCallBack.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.GroupChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:群聊消息列表
 * 
 */
public class GroupChatLoadListDaoAdapter extends BaseDaoAdapterNew {
	public GroupChatLoadListDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public GroupChatLoadListDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.GROUPCHAT_LOADLIST);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		List<GroupChatMessage> list = new ArrayList<GroupChatMessage>();
		// Body must be an array; if it is missing, the loop's length call throws a
		// NullPointerException. An empty array yields an empty list.
		JSONArray jsonArray = packet.optJSONArray("body");
		for (int i = 0; i < jsonArray.length(); i++) {
			GroupChatMessage item = new GroupChatMessage();
			JSONObject obj = jsonArray.optJSONObject(i);
			item.setContent(obj.optString("content"));
			item.setInsertDt(obj.optString("insertDt"));
			item.setMassId(obj.optString("massId"));
			list.add(item);
		}
		onCallBack(nThreadID, status, list);
	}
}
