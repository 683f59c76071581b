/*
 * Posts an abnormal-result suggestion to the ADD_ABNORMAL_SUGGEST_NEW endpoint and reports only
 * the packet's result message to onCallBack; no response body is read.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class HealthRecordFeedDaoAdapter extends BaseDaoAdapterNew {


	/**
	 * Defaults the Context to the DoctorApplication instance.
	 */
	public HealthRecordFeedDaoAdapter(){
		this(DoctorApplication.getInstance());
	}
	public HealthRecordFeedDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.ADD_ABNORMAL_SUGGEST_NEW);
	}

	@Override
	protected void onRequestSussece(final int nThreadID, final int what, PrivanoPacket packet) throws Exception {
		onCallBack(nThreadID,what,packet.getResultMsg());
	}



}
