/*
 * Sends a create-reminder request to ConfigUrlManager.REMINDCREATE and, on success, passes only
 * the packet's result message to onCallBack.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * 添加提醒
 *
 */
public class RemindCreateDaoAdapter extends BaseDaoAdapter {

	public RemindCreateDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.REMINDCREATE);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		onCallBack(nThreadID,status, packet.getResultMsg());
	}

}
