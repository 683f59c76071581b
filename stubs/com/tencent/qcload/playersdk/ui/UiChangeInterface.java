/*
 * Stand-in for the qcload (Tencent Cloud) video player SDK (not served by any registry), written from the app's call sites:
 * called when the user toggles full screen, before the player's own flag flips.
 */
package com.tencent.qcload.playersdk.ui;

public interface UiChangeInterface {

	void OnChange();
}
