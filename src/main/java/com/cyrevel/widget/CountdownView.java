/*
 * Draws a pulse indicator: a filled center circle, two ripple circles that grow and fade to white
 * behind it, and a gradient ring whose dot turns 5 degrees per frame. startWave sets isStart and
 * posts a runnable every 20 ms. That runnable advances passTime, derives the ripple offset and
 * colors, and requests a redraw. It reposts only while isStart is true, so stopWave ends the loop.
 * setNormalColor and setFailedColor swap between blue and grey palettes, and onMeasure must run
 * before drawing, as it sets the sizes, radius and ring bounds.
 */
package com.cyrevel.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.privano.ThreadHandler;
import com.cyrevel.R;

public class CountdownView extends View {
    private int sizeHigh;
    private int sizeWidth;
    private int centerRadius;
    private Paint centerPaint;
    private Paint smallDotPaint;
    private Paint circlePaint;
    private int colorFirst;
    private int colorSecond;
    private Paint smallCirclePaint;
    private RectF rectF;
    private ArgbEvaluator argbEvaluator;
    private int COLOR_START;
    private int COLOR_END;
    private boolean isStart = false;
    /**
     * Milliseconds into the current cycle, in 20 ms steps; startCount resets it at 2600, so a
     * pulse lasts 2.6 s and offset runs from 0 to 1.3.
     */
    private float passTime;

    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        smallDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        smallCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        smallCirclePaint.setStyle(Paint.Style.STROKE);
        smallCirclePaint.setStrokeWidth(6);


        argbEvaluator = new ArgbEvaluator();
        // sizeWidth and sizeHigh are still 0 here, so this gradient is centered at the origin
        // until onMeasure builds one at the view's center.
        setNormalColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        sizeHigh = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With a 400-pixel width the center circle has radius 100 and the ring's bounds reach 115
        // from the center; both use the width only, so the ring stays round when the height
        // differs.
        centerRadius = sizeWidth / 4;
        rectF = new RectF(sizeWidth / 2 - centerRadius - 15, sizeHigh / 2 - centerRadius - 15, sizeWidth / 2 + centerRadius + 15, sizeHigh / 2 + centerRadius + 15);

        // The ring fades from white to blue around the center.
        Shader shader = new SweepGradient(sizeWidth / 2, sizeHigh / 2, new int[]{Color.WHITE, getResources().getColor(R.color.blue_0099ff)}, null);
        smallCirclePaint.setShader(shader);
    }


    private float offset;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        circlePaint.setColor(colorFirst);
        // The first ripple grows from centerRadius to 2.3 times it as offset runs from 0 to 1.3.
        // The second trails it by 0.3, so its radius starts at 0.7 times, hidden behind the center
        // circle drawn next.
        canvas.drawCircle(sizeWidth / 2, sizeHigh / 2, centerRadius + centerRadius * offset, circlePaint);
        circlePaint.setColor(colorSecond);
        canvas.drawCircle(sizeWidth / 2, sizeHigh / 2, centerRadius + centerRadius * (offset - 0.3f), circlePaint);

        canvas.drawCircle(sizeWidth / 2, sizeHigh / 2, centerRadius, centerPaint);
        // The spin advances only when the view redraws; at one redraw per 20 ms tick a turn takes
        // 72 frames, about 1.44 s.
        degree += 5;
        if (degree >= 360) {
            degree = 0;
        }
        canvas.rotate(degree, sizeWidth / 2, sizeHigh / 2);
        canvas.drawArc(rectF, 0, 360, false, smallCirclePaint);
        // The dot sits on the ring's right edge at the center line, and the rotation carries it
        // around.
        canvas.drawCircle(rectF.right, sizeHigh / 2, 8, smallDotPaint);
    }

    int degree;

    private void startCount() {
        if (isStart) {
            if (passTime >= 2600) {
                passTime = 0;
            }
            // One post per call: the runnable calls startCount again, which keeps the loop going
            // until isStart turns false.
            postDelayed(runnable, 20);
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            passTime += 20;
            offset = passTime / 2000;
            // The first color is clamped at offset 1, reaching white after 2000 ms and holding;
            // the second lags by 0.3 and tops out at exactly 1 when passTime is 2600.
            colorFirst = (int) argbEvaluator.evaluate((offset>1) ? 1 : offset, COLOR_START, COLOR_END);
            if (offset > 0.3) {
                colorSecond = (int) argbEvaluator.evaluate(offset - 0.3f, COLOR_START, COLOR_END);
            } else {
                colorSecond = COLOR_START;

            }
            postInvalidate();
            startCount();
        }
    };

    public void startWave() {
        isStart = true;
        startCount();
    }

    public void setNormalColor() {
        centerPaint.setColor(getResources().getColor(R.color.blue_0099ff));
        smallDotPaint.setColor(getResources().getColor(R.color.blue_0099ff));
        COLOR_END = Color.WHITE;
        COLOR_START = getResources().getColor(R.color.blue_41a0ff);
        Shader shader = new SweepGradient(sizeWidth / 2, sizeHigh / 2, new int[]{Color.WHITE, getResources().getColor(R.color.blue_0099ff)}, null);
        smallCirclePaint.setShader(shader);
    }

    public void setFailedColor() {
        // Cleared first so a running loop stops rescheduling before the grey palette is applied.
        isStart = false;
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                centerPaint.setColor(getResources().getColor(R.color.text_hint));
                smallDotPaint.setColor(getResources().getColor(R.color.gray_339999));
                COLOR_END = Color.WHITE;
                COLOR_START = getResources().getColor(R.color.text_hint);
                Shader shader = new SweepGradient(sizeWidth / 2, sizeHigh / 2, new int[]{Color.WHITE, getResources().getColor(R.color.gray_339999)}, null);
                smallCirclePaint.setShader(shader);
                // Restarts the loop with the grey palette; the nested task handed over with 40
                // then calls stopWave.
                startWave();
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopWave();
                    }
                }, 40);
            }
        }, 300);

    }

    public void stopWave() {
        isStart = false;
    }
}
