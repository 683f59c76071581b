package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.AskListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each row keeps the question fields in a nested "question" object.
 */
public class AskListDaoAdapter extends BaseDaoAdapter{

	public AskListDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.ASK_LIST);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		ArrayList<AskListItem> lsit = new ArrayList<AskListItem>();
		// getJSONObject and getJSONArray throw when body or rows are missing, so no list is
		// delivered.
		JSONObject obj = packet.getJSONObject("body");
		JSONArray array = obj.getJSONArray("rows");
		int len = array.length();
		for(int i= 0 ; i < len ; i ++){
			JSONObject json = array.optJSONObject(i);
			JSONObject obj2 = json.optJSONObject("question");
			AskListItem info = new AskListItem();
			info.newAnswer = obj2.optString("newAnswer");
			info.questionId = obj2.optString("questionId");
			info.toUserId = obj2.optString("toUserId");
			info.questionCon = obj2.optString("questionCon");
			info.insertDt = obj2.optString("insertDt");
			info.fromUserUrl = obj2.optString("fromUserUrl");
			info.fromUserName = obj2.optString("fromUserName");
			info.fromUserId = obj2.optString("fromUserId");
			info.isAnswer = obj2.optString("isAnswer");
			// total is read from the outer row, not from the nested question object.
			info.total = json.optInt("total");
			lsit.add(info);
		}
		onCallBack(nThreadID, status, lsit);
	}

}
