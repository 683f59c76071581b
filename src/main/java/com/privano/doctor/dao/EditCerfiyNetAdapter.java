/*
 * Submits certification edits and saves the returned session id. For two thread ids it pulls an
 * extra body field before calling back with the result message.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.http.PrivanoPacket;

public class EditCerfiyNetAdapter extends BaseDaoAdapterNew {

	public EditCerfiyNetAdapter() {
		super(DoctorApplication.getInstance(),
				ConfigUrlManager.EDIT_CERTIFICATION_MESSAGE);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int tCode,
			PrivanoPacket packet) throws Exception {
		ConfigUserManager.setSessionId(DoctorApplication.getInstance(),
				packet.optString("sessionID"));
		// For 200011 the body's checkStatus is stored as the doctor verify status, and returnText
		// is passed on to listeners.
		if (nThreadID == 200011) {
			String info = packet.optJSONObject("body").optString("returnText");
			ConfigUserManager.setDoctorVerifyStatus(
					DoctorApplication.getInstance(),
					packet.optJSONObject("body").optInt("checkStatus"));
			onCallBack(nThreadID, tCode, packet.getResultMsg(), info);
		} else if (nThreadID == 900102) {
			// For 900102 the extra text is read from body.obj.words.
			String info = packet.optJSONObject("body").optJSONObject("obj")
					.optString("words");
			onCallBack(nThreadID, tCode, packet.getResultMsg(), info);
		} else {
			onCallBack(nThreadID, tCode, packet.getResultMsg());
		}
	}

}
