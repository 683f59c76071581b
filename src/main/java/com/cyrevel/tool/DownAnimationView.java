/*
 * Draws a circular progress indicator: a full outer ring plus an arc over it whose sweep in
 * degrees is mCount. setmCount stores the angle and calls postInvalidate, so it can be called from
 * a non-UI thread; onDraw then rebuilds both rectangles from the current size. Both use the same
 * rectangle, so the thin ring runs along the middle of the thick arc.
 */
package com.cyrevel.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DownAnimationView extends View {
    private Paint mOutPaint, mInPaint;
    private RectF mOutRectf, mInRectf;
    /**
     * Stroke widths in pixels; newPaint reads these defaults because field initializers run before
     * the constructor body, and the setters update the paints as well.
     */
    private int outCircleWidth = 4;
    private int inCircleWidth = 12;
    private int mCount;

    public DownAnimationView(Context context) {
        super(context);
        newPaint();
    }

    public DownAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        newPaint();
    }

    public DownAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        newPaint();
    }

    public void setOutCircleWidth(int outCircleWidth) {
        this.outCircleWidth = outCircleWidth;
        mOutPaint.setStrokeWidth(outCircleWidth);
    }

    public void setInCircleWidth(int inCircleWidth) {
        this.inCircleWidth = inCircleWidth;
        mInPaint.setStrokeWidth(inCircleWidth);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void setmOutPaintColor(String color) {
        mOutPaint.setColor(Color.parseColor(color));
    }

    public void setmInPaintColor(String color) {
        mInPaint.setColor(Color.parseColor(color));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //创建画笔
    private void newPaint() {
        //创建外层画笔
        mOutPaint = new Paint();
        mOutPaint.setAntiAlias(true); //去除锯齿
        mOutPaint.setDither(true);   //防抖动
        mOutPaint.setStyle(Paint.Style.STROKE);
        mOutPaint.setStrokeCap(Paint.Cap.ROUND); //结尾处的形状
        mOutPaint.setColor(Color.parseColor("#3d86ff")); //画笔的颜色
        mOutPaint.setStrokeWidth(outCircleWidth); //画笔宽度

        //创建内层画笔
        mInPaint = new Paint();
        mInPaint.setAntiAlias(true); //去除锯齿
        mInPaint.setDither(true);   //防抖动
        mInPaint.setStyle(Paint.Style.STROKE);
        mInPaint.setStrokeCap(Paint.Cap.ROUND); //结尾处的形状
        mInPaint.setColor(Color.parseColor("#3d86ff")); //画笔的颜色
        mInPaint.setStrokeWidth(inCircleWidth); //画笔宽度
    }

    //当上面画笔创建完在开始画
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Both rectangles are inset by inCircleWidth: in a 100 by 100 view with width 12 the path
        // runs from 12 to 88, and the stroke, centered on it, covers 6 to 18 at each edge.
        super.onDraw(canvas);
        //结束矩形对角的坐标   还有开始矩形对角的坐标
        mOutRectf = new RectF(
                inCircleWidth,
                inCircleWidth,
                getWidth() - inCircleWidth,
                getHeight() - inCircleWidth
        );
        //画一个空心圆
        canvas.drawArc(mOutRectf, 0, 360, false, mOutPaint);

        //                           矩形左上坐标点               矩阵右下坐标点
        mInRectf = new RectF(inCircleWidth, inCircleWidth, getWidth() - inCircleWidth, getHeight() - inCircleWidth);
        //画弧线,false是空心弧线
        canvas.drawArc(mInRectf, 0, mCount, false, mInPaint);
    }

    //转动弧线
    public void setmCount(int mCount) {
        // The sweep starts at 0 degrees, the 3 o'clock point, and grows clockwise: 90 draws a
        // quarter, 360 a closed circle.
        this.mCount = mCount;
        postInvalidate();//重新加载这个View，执行上面的OnDraw（）方法重新绘画
    }

}
