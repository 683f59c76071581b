/*
 * Sends the delete-sensing-warning request and, on success, forwards the packet's result message
 * to onCallBack with the thread id and status.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * @Description: 删除感知预警
 */

public class WarnDelDaoAdapter extends BaseDaoAdapterNew {

    /**
     * Without a context argument the application instance is used.
     */
    public WarnDelDaoAdapter() {
        this(DoctorApplication.getInstance());
    }

    public WarnDelDaoAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.WARN_DELETE);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        onCallBack(nThreadID, status, packet.getResultMsg());
    }

}
