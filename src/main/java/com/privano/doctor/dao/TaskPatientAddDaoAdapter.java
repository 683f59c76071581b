/*
 * Sends the add-followed-task request to the configured endpoint and, on success, passes the
 * packet's result message to onCallBack with the thread id and status.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/**
 *
 * @Description: 添加关注任务
 */

public class TaskPatientAddDaoAdapter extends BaseDaoAdapterNew {

    /**
     * The no-argument constructor uses the application instance as the context.
     */
    public TaskPatientAddDaoAdapter() {
        this(DoctorApplication.getInstance());
    }

    public TaskPatientAddDaoAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.TASK_PATIENT_ADD);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        onCallBack(nThreadID, status, packet.getResultMsg());
    }

}
