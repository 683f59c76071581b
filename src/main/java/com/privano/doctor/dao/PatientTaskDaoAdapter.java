/*
 * Parses the patient task response into two lists, task rows as TaskPatientItem and suggested
 * tasks as TaskSuggest, plus an integer suggest count, and hands all three to onCallBack in that
 * order. A missing or unreadable body, or an absent or empty array, yields null for the matching
 * list rather than an empty one, so callers must check for null. The no-argument constructor uses
 * the application instance as context against the TASK_PATIENT endpoint.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.TaskPatientItem;
import com.cyrevel.model.TaskSuggest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientTaskDaoAdapter extends BaseDaoAdapterNew {
    public PatientTaskDaoAdapter() {
        this(DoctorApplication.getInstance());
    }

    public PatientTaskDaoAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.TASK_PATIENT);
    }

    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        ArrayList<TaskPatientItem> tplist;
        ArrayList<TaskSuggest> tslist;
        JSONObject json;
        // getJSONObject throws when body is absent or not an object; catching it sends both cases
        // to the else branch below, which passes null lists and a suggest of 0.
        try {
            json = packet.getJSONObject("body");
        } catch (Exception e) {
            json = null;
        }
        int suggest = 0;
        if (json != null) {
            // optInt returns 0 when suggest is missing or cannot be read as a number.
            suggest = json.optInt("suggest");
            JSONArray rows = json.optJSONArray("rows");
            if (rows == null || rows.length() <= 0) {
                tplist = null;
            } else {
                tplist = new ArrayList();
                for (int i = 0; i < rows.length(); i++) {
                    // getJSONObject throws if an element is not an object, so one malformed row
                    // aborts the whole response through the declared throws Exception.
                    JSONObject jsonObj = rows.getJSONObject(i);
                    if (jsonObj != null) {
                        TaskPatientItem tpitem = new TaskPatientItem();
                        tpitem.setdateStr(jsonObj.optString("dateStr"));
                        tpitem.setdefaultRemind(jsonObj.optString("defaultRemind"));
                        tpitem.setdelFlag(jsonObj.optInt("delFlag"));
                        tpitem.setdoPercent(jsonObj.optInt("doPercent"));
                        tpitem.setdoSuggest(jsonObj.optString("doSuggest"));
                        tpitem.setendDt(jsonObj.optString("endDt"));
                        tpitem.setfinishNum(jsonObj.optInt("finishNum"));
                        tpitem.setimgUrl(jsonObj.optString("imgUrl"));
                        tpitem.setinsertDt(jsonObj.optString("insertDt"));
                        tpitem.setjobCfgId(jsonObj.optString("jobCfgId"));
                        tpitem.setjobInfo(jsonObj.optString("jobInfo"));
                        tpitem.setjobTitle(jsonObj.optString("jobTitle"));
                        // Unlike the neighbouring fields, jobTotal is read with getInt, so a row
                        // missing it or holding a non-numeric value throws instead of defaulting
                        // to 0.
                        tpitem.setjobTotal(jsonObj.getInt("jobTotal"));
                        tpitem.setjobType(jsonObj.optString("jobType"));
                        tpitem.setmemberJobId(jsonObj.optString("memberJobId"));
                        tpitem.setresidue(jsonObj.optInt("residue"));
                        tpitem.setstatus(jsonObj.optInt("status"));
                        tplist.add(tpitem);
                    }
                }
            }
            // Suggested tasks follow the same rule as rows: null when the array is missing or
            // empty, otherwise one TaskSuggest per element.
            JSONArray suggestList = json.optJSONArray("suggestList");
            if (suggestList == null || suggestList.length() <= 0) {
                tslist = null;
            } else {
                tslist = new ArrayList();
                for (int i = 0; i < suggestList.length(); i++) {
                    JSONObject jsonObj = suggestList.getJSONObject(i);
                    if (jsonObj != null) {
                        TaskSuggest tsitem = new TaskSuggest();
                        tsitem.setcommentNum(jsonObj.optString("commentNum"));
                        tsitem.setdoSuggest(jsonObj.optString("doSuggest"));
                        tsitem.setgainNum(jsonObj.optString("gainNum"));
                        tsitem.setimgUrl(jsonObj.optString("imgUrl"));
                        tsitem.setisNew(jsonObj.optInt("isNew"));
                        tsitem.setjobCfgId(jsonObj.optString("jobCfgId"));
                        tsitem.setjobInfo(jsonObj.optString("jobInfo"));
                        tsitem.setjobTitle(jsonObj.optString("jobTitle"));
                        tslist.add(tsitem);
                    }
                }
            }
        } else {
            tplist = null;
            tslist = null;
        }
        onCallBack(nThreadID, status, tplist, suggest, tslist);
    }
}
