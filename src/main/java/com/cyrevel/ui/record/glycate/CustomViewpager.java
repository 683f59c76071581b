/*
 * ViewPager whose decision to intercept touches depends only on how many pages its adapter has.
 */
package com.cyrevel.ui.record.glycate;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 曲线图的 ViewPager：左右滑动切换曲线；页面没有数据或只有一页时不拦截触摸。
 */
public class CustomViewpager extends ViewPager {

    public CustomViewpager(Context context) {
        super(context);
    }

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no adapter or at most one page, returning false lets the children get every touch;
        // otherwise the normal ViewPager swipe detection applies.
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
