/*
 * Registers a patient with the add-patient endpoint through the base request flow. It hands the
 * listener the "memberId" string from the response body as the only callback value.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

import org.json.JSONObject;

public class AddPatientDaoAdapter extends BaseDaoAdapterNew {
	
	public AddPatientDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public AddPatientDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.ADD_PATIENT);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		// If the response has no "body" object, the dereference below throws and the base class
		// reports MSG_ERROR to the listener instead.
		JSONObject object = packet.optJSONObject("body");
		System.out.println(object);
		onCallBack(nThreadID, status, object.optString("memberId"));
	}
}
