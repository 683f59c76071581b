/*
 * Loads a patient's target ranges from ConfigUrlManager.PATIENT_TARGET_LOAD. On success, it copies
 * the high and low bounds for diastolic pressure, systolic pressure, empty readings and full
 * readings, plus the member id, modify time and range id, into one PatientTarget. That object is
 * passed to onCallBack.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.PatientTarget;

import org.json.JSONObject;

public class PatientTargetLoadDaoAdapter extends BaseDaoAdapter {

    public PatientTargetLoadDaoAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.PATIENT_TARGET_LOAD);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        JSONObject body = packet.optJSONObject("body");
        // Remains null when the packet has no body. Otherwise every field is copied as a string,
        // with optString giving an empty string for a missing key.
        PatientTarget target = null;
        if (body != null) {
            target = new PatientTarget();
            target.highDiastolicPressure = body.optString("highDiastolicPressure");
            target.highEmpty = body.optString("highEmpty");
            target.highFull = body.optString("highFull");
            target.highSystolicPressure = body.optString("highSystolicPressure");
            target.lowDiastolicPressure = body.optString("lowDiastolicPressure");
            target.lowEmpty = body.optString("lowEmpty");
            target.lowFull = body.optString("lowFull");
            target.lowSystolicPressure = body.optString("lowSystolicPressure");
            target.memberId = body.optString("memberId");
            target.modifyDt = body.optString("modifyDt");
            target.rangeId = body.optString("rangeId");
        }
        onCallBack(nThreadID, status, target);
    }
}
