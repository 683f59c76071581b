/*
 * Sends the modify-doctor-studio request. Each reply stores the returned sessionID globally, and
 * onCallBack is called only for the studio-update thread id.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * @Description: 上传工作室信息
 */

public class UploadDoctorStudioAdapter extends BaseDaoAdapterNew {

    public UploadDoctorStudioAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.MODIFY_DOCTOR_STUDIO);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        //更新全局sessionid
        ConfigUserManager.setSessionId(DoctorApplication.getInstance(), packet.optString("sessionID"));

        // Replies under any other thread id update the session but reach no callback.
        if (nThreadID == ConfigThreadId.DOCTOR_STUDIO_UPDATE) {
            onCallBack(nThreadID, status, packet.getResultMsg());
        }
    }

}
