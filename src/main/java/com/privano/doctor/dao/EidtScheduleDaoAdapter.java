/*
 * Sends a schedule edit and passes back the description text from the response's res_msg object.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class EidtScheduleDaoAdapter extends BaseDaoAdapterNew {

	public EidtScheduleDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public EidtScheduleDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.EIDT_SCHEDULE);
	}

	@Override
	protected void onRequestSussece(int what, int tCode,
			PrivanoPacket packet) throws Exception {

		// The raw body is printed to standard output before the callback.
		System.out.println(packet.optString("body"));
		onCallBack(what, tCode, packet.optJSONObject("res_msg").optString("res_desc"));
	}

}
