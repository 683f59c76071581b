/*
 * Sends the set-free-package request and, on success, passes the packet's result message to
 * onCallBack with the thread id and status.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class SetFreePackageDaoAdapter extends BaseDaoAdapterNew {

    public SetFreePackageDaoAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.SET_FREE_PATIENT_PACKAGE);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {

        onCallBack(nThreadID, status, packet.getResultMsg());
    }
}
