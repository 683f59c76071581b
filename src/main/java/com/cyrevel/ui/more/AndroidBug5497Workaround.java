/*
 * assistActivity wraps the first child of the activity's content frame and listens to every global
 * layout pass on it. Each pass compares the visible window height with the last one seen and acts
 * only on a change, either setting the child's height or restoring MATCH_PARENT.
 * removeGlobalLayoutListener removes the listener and restores the height. If the content frame
 * has no child yet, nothing is attached and later calls do nothing.
 */
package com.cyrevel.ui.more;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏/沉浸式下 adjustResize 不生效（Android bug 5497）：键盘弹出时按可见区域调整内容高度，
 * 让网页输入框不被键盘挡住。
 */
public class AndroidBug5497Workaround {

    private View childOfContent;
    /**
     * Starts at 0, so the first layout pass with any visible height counts as a change.
     */
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams layoutParams;
    private ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            possiblyResizeChildOfContent();
        }
    };

    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        if (childOfContent != null) {
            childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            layoutParams = childOfContent.getLayoutParams();
        }
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root of 1920 and a visible 1080 give a difference of 840, which is more
            // than 480, so the keyboard counts as shown. The height becomes 1080 + r.top, which is
            // 1152 with r.top at 72.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                layoutParams.height = usableHeightSansKeyboard - heightDifference + r.top;
            } else {
                // Smaller differences, such as system bars alone, count as no keyboard, so the
                // child fills its parent again.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            // Updated only after acting, so repeated passes at the same height do no work.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 页面关闭时移除监听并恢复高度
     */
    public void removeGlobalLayoutListener() {
        if (childOfContent != null) {
            childOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            // Restores full height even if the keyboard was up when the page closed.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            childOfContent.requestLayout();
        }
    }
}
