/*
 * Fetches client version information, copies the response body's fields into a Version object and
 * passes that object to listeners as the only payload.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.Version;

import org.json.JSONObject;

public class ClientVersionDaoAdapter extends BaseDaoAdapterNew {

	public ClientVersionDaoAdapter() {
		this(DoctorApplication.getInstance());
	}

	/**
	 * The no-argument constructor passes the application context here; both constructors target
	 * the version update URL.
	 */
	public ClientVersionDaoAdapter(Context cxt) {
		super(cxt, ConfigUrlManager.VERSION_UPDATE);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int tCode,
			PrivanoPacket packet) throws Exception {
		Version version = new Version();
		// With org.json opt getters, a missing string field becomes an empty string and a missing
		// isChange or isForce becomes 0, so absent fields don't throw.
		JSONObject jsonObject = packet.optJSONObject("body");
		version.setCode(jsonObject.optString("code"));
		version.setDownUrl(jsonObject.optString("downUrl"));
		version.setInfo(jsonObject.optString("info"));
		version.setIsChange(jsonObject.optInt("isChange"));
		version.setIsForce(jsonObject.optInt("isForce"));
		version.setTime(jsonObject.optString("time"));
		version.setVersion(jsonObject.optString("version"));
		version.setVersionNum(jsonObject.optString("versionNum"));
		version.setAgreement(jsonObject.optString("agreement"));
		onCallBack(nThreadID, tCode, version);
	}
}
