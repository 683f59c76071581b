/*
 * Paints a white background with a square grid of lines every 20 pixels. The grid is sized to the
 * screen dimensions read on each layout, not to the view's own bounds.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyrevel.R;
import com.cyrevel.tool.Util;

public class GridBackgroundView extends View {


    /**
     * Spacing in pixels between grid lines, used for both directions.
     */
    private int width = 20 ;
    private int screenWidth;
    private int screenHeight;

    private Paint pathPaint;


    @SuppressWarnings("deprecation")
    public GridBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        pathPaint.setColor(getContext().getResources().getColor(R.color.normal_bg));
    }

    public GridBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The screen size is read on every layout, so the grid covers the whole screen even if the
        // view is smaller.
        screenWidth = Util.getScreenWidth(getContext());
        screenHeight = Util.getScreenHeight(getContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        int wid = 0;
        // Lines start at 20 and the last one is at the first multiple of 20 at or past the edge;
        // for example, a width of 50 gives lines at 20, 40 and 60.
        while (wid < screenWidth) {
            wid += width;
            canvas.drawLine(wid, 0, wid, screenHeight, pathPaint);
        }
        int high = 0;
        while (high < screenHeight) {
            high += width;
            canvas.drawLine(0, high, screenWidth, high, pathPaint);
        }
    }


}
