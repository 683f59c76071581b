/*
 * Handles a patient list response in one of two modes chosen at construction. On a first load, the
 * raw packet goes straight to onCallBack and nothing is stored. Otherwise the method reads paging
 * info, saves returnDate, and applies each group row and member row to the PatientGroupDao and
 * PatientListDao singletons by their isValid flag. It then rewrites the FinalDb Patient rows with
 * the parsed members and passes the Page to onCallBack. Failures in paging and in callbacks are
 * caught and printed, since this override declares no checked exception.
 */
package com.privano.doctor.dao;

import android.content.Context;
import android.text.TextUtils;

import com.privano.FinalDb;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.Page;
import com.cyrevel.model.Patient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientListAndGourpDaoAdapter extends BaseDaoAdapter {
    /**
     * Fixed per instance, so switching between raw and parsed handling needs a new adapter.
     */
    private boolean isFirstLoad = false;
    FinalDb db;

    /**
     * Kept so ConfigUserManager can be given a Context when storing the list date.
     */
    private Context mContext;

    public PatientListAndGourpDaoAdapter(Context cxt, String url, boolean isFristLoad) {
        super(cxt, url);
        mContext = cxt;
        isFirstLoad = isFristLoad;
        db = FinalDb.create(cxt, "doctorcomvee.db", true);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) {
        if (isFirstLoad) {
            try {
                // The caller receives the whole PrivanoPacket and must parse it itself.
                onCallBack(nThreadID, status, packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ArrayList<Patient> list = new ArrayList<Patient>();
            Page page = null;
            PatientListDao patientDao = PatientListDao.getInstance();
            PatientGroupDao patientGroupDao = PatientGroupDao.getInstance();

            JSONObject jsonbody = packet.optJSONObject("body");

            // 获取分页信息
            JSONObject jsonpage = jsonbody.optJSONObject("pager");
            try {
                // A failed parse leaves page null, and that null is still sent to onCallBack.
                page = DaoTools.domPage(jsonpage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String returnDate = jsonbody.optString("returnDate");

            // Saved on every parsed response, before groups and members are applied.
            ConfigUserManager.setPatientListDate(mContext, returnDate);

            // groupList and memberList must be present. Otherwise optJSONArray returns null and
            // the loop throws.
            JSONArray groupList = jsonbody.optJSONArray("groupList");
            for (int i = 0; i < groupList.length(); i++) {
                JSONObject json = groupList.optJSONObject(i);
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setDoctorId(json.optString("doctorId"));
                String gid = json.optString("groupId");
                groupInfo.setGroupId(gid);
                groupInfo.setGroupName(json.optString("groupName"));
                groupInfo.setInsertDt(json.optString("insertDt"));
                // optInt gives 0 for a missing flag, so a group with no isValid is deleted.
                if (json.optInt("isValid") == 0) {
                    patientGroupDao.delete(groupInfo);
                } else {
                    patientGroupDao.update(groupInfo);
                }
            }

            JSONArray memberList = jsonbody.optJSONArray("memberList");
            for (int i = 0; i < memberList.length(); i++) {
                JSONObject json = memberList.optJSONObject(i);
                Patient patient = new Patient();
                String mmid = json.optString("memberDoctorId");
                patient.setDocmemberId(mmid);
                patient.setGroupId(json.optString("groupId"));
                String mid = json.optString("memberId");
                patient.setMemberId(mid);
                patient.setMemberName(json.optString("memberName"));
                patient.setPicPath(json.optString("picPath"));
                patient.setPicPathS(json.optString("picPathS"));
                patient.setPicUrl(json.optString("picUrl"));
                patient.setRemarkContent(json.optString("remarkContent"));

                String userno = json.optString("userNo");
                patient.setUserNo(userno);

                // Name order matters: a blank name first becomes the member id, then a non-empty
                // remarkContent replaces it. For example, memberName "", memberId "m3" and remark
                // "Uncle" ends as "Uncle", and with no remark it ends as "m3".
                if (patient.getMemberName().length() == 0) {
                    patient.setMemberName(mid);
                }
                if (!TextUtils.isEmpty(patient.getRemarkContent())) {
                    patient.setMemberName(patient.getRemarkContent());
                }
                // As with groups, an isValid of 0 or a missing isValid removes the member from
                // PatientListDao.
                if (json.optInt("isValid") == 0) {
                    patientDao.delete(patient);
                } else {
                    patientDao.update(patient);
                }
                // Every parsed member is added here, including ones just deleted, so they are also
                // written to FinalDb below.
                list.add(patient);
            }

            // 保存数据库 先删除再保存
            db.deleteByWhere(Patient.class, "");
            // saveList runs only when at least one member was parsed.
            if (list.size() > 0) {
                db.saveList(list);
            }

            try {
                onCallBack(nThreadID, status, page);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
