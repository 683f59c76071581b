/*
 * Turns a successful response into the member's id, the member's name and a list of Remind
 * entries, and hands all three to onCallBack in that order after the status. The adapter is built
 * with a null URL.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.Remind;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbnormalDaoAdapter extends BaseDaoAdapter {

	public AbnormalDaoAdapter(Context cxt) {
		super(cxt, null);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		// body must be a JSON object. If it is absent, optJSONObject yields null, the next read
		// throws, and no callback is made.
		JSONObject body = packet.optJSONObject("body");
		
		
		String memberName = body.optString("memberName");
		
		String memberId = body.optString("memberId");
		
		JSONArray newsModel = body.optJSONArray("newsModel");
		
		// Stays null when newsModel is missing, so callers get null rather than an empty list in
		// that case.
		List<Remind> list = null;
		
		if(newsModel!=null){
			list = new ArrayList<Remind>();
			for (int i = 0, n = newsModel.length(); i < n; i++) {
				JSONObject item = newsModel.getJSONObject(i);
				Remind remind = new Remind();
				
				// newsId must be a numeric string. A missing key gives "" and Long.valueOf then
				// throws NumberFormatException, which ends parsing before onCallBack.
				remind.setNewsId(Long.valueOf(item.optString("newsId")));
				remind.setDoctorId(item.optString("doctorId"));
				remind.setInsertDt(item.optString("insertDt"));
				remind.setReadDt(item.optString("readDt"));
				remind.setContentText(item.optString("contentText"));
				remind.setIsValid(item.optString("isValid"));
				remind.setNewsType(item.optInt("newsType"));
				remind.setDetailNewsType(item.optString("detailNewsType"));
				remind.setIsPush(item.optString("isPush"));
				remind.setPushMark(item.optString("pushMark"));
				remind.setReamindHz(item.optInt("remindHz"));
				remind.setDetailId(item.optString("detailId"));
				remind.setAddUserId(item.optString("addUserId"));
				remind.setDispose(item.optString("dispose"));
				remind.setDoctorAdvise(item.optString("doctorAdvise"));
				remind.setPushDt(item.optString("pushDt"));
				remind.setHasAdvice(item.optInt("hasAdvice"));
				list.add(remind);
			}
		}
		onCallBack(nThreadID, status,memberId,memberName,list);
	}

}
