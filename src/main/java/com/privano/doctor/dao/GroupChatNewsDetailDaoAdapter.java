/*
 * Reads one group chat's detail from the body object, taking messages from newList and recipients
 * from memberList, and passes both lists to onCallBack in that order.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.GroupChatMessage;
import com.cyrevel.model.Patient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:查看群聊详情
 * 
 */
public class GroupChatNewsDetailDaoAdapter extends BaseDaoAdapterNew {
	public GroupChatNewsDetailDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public GroupChatNewsDetailDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.GROUPCHAT_NEWSDETAIL);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		JSONObject jsonObject = packet.optJSONObject("body");
		List<GroupChatMessage> newList = new ArrayList<GroupChatMessage>();
		List<Patient> patientList = new ArrayList<Patient>();
		JSONArray jsonArray = jsonObject.optJSONArray("newList");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.optJSONObject(i);
			// Detail messages carry only content and insert time; massId is left unset.
			GroupChatMessage item = new GroupChatMessage();
			item.setContent(obj.optString("content"));
			item.setInsertDt(obj.optString("insertDt"));
			newList.add(item);
		}
		// Both arrays are required; a missing newList or memberList throws a NullPointerException
		// before the callback runs.
		JSONArray memberList = jsonObject.optJSONArray("memberList");
		for (int i = 0; i < memberList.length(); i++) {
			JSONObject obj = memberList.optJSONObject(i);
			Patient item = new Patient();
			item.setMemberId(obj.optString("memberId"));
			item.setMemberName(obj.optString("memberName"));
			item.setPicUrl(obj.optString("picUrl"));
			// picPath is filled from the "picPathS" key, not from "picPath".
			item.setPicPath(obj.optString("picPathS"));
			patientList.add(item);
		}
		onCallBack(nThreadID, status, newList, patientList);
	}
}
