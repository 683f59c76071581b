/*
 * Binds a cash account for point conversion. It posts the account, the account name, the SMS code
 * and the verifying mobile number, and reports only the outcome.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * 现金绑定账号
 *
 */
public class CashAccountBindNetAdapter extends BaseDaoAdapterNew{
    public CashAccountBindNetAdapter(){
        super(DoctorApplication.getInstance(), ConfigUrlManager.REQUEST_BIND_CONVERT_ACCOUNT);
    }

    /**
     * All four values are sent exactly as given. The server checks the SMS code against
     * verifyMobile.
     */
    public void startThisRequest(int what, String account, String accountName, String smsCode, String verifyMobile, DaoCallBackListener listener){
        putValue("account", account);
        putValue("accountName", accountName);
        putValue("smsCode", smsCode);
        putValue("verifyMobile", verifyMobile);
        startRequest(what, listener);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        // No values follow the status, so success is shown only by MSG_SUCCESS.
        onCallBack(nThreadID,status);
    }
}
