/*
 * Fetches a page of added-task entries: the pager becomes a Page, and one TaskRemindListItem is
 * built per row of "rows". Both are handed to onCallBack with the thread id and status.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.Page;
import com.cyrevel.model.TaskRemindListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * @Description: 获取已添加任务信息列表
 */

public class TaskRemindListItemDaoAdapter extends BaseDaoAdapterNew {

    public TaskRemindListItemDaoAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.TASK_JOBLIST_BY_ID);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet)
            throws Exception {
        JSONObject body = packet.optJSONObject("body");
        ArrayList<TaskRemindListItem> list = null;
        // DaoTools.domPage builds the Page from the pager object.
        JSONObject pager = body.optJSONObject("pager");
        Page page = DaoTools.domPage(pager);
        JSONArray rows = body.optJSONArray("rows");
        if (rows != null) {
            // The list stays null when "rows" is absent, and is empty when the array has no
            // entries.
            list = new ArrayList<TaskRemindListItem>();
            final int len = rows.length();
            for (int i = 0; i < len; i++) {
                TaskRemindListItem item = new TaskRemindListItem();
                rows.optJSONObject(i);
                list.add(item);
            }
        }

        // The list comes before the page in the callback arguments.
        onCallBack(nThreadID, status, list, page);
    }

}
