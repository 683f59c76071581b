/*
 * Saves a remark; on success it only reports the status, since the reply body is not read.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * 保存 备注
 */
public class RemarkSetDaoAdapter extends BaseDaoAdapterNew {
	public RemarkSetDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public RemarkSetDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.REMARK_SET);

	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		// No payload is passed, so callers rely on status alone.
		onCallBack(nThreadID, status);
	}

}
