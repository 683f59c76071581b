/*
 * Uploads a file and passes the caller's type value and the whole response packet to listeners,
 * which do any parsing themselves.
 */
package com.privano.doctor.dao;

import android.content.Context;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;

public class FileUploadDaoAdapter extends BaseDaoAdapter{
	/**
	 * Stays -1 when the no-argument constructor is used.
	 */
	private int type = -1;
	public FileUploadDaoAdapter(Context cxt , int type) {
		super(cxt, ConfigUrlManager.FILE_UPLOAD);
		this.type = type;
	}
	public FileUploadDaoAdapter() {
		this(DoctorApplication.getInstance(), -1);
	}
	@Override
	protected void onRequestSussece(int nThreadID, int tCode, PrivanoPacket packet)
			throws Exception {		
		onCallBack(nThreadID, tCode, type, packet);
	}
}
