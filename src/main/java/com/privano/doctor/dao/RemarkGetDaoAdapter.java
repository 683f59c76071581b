/*
 * Fetches a doctor's remark about a patient and hands it back as one RemarkInfo built from the
 * body fields. Nothing is stored locally.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.RemarkInfo;

import org.json.JSONObject;

/**
 * 类说明：查询医生的备注
 */
public class RemarkGetDaoAdapter extends BaseDaoAdapterNew {
	public RemarkGetDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	/**
	 * Lets a caller supply its own context while keeping the remark-get URL fixed.
	 */
	public RemarkGetDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.REMARK_GET);

	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		JSONObject stObj = packet.optJSONObject("body");
		RemarkInfo info = new RemarkInfo();
		info.setGroupId(stObj.optString("groupId"));// 用户所在社群id
		info.setSid(stObj.optString("sid"));// 备注id
		info.setGroupName(stObj.optString("groupName"));// 所在社群
		info.setRemarkContent(stObj.optString("remarkContent"));// 备注内容
		info.setMemberRealName(stObj.optString("memberRealName"));// 医生备注
		info.setMemberName(stObj.optString("memberName"));// 患者名
		info.setHasMachine(stObj.optInt("hasMachine"));// 患者是否录入无创

		// Missing keys reach the caller as "" or 0, not null.
		onCallBack(nThreadID, status, info);
	}

}
