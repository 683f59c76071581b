/*
 * Handles replies to the registration endpoint. It saves the session ID first for every reply,
 * then picks the callback arguments by thread id: a success text with the verify status stored, a
 * single value read from body.obj, or just the result message.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.http.PrivanoPacket;

/**
 * 顾问 HTTP
 * 
 */
public class RegisterNetAdapter extends BaseDaoAdapterNew {

	public RegisterNetAdapter() {
		super(DoctorApplication.getInstance(), ConfigUrlManager.REGISTER);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		// 顾问 HTTP - 保存sessionID
		ConfigUserManager.setSessionId(DoctorApplication.getInstance(), packet.optString("sessionID"));
		// Only this thread id stores the doctor's checkStatus, so verify status changes only
		// through this branch.
		if (nThreadID == 200011) {
			String returnText = packet.optJSONObject("body").optString("returnText");// 获取成功文字
			// 保存医生注册状态
			ConfigUserManager.setDoctorVerifyStatus(DoctorApplication.getInstance(), packet.optJSONObject("body").optInt("checkStatus"));
			onCallBack(nThreadID, status, packet.getResultMsg(), returnText);
		}
		else if (nThreadID == 900102) {
			// Expects body.obj to be present; the chained optJSONObject calls give a null object
			// if either level is missing.
			String accId = packet.optJSONObject("body").optJSONObject("obj").optString("words");
			onCallBack(nThreadID, status, packet.getResultMsg(), accId);
		} else {
			onCallBack(nThreadID, status, packet.getResultMsg());
		}

	}

}
