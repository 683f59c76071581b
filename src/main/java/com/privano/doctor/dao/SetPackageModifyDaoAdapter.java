/*
 * Sends the modify-package request to the configured endpoint; on success it forwards only the
 * packet's result message to onCallBack, along with the thread id and status.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * @Description: 修改套餐
 */

public class SetPackageModifyDaoAdapter extends BaseDaoAdapterNew {

    public SetPackageModifyDaoAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.MODIFY_PATIENT_PACKAGE);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        onCallBack(nThreadID, status, packet.getResultMsg());
    }

}
