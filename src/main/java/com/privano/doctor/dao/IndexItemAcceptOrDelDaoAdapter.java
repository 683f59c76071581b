package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.http.PrivanoPacket;

public class IndexItemAcceptOrDelDaoAdapter extends BaseDaoAdapter {

    public IndexItemAcceptOrDelDaoAdapter(Context cxt, String url) {
        super(cxt, url);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status,
            PrivanoPacket packet) throws Exception {
        // Only the server's result message is passed back. The body is ignored.
        onCallBack(nThreadID, status, packet.getResultMsg());

    }

}
