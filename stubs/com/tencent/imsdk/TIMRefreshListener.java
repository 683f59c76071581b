/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * told after the first sync of a login (onRefresh) and of conversations that got new messages.
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {

	void onRefresh();

	void onRefreshConversation(List<TIMConversation> conversations);
}
