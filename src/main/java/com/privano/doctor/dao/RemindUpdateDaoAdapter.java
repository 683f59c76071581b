/*
 * Sends an update-reminder request to ConfigUrlManager.REMINDUPDATE and, on success, passes only
 * the packet's result message to onCallBack.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * 更新提醒
 *
 */
public class RemindUpdateDaoAdapter extends BaseDaoAdapter {

	public RemindUpdateDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.REMINDUPDATE);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		onCallBack(nThreadID,status, packet.getResultMsg());
	}

}
