/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * told when the link to the message relay comes up or goes down.
 */
package com.tencent.imsdk;

public interface TIMConnListener {

	void onConnected();

	void onDisconnected(int code, String desc);

	void onWifiNeedAuth(String name);
}
