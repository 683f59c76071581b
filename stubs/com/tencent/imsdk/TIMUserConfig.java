/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * the listeners of a session, given to TIMManager.setUserConfig (the ext configs extend it).
 */
package com.tencent.imsdk;

public class TIMUserConfig {
	TIMUserStatusListener userStatusListener;
	TIMConnListener connectionListener;
	TIMGroupEventListener groupEventListener;
	TIMRefreshListener refreshListener;

	public TIMUserConfig() {
	}

	/** Copies the listeners of another config (the ext configs wrap one this way). */
	protected TIMUserConfig(TIMUserConfig config) {
		if (config != null) {
			userStatusListener = config.userStatusListener;
			connectionListener = config.connectionListener;
			groupEventListener = config.groupEventListener;
			refreshListener = config.refreshListener;
		}
	}

	public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
		userStatusListener = listener;
		return this;
	}

	public TIMUserConfig setConnectionListener(TIMConnListener listener) {
		connectionListener = listener;
		return this;
	}

	public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
		groupEventListener = listener;
		return this;
	}

	public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
		refreshListener = listener;
		return this;
	}
}
