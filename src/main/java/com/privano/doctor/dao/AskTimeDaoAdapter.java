/*
 * Parses time-slot entries (start, end, week code, open flag) from body into AskTimeInfo objects
 * and passes them to onCallBack. This happens only when the thread id is ASK_TIME_LIST.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.AskTimeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskTimeDaoAdapter extends BaseDaoAdapter{

	public AskTimeDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.ASK_TIME_LIST);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		// Any other thread id falls to default and produces no callback at all.
		switch (nThreadID) {
		case ConfigThreadId.ASK_TIME_LIST:
			ArrayList<AskTimeInfo> list = new ArrayList<AskTimeInfo>();
			// body must be a JSON array, or getJSONArray throws before any callback.
			JSONArray array = packet.getJSONArray("body");
			int len = array.length();
			for(int i= 0 ; i < len ; i ++){
				JSONObject json = array.optJSONObject(i);
				AskTimeInfo info = new AskTimeInfo();
				info.doctorId = json.optString("doctorId");
				// Only the value 1 counts as open. A 0, any other number, or a missing key gives
				// false.
				info.isOpen = json.optInt("isOpen") == 1;
				info.endTime = json.optString("endTime");
				info.setId = json.optString("setId");
				info.startTime = json.optString("startTime");
				info.weekCode = json.optString("weekCode");
				list.add(info);
			}
			onCallBack(nThreadID, status, list);
			break;
			
		default:
			break;
		}
	}

}
