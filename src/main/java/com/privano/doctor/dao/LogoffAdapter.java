/*
 * Sends a request to the logoff URL and, on success, passes the raw response packet to the
 * callback. The no-argument constructor uses the application context.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * 注销
 *
 */
public class LogoffAdapter extends BaseDaoAdapterNew {


    public LogoffAdapter() {
        this(DoctorApplication.getInstance());
    }

    public LogoffAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.LOGOFF);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet)
            throws Exception {
        onCallBack(nThreadID, status, packet);
    }

}
