/*
 * Sends the set-personal-tag request with the chosen tag ids and reports completion through
 * onCallBack, carrying only the thread id and status.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class TagEditNetAdapter extends BaseDaoAdapterNew {

    public TagEditNetAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.SET_PERSONAL_TAG);
    }

    /**
     * Stores the tag ids as the "tagsId" parameter, then starts the request under the given id and
     * listener.
     */
    public void startThisRequest(int what, String tagsId, DaoCallBackListener listener) {
        putValue("tagsId", tagsId);
        startRequest(what, listener);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        onCallBack(nThreadID, status);
    }

}
