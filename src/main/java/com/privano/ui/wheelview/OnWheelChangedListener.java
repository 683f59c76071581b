/*
 * Callback that WheelView sends to every registered listener, with the old and new values from
 * notifyChangingListeners.
 */
package com.privano.ui.wheelview;

/** 滚轮当前项改变 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
