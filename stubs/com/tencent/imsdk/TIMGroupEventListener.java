/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * told of group tips events (the relay carries none, so it is only stored).
 */
package com.tencent.imsdk;

public interface TIMGroupEventListener {

	void onGroupTipsEvent(TIMGroupTipsElem elem);
}
