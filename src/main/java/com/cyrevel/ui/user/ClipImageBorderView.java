/*
 * Crop overlay. A square as wide as the view minus horizontalPadding on each side, centered
 * vertically, stays clear and gets a white outline. The four bands around it are painted
 * translucent black.
 */
package com.cyrevel.ui.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁剪框：中间正方形（左右留 horizontalPadding）透明并画白边，外面盖半透明黑色。
 */
public class ClipImageBorderView extends View {

    private int mHorizontalPadding;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mBorderWidth;

    public ClipImageBorderView(Context context) {
        super(context);
        // One density-scaled pixel plus one, e.g. 4 on a density-3 screen.
        mBorderWidth = (int) (1 * context.getResources().getDisplayMetrics().density) + 1;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // E.g. width 1080, height 1920 and padding 40 give side 1000 and top 460, so the square
        // spans 40..1040 across and 460..1460 down.
        int side = width - 2 * mHorizontalPadding;
        int top = (height - side) / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#aa000000"));
        canvas.drawRect(0, 0, width, top, mPaint);
        canvas.drawRect(0, top + side, width, height, mPaint);
        canvas.drawRect(0, top, mHorizontalPadding, top + side, mPaint);
        canvas.drawRect(width - mHorizontalPadding, top, width, top + side, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mBorderWidth);
        canvas.drawRect(mHorizontalPadding, top, width - mHorizontalPadding, top + side, mPaint);
    }
}
