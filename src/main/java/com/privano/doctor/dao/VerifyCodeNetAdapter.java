/*
 * Sends the verification-code request. Every reply stores the returned sessionID globally, then
 * the thread id picks what is passed to onCallBack.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * @Description: 获取验证码
 */
public class VerifyCodeNetAdapter extends BaseDaoAdapterNew {

    public VerifyCodeNetAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.SENDMSG);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        //更新全局sessionid
        ConfigUserManager.setSessionId(DoctorApplication.getInstance(), packet.optString("sessionID"));

        // For thread 200011 the callback also gets returnText, and checkStatus is saved as the
        // doctor's verify status, with 0 if missing.
        if (nThreadID == 200011) {
            String returnText = packet.optJSONObject("body").optString("returnText");
            ConfigUserManager.setDoctorVerifyStatus(DoctorApplication.getInstance(),
                    packet.optJSONObject("body").optInt("checkStatus"));
            onCallBack(nThreadID, status, packet.getResultMsg(), returnText);
        } else if (nThreadID == 900102) {
            // For thread 900102 the extra argument is the words string nested in body.obj.
            onCallBack(nThreadID, status, packet.getResultMsg(), packet.optJSONObject("body").optJSONObject("obj")
                    .optString("words"));
        } else {
            // All other thread ids get the result message only.
            onCallBack(nThreadID, status, packet.getResultMsg());
        }
    }
}
