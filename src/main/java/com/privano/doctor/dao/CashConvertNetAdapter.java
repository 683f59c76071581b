/*
 * Requests a cash conversion for a whole-number amount and hands the response body back to
 * listeners as one string.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class CashConvertNetAdapter extends BaseDaoAdapterNew {


	public CashConvertNetAdapter() {
		super(DoctorApplication.getInstance(),
				ConfigUrlManager.REQUEST_CONVERT_CASH);
	}

	public void startThisRequest(int portId, int amount,DaoCallBackListener dcl) {
		// The amount is sent as its decimal text, so 250 becomes "250".
		putValue("amount", amount + "");
		startRequest(portId, dcl);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int tCode,PrivanoPacket packet)
			throws Exception {
		// Listeners receive the body field as text, not parsed.
		onCallBack(nThreadID, tCode,packet.optString("body"));
	}

}
