/*
 * Stores one refreshed system message. The body's fields are copied into a News object and written
 * through IndexMessageDao.updateSystemMsg. The system notification count is then recounted with
 * the message's con value. The method ends without calling onCallBack, so no result object is
 * passed back.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.SystemNotiDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.News;

import org.json.JSONObject;

public class RefreshSysMsgDaoAdapter extends BaseDaoAdapter {
    public RefreshSysMsgDaoAdapter(Context cxt, String url) {
        super(cxt, url);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
        JSONObject body = packet.optJSONObject("body");
        // Created even for an empty body, but filled and saved only when the body has at least one
        // key.
        News sugar = new News();
        if (body != null && body.length() > 0) {

            int con = body.optInt("con");
            sugar.setCon(con);
            int detailNewsType = body.optInt("detailNewsType");
            sugar.setDetailNewsType(detailNewsType);
            String headImageUrl = body.optString("headImageUrl");
            sugar.setHeadImageUrl(headImageUrl);
            int dispose = body.optInt("dispose");
            sugar.setDispose(dispose);
            int newsType = body.optInt("newsType");
            sugar.setNewsType(newsType);
            String contentText = body.optString("contentText");
            sugar.setContentText(contentText);
            String title = body.optString("title");
            sugar.setTitle(title);
            String newsId = body.optString("newsId");
            sugar.setNewsId(newsId);
            String doctorId = body.optString("doctorId");
            sugar.setDoctorId(doctorId);
            String remindDt = body.optString("remindDt");
            sugar.setRemindDt(remindDt);
            // remindDt serves as both the reminder time and the insert time of the stored message.
            sugar.setInsertDt(remindDt);
            String memberId = body.optString("memberId");
            sugar.setMemberId(memberId);
            int isRead = body.optInt("isRead");
            sugar.setIsRead(isRead);
            // The message is written before the notification recount that follows, which receives
            // true and the body's con value.
            IndexMessageDao dao = IndexMessageDao.getInstance();
            dao.updateSystemMsg(sugar);
            // 清掉全局未读消息,重新计算
            SystemNotiDao systemDao = SystemNotiDao.getInstance();
            systemDao.recountSysNoti(true, con);
        }
    }
}
