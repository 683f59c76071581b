/*
 * Fetches one page of sugar-assistant news and stores each row in the local SystemNotiDao table
 * instead of returning the rows. It also saves the server's returnDate as the sugar refresh date
 * for later requests. Only the Page built from "pager" is passed to onCallBack. Screens therefore
 * read the rows back from the local table after the callback.
 */
package com.privano.doctor.dao;

import android.text.TextUtils;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.SystemNotiDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.Page;
import com.cyrevel.model.SugarAsisInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 血糖小助手
 */

public class SugarAsisDaoAdapter extends BaseDaoAdapterNew {

    public SugarAsisDaoAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.SUGAR_LITTLE_MANAGER);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        JSONObject body = packet.optJSONObject("body");
        SystemNotiDao dao = SystemNotiDao.getInstance();

        // DaoTools.domPage turns the pager object into the Page returned to the caller.
        JSONObject pager = body.optJSONObject("pager");
        Page page = DaoTools.domPage(pager);

        //----保存刷新时间
        String returnDate = body.optString("returnDate");
        // The refresh date is only overwritten when the server sends a non-empty value, so an
        // empty reply keeps the previous date.
        if (!TextUtils.isEmpty(returnDate)) {
            ConfigUserManager.setSugarRefreshDate(DoctorApplication.getInstance(), returnDate);
        }
        JSONArray rows = body.optJSONArray("rows");
        if (rows != null) {
            SugarAsisInfo item;
            int n = rows.length();
            for (int i = 0; i < n; i++) {
                item = new SugarAsisInfo();
                JSONObject row = rows.getJSONObject(i);
                item.setHasAdvice(row.optInt("hasAdvice"));
                item.setTitle(row.optString("title"));
                item.setDetailNewsType(row.optInt("detailNewsType"));
                String newsId = row.optString("newsId");
                item.setNewsId(newsId);
                item.setDoctorId(row.optString("doctorId"));
                item.setRemindDt(row.optString("remindDt"));
                item.setMemberId(row.optString("memberId"));
                item.setNewsType(row.optInt("newsType"));
                item.setContentText(row.optString("contentText"));
                item.setDetailId(row.optString("detailId"));
                item.setSex(row.optInt("sex"));
                item.setHeadImageUrl(row.optString("headImageUrl"));
                item.setDispose(row.optInt("dispose"));
                item.setMemberName(row.optString("memberName"));
                item.setIsRead(row.optInt("isRead"));
                // Rows are upserted by newsId. An id already stored is updated in place and a new
                // id is inserted, so refetching a page never duplicates a row.
                if (dao.has("" + newsId)) {
                    dao.update(item);
                } else {
                    dao.insert(item);
                }
            }
        }
        // The callback carries only paging info; the rows themselves are reached through
        // SystemNotiDao.
        onCallBack(nThreadID, status, page);
    }


}
