/*
 * Reads a patient package header and its message rows from body and passes them to onCallBack as
 * msgs then package_. Without a body, both stay null. With a body but no rows array, only msgs is
 * null, so callers must handle either being null.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.PatientMsg;
import com.cyrevel.model.Patient_Package;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientMsgDaoAdapter extends BaseDaoAdapter {

	public PatientMsgDaoAdapter(Context cxt, String url) {
		super(cxt, url);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {

		Patient_Package package_ = null;
		List<PatientMsg> msgs = null;

		JSONObject jsonbody = packet.optJSONObject("body");
		if (jsonbody != null) {
			package_ = new Patient_Package();
			package_.setPackageName(jsonbody.optString("packageName"));
			package_.setMemberHealImage(jsonbody.optString("memberHealImage"));
			package_.setMemberId(jsonbody.optString("memberId"));
			package_.setMemberName(jsonbody.optString("memberName"));
		}
		// The null check avoids reading rows from a missing body.
		JSONArray rows = jsonbody != null ? jsonbody.optJSONArray("rows") : null;
		if (rows != null) {
			msgs = new ArrayList<PatientMsg>();
			for (int i = 0, n = rows.length(); i < n; i++) {
				PatientMsg item = new PatientMsg();
				// getJSONObject throws if an element is not an object, which ends parsing with no
				// callback.
				JSONObject jrow = rows.getJSONObject(i);

				item.setNewsId(jrow.optString("newsId"));
				item.setDoctorId(jrow.optString("doctorId"));
				item.setMemberId(jrow.optString("memberId"));
				item.setPushDt(jrow.optString("pushDt"));
				// Both type fields are ints here, and missing ones become 0.
				item.setNewsType(jrow.optInt("newsType"));
				item.setContentText(jrow.optString("contentText"));
				item.setDetailId(jrow.optString("detailId"));
				item.setDetailNewsType(jrow.optInt("detailNewsType"));

				msgs.add(item);
			}
		}
		onCallBack(nThreadID, status, msgs, package_);
	}
}
