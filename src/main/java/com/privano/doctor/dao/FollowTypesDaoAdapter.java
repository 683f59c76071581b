/*
 * Maps the body array into FollowType objects that hold the type text and the numeric type id,
 * then passes the list to onCallBack.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.FollowType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:获取随访类型列表
 */
public class FollowTypesDaoAdapter extends BaseDaoAdapterNew {

	public FollowTypesDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public FollowTypesDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.FOLLOW_TYPE_GET);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		// Stays null when body is not an array or is an empty array, so callers must handle null
		// rather than an empty list.
		List<FollowType> list = null;
		JSONArray jsonArray = packet.optJSONArray("body");
		if (jsonArray != null) {
			int len = jsonArray.length();
			if (len > 0) {
				list = new ArrayList<FollowType>();
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					FollowType type = new FollowType();
					type.setTypeText(jsonObject.optString("typeText"));
					// The numeric id is read from the "type" key.
					type.setTypeId(jsonObject.optInt("type"));
					list.add(type);
				}
			}
		}
		onCallBack(nThreadID, status, list);
	}
}
