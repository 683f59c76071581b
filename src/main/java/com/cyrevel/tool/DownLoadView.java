/*
 * Draws the same kind of progress ring, a thin outer circle with an arc of mCount degrees, but
 * with fixed widths and colors and the arc drawn inside the ring instead of over it. setmCount
 * stores the angle and posts a redraw that onDraw serves from the current size.
 */
package com.cyrevel.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DownLoadView extends View {
    private Paint mOutPaint, mInPaint;
    private RectF mOutRectf, mInRectf;
    /**
     * Widths in pixels, read once by newPaint; no setter changes them, so these values are the
     * ones drawn.
     */
    private int outCircleWidth = 1;
    private int inCircleWidth = 4;
    private int mCount;

    public DownLoadView(Context context) {
        super(context);
        newPaint();
    }

    public DownLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        newPaint();
    }

    public DownLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        newPaint();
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
        // The ring rectangle is inset by outCircleWidth and the arc rectangle by inCircleWidth / 2
        // + outCircleWidth: in a 100 pixel view, 1 and 4 give 1 to 99 and 3 to 97, so the 4 pixel
        // arc covers 1 to 5 and its outer edge meets the ring's path. Integer division drops half
        // a pixel for odd widths.
        super.onDraw(canvas);

        //结束矩形对角的坐标   还有开始矩形对角的坐标
        mOutRectf = new RectF(
                outCircleWidth,
                outCircleWidth,
                getWidth() - outCircleWidth,
                getHeight() - outCircleWidth
        );
        //画空心圆
        //属性含义：画布，开始位置0，移动角度360个，false是空心,笔
        canvas.drawArc(mOutRectf, 0, 360, false, mOutPaint);


        //                           矩形左上坐标点               矩阵右下坐标点
        mInRectf = new RectF(inCircleWidth / 2 + outCircleWidth, inCircleWidth / 2 + outCircleWidth, getWidth() - inCircleWidth / 2 - outCircleWidth, getHeight() - inCircleWidth / 2 - outCircleWidth);
        //画弧线,false是空心弧线。
        canvas.drawArc(mInRectf, 0, mCount, false, mInPaint);
    }

    //转动弧线
    public void setmCount(int mCount) {
        // Positive values sweep clockwise from the 3 o'clock point; 360 closes the arc into a full
        // circle.
        this.mCount = mCount;
        postInvalidate();//重新加载这个View，执行上面的OnDraw（）方法重新绘画
    }

}
