/*
 * Sends the cash account change request with the caller's account, account name and SMS code, and
 * reports success to listeners with only the thread id and code.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class CashAccountModifyNetAdapter extends BaseDaoAdapterNew {

	public CashAccountModifyNetAdapter() {
		super(DoctorApplication.getInstance(),
				ConfigUrlManager.MODIFY_CASH_ACCOUNT_INFO);
	}

	public void startThisRequest(int portId, String account, String accountName, String smsCode, DaoCallBackListener dcl) {

		putValue("account", account);
		putValue("accountName", accountName);
		putValue("smsCode", smsCode);
		startRequest(portId, dcl);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int tCode,PrivanoPacket packet)
			throws Exception {
		// The response packet is not read, so listeners get no body data.
		onCallBack(nThreadID, tCode);
	}

}
