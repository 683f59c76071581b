/*
 * Sends a patient-edit request to the PATIENTMODIFY endpoint and, on success, passes only the
 * packet's result message to the callback without parsing the body.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class PatientInfoModifyDaoAdapter extends BaseDaoAdapterNew {

    public PatientInfoModifyDaoAdapter() {
        super(DoctorApplication.getInstance(),ConfigUrlManager.PATIENTMODIFY);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        onCallBack(nThreadID,status,packet.getResultMsg());
    }
}
