/*
 * Loads the bonus detail history one page at a time, 30 rows per page. Rows are added to a single
 * list kept across calls, so every callback delivers all pages loaded so far. Callback values in
 * order are the pager Page, the body's "total", the list, the page just loaded and
 * "conversionRatio".
 */
package com.privano.doctor.dao;

import com.privano.util.JsonHelper;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.BonusObtainDetailInfo;
import com.cyrevel.model.Page;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取积分明细
 *
 */
public class BonusObtainDetailNetAdapter extends BaseDaoAdapterNew{
    /**
     * The next page to request, starting at 1. It is updated from the server's current page after
     * each response.
     */
    private int mPage = 1;
    private int mMaxPage = 1;
    /**
     * Never cleared, so calling again after the last page adds nothing but keeps the earlier rows.
     */
    private ArrayList<BonusObtainDetailInfo> list = null;

    public BonusObtainDetailNetAdapter(){
        super(DoctorApplication.getInstance(), ConfigUrlManager.GET_BONUS_OBTAIN_DETAIL);
        list = new ArrayList<BonusObtainDetailInfo>();
    }

    public void startThisRequest(int what, DaoCallBackListener listener){
        // After the last page loads, mPage is the page count plus one. For example, with 3 pages,
        // mPage becomes 4 after page 3 and the check is 3 == 4-1. No request is sent, and the
        // saved list comes back with -1 as both page and ratio. This goes through the listener
        // stored by an earlier request.
        if(mMaxPage == mPage - 1){
            try {
                onCallBack(what, MSG_SUCCESS, null, null, list, -1, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        putValue("page", mPage + "");
        putValue("rows", "30");
        startRequest(what, listener);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        // Example: if the server reports current page 2, the next request asks for page 3, and the
        // callback gets 2.
        mPage = packet.getPageCurrentIndex() + 1;
        mMaxPage = packet.getPageCount();

        JSONObject body = packet.optJSONObject("body");
        JSONArray jsonArray = body.optJSONArray("rows");
        int conversionRatio = body.optInt("conversionRatio");
        Page page = DaoTools.domPage(body.optJSONObject("pager"));
        // A page with no rows still produces a callback, carrying the unchanged list.
        if(jsonArray != null && jsonArray.length() > 0){
            int max = jsonArray.length();
            for(int index = 0; index < max; index++){
                BonusObtainDetailInfo info = JsonHelper.getObjecByJsonObject(BonusObtainDetailInfo.class, jsonArray.optJSONObject(index));
                list.add(info);
            }
        }
        onCallBack(nThreadID, status, page, body.optString("total"), list, mPage - 1, conversionRatio);
    }
}
