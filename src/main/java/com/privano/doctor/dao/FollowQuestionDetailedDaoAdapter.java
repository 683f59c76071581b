/*
 * Requests follow-up questionnaire details from the FOLLOW_QUESTION_DETAILED URL and hands the
 * response's body object to onCallBack.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

import org.json.JSONObject;

/**
 * Description:随访问卷详情(按 followupId 查询)，回调返回的 body
 */
public class FollowQuestionDetailedDaoAdapter extends BaseDaoAdapterNew {

	public FollowQuestionDetailedDaoAdapter() {
		super(DoctorApplication.getInstance(), ConfigUrlManager.FOLLOW_QUESTION_DETAILED);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		JSONObject body = packet.optJSONObject("body");
		// A null body is replaced by an empty JSONObject, so callbacks never receive null.
		onCallBack(nThreadID, status, body != null ? body : new JSONObject());
	}
}
