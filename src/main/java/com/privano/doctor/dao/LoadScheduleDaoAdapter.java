/*
 * Queries a scheduled reminder and copies the fields of the response body into a MemberSchedule,
 * which is passed to onCallBack.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.MemberSchedule;

import org.json.JSONObject;

/**
 * 查询定时提醒
 *
 */
public class LoadScheduleDaoAdapter extends BaseDaoAdapterNew {

	/**
	 * Defaults the Context to the DoctorApplication instance.
	 */
	public LoadScheduleDaoAdapter() {
		this(DoctorApplication.getInstance());
	}
	public LoadScheduleDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.LOAD_SCHEDULE);
	}


	@Override
	protected void onRequestSussece(int nThreadID, int what, PrivanoPacket packet) throws Exception {

		// Created before the body check, so the callback always receives a schedule object; when
		// the body has no keys, the object keeps its default field values.
		MemberSchedule schedule = new MemberSchedule();
		JSONObject obj = packet.optJSONObject("body");
         if(obj.length() != 0){
        	 // Numeric fields use optInt, which gives 0 for a missing key, and string fields use
        	 // optString, which gives an empty string.
        	 schedule.setRemindHz(obj.optInt("remindHz"));
        	 schedule.setDetailNewsType(obj.optInt("detailNewsType"));
        	 schedule.setNewsId(obj.optString("newsId"));
        	 schedule.setRemark(obj.optString("remark"));
        	 schedule.setPushDt(obj.optString("pushDt"));
        	 schedule.setDoctorId(obj.optString("doctorId"));
        	 schedule.setRemindPeople(obj.optInt("remindPeople"));
        	 schedule.setNewsType(obj.optInt("newsType"));
        	 schedule.setMemberNameStr(obj.optString("memberNameStr"));
        	 schedule.setContentText(obj.optString("contentText"));
        }
        onCallBack(nThreadID, what, schedule);
    }
}
