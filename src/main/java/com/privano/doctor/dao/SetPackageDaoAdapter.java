/*
 * Sends the set-package request to the configured package endpoint and, on success, forwards the
 * packet's result message to onCallBack with the thread id and status.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class SetPackageDaoAdapter extends BaseDaoAdapterNew {

    public SetPackageDaoAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.SET_PATIENT_PACKAGE);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {

        onCallBack(nThreadID, status, packet.getResultMsg());
    }
}
