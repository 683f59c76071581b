/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * group storage events; stored with the config (the relay sends no group events).
 */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupMemberInfo;

import java.util.List;

public interface TIMGroupAssistantListener {

	void onMemberJoin(String groupId, List<TIMGroupMemberInfo> memberInfos);

	void onMemberQuit(String groupId, List<String> members);

	void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> memberInfos);

	void onGroupAdd(TIMGroupCacheInfo groupCacheInfo);

	void onGroupDelete(String groupId);

	void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo);
}
