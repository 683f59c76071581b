/*
 * Sends the create-follow-up request and reports only the first id in the body's followUpIdList to
 * onCallBack.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

import org.json.JSONObject;

/**
 * Description:创建随访任务
 * 
 */
public class FollowNewDaoAdapter extends BaseDaoAdapterNew {
	public FollowNewDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public FollowNewDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.FOLLOW_NEW);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		JSONObject jsonObject = packet.optJSONObject("body");
		// Body and followUpIdList must both be present; if either is missing, this line throws a
		// NullPointerException.
		String bid = jsonObject.optJSONArray("followUpIdList").optString(0);
		onCallBack(nThreadID, status, bid);
	}
}
