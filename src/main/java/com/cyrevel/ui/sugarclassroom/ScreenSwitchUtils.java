/*
 * Switches the screen between portrait and landscape as the device is tilted. One shared instance
 * wraps an OrientationEventListener whose callback maps the sensor angle to 0 (portrait) or 1
 * (landscape). On a change it forces the attached activity's orientation and tells the listener.
 * start(activity) enables the sensor. stop() disables it and drops the activity, and also drops
 * the listener when that activity is finishing. current survives stop/start, so a later start only
 * reports when the mapped value differs from the last one.
 */
package com.cyrevel.ui.sugarclassroom;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * 按重力感应切换横竖屏：手机转为横屏/竖屏时切换界面方向并通知监听者（0 竖屏，1 横屏）。
 */
public class ScreenSwitchUtils {

    public interface OrientationListener {
        void orientationChanged(int orientation);
    }

    private static ScreenSwitchUtils mInstance;
    private OrientationEventListener sensorListener;
    private OrientationListener listener;
    private Activity activity;
    /** 当前方向：0 竖屏，1 横屏 */
    private int current = 0;

    private ScreenSwitchUtils(Context context) {
        sensorListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degree) {
                if (degree == ORIENTATION_UNKNOWN) {
                    return;
                }
                int target = current;
                // The bands leave dead zones between them. 90 or 270 gives landscape, and 10, 350
                // or 180 gives portrait. 45 or 135 match neither and keep target at current, so
                // the screen does not flip back and forth near the diagonals.
                if ((degree > 60 && degree < 120) || (degree > 240 && degree < 300)) {
                    target = 1;
                } else if (degree < 30 || degree > 330 || (degree > 150 && degree < 210)) {
                    target = 0;
                }
                if (target != current) {
                    current = target;
                    if (activity != null) {
                        activity.setRequestedOrientation(target == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    if (listener != null) {
                        listener.orientationChanged(target);
                    }
                }
            }
        };
    }

    public static ScreenSwitchUtils init(Context context) {
        if (mInstance == null) {
            // Only the first call builds the instance and keeps the application context; later
            // calls ignore their argument.
            mInstance = new ScreenSwitchUtils(context.getApplicationContext());
        }
        return mInstance;
    }

    public void setOnrientationListener(OrientationListener listener) {
        this.listener = listener;
    }

    public void start(Activity activity) {
        this.activity = activity;
        if (sensorListener.canDetectOrientation()) {
            sensorListener.enable();
        }
    }

    public void stop() {
        sensorListener.disable();
        if (activity != null && activity.isFinishing()) {
            listener = null;
        }
        activity = null;
    }
}
