/*
 * Stand-in for the qcload (Tencent Cloud) video player SDK (not served by any registry), written from the app's call sites:
 * player events, on the main thread. States: 2 preparing, 3 buffering, 4 paused, 5 playing,
 * 6 ended (see VideoRootFrame).
 */
package com.tencent.qcload.playersdk.util;

public interface PlayerListener {

	void onStateChanged(int newState);

	void onError(Exception error);
}
