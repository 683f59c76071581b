/*
 * Converts the body array into CalendarDayTaskInfo records and passes them to onCallBack. Unlike
 * the Remind parsers, newsId and newsType are kept as strings here.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.CalendarDayTaskInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarDayTasksDaoAdapter extends BaseDaoAdapter{

	public CalendarDayTasksDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.CALENDAR_DAY_TASK);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		ArrayList<CalendarDayTaskInfo> list = new ArrayList<CalendarDayTaskInfo>();
		// getJSONArray and getJSONObject both throw, on a missing body or on an element that is
		// not an object. So one bad entry stops the whole list and skips the callback.
		JSONArray array = packet.getJSONArray("body");
		int len = array.length();
		for(int i= 0 ; i < len ; i ++){
			CalendarDayTaskInfo info = new CalendarDayTaskInfo();
			JSONObject obj = array.getJSONObject(i);
			info.contentText = obj.optString("contentText");
			info.detailId = obj.optString("detailId");
			info.newsId = obj.optString("newsId");
			info.detailNewsType = obj.optString("detailNewsType");
			info.dispose = obj.optString("dispose");
			info.doctorId = obj.optString("doctorId");
			info.newsType = obj.optString("newsType");
			info.pushDt = obj.optString("pushDt");
			// remindHz is the only numeric field, and a missing value gives 0.
			info.remindHz = obj.optInt("remindHz");
			info.remark = obj.optString("remark");
			list.add(info);
		}
		onCallBack(nThreadID, status, list);
	}

}
