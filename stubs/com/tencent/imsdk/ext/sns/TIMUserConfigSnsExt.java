/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * the friendship part of the user config; it wraps the config before it and keeps its listeners.
 */
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigSnsExt extends TIMUserConfig {
	private TIMFriendshipProxyListener friendshipProxyListener;

	public TIMUserConfigSnsExt(TIMUserConfig config) {
		super(config);
	}

	/** There are no friend lists here to store. */
	public TIMUserConfigSnsExt enableFriendshipStorage(boolean enable) {
		return this;
	}

	public TIMUserConfigSnsExt setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
		friendshipProxyListener = listener;
		return this;
	}
}
