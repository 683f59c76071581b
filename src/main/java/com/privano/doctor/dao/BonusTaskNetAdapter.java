/*
 * Loads the bonus task list in one request. It asks for page 1 with 999 rows and returns the
 * parsed pager and task list to the listener.
 */
package com.privano.doctor.dao;

import com.privano.util.JsonHelper;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.BonusTaskInfo;
import com.cyrevel.model.Page;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取积分任务列表
 *
 */
public class BonusTaskNetAdapter extends BaseDaoAdapterNew{
    public BonusTaskNetAdapter(){
        super(DoctorApplication.getInstance(), ConfigUrlManager.GET_BONUS_TASK_LIST);
    }

    public void startThisRequest(int what, DaoCallBackListener listener){
        // The large row count fetches the whole list in one page, so this class does no paging.
        putValue("page", "1");
        putValue("rows", "999");
        startRequest(what, listener);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        JSONObject jsonObject = packet.optJSONObject("body");
        JSONObject pager = jsonObject.optJSONObject("pager");
        Page page = DaoTools.domPage(pager);
        JSONArray jsonArray = jsonObject.optJSONArray("rows");
        // Stays null when the response has no rows, so listeners must accept a null list with
        // MSG_SUCCESS.
        ArrayList<BonusTaskInfo> list = null;
        if(jsonArray != null && jsonArray.length() > 0){
            list = new ArrayList<BonusTaskInfo>();
            BonusTaskInfo info = null;
            int max = jsonArray.length();
            for(int index = 0; index < max; index++){
                info = JsonHelper.getObjecByJsonObject(BonusTaskInfo.class, jsonArray.optJSONObject(index));
                list.add(info);
            }
        }
        // Values are positional: index 0 is the Page and index 1 is the list.
        onCallBack(nThreadID, status, page, list);
    }
}
