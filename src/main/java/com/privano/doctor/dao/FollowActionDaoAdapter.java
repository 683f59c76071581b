/*
 * Parses a follow-up action response into two lists: action types from struct and action plans
 * from list. Both are passed to listeners in that order. A list stays null when its array is
 * missing or empty, and both stay null when there is no body, so listeners must check for null
 * rather than for an empty list.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.FollowActionPlanDetail;
import com.cyrevel.model.FollowActionType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowActionDaoAdapter extends BaseDaoAdapterNew {

	public FollowActionDaoAdapter() {
		super(DoctorApplication.getInstance(),
				ConfigUrlManager.FOLLOW_ACTION_DETAILE);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int tCode,
			PrivanoPacket packet) throws Exception {
		JSONObject body = packet.optJSONObject("body");
		List<FollowActionPlanDetail> actionList = null;
		List<FollowActionType> typeList = null;
		if (body != null) {
			JSONArray struct = body.optJSONArray("struct");
			if (struct != null && struct.length() != 0) {
				typeList = new ArrayList<FollowActionType>();
				for (int i = 0; i < struct.length(); i++) {
					FollowActionType typeObj = new FollowActionType();
					// Each type takes its follow-up id from the shared static
					// ConfigParams.followUpId, not from the response, so that value must be set
					// before the response is handled.
					typeObj.setFollowupId(ConfigParams.followUpId);
					typeObj.setType(struct.optJSONObject(i).optInt("type"));
					typeObj.setTypeText(struct.optJSONObject(i).optString(
							"typeText"));
					typeList.add(typeObj);
				}
			}

			JSONArray actionPlan = body.optJSONArray("list");
			if (actionPlan != null && actionPlan.length() != 0) {
				actionList = new ArrayList<FollowActionPlanDetail>();
				for (int i = 0; i < actionPlan.length(); i++) {
					JSONObject actionPlanObject = actionPlan.optJSONObject(i);
					FollowActionPlanDetail actionPlanObj = new FollowActionPlanDetail();
					// The JSON key followupId feeds setFollowId, and title feeds setTitel.
					actionPlanObj.setActionId(actionPlanObject
							.optString("actionId"));
					actionPlanObj.setFollowId(actionPlanObject
							.optString("followupId"));
					actionPlanObj
							.setTitel(actionPlanObject.optString("title"));
					actionPlanObj.setType(actionPlanObject.optInt("type"));
					actionPlanObj.setRelateId(actionPlanObject
							.optString("relateId"));
					actionPlanObj.setDetailText(actionPlanObject
							.optString("detailText"));
					actionPlanObj.setInsertDt(actionPlanObject
							.optString("insertDt"));
					// Every parsed plan is marked checked with 1, whatever the response says.
					actionPlanObj.setIscheck(1);

					// jobCfg is optional; without it the image, comment count, job and suggestion
					// fields keep the object's defaults.
					JSONObject jobCfg = actionPlanObject.optJSONObject("jobCfg");
					if (jobCfg != null) {
						actionPlanObj.setImgUrl(jobCfg.optString("imgUrl"));
						actionPlanObj.setCommentNum(jobCfg
								.optString("commentNum"));
						actionPlanObj.setIsNew(jobCfg.optInt("isNew"));
						actionPlanObj.setJobInfo(jobCfg.optString("jobInfo"));
						actionPlanObj.setGainNum(jobCfg.optString("gainNum"));
						actionPlanObj
								.setDoSuggest(jobCfg.optString("doSuggest"));
						actionPlanObj
								.setJobCfgId(jobCfg.optString("jobCfgId"));
						actionPlanObj.setJobTitle(jobCfg.optString("jobTitle"));
					}
					actionList.add(actionPlanObj);
				}
			}
		}
		// The type list comes first and the action list second; either may be null.
		onCallBack(nThreadID, tCode, typeList, actionList);

	}
}
