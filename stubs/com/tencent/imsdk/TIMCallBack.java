/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * callback of a call without a result; called on the main thread.
 */
package com.tencent.imsdk;

public interface TIMCallBack {

	void onError(int code, String desc);

	void onSuccess();
}
