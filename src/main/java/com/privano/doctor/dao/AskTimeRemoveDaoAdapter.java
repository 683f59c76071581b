/*
 * Shows the server's result message as a short toast, then reports to onCallBack with a fixed
 * value of 0.
 */
package com.privano.doctor.dao;

import android.content.Context;
import android.widget.Toast;

import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class AskTimeRemoveDaoAdapter extends BaseDaoAdapter {

	public AskTimeRemoveDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.ASK_TIME_REMOVE);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		Toast.makeText(getContext(), packet.getResultMsg(), Toast.LENGTH_SHORT).show();
		onCallBack(nThreadID, status, 0);
	}

}
