/*
 * Sends the group delete request. Only the thread id and status reach onCallBack, and the local
 * PatientGroupDao store is not changed here.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * Description:患者分组 删除
 * 
 */

public class GroupDeleteDaoAdapter extends BaseDaoAdapterNew {
	public GroupDeleteDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public GroupDeleteDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.GROUP_DELETE);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		onCallBack(nThreadID, status);
	}
}
