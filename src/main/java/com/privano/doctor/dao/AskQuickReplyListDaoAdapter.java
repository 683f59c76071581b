/*
 * Reads an array of quick replies from body and passes them to onCallBack as AskQuickReply
 * objects.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.AskQuickReply;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskQuickReplyListDaoAdapter extends BaseDaoAdapter{

	public AskQuickReplyListDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.ASK_QUICKREPLY_LIST);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		JSONArray array = packet.optJSONArray("body");
		// Left null when body is absent or not an array, so callers must tell null apart from an
		// empty list.
		ArrayList<AskQuickReply> list = null;
		if(array != null){
			list = new ArrayList<AskQuickReply>();
			for(int i = 0; i < array.length(); i++){
				AskQuickReply reply = new AskQuickReply();
				JSONObject obj = array.optJSONObject(i);
				reply.setDoctorId(obj.optString("doctorId"));
				// insertDt is read as an int here, and a missing value becomes 0.
				reply.setInsertDt(obj.optInt("insertDt"));
				reply.setReplyContent(obj.optString("replyContent"));
				reply.setSid(obj.optInt("sid"));
				list.add(reply);
			}
		}
		onCallBack(nThreadID, status, list);
	}

}
