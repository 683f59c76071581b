/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * the message part of the user config; it wraps the config before it and keeps its listeners.
 * There is no local message database here: conversations live in memory for the process.
 */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {

	public TIMUserConfigMsgExt(TIMUserConfig config) {
		super(config);
	}

	public TIMUserConfigMsgExt enableStorage(boolean enable) {
		return this;
	}

	public TIMUserConfigMsgExt enableRecentContact(boolean enable) {
		return this;
	}

	public TIMUserConfigMsgExt enableReadReceipt(boolean enable) {
		return this;
	}
}
