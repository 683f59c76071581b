/*
 * Sends the follow-up submit request. The response body is ignored and only the thread id and
 * status reach onCallBack, so callers learn the outcome from the status alone.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * Description:提交随访结果
 * 
 */
public class FollowSubmitInfoDaoAdapter extends BaseDaoAdapterNew {

	public FollowSubmitInfoDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public FollowSubmitInfoDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.FOLLOW_SUBMIT_INFO);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		onCallBack(nThreadID, status);
	}
}
