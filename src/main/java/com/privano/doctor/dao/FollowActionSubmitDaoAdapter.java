/*
 * Submits follow-up actions and reports only success, without reading the response body.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class FollowActionSubmitDaoAdapter extends BaseDaoAdapterNew {

	public FollowActionSubmitDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	/**
	 * Both constructors target the follow action submit URL, and the no-argument one passes the
	 * application context.
	 */
	public FollowActionSubmitDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.FOLLOW_ACTION_SUBMIT);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int tCode,
			PrivanoPacket packet) throws Exception {

		onCallBack(nThreadID, tCode);
	}

}
