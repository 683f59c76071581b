/*
 * Sends an add-schedule request through the base request flow. It reports the server's "res_desc"
 * text from the response's "res_msg" object as the only callback value.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class AddScheduleDaoAdapter extends BaseDaoAdapterNew {

	public AddScheduleDaoAdapter() {
		this(DoctorApplication.getInstance());
	}
	public AddScheduleDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.ADD_SCHEDULE);
	}
	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		System.out.println(packet.optString("body"));
		// Without a "res_msg" object this throws, and the base class turns that into a MSG_ERROR
		// callback.
		onCallBack(nThreadID, status, packet.optJSONObject("res_msg").optString("res_desc"));
	}
}
