/*
 * Loads the referral account already bound to the current doctor and reports its fields through
 * onCallBack.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

import org.json.JSONObject;

/**
 * 获取已经绑定的转诊账号
 *
 */
public class LoadBindedAccountNetAdapter  extends BaseDaoAdapterNew {

    public LoadBindedAccountNetAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.LOAD_BINDED_CONVERT_ACCOUNT);
    }

    public void startThisRequest(int what, DaoCallBackListener callBackListener) {
        startRequest(what, callBackListener);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int what, PrivanoPacket packet) throws Exception {
        JSONObject body = packet.optJSONObject("body");
        // A non-empty body yields five strings in the order sid, doctorId, account, accountName,
        // verifyMobile. A null or empty body yields a single empty string, so listeners tell the
        // two cases apart by argument count.
        if(body!=null&&body.length()>0) {
            onCallBack(nThreadID, what, body.optString("sid"), body.optString("doctorId"), body.optString("account"), body.optString("accountName"),body.optString("verifyMobile"));
        }else{
            onCallBack(nThreadID, what,"");
        }
    }
}
