package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.http.PrivanoPacket;

public class IndexDaoAdapter extends BaseDaoAdapter {

	public IndexDaoAdapter(Context cxt, String url) {
		super(cxt, url);
	}

	/**
	 * Does nothing with the response and never calls back.
	 */
	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
	}

}
