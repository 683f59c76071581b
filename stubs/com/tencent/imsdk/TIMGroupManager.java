/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * group calls. Joining needs a logged-in user; the relay itself decides who gets a group's messages.
 */
package com.tencent.imsdk;

public class TIMGroupManager {
	private static final TIMGroupManager INSTANCE = new TIMGroupManager();

	public static TIMGroupManager getInstance() {
		return INSTANCE;
	}

	public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
		TIMManager.getInstance().joinGroup(groupId, cb);
	}
}
