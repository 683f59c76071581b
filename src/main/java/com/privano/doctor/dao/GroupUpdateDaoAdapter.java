/*
 * Sends the group update request. The body is ignored, onCallBack receives only the thread id and
 * status, and no local store is changed here.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * Description:患者分组 重命名
 * 
 */

public class GroupUpdateDaoAdapter extends BaseDaoAdapterNew {
	public GroupUpdateDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public GroupUpdateDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.GROUP_UPDATE);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		onCallBack(nThreadID, status);
	}
}
