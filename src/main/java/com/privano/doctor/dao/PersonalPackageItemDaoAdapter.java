/*
 * Loads the doctor's service package list from LOAD_DOCTOR_SERVER_PACKAGE_LIST, turning each
 * element of the body array into a PersonalPackageInfo and passing the list to onCallBack.
 */
package com.privano.doctor.dao;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.PersonalPackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalPackageItemDaoAdapter extends BaseDaoAdapterNew {
	/**
	 * Holds the last parsed list across requests on this adapter; it is reassigned only when a
	 * response has elements.
	 */
	private List<PersonalPackageInfo> list;

	public PersonalPackageItemDaoAdapter() {
		super(DoctorApplication.getInstance(),
				ConfigUrlManager.LOAD_DOCTOR_SERVER_PACKAGE_LIST);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status,
			PrivanoPacket packet) throws Exception {
		JSONArray array = packet.optJSONArray("body");
		// When the body array is empty the field keeps its previous value, so the callback
		// receives null before any non-empty load, or the earlier list after one.
		if (array.length() > 0) {
			list = new ArrayList<PersonalPackageInfo>();
			for (int i = 0, len = array.length(); i < len; i++) {
				JSONObject json = array.optJSONObject(i);
				PersonalPackageInfo info = new PersonalPackageInfo();
				info.setUseNum(json.optInt("useNum"));
				info.setFeeNum(json.optInt("feeNum"));
				info.setUseUnit(json.optString("useUnit"));
				info.setPackageOwnerId(json.optString("packageOwnerId"));
				info.setPackageName(json.optString("packageName"));
				info.setOnSell(json.optInt("onSell"));
				info.setFeeNumSale(json.optInt("feeNumSale"));
				info.setUseFlag(json.optInt("useFlag"));
				info.setPackageId(json.optString("packageId"));
				info.setPackageCode(json.optString("packageCode"));
				// The nested list value is stored as its string form rather than parsed into
				// objects.
				info.setServerList(json.optString("list"));
				list.add(info);
			}
		}
		onCallBack(nThreadID, status, list);
	}
}
