/*
 * Static hook that obtains the TendencyInputMrg instance for the application object.
 */
package com.cyrevel.model;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.tool.TendencyInputMrg;

/**
 * 录入项的初始化：启动时先建好趋势曲线的录入项列表
 */
public class RecordIntputModel {

	public static void initInputModel() {
		// The returned reference is discarded; only the call itself matters here.
		TendencyInputMrg.getInstance(DoctorApplication.getInstance());
	}
}
