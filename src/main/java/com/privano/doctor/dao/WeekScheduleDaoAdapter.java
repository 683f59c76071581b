/*
 * Reads three schedule counts (tomorrow, today and week) from the body of the weekly-schedule
 * response and passes them to the callback in that order.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

import org.json.JSONObject;

public class WeekScheduleDaoAdapter extends BaseDaoAdapterNew {
	public WeekScheduleDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public WeekScheduleDaoAdapter(Context cxt) {
		super(cxt,  ConfigUrlManager.DOCTOR_WEEK_SCHEDULE);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket cp)
			throws Exception {
		// body must be a JSON object. Each count falls back to 0 when its key is absent or its
		// value is not a number.
		JSONObject jsonObject = cp.optJSONObject("body");
		int tomorrow = jsonObject.optInt("tomorrow",0);
		int today = jsonObject.optInt("today",0);
		int week = jsonObject.optInt("week",0);
		onCallBack(nThreadID, status, tomorrow, today,week);
	}
}
