/*
 * Declares a single callback for starting a panel animation.
 */
package com.cyrevel.widget;

public interface OnPanelAnimationListener {
    void startAnimation();
}
