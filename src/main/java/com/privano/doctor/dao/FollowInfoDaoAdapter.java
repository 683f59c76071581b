/*
 * Parses the follow-up detail body into a Patient, a FollowUp, a flat list of FollowUpLog entries
 * and the package name, and passes all four to onCallBack in that order. Each log entry's
 * underscore-separated path becomes a level and a parent path, so a tree can be rebuilt from the
 * flat list. When body is absent, every result stays null but the callback still fires.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.FollowUp;
import com.cyrevel.model.FollowUpLog;
import com.cyrevel.model.Patient;
import com.cyrevel.ui.ask.PatientMessageStationFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:随访信息详情
 */
public class FollowInfoDaoAdapter extends BaseDaoAdapterNew {

	public FollowInfoDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	public FollowInfoDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.FOLLOW_INFO);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		JSONObject jsonObject = packet.optJSONObject("body");
		Patient patient = null;
		FollowUp followUp = null;
		List<FollowUpLog> fList = null;
		String  packageName=null;
		if (jsonObject != null) {
			packageName=jsonObject.optString("packageName");
			JSONObject objectP = jsonObject.optJSONObject("memberBase");
			if(objectP!=null){
				patient = new Patient();
				patient.setMemberId(objectP.optString("memberId"));
				// The name is not read from memberBase. It comes from the static memberName of
				// PatientMessageStationFragment, so it holds whatever that field contained when
				// the response was parsed.
				patient.setMemberName(PatientMessageStationFragment.memberName);
				patient.setPicPath(objectP.optString("picPath"));
				patient.setPicPathS(objectP.optString("picPathS"));
				patient.setPicUrl(objectP.optString("picUrl"));
			}
			JSONArray jsonArray = jsonObject.optJSONArray("followUpLog");
			if (jsonArray != null) {
				fList = new ArrayList<FollowUpLog>();
				for (int i = 0; i < jsonArray.length(); i++) {
					FollowUpLog fLog = new FollowUpLog();
					JSONObject object = jsonArray.optJSONObject(i);
					fLog.setDictName(object.optString("dictName"));
					fLog.setDictValue(object.optString("dictValue"));
					fLog.setPath(object.optString("path"));
					// Example: path "1_3_7" splits into three parts, giving level 3 and parent
					// path "1_3". A path with no underscore gives one part, so it gets level 1 and
					// parent "top".
					String[] paths = fLog.getPath().split("_");
					if (paths.length == 1) {
						fLog.setMhasParent(0);
						fLog.setParentPath("top");
					} else {
						fLog.setMhasParent(1);
						String parentPath = "";
						// Joins every part except the last with underscores, which rebuilds the
						// prefix that identifies the parent entry.
						for (int j = 0; j < paths.length - 1; j++) {
							if (parentPath.length() > 0) {
								parentPath += "_";
							}
							parentPath += paths[j];
						}
						fLog.setParentPath(parentPath);
					}
					// Log entries are always marked as having no children, whatever their level.
					fLog.setMhasChild(0);
					fLog.setLevel(paths.length);
					fList.add(fLog);
				}
			}
			JSONObject joObject = jsonObject.optJSONObject("followUp");
			if (joObject != null) {
				followUp = new FollowUp();
				followUp.setBatchId(joObject.optString("batchId"));
				followUp.setDealDate(joObject.optString("dealDate"));
				followUp.setDealStatus(joObject.optInt("dealStatus"));
				followUp.setFillDate(joObject.optString("fillDate"));
				followUp.setFillStatus(joObject.optInt("fillStatus"));
				followUp.setFollowupId(joObject.optString("followupId"));
				followUp.setInsertDt(joObject.optString("insertDt"));
				followUp.setType(joObject.optInt("type"));
				followUp.setTypeName(joObject.optString("typeText"));
			}
		}
		onCallBack(nThreadID, status, patient, followUp, fList,packageName);
	}
}
