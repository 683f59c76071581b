/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * friend list events; stored with the config (the relay has no friend lists).
 */
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

public interface TIMFriendshipProxyListener {

	void OnAddFriends(List<TIMUserProfile> users);

	void OnDelFriends(List<String> identifiers);

	void OnFriendProfileUpdate(List<TIMUserProfile> profiles);

	void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs);
}
