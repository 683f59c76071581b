/*
 * Parses the list of readings in the first paramLog entry into GlycateProteinInfo objects and
 * sorts them with GlycateDateComparator. It keeps one reading per day, writes that list to the
 * local FinalDb database, and passes the same list to onCallBack.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.privano.FinalDb;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.GlycateDateComparator;
import com.cyrevel.model.GlycateProteinInfo;
import com.cyrevel.tool.Util;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlycateProteinInfoDaoAdapter extends BaseDaoAdapterNew {
	/**
	 * The database handle is opened when the adapter is constructed and is used only when a
	 * response is written.
	 */
	FinalDb db = FinalDb.create(DoctorApplication.getInstance(), "doctorcomvee.db",true);

	public GlycateProteinInfoDaoAdapter() {
		this(DoctorApplication.getInstance(), ConfigUrlManager.LOAD_GLYCATE_PROTEIN_INFO);
	}

	public GlycateProteinInfoDaoAdapter(Context cxt, String url) {
		super(cxt, url);
	}

	private String timeStr;
	private ArrayList<GlycateProteinInfo> list = new ArrayList<GlycateProteinInfo>();
	private ArrayList<GlycateProteinInfo> tempList = new ArrayList<GlycateProteinInfo>();

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		// Body, paramLog, its first element and that element's list must all be present; if any
		// link is missing, a NullPointerException is thrown.
		JSONArray arr = packet.optJSONObject("body").optJSONArray("paramLog").optJSONObject(0).optJSONArray("list");
		if (arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.optJSONObject(i);
				GlycateProteinInfo info = new GlycateProteinInfo();
				info.setBloodGlucoseStatus(obj.optInt("bloodGlucoseStatus"));
				timeStr = obj.optString("time");
				info.setInsertDt(obj.optString("insertDt"));
				info.setParamLogId(obj.optString("paramLogId"));
				info.setTime(timeStr);
				info.setType(obj.optString("type"));
				// A missing or non-numeric value makes Float.valueOf throw NumberFormatException,
				// which ends the whole parse.
				info.setValue(Float.valueOf(obj.optString("value")));
				// dayDate is derived from time using the two patterns, and it is the key the
				// per-day step below compares.
				info.setDayDate(Util.getStringDateFormat(timeStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				tempList.add(info);
			}
		}
		Collections.sort(tempList, new GlycateDateComparator(true));
		//取最后一条数据
		for (int i = 0; i < tempList.size(); i++) {
			if(i==0){
				list.add(tempList.get(i));
				continue;
			}
			// Only neighbouring entries are compared, so each run of the same day keeps its last
			// entry. For example, days A, A, B give the second A, then B.
			if (tempList.get(i).getDayDate().equalsIgnoreCase(tempList.get(i-1).getDayDate())) {
				list.remove(list.size()-1);
				list.add(tempList.get(i));
			} else {
				list.add(tempList.get(i));
			}

		}
		// Calls deleteByWhere on the GlycateProteinInfo table before saving the per-day list.
		db.deleteByWhere(GlycateProteinInfo.class, "");
		db.saveList(list);
		onCallBack(nThreadID, status, list);
	}
}
