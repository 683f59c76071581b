/*
 * Removes a member from a studio group chat. The flow is the same as the assistant removal: store
 * the session ID, then call back only for the member-removal thread id.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.http.PrivanoPacket;

/**  删除群聊里的人
 */
public class RemoveDoctorStudioMemberAdapter extends BaseDaoAdapterNew{

	public RemoveDoctorStudioMemberAdapter() {
		super(DoctorApplication.getInstance(), ConfigUrlManager.REMOVE_MEMBER_DOCTOR_STUDIO);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		ConfigUserManager.setSessionId(DoctorApplication.getInstance(), packet.optString("sessionID"));
		// Other thread ids end silently after the session ID is saved.
		if (nThreadID == ConfigThreadId.DOCTOR_STUDIO_MEMBER_REMOVE) {
			onCallBack(nThreadID, status, packet.getResultMsg());
		}
	}

}
