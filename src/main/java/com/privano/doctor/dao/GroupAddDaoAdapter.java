/*
 * Creates a patient group. The body object is mapped onto a GroupInfo through JsonHelper and
 * inserted into the local PatientGroupDao store before onCallBack runs, so listeners see a group
 * that is already saved. Unlike the other adapters here, it extends BaseDaoAdapter.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.privano.util.JsonHelper;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.GroupInfo;

import org.json.JSONObject;

/**
 * Description:患者分组 增加
 * 
 */

public class GroupAddDaoAdapter extends BaseDaoAdapter {
	public GroupAddDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public GroupAddDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.GROUP_ADD);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		JSONObject jsonObject = packet.optJSONObject("body");
		GroupInfo groupInfo = JsonHelper.getObjecByJsonObject(GroupInfo.class, jsonObject);
		PatientGroupDao.getInstance().insert(groupInfo);
		onCallBack(nThreadID, status, groupInfo);
	}
}
