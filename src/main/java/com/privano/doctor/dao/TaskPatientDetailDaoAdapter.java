/*
 * Loads a patient's followed task: the "job" object becomes a TaskPatientItem header. The
 * "jobDetail" entries are sorted into a "today" group and a "history" group by comparing each
 * remind time with today's midnight. It passes onCallBack the header, a list of section titles and
 * a parallel list of sections, where titles index i names section i. Entries later than today are
 * only stamped timeStatus 1 and are left out of both groups.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.TaskDetailsInfo;
import com.cyrevel.model.TaskPatientItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.chenai.util.TimeUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 获取关注详情
 */

public class TaskPatientDetailDaoAdapter extends BaseDaoAdapterNew {

    public TaskPatientDetailDaoAdapter() {
        this(DoctorApplication.getInstance());
    }

    public TaskPatientDetailDaoAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.TASK_PATIENT_DETAIL);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet)
            throws Exception {
        JSONObject body = packet.getJSONObject("body");
        TaskPatientItem tpitem = null;
        ArrayList<List<TaskDetailsInfo>> list = null;
        // Starts as an empty list, so with no details the callback gets empty titles but a null
        // section list.
        ArrayList<String> listItemHeads = new ArrayList<>();
        if (body != null) {
            JSONObject job = body.optJSONObject("job");
            if (job != null) {
                tpitem = new TaskPatientItem();
                tpitem.setdateStr(job.optString("dateStr"));
                tpitem.setdefaultRemind(job.optString("defaultRemind"));
                tpitem.setdelFlag(job.optInt("delFlag"));
                tpitem.setdoPercent(job.optInt("doPercent"));
                tpitem.setdoSuggest(job.optString("doSuggest"));
                tpitem.setendDt(job.optString("endDt"));
                tpitem.setfinishNum(job.optInt("finishNum"));
                tpitem.setimgUrl(job.optString("imgUrl"));
                tpitem.setinsertDt(job.optString("insertDt"));
                tpitem.setjobCfgId(job.optString("jobCfgId"));
                tpitem.setjobInfo(job.optString("jobInfo"));
                tpitem.setjobTitle(job.optString("jobTitle"));
                // Unlike the other fields, jobTotal is read with getInt, so a missing or
                // non-numeric value throws JSONException out of this method.
                tpitem.setjobTotal(job.getInt("jobTotal"));
                tpitem.setjobType(job.optString("jobType"));
                tpitem.setmemberJobId(job.optString("memberJobId"));
                tpitem.setresidue(job.optInt("residue"));
                tpitem.setstatus(job.optInt("status"));
            }

            JSONArray array = body.optJSONArray("jobDetail");
            final int len = array == null ? 0 : array.length();
            if (len > 0) {
                list = new ArrayList<>();
                listItemHeads = new ArrayList<>();
                LinkedList<TaskDetailsInfo> listItemToday = null;
                LinkedList<TaskDetailsInfo> listItemHistory = null;

                TaskDetailsInfo info;
                // curCal is today at 00:00; remind times before it count as history.
                Calendar curCal = Calendar.getInstance();
                curCal.set(Calendar.HOUR_OF_DAY, 0);
                curCal.set(Calendar.MINUTE, 0);
                curCal.set(Calendar.SECOND, 0);
                for (int i = 0; i < len; i++) {
                    JSONObject jobDetail = array.getJSONObject(i);

                    info = new TaskDetailsInfo();

                    info.datailInfo = jobDetail.optString("datailInfo");
                    info.doSuggest = jobDetail.optString("doSuggest");
                    info.jobDetailType = jobDetail.optInt("jobDetailType");
                    info.jobDetailUrl = jobDetail.optString("jobDetailUrl");
                    info.jobTime = jobDetail.optString("jobTime");
                    info.memberJobDetailId = jobDetail.optString("memberJobDetailId");
                    info.memberJobId = jobDetail.optString("memberJobId");
                    info.remindDt = jobDetail.optString("remindDt");
                    info.remindTime = jobDetail.optString("remindTime");
                    info.status = jobDetail.optInt("status");
                    info.timeStatus = jobDetail.optInt("timeStatus");
                    info.title = jobDetail.optString("title");
                    info.url = jobDetail.optString("url");

                    Calendar remindCal = Calendar.getInstance();
                    // The remind time is parsed with the full date-time pattern, and separately
                    // reduced to a yyyy-MM-dd day string for the same-day test below.
                    remindCal.setTimeInMillis(TimeUtil.getUTC(info.remindTime, "yyyy-MM-dd HH:mm:ss"));
                    String remindDay = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
                            info.remindTime);
                    String curTime = TimeUtil.fomateTime(curCal.getTimeInMillis(), "yyyy-MM-dd");
                    int result = remindCal.compareTo(curCal);
                    // Same calendar day wins before the time comparison, so an entry from earlier
                    // today is still "today", not history. A group is created lazily the first
                    // time it is needed. Its title and section are appended together, which keeps
                    // both lists aligned in the order the groups first appear.
                    if(remindDay.equals(curTime)){
                        info.timeStatus = 0;
                        if (listItemToday == null) {
                            listItemToday = new LinkedList<>();
                            listItemHeads.add("今日任务");
                            list.add(listItemToday);
                        }
                        // Executed entries (status 1) go to the end and the rest to the front. For
                        // server order A(1), B(0), C(0) the section becomes C, B, A.
                        if(info.status==1){//已执行,放列表尾部
                            listItemToday.addLast(info);
                        }else{
                            listItemToday.addFirst(info);
                        }
                    }else if (result == -1) { //历史
                        info.timeStatus = 2;
                        if (listItemHistory == null) {
                            listItemHistory = new LinkedList<>();
                            listItemHeads.add("历史任务");
                            list.add(listItemHistory);
                        }
                        listItemHistory.addFirst(info);
                    } else {
                        info.timeStatus = 1;
                    }
                }
            }
        }
        // tpitem is null when the body has no "job" object.
        onCallBack(nThreadID, status, tpitem, listItemHeads, list);
    }

}
