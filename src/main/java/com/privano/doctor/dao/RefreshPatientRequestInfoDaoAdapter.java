/*
 * Fetches new patient requests and upserts them into the local request table, keyed by member. It
 * saves the server's refresh date when one is returned, maps each row to a PatientRequestModel and
 * then reports the page to the caller.
 */
package com.privano.doctor.dao;

import android.content.Context;
import android.text.TextUtils;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.PatientRequestAddDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.Page;
import com.cyrevel.ui.patientrequest.model.PatientRequestModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**  新的患者请求
 */
public class RefreshPatientRequestInfoDaoAdapter extends BaseDaoAdapterNew{
	/**
	 * Shared singleton DAO held per adapter instance and used for every upsert.
	 */
	PatientRequestAddDao dao = PatientRequestAddDao.getInstance();
	/**
	 * Kept so the refresh date is stored against the context the adapter was built with, not
	 * always the application.
	 */
	private Context mContext;
	public RefreshPatientRequestInfoDaoAdapter() {
		this(DoctorApplication.getInstance(), ConfigUrlManager.REFRESH_PATIENTS_REQUEST_INFO);
	}

	public RefreshPatientRequestInfoDaoAdapter(Context cxt, String url) {
		super(cxt, url);
		mContext = cxt;
	}

	@Override
	protected void onRequestSussece(int nThreadID, int status, PrivanoPacket packet) throws Exception {
		JSONObject body = packet.optJSONObject("body");
		JSONObject pager = body.optJSONObject("pager");
		String returnDate = body.optString("returnDate");
		// An empty returnDate leaves the previously saved date untouched, so the next refresh
		// still starts from the last known point.
		if(!TextUtils.isEmpty(returnDate)) {
			ConfigUserManager.setPatientsRequestAddRefreshDate(mContext, returnDate);
		}
		Page page = DaoTools.domPage(pager);
		JSONArray rows = body.optJSONArray("rows");
		// A missing rows array skips storage but still reaches the callback with the page.
		if(rows != null) {
			for (int i = 0; i < rows.length(); i++) {
				JSONObject rowsItem = rows.optJSONObject(i);
				PatientRequestModel info = new PatientRequestModel();
				info.setDataStr(rowsItem.optString("dataStr"));
				info.setDealStatus(rowsItem.optInt("dealStatus"));
				info.setDoctorId(rowsItem.optString("doctorId"));
				info.setInsertDt(rowsItem.optString("insertDt"));
				info.setIsValid(rowsItem.optString("isValid"));
				info.setMemberId(rowsItem.optString("memberId"));
				info.setMemberName(rowsItem.optString("memberName"));
				info.setModifyDt(rowsItem.optString("modifyDt"));
				info.setOrigin(rowsItem.optString("origin"));
				info.setRequestId(rowsItem.optString("requestId"));
				info.setStudioId(rowsItem.optString("studioId"));
				info.setPerRealPhotoS(rowsItem.optString("perRealPhotoS"));
				
				// Keyed by memberId only. A second request from the same member, in this reply or
				// a later one, overwrites the stored one instead of adding a row.
				if (dao.has(info.getMemberId())) {
					dao.update(info);
				} else {
					dao.insert(info);
				}
			}
		}
		onCallBack(nThreadID, status,page);
	}

}
