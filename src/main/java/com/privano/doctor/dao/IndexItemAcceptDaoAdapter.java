/*
 * Accepts a patient's request to join the group through ACCEPT_PATIENT_REQUEST and passes only the
 * reply's result message to onCallBack.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * 接受入组
 *
 */
public class IndexItemAcceptDaoAdapter extends BaseDaoAdapterNew {
	
	/**
	 * Always uses the DoctorApplication instance, since no Context can be supplied.
	 */
	public IndexItemAcceptDaoAdapter() {
		super(DoctorApplication.getInstance(), ConfigUrlManager.ACCEPT_PATIENT_REQUEST);
	}
	
	@Override
	protected void onRequestSussece(final int nThreadID, final int what, PrivanoPacket packet) throws Exception {
		onCallBack(nThreadID, what, packet.getResultMsg());
	}

}
