/*
 * Creates a doctor studio, stores the session id returned with the response, and reports the
 * result message.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * 创建工作室
 */
public class CreateDoctorStudioAdapter extends BaseDaoAdapterNew{
	public CreateDoctorStudioAdapter(){
		super(DoctorApplication.getInstance(), ConfigUrlManager.CREATE_DOCTOR_STUDIO);
	}
	@Override
	protected void onRequestSussece(int nThreadID, int tCode, PrivanoPacket packet) throws Exception {
		// The session id is saved before the thread check, so every successful response updates
		// it.
		ConfigUserManager.setSessionId(DoctorApplication.getInstance(), packet.optString("sessionID"));
		// Only the studio-create thread id gets a callback, and it carries the packet's result
		// message.
		if(nThreadID == ConfigThreadId.DOCTOR_STUDIO_CREATE)
		{
			
			onCallBack(nThreadID, tCode,packet .getResultMsg());
		}

	}
	
}
