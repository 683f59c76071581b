/*
 * Requests access to a patient's profile and passes the raw reply body through to the caller
 * unparsed.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

import org.json.JSONObject;

/**  申请查看患者资料
 */
public class RequestPatientInfoDaoAdapter extends BaseDaoAdapterNew{

	public RequestPatientInfoDaoAdapter() {
		super(DoctorApplication.getInstance(), ConfigUrlManager.REQUEST_PATIENT_INFO);
	}
	
	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		JSONObject body = packet.optJSONObject("body");
		// The body may be null when the reply has none, and the caller must handle that.
		onCallBack(nThreadID, status,body);
	}

}
