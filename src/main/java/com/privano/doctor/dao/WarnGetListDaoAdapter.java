/*
 * Turns the warning-list response body into WarnInfo objects and hands the whole list to the
 * base-class callback. The base constructor binds this adapter to the WARN_LIST endpoint.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.WarnInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WarnGetListDaoAdapter extends BaseDaoAdapterNew {
	/**
	 * The no-argument form uses the application instance as its context.
	 */
	public WarnGetListDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public WarnGetListDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.WARN_LIST);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket cp)
			throws Exception {
		// The body must be a JSON array. If it is absent, optJSONArray yields null and an empty
		// list is delivered.
		JSONArray jsonHomeList = cp.optJSONArray("body");
		List<WarnInfo> list = new ArrayList<>();
		// The null check sits in the loop condition, so an absent array skips the loop instead of
		// failing.
		for(int i=0;jsonHomeList != null && i<jsonHomeList.length();i++){
			JSONObject jsonObject = jsonHomeList.optJSONObject(i);
			WarnInfo info = new WarnInfo();
			// optString gives an empty string for a missing key. A missing or non-numeric newsId
			// makes Long.valueOf throw NumberFormatException, which leaves this method. doctorId
			// and memberId fall back to 0 when absent.
			info.setRemindHz(jsonObject.optString("remindHz"));
			info.setHeadImageUrl(jsonObject.optString("headImageUrl"));
			info.setNewsId(Long.valueOf(jsonObject.optString("newsId")));
			info.setRemark(jsonObject.optString("remark"));
			info.setPushDt(jsonObject.optString("pushDt"));
			info.setDoctorId(jsonObject.optInt("doctorId"));
			info.setMemberId(jsonObject.optInt("memberId"));
			info.setMemberName(jsonObject.optString("memberName"));
			info.setContentText(jsonObject.optString("contentText"));
			list.add(info);
		}
		// The list is delivered even when it is empty.
		onCallBack(nThreadID, status, list);
	}
}
