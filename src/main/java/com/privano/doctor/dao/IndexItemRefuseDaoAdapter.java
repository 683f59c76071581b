/*
 * Refuses a patient's request through REFUSE_PATIENT_REQUEST; on success only the packet's result
 * message is passed to onCallBack, and no body is parsed.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class IndexItemRefuseDaoAdapter extends BaseDaoAdapterNew{

	/**
	 * Bound to the application-wide Context.
	 */
	public IndexItemRefuseDaoAdapter() {
		super(DoctorApplication.getInstance(), ConfigUrlManager.REFUSE_PATIENT_REQUEST);
	}

	@Override
	protected void onRequestSussece(final int nThreadID, final int what, PrivanoPacket packet) throws Exception {
		onCallBack(nThreadID,what,packet.getResultMsg());
	}



}
