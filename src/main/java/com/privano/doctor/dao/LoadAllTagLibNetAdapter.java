/*
 * Loads the tag library, turns each element of body.rows into a TagsInfo through JsonHelper, and
 * passes the resulting list to onCallBack. Callers start it with startThisRequest, which adds the
 * paging values before the request.
 */
package com.privano.doctor.dao;

import com.privano.util.JsonHelper;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.TagsInfo;

import java.util.ArrayList;

import org.json.JSONArray;

public class LoadAllTagLibNetAdapter extends BaseDaoAdapterNew {

    public LoadAllTagLibNetAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.LOAD_ALL_TAG_LIB);
    }

    /**
     * Puts page 1 and rows 999 before calling startRequest, so these two values are set every time
     * this entry point is used.
     */
    public void startThisRequest(int what, DaoCallBackListener callBackListener) {
        putValue("page", "1");
        putValue("rows", "999");
        startRequest(what, callBackListener);
    }

    /***
     * 辅助返回数据的对象
     */
    private ArrayList<TagsInfo> list;

    @Override
    protected void onRequestSussece(int nThreadID, int what, PrivanoPacket packet) throws Exception {
        JSONArray array = packet.optJSONObject("body").optJSONArray("rows");
        if (array != null && array.length() > 0) {
            list = new ArrayList<TagsInfo>();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                TagsInfo tagsInfo = JsonHelper.getObjecByJsonObject(TagsInfo.class, array.optJSONObject(i));
                list.add(tagsInfo);
            }
        }
        onCallBack(nThreadID, what, list);
    }
}
