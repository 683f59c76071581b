/*
 * Opens a new doctor dialogue request. It delivers three strings to the listener in a fixed order:
 * the packet's "req_num", then the body's "sid" and "returnDate".
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

import org.json.JSONObject;

public class AskAddContinueDaoAdapter extends BaseDaoAdapterNew {
	/**
	 * These three fields keep the values from the latest response after the callback has run.
	 */
	private String reqNum;
	private String sid;
	private String returnDate;

	public AskAddContinueDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public AskAddContinueDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.ADD_NEW_DOC_DIALOGUE);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		reqNum = packet.optString("req_num");
		JSONObject basJsonObject = packet.optJSONObject("body");
		sid = basJsonObject.optString("sid");
		returnDate = basJsonObject.optString("returnDate");
		// Listeners read the values by position: index 0 is reqNum, 1 is sid and 2 is returnDate.
		onCallBack(nThreadID, status, reqNum, sid, returnDate);
	}
}
