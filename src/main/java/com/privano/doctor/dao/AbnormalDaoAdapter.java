package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.Remind;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one member's reminder list. No URL is passed to the base class here.
 */
public class AbnormalDaoAdapter extends BaseDaoAdapter {

	public AbnormalDaoAdapter(Context cxt) {
		super(cxt, null);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		JSONObject body = packet.optJSONObject("body");
		
		
		String memberName = body.optString("memberName");
		
		String memberId = body.optString("memberId");
		
		JSONArray newsModel = body.optJSONArray("newsModel");
		
		List<Remind> list = null;
		
		// list stays null when newsModel is absent, so callers get null for "no array" and an
		// empty list for an empty array.
		if(newsModel!=null){
			list = new ArrayList<Remind>();
			for (int i = 0, n = newsModel.length(); i < n; i++) {
				JSONObject Item = newsModel.getJSONObject(i);
				Remind remind = new Remind();
				
				// A missing or non-numeric newsId makes Long.valueOf throw NumberFormatException
				// out of this method, and the callback is not reached.
				remind.setNewsId(Long.valueOf(Item.optString("newsId")));
				remind.setDoctorId(Item.optString("doctorId"));
				remind.setInsertDt(Item.optString("insertDt"));
				remind.setReadDt(Item.optString("readDt"));
				remind.setContentText(Item.optString("contentText"));
				remind.setIsValid(Item.optString("isValid"));
				remind.setNewsType(Item.optInt("newsType"));
				remind.setDetailNewsType(Item.optString("detailNewsType"));
				remind.setIsPush(Item.optString("isPush"));
				remind.setPushMark(Item.optString("pushMark"));
				remind.setReamindHz(Item.optInt("remindHz"));
				remind.setDetailId(Item.optString("detailId"));
				remind.setAddUserId(Item.optString("addUserId"));
				remind.setDispose(Item.optString("dispose"));
				remind.setDoctorAdvise(Item.optString("doctorAdvise"));
				remind.setPushDt(Item.optString("pushDt"));
				remind.setHasAdvice(Item.optInt("hasAdvice"));
				list.add(remind);
			}
		}
		onCallBack(nThreadID, status,memberId,memberName,list);
	}

}
