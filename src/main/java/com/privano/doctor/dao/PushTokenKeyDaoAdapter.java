/*
 * Sends a push token key to the SUBMIT_PUSHTOKENKET endpoint and forwards only the packet's result
 * message to onCallBack; the no-argument constructor uses the application instance as context.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * 上传tokenKey
 *
 */
public class PushTokenKeyDaoAdapter extends BaseDaoAdapterNew {
	public PushTokenKeyDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public PushTokenKeyDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.SUBMIT_PUSHTOKENKET);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		onCallBack(nThreadID, status, packet.getResultMsg());

	}
}
