/*
 * Converts each element of the body array into a FollowAbbreviations summary of one follow-up
 * record, and passes the resulting ArrayList to onCallBack.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.FollowAbbreviations;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:我的随访列表接口
 * 
 */
public class FollowsListDaoAdapter extends BaseDaoAdapterNew {
	public FollowsListDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public FollowsListDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.FOLLOW_LIST);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		// Null when body is missing or not an array; an empty array gives an empty list instead.
		ArrayList<FollowAbbreviations> list = null;
		JSONArray jsonArray = packet.optJSONArray("body");
		if (jsonArray != null) {
			list = new ArrayList<FollowAbbreviations>();
			for (int i = 0; i < jsonArray.length(); i++) {
				FollowAbbreviations abbreviations = new FollowAbbreviations();
				JSONObject object = jsonArray.optJSONObject(i);
				// Every field is copied with optString or optInt, so a missing key yields the
				// library default instead of throwing.
				abbreviations.setBatchId(object.optString("batchId"));
				abbreviations.setDealDate(object.optString("dealDate"));
				// dealStatus, fillStatus, type and entrance are read as ints; the other fields,
				// including the dates, stay strings as sent.
				abbreviations.setDealStatus(object.optInt("dealStatus"));
				abbreviations.setDoctorId(object.optString("doctorId"));
				abbreviations.setFillDate(object.optString("fillDate"));
				abbreviations.setFillStatus(object.optInt("fillStatus"));
				abbreviations.setFollowupId(object.optString("followupId"));
				abbreviations.setInsertDt(object.optString("insertDt"));
				abbreviations.setMemberId(object.optString("memberId"));
				abbreviations.setType(object.optInt("type"));
				abbreviations.setTypeText(object.optString("typeText"));
				abbreviations.setEntrance(object.optInt("entrance"));
				list.add(abbreviations);
			}
		}
		onCallBack(nThreadID, status, list);
	}
}
