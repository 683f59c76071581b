/*
 * Maps the patient personal message response body onto a PatientPersonalMsg and passes it to
 * onCallBack, or passes null when the body object has no keys. It is built against the fixed
 * GET_PATIENT_PERSONAL_MESSAGE endpoint with the application instance as context.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.PatientPersonalMsg;

import org.json.JSONObject;

public class PatientPersonalMessageDaoAdapter extends BaseDaoAdapterNew {
    public PatientPersonalMessageDaoAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.GET_PATIENT_PERSONAL_MESSAGE);
    }

    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        PatientPersonalMsg info;
        JSONObject json = packet.optJSONObject("body");
        // An empty body yields a null result rather than an object of empty strings, while
        // optString fills any missing key of a non-empty body with an empty string.
        if (json.length() > 0) {
            info = new PatientPersonalMsg();
            info.setHasSuggerTime(json.optString("hasSuggerTime"));
            info.setComplication(json.optString("complication"));
            info.setIsComplication(json.optString("isComplication"));
            info.setBirthday(json.optString("birthday"));
            info.setSex(json.optString("sex"));
            info.setPicUrl(json.optString("picUrl"));
            info.setFamilyHistory(json.optString("familyHistory"));
            info.setDiabetesType(json.optString("diabetesType"));
            info.setBMI(json.optString("BMI"));
            info.setMemberName(json.optString("memberName"));
            info.setLifeStyle(json.optString("lifeStyle"));
            info.setFamilyId(json.optString("familyId"));
        } else {
            info = null;
        }
        onCallBack(nThreadID, status, info);
    }
}
