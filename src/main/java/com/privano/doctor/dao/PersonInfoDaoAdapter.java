/*
 * Fetches a doctor profile from the PERSONAL_INFO_DETAIL endpoint and maps it into a
 * DoctorPersonInfo handed to onCallBack. Profile fields come from the nested doctor object inside
 * the body, while the QR code path and id come from the body itself, so both levels must be
 * present. Missing string keys become empty strings through optString.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.DoctorPersonInfo;

import org.json.JSONObject;

/**
 * 获取个人基本信息
 */
public class PersonInfoDaoAdapter extends BaseDaoAdapterNew {

    public PersonInfoDaoAdapter() {
        this(DoctorApplication.getInstance());
    }

    public PersonInfoDaoAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.PERSONAL_INFO_DETAIL);

    }

    @Override
    protected void onRequestSussece(int nThreadID, int status,
                                    PrivanoPacket packet) throws Exception {
        JSONObject dataJsonObject = packet.optJSONObject("body");
        // The setters below all read from this object, so the response must carry doctor;
        // optJSONObject gives null when it is absent.
        JSONObject doctorDetail = dataJsonObject.optJSONObject("doctor");
        DoctorPersonInfo personInfo = new DoctorPersonInfo();
        personInfo.setBirthday(doctorDetail.optString("birthday"));
        personInfo.setDepartmentNameText(doctorDetail
                .optString("departmentNameText"));
        personInfo.setDoctorId(doctorDetail.optString("doctorId"));
        personInfo.setHospitalNameText(doctorDetail
                .optString("hospitalNameText"));
        personInfo.setPerName(doctorDetail.optString("perName"));
        personInfo.setPerRealPhoto(doctorDetail.optString("perRealPhoto"));
        // The key here is perRealPhotoS with a capital S, distinct from perRealPhoto above.
        personInfo.setPerRealPhotos(doctorDetail.optString("perRealPhotoS"));
        personInfo.setPerSex(doctorDetail.optString("perSex"));
        personInfo.setPerSpacil(doctorDetail.optString("perSpacil"));
        personInfo.setPositionText(doctorDetail.optString("positionText"));
        personInfo.setRegion(doctorDetail.optString("region"));
        personInfo.setSignature(doctorDetail.optString("signature"));
        personInfo.setPosition(doctorDetail.optString("position"));

        personInfo.setDepartmentName(doctorDetail.optString("departmentName"));
        personInfo.setHospitalName(doctorDetail.optString("hospitalName"));
        personInfo.setCity(doctorDetail.optString("city"));
        personInfo.setProvince(doctorDetail.optString("province"));

        // The QR code fields sit beside doctor in the body, not inside it, and the body is looked
        // up again for each.
        personInfo.setQrcodePath(packet.optJSONObject("body").optString("qrcodePath"));
        personInfo.setQrcodeId(packet.optJSONObject("body").optString("qrcodeId"));
        onCallBack(nThreadID, status, personInfo);

    }
}
