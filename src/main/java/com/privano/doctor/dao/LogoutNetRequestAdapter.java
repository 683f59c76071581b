/*
 * Requests the user-logout URL with the application context. On success it reports only the thread
 * ID and status; startNetRequest forwards a request code and listener to the inherited
 * startRequest.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * 注销
 *
 */
public class LogoutNetRequestAdapter extends BaseDaoAdapterNew {


    public LogoutNetRequestAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.USER_LOGOUT);
    }

    public void startNetRequest(int what, DaoCallBackListener listener) {
        startRequest(what, listener);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet)
            throws Exception {
        onCallBack(nThreadID, status);
    }

}
