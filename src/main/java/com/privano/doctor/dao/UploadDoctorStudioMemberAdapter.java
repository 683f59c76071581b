/*
 * Sends the update-studio-member request. Each reply stores the returned sessionID globally, and
 * only the member-update thread id gets a callback with the result message.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * @Description:    上传会员信息
 */

public class UploadDoctorStudioMemberAdapter extends BaseDaoAdapterNew {
    public UploadDoctorStudioMemberAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.UPDATE_MEMBER_DOCTOR_STUDIO);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        //更新全局sessionid
        ConfigUserManager.setSessionId(DoctorApplication.getInstance(), packet.optString("sessionID"));

        // Other thread ids update the session but produce no callback.
        if (nThreadID == ConfigThreadId.DOCTOR_STUDIO_MEMBER_UPDATE) {
            onCallBack(nThreadID, status, packet.getResultMsg());
        }
    }
}
