/*
 * LinearLayout subclass inflated from XML attributes; its constructor only forwards the context
 * and attributes to LinearLayout.
 */
package com.cyrevel.ui.imui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LineControllerView extends LinearLayout {

    private boolean canNav;
    private boolean isSwitch;
    private boolean isBottom;

    private String content;
    private String name;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
