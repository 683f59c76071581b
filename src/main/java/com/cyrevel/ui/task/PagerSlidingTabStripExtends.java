/*
 * Tab strip for a ViewPager. setViewPager builds one TextView per page title and makes a click on
 * a tab call setCurrentItem. Scroll callbacks store the page and the scroll fraction, then redraw,
 * so onDraw slides a 2dp underline from one tab toward the next. Page selection recolors the tabs,
 * scrolls the chosen tab to the center and resets the fraction. currentPosition and currentOffset
 * are the state shared between the listener and the drawing code.
 */
package com.cyrevel.ui.task;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滑动的标签栏：标签取自 ViewPager 的页标题，点击切换页面，下划线跟随滑动。
 */
public class PagerSlidingTabStripExtends extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#3d86ff");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;
    private Paint indicatorPaint = new Paint();
    private int indicatorHeight;

    public PagerSlidingTabStripExtends(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw unless this flag is cleared, and without onDraw the underline
        // would never appear.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
        // 2dp in pixels, e.g. 6 on a density-3 screen.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Clearing first keeps tabs from piling up when a pager is bound again.
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStripExtends.this.pager.setCurrentItem(position);
                }
            });
            // With fillViewport, weight 1 spreads the tabs across the width when they fit; when
            // they are wider, the strip scrolls.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Sets the initial highlight, since onPageSelected only fires on later changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        currentPosition = position;
        currentOffset = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centers the tab in the strip. A tab at left 400 and width 100 in a 300-wide strip
            // scrolls to 400 - (300 - 100) / 2 = 300, which shows 300..600 with the tab's center
            // at 450.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0) {
            // Linear interpolation toward the next tab. At offset 0.5, going from a tab spanning
            // 0..100 to one spanning 100..250, the underline spans 50..175.
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
