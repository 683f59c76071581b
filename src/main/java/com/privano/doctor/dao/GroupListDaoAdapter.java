/*
 * Fetches the patient groups and copies each one into the local PatientGroupDao store, updating an
 * existing row or inserting a new one. The full list is then passed to onCallBack in the order the
 * server sent it.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:患者分组 列表
 * 
 */
public class GroupListDaoAdapter extends BaseDaoAdapterNew {
	public GroupListDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public GroupListDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.GROUP_LIST);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		JSONArray jsonArray = packet.optJSONArray("body");
		PatientGroupDao dao = PatientGroupDao.getInstance();
		ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
		// Body must be an array; if it is missing, the length call throws a NullPointerException.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.optJSONObject(i);
			GroupInfo item = new GroupInfo();
			item.setDoctorId(obj.optString("doctorId"));
			item.setGroupId(obj.optString("groupId"));
			item.setGroupName(obj.optString("groupName"));
			// The group with id "0" always gets a fixed insertDt instead of the server value, so
			// its stored time never changes between fetches.
			if (item.getGroupId().equals("0")) {
				item.setInsertDt("2000-01-01 12:01:01");
			} else {
				item.setInsertDt(obj.optString("insertDt"));
			}
			item.setPeopleNumber(obj.optString("peopleNumber"));
			item.setOrderNo(obj.optString("orderNo"));
			// Existence is checked with the same groupId that was just parsed, so a repeated fetch
			// updates the stored group instead of inserting it again.
			if (dao.has(obj.optString("groupId"))) {
				dao.update(item);
			} else {
				dao.insert(item);
			}
			groups.add(item);
		}
		onCallBack(nThreadID, status, groups);
	}
}
