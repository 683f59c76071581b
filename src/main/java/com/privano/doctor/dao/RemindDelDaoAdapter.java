/*
 * Sends a delete-reminder request to a caller-supplied URL and, on success, passes only the
 * packet's result message to onCallBack.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.http.PrivanoPacket;

/**
 * 删除单个提醒
 *
 */
public class RemindDelDaoAdapter extends BaseDaoAdapter {

	public RemindDelDaoAdapter(Context cxt, String url) {
		super(cxt, url);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		onCallBack(nThreadID,status, packet.getResultMsg());
	}

}
