/*
 * Fetches data page by page in the background, then stores or announces it. A start intent with
 * the refresh extra set walks the index message pages; any other non-null intent walks the patient
 * list together with its groups. Each request names this service as its callback. onCallBack
 * either finishes or requests the next page, so paging goes on until currentPage + 1 exceeds
 * totalPages. Patient pages are parsed and saved to local storage off the UI thread, and the end
 * of each run, as well as failures, is announced through broadcasts.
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
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The service is its own DAO callback, so every request result, success or failure, comes back to
 * onCallBack.
 */
public class LoadDataService extends Service implements DaoCallBackListener {

    /**
     * Paging state from the last result: pageSize and refreshPageSize hold the total page count,
     * and pageNow and refreshPageNow hold the next page to fetch.
     */
    private int pageSize, pageNow, refreshPageNow, refreshPageSize;
    private boolean isPatientsRequest;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; work starts only through onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent issues no request.
        if (intent != null) {
            boolean is_NewBlock_RefreshIndex = intent.getBooleanExtra("com.privano.refresh", false);
            if (is_NewBlock_RefreshIndex)
                refreshIndex(1, 20);
            else {
                // Set only here and never cleared. Only patient-list failures send "Failed".
                isPatientsRequest = true;
                loadPatientList(1, 20);
            }
        }
        // The base result is computed with a fixed flags value instead of the flags that were
        // received.
        return super.onStartCommand(intent, 1, startId);
    }

    /**
     * The first argument carries the page number (1 at the start, then currentPage + 1) and the
     * second is 20. They reach the DAO in that order.
     */
    private void refreshIndex(int pageSize, int pageNow) {
        String date = ConfigUserManager.getRefreshIndexDate(ConfigParams.CURRENT_STUDIO_ID, DoctorApplication.getInstance());
        DaoFactory.refreshIndexMessage(ConfigThreadId.REFRESH_INDEX_MESSAGE, DoctorApplication.getInstance(), pageSize, pageNow, date, this);
        // stopSelf is requested right after the request is sent; any further pages are requested
        // again from onCallBack.
        this.stopSelf();
    }

    /**
     * 加载患者列表
     */
    private void loadPatientList(int pageSize, int pageNow) {
        // As with refreshIndex, the first argument is the page number and the second is 20.
        DaoFactory.loadPatientListAndGroup(ConfigThreadId.PATIENT_LIST, DoctorApplication.getInstance(), pageSize, pageNow, this);
        this.stopSelf();
    }

    @Override
    public void onCallBack(int what, int state, Object... objects) throws Exception {
        // Status 100 counts as success; every other status goes to the failure branch.
        if (state == 100) {//返回状态成功
            if (what == ConfigThreadId.PATIENT_LIST) {//后台解析患者列表与分组
                // Parsing and database writes run in an AsyncTask, and the next page is requested
                // from onPostExecute on the main thread.
                new AsyncTask<PrivanoPacket, Void, Page>() {
                    @Override
                    protected Page doInBackground(PrivanoPacket... params) {
                        FinalDb finalDb = FinalDb.create(getApplicationContext(), "doctorcomvee.db", true);
                        ArrayList<Patient> patientList = new ArrayList<Patient>();
                        Page page = null;
                        PatientListDao future = PatientListDao.getInstance();
                        PatientGroupDao futureGroup = PatientGroupDao.getInstance();
                        // The packet is read from the callback's captured objects, not from the
                        // execute arguments. Its body, groupList and memberList are used directly,
                        // so each must be present.
                        JSONObject bodyJo = ((PrivanoPacket) objects[0]).optJSONObject("body");
                        JSONObject pagerJo = bodyJo.optJSONObject("pager");
                        try {
                            // If the pager cannot be parsed, page stays null: the stored patients
                            // are then replaced and no further page is requested.
                            page = DaoTools.domPage(pagerJo);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        String returnDate = bodyJo.optString("returnDate");
                        // returnDate is saved on every page, so the value from the last page
                        // processed is the one that remains.
                        ConfigUserManager.setPatientListDate(getApplicationContext(), returnDate);
                        JSONArray groupList = bodyJo.optJSONArray("groupList");
                        for (int i = 0; i < groupList.length(); i++) {
                            JSONObject jo = groupList.optJSONObject(i);
                            GroupInfo info = new GroupInfo();
                            info.setDoctorId(jo.optString("doctorId"));
                            String grouId = jo.optString("groupId");
                            info.setGroupId(grouId);
                            info.setGroupName(jo.optString("groupName"));
                            info.setInsertDt(jo.optString("insertDt"));
                            info.setPeopleNumber(jo.optString("peopleNumber"));
                            info.setOrderNo(jo.optString("orderNo"));
                            // Groups are updated or inserted by groupId.
                            if (futureGroup.has(grouId)) {
                                futureGroup.update(info);
                            } else {
                                futureGroup.insert(info);
                            }
                        }

                        JSONArray memberList = bodyJo.optJSONArray("memberList");
                        for (int i = 0; i < memberList.length(); i++) {
                            JSONObject jo = memberList.optJSONObject(i);
                            Patient info = new Patient();
                            String memberDoctorId = jo.optString("memberDoctorId");
                            info.setDocmemberId(memberDoctorId);
                            info.setGroupId(jo.optString("groupId"));
                            String memberId = jo.optString("memberId");
                            info.setMemberId(memberId);
                            info.setMemberName(jo.optString("memberName"));
                            info.setPicPath(jo.optString("picPath"));
                            info.setPicPathS(jo.optString("picPathS"));
                            info.setPicUrl(jo.optString("picUrl"));
                            info.setRemarkContent(jo.optString("remarkContent"));
                            String userNo = jo.optString("userNo");
                            info.setBirthday(jo.optString("birthday"));
                            info.setConditionLevel(jo.optInt("conditionLevel"));
                            info.setSugarType(jo.optString("sugarType"));
                            info.setSex(jo.optInt("sex"));
                            info.setUserNo(userNo);
                            info.setPlatform(jo.optString("platForm"));

                            // The display name falls back to memberId when the name is empty, and
                            // a non-empty remark overrides both. For example, name "" with id "12"
                            // gives "12", while remark "Mum" wins in any case.
                            if (info.getMemberName().length() == 0) {
                                info.setMemberName(memberId);
                            }
                            if (!TextUtils.isEmpty(info.getRemarkContent())) {
                                info.setMemberName(info.getRemarkContent());
                            }
                            // Patients are updated or inserted by memberDoctorId in the DAO, in
                            // addition to the bulk save below.
                            if (future.has(memberDoctorId)) {
                                future.update(info);
                            } else {
                                future.insert(info);
                            }
                            patientList.add(info);
                        }
                        // 清空后重新保存患者列表
                        if (page == null || page.getCurrentPage() <= 1)
                            finalDb.deleteByWhere(Patient.class, "");
                        // After the clearing above, which runs for the first page or an unparsed
                        // pager, page 1 replaces the stored patient rows and later pages append to
                        // them.
                        if (patientList.size() > 0)
                            finalDb.saveList(patientList);
                        // The first patient load is marked as done after any page that parses.
                        ConfigUserManager.setUserFirstInitPatientsLoad(DoctorApplication.getInstance(), false);
                        return page;
                    }

                    @Override
                    protected void onPostExecute(Page page) {
                        // A null page sends no broadcast and ends paging.
                        if (page != null) {
                            LocalBroadcastManager lbc = LocalBroadcastManager.getInstance(DoctorApplication.getInstance());
                            Intent intent = new Intent("refreshPatientList");
                            lbc.sendBroadcast(intent);
                            // Example: with totalPages 3, currentPage 2 gives pageNow 3, so page 3
                            // is requested. currentPage 3 gives 4, which is greater than 3, so the
                            // stored page number becomes -1.
                            pageSize = page.getTotalPages();
                            pageNow = page.getCurrentPage() + 1;
                            // The next page number is saved before the decision, and it is
                            // overwritten with -1 when paging ends.
                            ConfigUserManager.setPatientsLoadPageNum(getApplicationContext(), pageNow);
                            if (pageNow <= pageSize) {//等于的情况也需要加1页
                                loadPatientList(pageNow, 20);
                            } else {
                                ConfigUserManager.setPatientsLoadPageNum(getApplicationContext(), -1);
                            }
                        }
                    }
                }.execute();
            } else if (what == ConfigThreadId.REFRESH_INDEX_MESSAGE) {
                //刷新首页消息
                if ((Page) objects[0] != null) {
                    // Uses the same paging rule as the patient list. The finish signal
                    // refreshIndexSingle goes out as a global broadcast through the application
                    // context, not the local manager, and it is also sent when no Page came back.
                    refreshPageSize = ((Page) objects[0]).getTotalPages();
                    refreshPageNow = ((Page) objects[0]).getCurrentPage() + 1;
                    if (refreshPageNow <= refreshPageSize) {//等于的情况也需要加1页
                        refreshIndex(refreshPageNow, 20);
                    } else {
                        getApplicationContext().sendBroadcast(new Intent("refreshIndexSingle"));
                    }
                } else {
                    getApplicationContext().sendBroadcast(new Intent("refreshIndexSingle"));
                }
            }
        } else {
            // On failure, "Failed" goes out locally only for a patient-list request. An index
            // failure still sends refreshIndexSingle, as success does.
            if (isPatientsRequest && what == ConfigThreadId.PATIENT_LIST) {
                LocalBroadcastManager lbc = LocalBroadcastManager.getInstance(DoctorApplication.getInstance());
                Intent intent = new Intent("Failed");
                lbc.sendBroadcast(intent);
            }
            if (what == ConfigThreadId.REFRESH_INDEX_MESSAGE) {
                getApplicationContext().sendBroadcast(new Intent("refreshIndexSingle"));
            }
            // Logged for every status other than success, whichever request failed.
            Log.w("首页刷新失败");
        }
    }
}
