/*
 * Reads a patient's health readings from a caller-supplied URL, flattens them into HealthRecord
 * rows, writes them to the HealthRecord table of the local doctorcomvee.db database, and then
 * reports the fasting and post-meal target ranges to onCallBack as two display strings. The
 * response groups readings under a code, and each reading inherits that code plus a derived type
 * code used to bucket it.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.privano.FinalDb;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.HealthRecord;
import com.cyrevel.model.HealthRecordType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientsRecordDataNetAdapter extends BaseDaoAdapterNew {

    public PatientsRecordDataNetAdapter(Context cxt, String url) {
        super(cxt, url);
    }

    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {

        JSONObject jsonObject = packet.optJSONObject("body");
        // getJSONArray throws if paramLog is missing, so a response without it never reaches the
        // database step or the callback.
        JSONArray jsonarray = jsonObject.getJSONArray("paramLog");
        String emptyTargetMin = jsonObject.optString("MEMBER_RANGER_SET_LOW_EMPTY");
        String emptyTargetMax = jsonObject.optString("MEMBER_RANGER_SET_HIGH_EMPTY");
        String fullTargetMin = jsonObject.optString("MEMBER_RANGER_SET_LOW_FULL");
        String fullTargetMax = jsonObject.optString("MEMBER_RANGER_SET_HIGH_FULL");

        // Stays null when paramLog is empty; otherwise every reading of every group is appended to
        // this one flat list.
        ArrayList<HealthRecord> listData = null;

        int len = jsonarray.length();
        if (len > 0) {
            listData = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                JSONObject json = jsonarray.getJSONObject(i);
                HealthRecordType t = new HealthRecordType();

                t.setCode(json.optString("code"));
                t.setMemberId(json.optString("memberId"));
                t.setNewsId(json.optString("newsId"));
                JSONArray array = json.optJSONArray("list");
                int count = array.length();
                if (count > 0) {
                    for (int j = 0; j < count; j++) {
                        JSONObject jrecord = array.optJSONObject(j);
                        HealthRecord record = new HealthRecord();
                        record.setBloodGlucoseStatus(jrecord.optInt("bloodGlucoseStatus"));
                        record.setInsertDt(jrecord.optString("insertDt"));
                        record.setMemberId(jrecord.optString("memberId"));
                        String time = jrecord.optString("time");
                        record.setTime(time);
                        record.setType(jrecord.optInt("type"));
                        record.setValue(jrecord.optString("value"));
                        record.setCode(t.getCode());
                        // The type code is chosen case-insensitively from the group code: systolic
                        // or diastolic pressure maps to pressure, bmi, weight and height map to
                        // bmi, and any other code falls back to sugar.
                        if (t.getCode().equalsIgnoreCase("bloodpressuresystolic") || t.getCode().equalsIgnoreCase("bloodpressurediastolic")) {
                            record.setTypeCode("pressure");
                        } else if (t.getCode().equalsIgnoreCase("bmi") || t.getCode().equalsIgnoreCase("weight") || t.getCode().equalsIgnoreCase("height")) {
                            record.setTypeCode("bmi");
                        } else {
                            record.setTypeCode("sugar");
                        }
                        listData.add(record);
                    }
                }
            }
        }
        FinalDb finalDb = FinalDb.create(DoctorApplication.getInstance(), "doctorcomvee.db");
        // deleteByWhere runs on the HealthRecord table before saveList, and that order must hold
        // so the delete does not touch the rows just parsed.
        finalDb.deleteByWhere(HealthRecord.class, "");
        finalDb.saveList(listData);
        // Each range is built as min, a hyphen, max and a unit suffix; for example low 4.4 and
        // high 7.0 give 4.4-7.0  mmol/L, and missing keys leave just -  mmol/L.
        onCallBack(nThreadID, status, emptyTargetMin + "-" + emptyTargetMax + "  mmol/L", fullTargetMin + "-" + fullTargetMax + "  mmol/L");
    }
}
