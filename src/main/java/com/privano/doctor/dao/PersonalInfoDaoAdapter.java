/*
 * Sends a request to the PERSONAL_INFO_MODIFY endpoint and maps the returned body into a
 * DoctorPersonInfo passed to onCallBack. Unlike the detail fetch, fields are read straight from
 * the body rather than from a nested doctor object, and no QR code fields are set.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.DoctorPersonInfo;

import org.json.JSONObject;

public class PersonalInfoDaoAdapter extends BaseDaoAdapterNew {

    public PersonalInfoDaoAdapter() {
        this(DoctorApplication.getInstance());
    }

    public PersonalInfoDaoAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.PERSONAL_INFO_MODIFY);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        // The body must be present as an object, since every setter below reads from it; absent
        // keys become empty strings.
        JSONObject json = packet.optJSONObject("body");
        DoctorPersonInfo personInfo = new DoctorPersonInfo();
        personInfo.setBirthday(json.optString("birthday"));
        personInfo.setDepartmentNameText(json.optString("departmentNameText"));
        personInfo.setDoctorId(json.optString("doctorId"));
        personInfo.setHospitalNameText(json.optString("hospitalNameText"));
        personInfo.setPerName(json.optString("perName"));
        personInfo.setPerRealPhoto(json.optString("perRealPhoto"));
        // Reads perRealPhotoS, with a capital S, into the second photo field.
        personInfo.setPerRealPhotos(json.optString("perRealPhotoS"));
        personInfo.setPerSex(json.optString("perSex"));
        personInfo.setPerSpacil(json.optString("perSpacil"));
        personInfo.setPositionText(json.optString("positionText"));
        personInfo.setRegion(json.optString("region"));
        personInfo.setSignature(json.optString("signature"));
        personInfo.setPosition(json.optString("position"));
        
        personInfo.setDepartmentName(json.optString("departmentName"));
        personInfo.setHospitalName(json.optString("hospitalName"));
        personInfo.setCity(json.optString("city"));
        personInfo.setProvince(json.optString("province"));
        
        onCallBack(nThreadID, status, personInfo);
    }
}
