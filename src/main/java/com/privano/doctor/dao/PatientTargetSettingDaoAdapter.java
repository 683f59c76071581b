/*
 * Sends patient target settings to the PATIENT_TARGET_SETTING endpoint and forwards only the
 * packet's result message to onCallBack; the no-argument constructor falls back to the application
 * instance as context.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * 设置病人指标
 */
public class PatientTargetSettingDaoAdapter extends BaseDaoAdapterNew {
    public PatientTargetSettingDaoAdapter() {
        this(DoctorApplication.getInstance());
    }

    public PatientTargetSettingDaoAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.PATIENT_TARGET_SETTING);
    }

    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        onCallBack(nThreadID, status, packet.getResultMsg());
    }
}
