/*
 * Sends the package sell-status request to the configured endpoint and, on success, forwards the
 * packet's result message to onCallBack with the thread id and status.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class SetPackageSellStatusDaoAdapter extends BaseDaoAdapterNew {

    public SetPackageSellStatusDaoAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.SELL_PATIENT_PACKAGE);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {

        onCallBack(nThreadID, status, packet.getResultMsg());
    }
}
