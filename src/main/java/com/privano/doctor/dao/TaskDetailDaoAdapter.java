/*
 * Loads a task's detail: the "job" object becomes a TaskDetailInfo and the "jobDetail" array
 * becomes a list of TaskDetailChildInfo steps. Both go to onCallBack with the thread id and
 * status. Either result can be null, so callers must check each before use.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.TaskDetailChildInfo;
import com.cyrevel.model.TaskDetailInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 获取任务详情
 */

public class TaskDetailDaoAdapter extends BaseDaoAdapterNew {

    public TaskDetailDaoAdapter() {
        this(DoctorApplication.getInstance());
    }

    public TaskDetailDaoAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.TASK_DETAIL);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        JSONObject body = packet.getJSONObject("body");
        TaskDetailInfo detailInfo = null;
        ArrayList<TaskDetailChildInfo> list = null;
        // When there is no body, both detailInfo and list stay null.
        if (body != null) {
            JSONObject job = body.optJSONObject("job");
            // Missing numeric fields read as 0 and missing strings as empty strings through optInt
            // and optString.
            if (job != null) {
                detailInfo = new TaskDetailInfo();
                detailInfo.commentNum = job.optInt("commentNum");
                detailInfo.doSuggest = job.optString("doSuggest");
                detailInfo.gainNum = job.optInt("gainNum");
                detailInfo.imgUrl = job.optString("imgUrl");
                detailInfo.isNew = job.optInt("isNew");
                detailInfo.jobCfgId = job.optString("jobCfgId");
                detailInfo.jobInfo = job.optString("jobInfo");
                detailInfo.jobTitle = job.optString("jobTitle");
            }

            JSONArray array = body.optJSONArray("jobDetail");
            // An absent array counts as length 0, so list stays null rather than empty when there
            // are no steps. Callers must not assume a non-null list.
            final int len = array == null ? 0 : array.length();
            if (len > 0) {
                list = new ArrayList<TaskDetailChildInfo>();
                for (int i = 0; i < len; i++) {
                    JSONObject jobDetail = array.getJSONObject(i);
                    TaskDetailChildInfo childInfo = new TaskDetailChildInfo();
                    childInfo.days = jobDetail.optInt("days");
                    childInfo.jobCfgId = jobDetail.optString("jobCfgId");
                    childInfo.jobDetailCfgId = jobDetail.optString("jobDetailCfgId");
                    childInfo.times = jobDetail.optInt("times");
                    childInfo.title = jobDetail.optString("title");
                    childInfo.url = jobDetail.optString("url");
                    list.add(childInfo);
                }
            }
        }
        // Passes the header first and the step list second, matching the order listeners unpack
        // them.
        onCallBack(nThreadID, status, detailInfo, list);
    }

}
