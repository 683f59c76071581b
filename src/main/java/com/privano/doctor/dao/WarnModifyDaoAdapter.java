/*
 * Sends a modify request to the WARN_MODIFY endpoint and passes the response's result message,
 * rather than any parsed body, to the callback.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class WarnModifyDaoAdapter extends BaseDaoAdapterNew {

	public WarnModifyDaoAdapter() {
		this(DoctorApplication.getInstance());
	}
	public WarnModifyDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.WARN_MODIFY);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket cp) throws Exception {
		onCallBack(nThreadID, status, cp.getResultMsg());
	}

}
