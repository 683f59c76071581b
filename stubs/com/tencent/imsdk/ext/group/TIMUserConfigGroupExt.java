/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * the group part of the user config; it wraps the config before it and keeps its listeners.
 */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigGroupExt extends TIMUserConfig {
	private TIMGroupAssistantListener groupAssistantListener;

	public TIMUserConfigGroupExt(TIMUserConfig config) {
		super(config);
	}

	/** Groups are kept in memory here whatever the flag. */
	public TIMUserConfigGroupExt enableGroupStorage(boolean enable) {
		return this;
	}

	public TIMUserConfigGroupExt setGroupAssistantListener(TIMGroupAssistantListener listener) {
		groupAssistantListener = listener;
		return this;
	}
}
