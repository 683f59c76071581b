/*
 * Maps each element of body.rows to a Question and passes the list to onCallBack. Fields sit
 * directly on each row, and newAnswer, isAnswer and the counters are read as ints.
 */
package com.privano.doctor.dao;

import android.content.Context;
import android.util.Log;

import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.Question;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskListNewsDaoAdapter extends BaseDaoAdapter{

	public AskListNewsDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.ASK_LIST_MEMBER);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		ArrayList<Question> list = new ArrayList<Question>();
		// Both lookups use get, so a missing body or rows throws JSONException and no callback
		// happens.
		JSONObject body = packet.getJSONObject("body");
		JSONArray rows = body.getJSONArray("rows");
		int len = rows.length();
		for(int i= 0 ; i < len ; i ++){
			JSONObject obj = rows.optJSONObject(i);
			Question info = new Question();
			// optInt returns 0 for a missing or non-numeric value, so absent counts read as zero.
			info.setNewAnswer(obj.optInt("newAnswer"));
			info.setQuestionId(obj.optString("questionId"));
			info.setAttachUrl(obj.optString("attachUrl"));
			info.setQuestionCon(obj.optString("questionCon"));
			info.setInsertDt(obj.optString("insertDt"));
			info.setFromUserUrl(obj.optString("fromUserUrl"));
			info.setFromUserName(obj.optString("fromUserName"));
			info.setIsAnswer(obj.optInt("isAnswer"));
			info.setQuestionNum(obj.optInt("questionNum"));
			info.setReplyNum(obj.optInt("replyNum"));
			info.setPrintNum(obj.optInt("printNum"));
			info.setVoiceMins(obj.optInt("voiceMins"));
			// Writes each row's sender name and insert time to the log.
			Log.e("", info.getFromUserName() + "......>......"+ info.getInsertDt());
			list.add(info);
		}
		onCallBack(nThreadID, status, list);
	}

}
