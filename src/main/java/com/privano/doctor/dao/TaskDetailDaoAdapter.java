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
        // Each result stays null when its part of the reply is absent, so callers must check both.
        TaskDetailInfo datailinfo = null;
        ArrayList<TaskDetailChildInfo> list = null;
        if (body != null) {
            JSONObject job = body.optJSONObject("job");
            if (job != null) {
                datailinfo = new TaskDetailInfo();
                // Missing numeric fields read as 0 and missing strings as empty, not null.
                datailinfo.commentNum = job.optInt("commentNum");
                datailinfo.doSuggest = job.optString("doSuggest");
                datailinfo.gainNum = job.optInt("gainNum");
                datailinfo.imgUrl = job.optString("imgUrl");
                datailinfo.isNew = job.optInt("isNew");
                datailinfo.jobCfgId = job.optString("jobCfgId");
                datailinfo.jobInfo = job.optString("jobInfo");
                datailinfo.jobTitle = job.optString("jobTitle");
            }

            JSONArray array = body.optJSONArray("jobDetail");
            final int len = array == null ? 0 : array.length();
            // An empty jobDetail array leaves list null rather than an empty list.
            if (len > 0) {
                list = new ArrayList<TaskDetailChildInfo>();
                for (int i = 0; i < len; i++) {
                    JSONObject jobDetail = array.getJSONObject(i);
                    TaskDetailChildInfo cInfo = new TaskDetailChildInfo();
                    cInfo.days = jobDetail.optInt("days");
                    cInfo.jobCfgId = jobDetail.optString("jobCfgId");
                    cInfo.jobDetailCfgId = jobDetail.optString("jobDetailCfgId");
                    cInfo.times = jobDetail.optInt("times");
                    cInfo.title = jobDetail.optString("title");
                    cInfo.url = jobDetail.optString("url");
                    list.add(cInfo);
                }
            }
        }
        // Callback argument order is the task detail first, then the child list.
        onCallBack(nThreadID, status, datailinfo, list);
    }

}
