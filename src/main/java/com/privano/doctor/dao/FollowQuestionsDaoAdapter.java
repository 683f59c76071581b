/*
 * Turns the questionnaire items in body.list into FollowQuestion objects arranged as a tree of up
 * to three levels, tagging each with the type given at construction, and passes them to
 * onCallBack. An absent or empty list still yields an empty, non-null list.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.FollowQuestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:随访问卷题目和选项
 */
public class FollowQuestionsDaoAdapter extends BaseDaoAdapterNew {
	/**
	 * Copied onto every parsed question; it stays 0 when the no-argument constructor is used.
	 */
	private int type;

	public FollowQuestionsDaoAdapter() {
		super(DoctorApplication.getInstance(), ConfigUrlManager.FOLLOW_QUESTION_GET);
	}

	public FollowQuestionsDaoAdapter(int type) {
		super(DoctorApplication.getInstance(), ConfigUrlManager.FOLLOW_QUESTION_GET);
		this.type = type;
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		List<FollowQuestion> list = new ArrayList<FollowQuestion>();
		JSONObject object = packet.optJSONObject("body");
		JSONArray jsonArray = object.optJSONArray("list");
		if (jsonArray != null) {
			int len = jsonArray.length();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					FollowQuestion question = new FollowQuestion();
					question.setType(type);
					// The keys cross over: setDefualtCheck reads "defaultCheck" while setCheck
					// reads "defualtCheck". Each falls back to 0 when its key is missing.
					question.setDefualtCheck(jsonObject.optInt("defaultCheck", 0));
					question.setCheck(jsonObject.optInt("defualtCheck", 0));
					question.setItemCode(jsonObject.optString("itemCode"));
					question.setDictName(jsonObject.optString("dictName"));
					question.setPath(jsonObject.optString("path"));
					String[] paths = question.getPath().split("_");
					question.setLevel(paths.length);
					if (question.getLevel() == 1) {
						question.setMhasParent(0);
						question.setParent("Top");
					} else {
						question.setMhasParent(1);
						String parent = "";
						for (int j = 0; j < paths.length - 1; j++) {
							if (parent.length() > 0) {
								parent += "_";
							}
							parent += paths[j];
						}
						question.setParent(parent);
					}
					// Only level 3 counts as a leaf. Path "2_5_9" gets mhasChild 0 and parent
					// "2_5", while "2_5" gets mhasChild 1 and parent "2", and a level 1 path gets
					// parent "Top" with a capital T.
					if (question.getLevel() == 3) {
						question.setMhasChild(0);
					} else {
						question.setMhasChild(1);
					}
					list.add(question);
				}
			}
		}
		onCallBack(nThreadID, status, list);
	}
}
