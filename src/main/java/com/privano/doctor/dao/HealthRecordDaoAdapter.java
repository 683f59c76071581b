/*
 * Parses a patient's health-record response into one flat list of HealthRecord entries and an
 * optional follow-up advice, then hands both to onCallBack with a newsId. The adapter is bound to
 * ConfigUrlManager.HEALTH_RECODE. onRequestSussece walks body.paramLog, where each element is one
 * record type carrying its own list of readings, and reads body.suggest separately.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.AdviceAbnormal;
import com.cyrevel.model.HealthRecord;
import com.cyrevel.model.HealthRecordType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthRecordDaoAdapter extends BaseDaoAdapterNew {

	/**
	 * The no-argument form uses the DoctorApplication instance as the Context.
	 */
	public HealthRecordDaoAdapter(){
		this(DoctorApplication.getInstance());
	}
	public HealthRecordDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.HEALTH_RECODE);
	}

	@Override
	protected void onRequestSussece(final int nThreadID, final int what, PrivanoPacket packet) throws Exception {
		//获取返回体
		//因为这个接口返回结构比较冗余，所以自己手动解析
		JSONObject body = packet.optJSONObject("body");
		//检测记录的数组
		JSONArray paramLog = body.getJSONArray("paramLog");
		// Both stay null when paramLog is empty, so in that case the callback receives null for
		// the list and for the newsId.
		ArrayList<HealthRecord> list = null;
		String newsId = null;
		//这里会有paramlog为空的情况
		int len = paramLog.length();
		if(len>0) {
			list = new ArrayList<HealthRecord>();
			for (int i = 0; i < len; i++) {
				JSONObject json = paramLog.getJSONObject(i);
				//一种检测记录类型即病种
				HealthRecordType type = new HealthRecordType();
				type.setCode(json.optString("code"));
				type.setMemberId(json.optString("memberId"));
				type.setNewsId(json.optString("newsId"));
				//各种检测记录
				JSONArray array = json.optJSONArray("list");
				int count = array.length();
				//存在医生没有设置任何检测的情况
				if (count > 0) {
					for (int j = 0; j < count; j++) {
						JSONObject jrecord = array.optJSONObject(j);
						HealthRecord record = new HealthRecord();
						// The id is the record's position in the combined list across all types,
						// not within its own type: with two types holding 2 and 3 readings, ids
						// run 0 to 4.
						record.setId(list.size());
						record.setBloodGlucoseStatus(jrecord.optInt("bloodGlucoseStatus"));
						record.setInsertDt(jrecord.optString("insertDt"));
						record.setMemberId(jrecord.optString("memberId"));
						record.setTime(jrecord.optString("time"));
						record.setType(jrecord.optInt("type"));
						record.setValue(jrecord.optString("value"));
						// Each record copies its type's code, so records can still be grouped by
						// type after they are flattened into one list.
						record.setCode(type.getCode());
						list.add(record);
					}
				}
				// Overwritten on every type, so the newsId passed on is the one from the last
				// element of paramLog.
				newsId = type.getNewsId();
			}
		}
		//随访内容
		JSONObject suggest = body.optJSONObject("suggest");
		AdviceAbnormal adviceAbnormal = new AdviceAbnormal();
		if(suggest!=null){
			adviceAbnormal.setAdviceContent(suggest.optString("adviceContent"));
			adviceAbnormal.setInsertDt(suggest.optString("insertDt"));
			adviceAbnormal.setNewsId(suggest.optString("newsId"));
			adviceAbnormal.setType(suggest.optInt("type"));
			adviceAbnormal.setVoiceLength(suggest.optInt("voiceLength"));
			adviceAbnormal.setAttachUrl(suggest.optString("attachUrl"));
		}else {
			// A missing suggest object yields null here rather than an empty AdviceAbnormal.
			adviceAbnormal = null;
		}
		// Argument order after the ids is newsId, record list, advice.
		onCallBack(nThreadID,what,newsId,list,adviceAbnormal);
	}



}
