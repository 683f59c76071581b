/*
 * Passes the server's result message to onCallBack on success, with no body parsing and no toast.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class DelPatientDaoAdapter extends BaseDaoAdapter {

	public DelPatientDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.DEL_PATIENT);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		onCallBack(nThreadID, status, packet.getResultMsg());
	}

}
