/*
 * Applies an incremental sync of the doctor's patient list to the local database. Members listed
 * as invalid are deleted first, then groups are deleted or upserted according to isValid, then
 * refreshed members are upserted. Because deletions run before upserts, a memberDoctorId found in
 * both invalidMemberList and refreshMemberList ends up present locally. After the writes, the
 * server's returnDate is stored through ConfigUserManager, and the parsed paging info is handed to
 * onCallBack.
 */
package com.privano.doctor.dao;

import android.content.Context;
import android.text.TextUtils;

import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.Page;
import com.cyrevel.model.Patient;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefreshPatientAndGroupDaoAdapter extends BaseDaoAdapter {
    /**
     * Kept so that the sync date can be saved with the context this adapter was built with.
     */
    private Context mContext;

    public RefreshPatientAndGroupDaoAdapter(Context cxt, String url) {
        super(cxt, url);
        mContext = cxt;
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        PatientListDao patientDao = PatientListDao.getInstance();
        PatientGroupDao groupDao = PatientGroupDao.getInstance();

        JSONObject body = packet.optJSONObject("body");
        JSONObject pager = body.optJSONObject("pager");
        // Paging data is parsed before any database work and is the only value returned to the
        // caller.
        Page page = DaoTools.domPage(pager);
        // Empty when absent, in which case the stored sync date is left unchanged.
        String returnDate = body.optString("returnDate");

        // 失效成员
        JSONArray invalidMemList = body.optJSONArray("invalidMemberList");
        if (invalidMemList != null && invalidMemList.length() > 0) {
            for (int i = 0; i < invalidMemList.length(); i++) {
                JSONObject invalidObj = invalidMemList.optJSONObject(i);
                // The delete call receives a patient that carries nothing but memberDoctorId.
                Patient patient = new Patient();
                patient.setDocmemberId(invalidObj.optString("memberDoctorId"));
                patientDao.delete(patient);
            }
        }
        // 分组
        JSONArray groupList = body.optJSONArray("refreshGroupList");
        if (groupList != null && groupList.length() > 0) {
            for (int i = 0; i < groupList.length(); i++) {
                JSONObject groupObj = groupList.optJSONObject(i);
                GroupInfo group = new GroupInfo();
                group.setDoctorId(groupObj.optString("doctorId"));
                String groupId = groupObj.optString("groupId");
                group.setGroupId(groupId);
                group.setGroupName(groupObj.optString("groupName"));
                group.setInsertDt(groupObj.optString("insertDt"));
                // An isValid of 0 removes the group, and any other value upserts it, with
                // has(groupId) choosing between update and insert. optInt returns 0 for a missing
                // key, so a group sent without isValid is deleted.
                int valid = groupObj.optInt("isValid");
                if (valid == 0) {
                    groupDao.delete(group);
                } else {
                    if (groupDao.has(groupId)) {
                        groupDao.update(group);
                    } else {
                        groupDao.insert(group);
                    }
                }
            }
        }
        // 成员
        JSONArray memberList = body.optJSONArray("refreshMemberList");
        if (memberList != null && memberList.length() > 0) {
            for (int i = 0; i < memberList.length(); i++) {
                JSONObject memObj = memberList.optJSONObject(i);
                Patient patient = new Patient();
                patient.setGroupId(memObj.optString("groupId"));
                String mId = memObj.optString("memberId");
                String mdId = memObj.optString("memberDoctorId");
                patient.setDocmemberId(mdId);
                patient.setMemberId(mId);
                patient.setMemberName(memObj.optString("memberName"));
                patient.setPicPath(memObj.optString("picPath"));
                patient.setPicPathS(memObj.optString("picPathS"));
                patient.setPicUrl(memObj.optString("picUrl"));
                patient.setRemarkContent(memObj.optString("remarkContent"));
                patient.setUserNo(memObj.optString("userNo"));
                // Names fall back in order: remark content first, then memberName, then memberId.
                // For example, an empty name and empty remark with memberId 42 stores 42 as the
                // name.
                if (patient.getMemberName().length() == 0) {
                    patient.setMemberName(mId);
                }
                if (!TextUtils.isEmpty(patient.getRemarkContent())) {
                    patient.setMemberName(patient.getRemarkContent());
                }
                memObj.optInt("isValid");
                // Members are upserted on memberDoctorId, the same id used for invalid-member
                // deletion, not on memberId.
                if (patientDao.has(mdId)) {
                    patientDao.update(patient);
                } else {
                    patientDao.insert(patient);
                }
            }
        }

        // returnDate is saved only after every local change is applied, so it is not stored if a
        // step above throws.
        if (!TextUtils.isEmpty(returnDate)) {
            ConfigUserManager.setPatientListDate(mContext, returnDate);
        }
        // Receivers get only the Page; the refreshed rows have to be read back through the DAOs.
        onCallBack(nThreadID, status, page);
    }

}
