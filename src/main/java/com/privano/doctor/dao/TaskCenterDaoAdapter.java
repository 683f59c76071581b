/*
 * Loads the task center. The body's typeList becomes filter entries saved through
 * TaskFilterInfoDao, with a combined "全部" entry added whose id joins every type id with commas.
 * The rows become TaskSuggest items upserted through TaskAddSuggestDao by jobCfgId. Both lists go
 * to onCallBack, suggestions first and filters second. body and typeList are read with
 * getJSONObject and getJSONArray, so a missing key throws JSONException instead of yielding null.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.TaskAddSuggestDao;
import com.cyrevel.db.TaskFilterInfoDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.TaskFilterInfo;
import com.cyrevel.model.TaskSuggest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskCenterDaoAdapter extends BaseDaoAdapter {
    /**
     * Both DAO singletons are captured when the adapter is constructed and reused for every
     * response it handles.
     */
    TaskAddSuggestDao dao = TaskAddSuggestDao.getInstance();
    TaskFilterInfoDao filterDao = TaskFilterInfoDao.getInstance();

    public TaskCenterDaoAdapter(Context cxt) {
        super(cxt, ConfigUrlManager.TASK_CENTER);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        JSONObject body = packet.getJSONObject("body");
        ArrayList<TaskSuggest> tslist = null;
        ArrayList<TaskFilterInfo> taskFilterList = null;
        if (body != null) {
            JSONArray typeList = body.getJSONArray("typeList");
            int typeCount = typeList.length();
            taskFilterList = new ArrayList<TaskFilterInfo>();
            // Collects each type id, followed by a comma, for the combined all-types filter.
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < typeCount; j++) {
                JSONObject tfObj = typeList.getJSONObject(j);
                TaskFilterInfo tfItem = new TaskFilterInfo();
                tfItem.setTaskId(tfObj.optString("id"));
                tfItem.setName(tfObj.optString("value"));
                filterDao.insert(tfItem);
                taskFilterList.add(tfItem);
                sb.append(tfItem.getTaskId()).append(",");
            }
            // 添加全部的,并排在第一个
            TaskFilterInfo tfItem = new TaskFilterInfo();
            tfItem.setName("全部");
            // Drops the trailing comma, so ids 1, 2, 3 build "1,2,3," and become "1,2,3". With no
            // types, the id is an empty string.
            tfItem.setTaskId(sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "");
            filterDao.insert(tfItem);
            // Index 0 puts the all-types entry ahead of the individual types in the returned list,
            // although it was inserted into the DAO after them.
            taskFilterList.add(0, tfItem);
            JSONArray rows = body.optJSONArray("rows");
            if (rows != null) {
                int len = rows.length();
                // tslist stays null when rows is missing or empty. taskFilterList is non-null
                // whenever a body was parsed.
                if (len > 0) {
                    tslist = new ArrayList<TaskSuggest>();
                    for (int i = 0, l = rows.length(); i < l; i++) {
                        JSONObject obj = rows.getJSONObject(i);
                        if (obj != null) {
                            TaskSuggest tsitem = new TaskSuggest();
                            tsitem.setcommentNum(obj.optString("commentNum"));
                            tsitem.setdoSuggest(obj.optString("doSuggest"));
                            tsitem.setgainNum(obj.optString("gainNum"));
                            tsitem.setimgUrl(obj.optString("imgUrl"));
                            tsitem.setisNew(obj.optInt("isNew"));
                            tsitem.setjobCfgId(obj.optString("jobCfgId"));
                            tsitem.setjobInfo(obj.optString("jobInfo"));
                            tsitem.setjobTitle(obj.optString("jobTitle"));
                            // 用getjobCfgId对比，如果有就更新，没有就添加进去
                            if (dao.hasTaskItem(tsitem.getjobCfgId())) {
                                dao.update(tsitem);
                            } else {
                                dao.insert(tsitem);
                            }
                            tslist.add(tsitem);
                        }
                    }
                }
            }
        }
        // Receivers must read the arguments in this order: the suggestion list, then the filter
        // list.
        onCallBack(nThreadID, status, tslist, taskFilterList);
    }
}
