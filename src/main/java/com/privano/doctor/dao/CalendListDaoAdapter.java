/*
 * Builds Remind objects from the body array and passes the list to onCallBack. Only the id,
 * doctor, text, remark and the two dates are filled.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.Remind;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendListDaoAdapter extends BaseDaoAdapter {

	public CalendListDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.CALENDAR_LIST);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		// optJSONArray gives null when body is not an array, and the length call below then
		// throws, so body must be an array.
		JSONArray array = packet.optJSONArray("body");
		List<Remind> list = new ArrayList<Remind>();
		
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			Remind item = new Remind();
			
			// newsId must parse as a long. The "" from a missing key makes Long.valueOf throw.
			item.setNewsId(Long.valueOf(obj.optString("newsId")));
			item.setDoctorId(obj.optString("doctorId"));
			item.setContentText(obj.optString("contentText"));
			item.setRemark(obj.optString("remark"));
			item.setPushDt(obj.optString("pushDt"));
			item.setInsertDt(obj.optString("insertDt"));
			
			list.add(item);
		}
		
		onCallBack(nThreadID, status,list);
	}

}
