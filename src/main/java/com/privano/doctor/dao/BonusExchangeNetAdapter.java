/*
 * Redeems a number of bonus points. It posts "point" to the convert-bonus endpoint and hands the
 * raw response body JSONObject to the listener.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

import org.json.JSONObject;

/**
 * 医生积分兑换
 */
public class BonusExchangeNetAdapter extends BaseDaoAdapterNew{
    public BonusExchangeNetAdapter(){
        super(DoctorApplication.getInstance(), ConfigUrlManager.CONVERT_BONUS);
    }

    /**
     * point is sent as given, without any range or format check.
     */
    public void startThisRequest(int what, String point, DaoCallBackListener listener){
        putValue("point", point);
        startRequest(what, listener);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        JSONObject jsonObject = packet.optJSONObject("body");
        onCallBack(nThreadID, status, jsonObject);
    }
}
