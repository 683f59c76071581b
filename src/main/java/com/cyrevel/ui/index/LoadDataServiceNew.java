/*
 * Started service that pages through either the doctor's patient list or the index refresh
 * messages. It hands each request to DaoFactory with itself as the callback listener. A
 * patient-list page is parsed in an AsyncTask: groups and members are upserted through their DAOs,
 * and the FinalDb Patient table is cleared on page one and appended to afterwards. Back on the
 * main thread, a "refreshPatientList" broadcast goes out and the next page is requested until the
 * total page count is passed. An index-refresh reply carries a Page directly, and
 * "refreshIndexSingle" is broadcast once the last page is reached or no page came back.
 */
package com.cyrevel.ui.index;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.privano.FinalDb;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.doctor.dao.DaoTools;
import com.privano.util.Log;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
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

/**
 * 首页数据加载：患者列表加载与首页信息刷新
 */
public class LoadDataServiceNew extends Service implements DaoCallBackListener {
    /**
     * Next patient-list page to request, computed in onPostExecute as the current page plus one.
     */
    private int pageNow;
    /**
     * Total page count (not items per page) from the last patient-list Page; the chain stops once
     * pageNow exceeds it.
     */
    private int pageSize;
    private boolean isPatientsRequest;
    /**
     * Index-refresh counterparts of pageNow and pageSize, written only in the
     * REFRESH_INDEX_MESSAGE branch, so the two paging chains keep separate positions.
     */
    private int refreshPageNow;
    private int refreshPageSize;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no request and only defers to the base class.
        if (intent == null) {
            return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
        }
        // A true "com.privano.refresh" extra starts the index refresh. Any other intent starts the
        // patient list load. Both begin at page 1 with 20 items per page.
        if (intent.getBooleanExtra("com.privano.refresh", false)) {
            refreshIndex(1, 20);
        } else {
            // Only ever set to true, never back to false. Only patient-list failures send the
            // "Failed" broadcast.
            isPatientsRequest = true;
            loadPatientList(1, 20);
        }
        return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
    }


    /**
     * Requests one page of index messages since the refresh date stored for the current studio.
     * stopSelf follows the request at once; the reply and any follow-up page arrive through
     * onCallBack.
     */
    private void refreshIndex(int pageNow, int onePage) {
        DaoFactory.refreshIndexMessage(ConfigThreadId.REFRESH_INDEX_MESSAGE, DoctorApplication.getInstance(), pageNow,
                onePage, ConfigUserManager.getRefreshIndexDate(ConfigParams.CURRENT_STUDIO_ID, DoctorApplication.getInstance()),
                this);
        stopSelf();
    }

    /**
     * Requests one page of patients together with their groups; the reply arrives in onCallBack
     * under PATIENT_LIST.
     */
    private void loadPatientList(int pageNow, int onePage) {
        DaoFactory.loadPatientListAndGroup(ConfigThreadId.PATIENT_LIST, DoctorApplication.getInstance(),
                pageNow, onePage, this);
        stopSelf();
    }

    @Override
    public void onCallBack(int what, int errorCode, Object... object) throws Exception {
        // Any code other than 100 goes to the failure branch at the bottom.
        if (errorCode == 100) {// 100:加载成功
            switch (what) {
                case ConfigThreadId.PATIENT_LIST:// 患者列表和分页
                    // Parsing and database writes run off the main thread. execute() is called
                    // with no arguments, so the packet is read from onCallBack's own object[0]
                    // rather than from datas.
                    new AsyncTask<PrivanoPacket, Void, Page>() {

                        @Override
                        protected Page doInBackground(PrivanoPacket... datas) {
                            FinalDb finalDb = FinalDb.create(getApplicationContext(), "doctorcomvee.db", true);
                            ArrayList<Patient> patients = new ArrayList<Patient>();
                            Page page = null;
                            PatientListDao patientListDao = PatientListDao.getInstance();
                            PatientGroupDao patientGroupDao = PatientGroupDao.getInstance();
                            JSONObject jsonBody = ((PrivanoPacket) object[0]).optJSONObject("body");
                            JSONObject jsonPage = jsonBody.optJSONObject("pager");
                            try {
                                // If the pager cannot be parsed, page stays null: the Patient
                                // table is then wiped below, and onPostExecute neither broadcasts
                                // nor requests another page.
                                page = DaoTools.domPage(jsonPage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The returnDate from every page is stored as the patient list date,
                            // as received and without any check.
                            String returnDate = jsonBody.optString("returnDate");
                            ConfigUserManager.setPatientListDate(getApplicationContext(), returnDate);
                            {
                                JSONArray ja = jsonBody.optJSONArray("groupList");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.optJSONObject(i);
                                    GroupInfo info = new GroupInfo();
                                    info.setDoctorId(jo.optString("doctorId"));// 关联医生
                                    String groupId = jo.optString("groupId");
                                    info.setGroupId(groupId);// 分组id
                                    info.setGroupName(jo.optString("groupName"));// 分组名称
                                    info.setInsertDt(jo.optString("insertDt"));// insertDt创建时间
                                    info.setPeopleNumber(jo.optString("peopleNumber"));// peopleNumber分组人数
                                    info.setOrderNo(jo.optString("orderNo"));// orderNo分组排序
                                    // Groups are upserted by groupId: an existing row is updated,
                                    // otherwise a new one is inserted.
                                    if (patientGroupDao.has(groupId)) {
                                        patientGroupDao.update(info);
                                    } else {
                                        patientGroupDao.insert(info);
                                    }
                                }
                            }
                            {
                                JSONArray ja = jsonBody.optJSONArray("memberList");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.optJSONObject(i);
                                    Patient info = new Patient();
                                    String id = jo.optString("memberDoctorId");
                                    info.setDocmemberId(id);// 患者和医生的关系
                                    info.setGroupId(jo.optString("groupId"));// 分组id
                                    String memberId = jo.optString("memberId");
                                    info.setMemberId(memberId);// 患者id
                                    info.setMemberName(jo.optString("memberName"));// 患者姓名
                                    info.setPicPath(jo.optString("picPath"));// 患者头像
                                    info.setPicPathS(jo.optString("picPathS"));// 小图
                                    info.setPicUrl(jo.optString("picUrl"));// 头像url
                                    info.setRemarkContent(jo.optString("remarkContent"));// 备注
                                    String userNo = jo.optString("userNo");// userNo用户唯一码
                                    info.setBirthday(jo.optString("birthday"));
                                    info.setConditionLevel(jo.optInt("conditionLevel"));
                                    info.setSugarType(jo.optString("sugarType"));
                                    info.setSex(jo.optInt("sex"));
                                    info.setUserNo(userNo);
                                    info.setPlatform(jo.optString("platform"));
                                    // Display name order: remarkContent if non-empty, else
                                    // memberName, else memberId. For example, an empty name and an
                                    // empty remark give the memberId, and a remark of "VIP"
                                    // replaces any name.
                                    if (info.getMemberName().length() == 0) {
                                        info.setMemberName(memberId);
                                    }
                                    if (!TextUtils.isEmpty(info.getRemarkContent())) {
                                        info.setMemberName(info.getRemarkContent());
                                    }
                                    // Patient rows are upserted by memberDoctorId, the
                                    // doctor-patient relation id, not by memberId.
                                    if (patientListDao.has(id)) {
                                        patientListDao.update(info);
                                    } else {
                                        patientListDao.insert(info);
                                    }
                                    patients.add(info);
                                }
                            }
                            // The wipe runs on the first page only, after the DAO upserts. saveList
                            // is skipped when this page had no members.
                            if (page == null || page.getCurrentPage() <= 1) {
                                finalDb.deleteByWhere(Patient.class, "");
                            }
                            // Later pages append to what page one left, so FinalDb holds every
                            // member saved since the last first-page load.
                            if (patients.size() > 0) {
                                finalDb.saveList(patients);
                            }
                            return page;
                        }

                        @Override
                        protected void onPostExecute(Page result) {
                            // A null result (unparsable pager) ends the chain here without
                            // changing the stored page number.
                            if (result != null) {
                                LocalBroadcastManager.getInstance(DoctorApplication.getInstance())
                                        .sendBroadcast(new Intent("refreshPatientList"));
                                pageSize = result.getTotalPages();
                                // Example: page 2 of 3 gives pageNow 3, which is saved and
                                // requested. After page 3, pageNow is 4, which is greater than 3,
                                // so -1 is stored to mark the list as fully loaded.
                                pageNow = result.getCurrentPage() + 1;
                                ConfigUserManager.setPatientsLoadPageNum(getApplicationContext(), pageNow);
                                if (pageNow <= pageSize) {
                                    loadPatientList(pageNow, 20);
                                } else {
                                    ConfigUserManager.setPatientsLoadPageNum(getApplicationContext(), -1);
                                }

                            }
                        }
                    }.execute();
                    break;
                case ConfigThreadId.REFRESH_INDEX_MESSAGE:
                    // In this branch object[0] is already a Page, not a packet as in the
                    // PATIENT_LIST branch.
                    if (object[0] != null) {
                        Page page = (Page) object[0];
                        refreshPageSize = page.getTotalPages();
                        refreshPageNow = page.getCurrentPage() + 1;
                        // Example: page 1 of 1 gives refreshPageNow 2, which is greater than 1, so
                        // no further request is made and the single refresh broadcast goes out.
                        if (refreshPageNow <= refreshPageSize) {
                            refreshIndex(refreshPageNow, 20);
                        } else {
                            LocalBroadcastManager.getInstance(DoctorApplication.getInstance())
                                    .sendBroadcast(new Intent("refreshIndexSingle"));
                        }
                    } else {
                        LocalBroadcastManager.getInstance(DoctorApplication.getInstance())
                                .sendBroadcast(new Intent("refreshIndexSingle"));

                    }

                    break;
                default:
                    break;
            }
        } else {// 加载失败
            // A failed index refresh is only logged; nothing is broadcast for it.
            if (isPatientsRequest && what == ConfigThreadId.PATIENT_LIST) {
                LocalBroadcastManager.getInstance(DoctorApplication.getInstance()).sendBroadcast(new Intent("Failed"));
            }
            Log.w("首页刷新失败");
        }

    }
}
