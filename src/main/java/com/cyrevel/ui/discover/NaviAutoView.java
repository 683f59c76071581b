/*
 * Draws a carousel page indicator: count dots spaced 40 px apart, centred horizontally and 10 px
 * above the bottom edge. A selected dot is painted over them at index x, shifted by the fraction
 * offset of the spacing, so it slides between dots during a swipe. setValue stores all three
 * values together and asks for a redraw.
 */
package com.cyrevel.ui.discover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyrevel.R;

/**
 * 轮播小圆点
 */
public class NaviAutoView extends View {

    /**
     * 当前选中
     */
    private int        x      = 0;

    /**
     * 下一个的滚动偏移量
     */
    private float      offset;
    /**
     * 总数
     */
    private int        count  = 0;
    /**
     * 画笔
     */
    private Paint      mPaintBlue;

    private Paint      mPaintYellow;

    private boolean    needStroke;

    public NaviAutoView(Context context) {
        this(context, null);
    }

    public NaviAutoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passing true turns the normal dots into 3 px outlines, and onDraw then shrinks their radius
     * from 10 to 8.
     */
    public void setNeedStroke(boolean needStroke) {
        this.needStroke = needStroke;
        if (needStroke) {
            mPaintBlue.setStyle(Paint.Style.STROKE);// 画空心圆
            mPaintBlue.setStrokeWidth(3);// 空心的框 设置画笔粗细

        }
    }

    public NaviAutoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaintBlue = new Paint(5);
        mPaintBlue.setStyle(Paint.Style.FILL);
        mPaintBlue.setColor(getResources().getColor(R.color.gray));
        mPaintYellow = new Paint(5);
        mPaintYellow.setStyle(Paint.Style.FILL);
        mPaintYellow.setColor(Color.WHITE);
    }

    public void setDotColor(int colorSelect, int colorNormal) {
        mPaintYellow.setColor(colorSelect);
        mPaintBlue.setColor(colorNormal);
    }

    public void setValue(int x, float offset, int count) {
        this.x = x;
        this.offset = offset;
        this.count = count;
        // postInvalidate only schedules the redraw, so this may be called from a non-UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int Y = getHeight() - 10;
        // Left edge that centres the row: for count 3 and width 200, X is 100 - 40 = 60, giving
        // dots at 60, 100 and 140.
        int X = getWidth() / 2 - (count - 1) * 20;
        for (int i = 0; i < count; i++) {
            if (needStroke) {
                canvas.drawCircle(X + i * 40, Y, 8, mPaintBlue);
            } else {
                canvas.drawCircle(X + i * 40, Y, 10, mPaintBlue);
            }
        }
        // With x 1 and offset 0.5 in that example, the selected dot sits at 60 + 40 + 20 = 120,
        // halfway between the second and third dots.
        canvas.drawCircle(X + x * 40 + 40 * offset, Y, 10, mPaintYellow);
    }
}
