/*
 * Deletes an index item through the DELETE_INDEX_ITEM endpoint; on success only the packet's
 * result message reaches onCallBack, and no body is parsed.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class IndexItemDelDaoAdapter extends BaseDaoAdapterNew{
	
	/**
	 * Bound to the application-wide Context.
	 */
	public IndexItemDelDaoAdapter() {
		super(DoctorApplication.getInstance(), ConfigUrlManager.DELETE_INDEX_ITEM);
	}

	@Override
	protected void onRequestSussece(final int nThreadID, final int what, PrivanoPacket packet) throws Exception {
		onCallBack(nThreadID,what,packet.getResultMsg());
	}

}
