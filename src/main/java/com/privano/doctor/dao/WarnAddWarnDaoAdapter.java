/*
 * Sends the add-sensing-warning request and, on success, passes the packet's result message to
 * onCallBack with the thread id and status.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 *
 * @Description: 添加感知预警
 */

public class WarnAddWarnDaoAdapter extends BaseDaoAdapterNew {

    /**
     * Without a context argument the application instance is used.
     */
    public WarnAddWarnDaoAdapter() {
        this(DoctorApplication.getInstance());
    }

    public WarnAddWarnDaoAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.WARN_ADDWARN);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        onCallBack(nThreadID, status, packet.getResultMsg());
    }
}
