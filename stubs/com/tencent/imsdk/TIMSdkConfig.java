/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * the SDK settings given to TIMManager.init; enableLogPrint switches the stand-in's own logging.
 */
package com.tencent.imsdk;

public class TIMSdkConfig {
	private final int sdkAppId;
	boolean logPrint = true;

	public TIMSdkConfig(int sdkAppId) {
		this.sdkAppId = sdkAppId;
	}

	public int getSdkAppId() {
		return sdkAppId;
	}

	/** No crash reports are collected here. */
	public TIMSdkConfig enableCrashReport(boolean enable) {
		return this;
	}

	public TIMSdkConfig enableLogPrint(boolean enable) {
		logPrint = enable;
		return this;
	}

	/** Only errors are logged by the stand-in, whatever the level. */
	public TIMSdkConfig setLogLevel(TIMLogLevel level) {
		return this;
	}
}
