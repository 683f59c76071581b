/*
 * Reads the three reminder switches from the reply body and passes them to the caller as booleans.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.http.PrivanoPacket;

import org.json.JSONObject;

/**
 * 获取提醒设置
 */
public class RemindSetDaoAdapter extends BaseDaoAdapterNew {
	public RemindSetDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public RemindSetDaoAdapter(Context cxt) {
		super(cxt, null);

	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		// getJSONObject throws when body is absent, so no callback is made in that case.
		JSONObject json = packet.getJSONObject("body");
		// Only the value 1 turns a switch on. 0, any other number or a missing key all give false.
		boolean consultState = (json.optInt("consultSet") == 1) ? true : false;
		boolean illnessState = (json.optInt("abnormalSet") == 1) ? true : false;
		boolean bgState = (json.optInt("bloodsugarSet") == 1) ? true : false;
		onCallBack(nThreadID, status, consultState, illnessState, bgState);
	}

}
