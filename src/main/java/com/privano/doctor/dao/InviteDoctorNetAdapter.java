/*
 * Invites a doctor through INVITE_DOCTOR. Unlike the adapters that pass on only a message or a
 * body, it hands the whole PrivanoPacket to onCallBack, so the listener parses the reply itself.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

/***
 * 邀请医生
 *
 */
public class InviteDoctorNetAdapter extends BaseDaoAdapterNew {

    public InviteDoctorNetAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.INVITE_DOCTOR);
    }


    /**
     * Only forwards to startRequest with the same arguments.
     */
    public void startNetRequest(int what, DaoCallBackListener callBackListener) {
        startRequest(what, callBackListener);
    }


    @Override
    protected void onRequestSussece(int nThreadID, int what, PrivanoPacket packet) throws Exception {
        onCallBack(nThreadID, what, packet);
    }


}
