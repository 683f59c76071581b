/*
 * Fetches laboratory sheet picture information and passes the response body to onCallBack as an
 * unparsed JSONObject.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

import org.json.JSONObject;

public class LaboratorySheetDaoAdapter extends BaseDaoAdapterNew {

	/**
	 * Lets a caller point the same body-forwarding logic at another URL; the no-argument form
	 * defaults to GET_LABORATORY_PIC_INFO.
	 */
	public LaboratorySheetDaoAdapter(Context ct, String url) {
		super(ct, url);
	}

	public LaboratorySheetDaoAdapter() {
		this(DoctorApplication.getInstance(), ConfigUrlManager.GET_LABORATORY_PIC_INFO);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int what, PrivanoPacket packet) throws Exception {
		JSONObject body = packet.optJSONObject("body");
		onCallBack(nThreadID, what, body);
	}

}
