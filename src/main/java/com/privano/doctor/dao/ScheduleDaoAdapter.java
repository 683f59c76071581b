/*
 * Parses the calendar reply into three lists: days of the month that have entries, doctor
 * schedules and member schedules. Each list stays null when its array is absent or empty. A bad
 * schedule entry is logged and skipped, while a bad day string ends the whole parse. All three
 * lists go to the caller in one callback.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.DocSchedule;
import com.cyrevel.model.MemberSchedule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**  日历
 */
public class ScheduleDaoAdapter extends BaseDaoAdapterNew{
	
	public ScheduleDaoAdapter() {
		this(DoctorApplication.getInstance());
	}
	
	public ScheduleDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.DOC_SHEDULE_DETAIL);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		JSONObject stObj = packet.getJSONObject("body");
		// These stay null unless data arrives, so callers must check for null rather than for an
		// empty list.
		ArrayList<Integer> calArr = null;
		ArrayList<DocSchedule> dsArr = null;
		ArrayList<MemberSchedule> msArr = null;
		JSONArray calList = stObj.optJSONArray("calList");
		if(calList != null && calList.length() > 0){
			calArr = new ArrayList<Integer>();
			for(int i = 0; i < calList.length(); ++i){
				String day = calList.optString(i);
				// Takes the text after the last hyphen, so an entry ending in "-07" becomes 7.
				// Without a hyphen the whole string is parsed, and a non-numeric part throws out
				// of the method because this loop has no try.
				calArr.add(Integer.valueOf(day.substring(day.lastIndexOf("-") + 1)));
			}
		}
		JSONArray docSchedule = stObj.optJSONArray("docSchedule");
		if(docSchedule != null && docSchedule.length() > 0){
			dsArr = new ArrayList<DocSchedule>();
			for(int i = 0; i < docSchedule.length(); ++i){
				// The try is per entry, so one failing entry is logged and the rest are still
				// collected.
				try{
					DocSchedule ds = getDocSchedule(docSchedule.optJSONObject(i));
					// Entries that are not JSON objects come back null and are left out of the
					// list.
					if(ds != null){
						dsArr.add(ds);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		JSONArray memberSchedule = stObj.optJSONArray("memberSchedule");
		if(memberSchedule != null && memberSchedule.length() > 0){
			msArr = new ArrayList<MemberSchedule>();
			for(int i = 0; i < memberSchedule.length(); ++i){
				try{
					MemberSchedule ms = getMemberSchedule(memberSchedule.optJSONObject(i));
					if(ms != null){
						msArr.add(ms);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		onCallBack(nThreadID, status, calArr, dsArr, msArr);
	}

	/**
	 * Returns null for a null entry, otherwise a DocSchedule whose missing keys are "" or 0.
	 */
	private DocSchedule getDocSchedule(JSONObject jsonObject) throws Exception{
		if(jsonObject == null)return null;
		DocSchedule ds = new DocSchedule();
		ds.setContentText(jsonObject.optString("contentText"));
		ds.setDetailNewsType(jsonObject.optInt("detailNewsType"));
		ds.setDoctorId(jsonObject.optString("doctorId"));
		ds.setNewsId(jsonObject.optString("newsId"));
		ds.setNewsType(jsonObject.optInt("newsType"));
		ds.setPushDt(jsonObject.optString("pushDt"));
		ds.setRemark(jsonObject.optString("remark"));
		ds.setRemindHz(jsonObject.optInt("remindHz"));
		ds.setRemindPeople(jsonObject.optInt("remindPeople"));
		ds.setMemberNameStr(jsonObject.optString("memberNameStr"));
		ds.setMemberIdStr(jsonObject.optString("memberIdStr"));
		return ds;
	}
	
	/**
	 * Builds a MemberSchedule from the same field set as getDocSchedule, with the same null
	 * handling.
	 */
	private MemberSchedule getMemberSchedule(JSONObject jsonObject) throws Exception{
		if(jsonObject == null)return null;
		MemberSchedule ms = new MemberSchedule();
		ms.setContentText(jsonObject.optString("contentText"));
		ms.setDetailNewsType(jsonObject.optInt("detailNewsType"));
		ms.setDoctorId(jsonObject.optString("doctorId"));
		ms.setNewsId(jsonObject.optString("newsId"));
		ms.setNewsType(jsonObject.optInt("newsType"));
		ms.setPushDt(jsonObject.optString("pushDt"));
		ms.setRemark(jsonObject.optString("remark"));
		ms.setRemindHz(jsonObject.optInt("remindHz"));
		ms.setRemindPeople(jsonObject.optInt("remindPeople"));
		ms.setMemberNameStr(jsonObject.optString("memberNameStr"));
		ms.setMemberIdStr(jsonObject.optString("memberIdStr"));
		return ms;
	}
	
}
