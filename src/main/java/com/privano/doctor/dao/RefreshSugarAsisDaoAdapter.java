/*
 * Refreshes system notifications and upserts each one into SystemNotiDao by newsId. It records the
 * server's refresh date when non-empty, maps each row to a SugarAsisInfo, then hands the page to
 * the caller.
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

public class RefreshSugarAsisDaoAdapter extends BaseDaoAdapterNew {
	public RefreshSugarAsisDaoAdapter() {
		super(DoctorApplication.getInstance(), ConfigUrlManager.REFRESH_SYSTEM_NOTI);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		JSONObject body = packet.optJSONObject("body");
		SystemNotiDao dao = SystemNotiDao.getInstance();
		JSONObject json = body.optJSONObject("pager");
		Page page = DaoTools.domPage(json);
		// 最新刷新时间
		String returnDate = body.optString("returnDate");
		// Skipped when empty so an earlier refresh date is kept.
		if (!TextUtils.isEmpty(returnDate)) {
			ConfigUserManager.setSugarRefreshDate(DoctorApplication.getInstance(), returnDate);
		}
		JSONArray rows = body.optJSONArray("rows");
		if (rows != null) {
			int n = rows.length();
			for (int i = 0; i < n; i++) {
				SugarAsisInfo item = new SugarAsisInfo();

				// getJSONObject throws if an entry is not an object, which aborts the remaining
				// rows and the callback.
				JSONObject obj = rows.getJSONObject(i);
				item.setHasAdvice(obj.optInt("hasAdvice")); //是否有建议
				item.setTitle(obj.optString("title"));
				item.setDetailNewsType(obj.optInt("detailNewsType"));//详情类型
				String newsId = obj.optString("newsId");
				item.setNewsId(newsId);//id
				item.setDoctorId(obj.optString("doctorId"));
				item.setRemindDt(obj.optString("remindDt"));
				item.setMemberId(obj.optString("memberId"));
				item.setNewsType(obj.optInt("newsType"));
				item.setContentText(obj.optString("contentText"));
				item.setDetailId(obj.optString("detailId"));//详情id
				item.setSex(obj.optInt("sex"));
				item.setHeadImageUrl(obj.optString("headImageUrl"));
				item.setDispose(obj.optInt("dispose"));
				item.setMemberName(obj.optString("memberName"));
				item.setIsRead(obj.optInt("isRead"));
				item.setUrl(obj.optString("url"));
				
				// Upsert by newsId alone; a repeated newsId updates the existing record.
				if (dao.has("" + newsId)) {
					dao.update(item);
				} else {
					dao.insert(item);
				}
			}
		}
		onCallBack(nThreadID, status, page);
	}

}
