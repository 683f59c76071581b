/*
 * Handles the server reply with its own onSussece. Result code 0 and result code MSG_REGISTERED
 * both reach onRequestSussece, which toasts the message and passes the patient fields from body to
 * onCallBack. Any other code is toasted and reported as MSG_ERROR_REQUEST.
 */
package com.privano.doctor.dao;

import android.content.Context;
import android.widget.Toast;

import com.cyrevel.http.PrivanoPacket;

import org.json.JSONObject;

public class CreatePatientDaoAdapter extends BaseDaoAdapter {
	/**
	 * Result code handled like success. It is passed through as the status, so callers can tell it
	 * apart from MSG_SUCCESS.
	 */
	public static int MSG_REGISTERED = 20001;

	public CreatePatientDaoAdapter(Context cxt, String url) {
		super(cxt, url);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		Toast.makeText(getContext(), packet.getResultMsg(), Toast.LENGTH_SHORT).show();
		JSONObject json = packet.optJSONObject("body");

		// Defaults fill missing keys: sex and disease fall back to 1, and strings fall back to "".
		// The body object itself must be present.
		onCallBack(nThreadID, status, json.optInt("sex", 1), json.optString("healTime", ""), json.optString("birthday", ""),
				json.optString("memberName", ""), json.optString("mobile", ""), json.optInt("disease", 1),
				json.optString("memberId", ""));
	}

	@Override
	public void onSussece(int nThreadID, byte[] b, boolean fromCache) {
		try {
			PrivanoPacket packet = PrivanoPacket.fromJsonString(b);
			if (packet.getResultCode() == 0) {
				onRequestSussece(nThreadID, MSG_SUCCESS, packet);
			} else if (packet.getResultCode() == MSG_REGISTERED) {
				// Here the status is 20001 instead of MSG_SUCCESS, and the same body parsing runs.
				onRequestSussece(nThreadID, packet.getResultCode(), packet);
			} else {
				Toast.makeText(getContext(), packet.getResultMsg(), Toast.LENGTH_SHORT).show();
				onCallBack(nThreadID, MSG_ERROR_REQUEST, packet.getResultMsg());
			}
		} catch (Exception e) {
			// 解析错误
			Toast.makeText(getContext(), MSG_ERROR_STRING, Toast.LENGTH_SHORT).show();
			// The inner try keeps a failing error callback from escaping onSussece. Both
			// exceptions are only printed.
			try {
				onCallBack(nThreadID, MSG_ERROR_REQUEST, MSG_ERROR_STRING);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}
}
