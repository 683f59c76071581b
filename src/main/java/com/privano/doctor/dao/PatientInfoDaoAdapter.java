/*
 * Fetches a patient's archive from the PATIENTINFO URL and converts the response body with Gson
 * into a PatientArchiveBody for onCallBack.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.PatientArchiveBody;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Description:患者个人档案(memberArchives、家庭照片pic、isGuest)，回调 PatientArchiveBody
 */
public class PatientInfoDaoAdapter extends BaseDaoAdapterNew {

	public PatientInfoDaoAdapter() {
		super(DoctorApplication.getInstance(), ConfigUrlManager.PATIENTINFO);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		JSONObject body = packet.optJSONObject("body");
		// A null body yields an empty PatientArchiveBody rather than null. A present body is
		// mapped by Gson from its JSON text, and a parse failure is thrown out of this method.
		PatientArchiveBody archiveBody = body == null ? new PatientArchiveBody()
				: new Gson().fromJson(body.toString(), PatientArchiveBody.class);
		onCallBack(nThreadID, status, archiveBody);
	}
}
