/*
 * Parses the patient list from body.rows, writes each patient to two stores and passes the list to
 * onCallBack. Each patient is inserted or updated in the PatientListDao singleton. Then the
 * FinalDb Patient rows are deleted and the new list is saved. The db handle opens doctorcomvee.db
 * when the adapter is built.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.privano.FinalDb;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.Patient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPatientsDaoAdapter extends BaseDaoAdapter {

    FinalDb db;

    public GetPatientsDaoAdapter(Context cxt, String url) {
        super(cxt, url);
        db = FinalDb.create(cxt, "doctorcomvee.db", true);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        PatientListDao dao = PatientListDao.getInstance();

        List<Patient> list = new ArrayList<Patient>();
        JSONObject jsonbody = packet.optJSONObject("body");
        // optString returns the text of the value, so rows may be a JSON array or a string holding
        // one. A missing key gives "", and the JSONArray constructor throws.
        JSONArray rows = new JSONArray(jsonbody.optString("rows", ""));
        for (int i = 0; i < rows.length(); i++) {
            Patient patient = new Patient();
            JSONObject json = rows.getJSONObject(i);
            String mid = json.optString("memberId");
            patient.setMemberId(mid);
            patient.setMemberName(json.optString("memberName"));
            patient.setPicPath(json.optString("picPath"));
            patient.setPicPathS(json.optString("picPathS"));
            patient.setPicUrl(json.optString("picUrl"));
            patient.setGroupId(json.optString("groupId"));
            patient.setRemarkContent(json.optString("remarkContent"));
            patient.setDescribe(json.optString("describe"));
            patient.setUserNo(json.optString("userNo"));
            // A blank name falls back to the member id. For example, memberName "" with memberId
            // "m7" is stored as "m7".
            if (patient.getMemberName().length() == 0) {
                patient.setMemberName(patient.getMemberId());
            }
            // Update is chosen when dao.has finds this memberId, and insert otherwise.
            if (dao.has(mid)) {
                dao.update(patient);
            } else {
                dao.insert(patient);
            }
            list.add(patient);
        }
        // Deletion runs before saving, so the rows from this response are written after the
        // delete. saveList is skipped for an empty list.
        db.deleteByWhere(Patient.class, "");
        if (list.size() > 0) {
            db.saveList(list);
        }
        onCallBack(nThreadID, status, list);
    }

}
