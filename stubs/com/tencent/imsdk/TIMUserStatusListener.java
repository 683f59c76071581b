/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * told when the relay refuses the session (8888: logged in elsewhere, 8000: signature expired).
 */
package com.tencent.imsdk;

public interface TIMUserStatusListener {

	void onForceOffline();

	void onUserSigExpired();
}
