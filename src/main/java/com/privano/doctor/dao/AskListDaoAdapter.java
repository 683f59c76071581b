/*
 * Parses body.rows into AskListItem objects and passes the list to onCallBack. Each row keeps its
 * fields in a nested question object, while total is read from the row itself.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.AskListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskListDaoAdapter extends BaseDaoAdapter{

	public AskListDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.ASK_LIST);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		ArrayList<AskListItem> list = new ArrayList<AskListItem>();
		// getJSONObject and getJSONArray throw JSONException when body or rows is missing, so no
		// callback happens in that case.
		JSONObject obj = packet.getJSONObject("body");
		JSONArray array = obj.getJSONArray("rows");
		int len = array.length();
		for(int i= 0 ; i < len ; i ++){
			JSONObject json = array.optJSONObject(i);
			// Each row must contain a question object. Otherwise optJSONObject returns null and
			// the next read throws.
			JSONObject question = json.optJSONObject("question");
			AskListItem info = new AskListItem();
			info.newAnswer = question.optString("newAnswer");
			info.questionId = question.optString("questionId");
			info.toUserId = question.optString("toUserId");
			info.questionCon = question.optString("questionCon");
			info.insertDt = question.optString("insertDt");
			info.fromUserUrl = question.optString("fromUserUrl");
			info.fromUserName = question.optString("fromUserName");
			info.fromUserId = question.optString("fromUserId");
			info.isAnswer = question.optString("isAnswer");
			// total comes from the outer row, not from question, and is 0 when absent.
			info.total = json.optInt("total");
			list.add(info);
		}
		onCallBack(nThreadID, status, list);
	}

}
