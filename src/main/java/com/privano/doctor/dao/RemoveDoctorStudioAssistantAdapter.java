/*
 * Removes an assistant from a doctor studio. It saves the returned session ID, then reports the
 * result message for the matching thread id only.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.http.PrivanoPacket;

public class RemoveDoctorStudioAssistantAdapter extends BaseDaoAdapterNew{

	public RemoveDoctorStudioAssistantAdapter() {
		super(DoctorApplication.getInstance(), ConfigUrlManager.DELETE_DOCTOR_STUDIO_ASSISTANT);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		ConfigUserManager.setSessionId(DoctorApplication.getInstance(), packet.optString("sessionID"));
		// Replies under any other thread id update the session but produce no callback.
		if (nThreadID == ConfigThreadId.DOCTOR_STUDIO_ASSISTANT_REMOVE) {
			onCallBack(nThreadID, status, packet.getResultMsg());
		}
	}

}
