/*
 * Sends a patient search by phone number to the server and turns the reply's "body" array into
 * PatientByPhone objects. The list is handed to onCallBack together with the thread id and status.
 * A missing or empty array gives an empty list, never null.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.PatientByPhone;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:添加我的患者（通过手机号码搜索）
 */

public class SearchPatientsByPhoneDaoAdapter extends BaseDaoAdapterNew {

    public SearchPatientsByPhoneDaoAdapter() {
        this(DoctorApplication.getInstance());
    }

    public SearchPatientsByPhoneDaoAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.SEARCH_USER_BY_PHONE);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        // The list is created up front, so the callback gets an empty list rather than null when
        // no patients match.
        ArrayList<PatientByPhone> list = new ArrayList<PatientByPhone>();
        JSONArray array = packet.optJSONArray("body");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                PatientByPhone patient = new PatientByPhone();
                JSONObject item = array.getJSONObject(i);
                patient.setMemberId(item.optString("memberId"));
                patient.setMemberName(item.optString("memberName"));
                patient.setPicPath(item.optString("picPath"));
                patient.setPicPathS(item.optString("picPathS"));
                patient.setPicUrl(item.optString("picUrl"));
                patient.setSex(item.optString("sex"));
                patient.setBirthday(item.optString("birthday"));
                patient.setFamilyId(item.optString("familyId"));
                // optString returns an empty string for a missing key, so a patient with no name
                // shows its member id instead.
                if (patient.getMemberName().length() == 0) {
                    patient.setMemberName(patient.getMemberId());
                }
                // A patient counts as already added only when hasDoctor is exactly 1; a missing
                // field reads as 0.
                patient.setAdded(item.optInt("hasDoctor") == 1);
                list.add(patient);
            }
        }
        onCallBack(nThreadID, status, list);
    }

}
