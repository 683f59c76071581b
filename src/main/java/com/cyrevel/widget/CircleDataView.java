/*
 * Draws an animated ring split into normal, high and low counts, with the total count and the unit
 * 人 centered inside. setDatas converts the three counts into sweep and start angles and resets the
 * animation. onMeasure centers a square box for the high and low arcs, builds a second box chaZhi
 * larger for the normal arc, then rescales strokes and text. onDraw writes the total and grows the
 * ring 5 degrees per frame, in the order normal, high, low, clockwise from 12 o'clock. Each
 * animated frame posts a new Runnable to ThreadHandler whose invalidate brings the next frame.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.privano.ThreadHandler;
import com.cyrevel.R;

public class CircleDataView extends View {
    private Paint paint_green;// 正常画笔
    private Paint paint_blue;//低血压画笔
    private Paint paint_red;//高血压画笔
    private Paint paint_no_data;//无数据画笔
    private Paint text_paint_big;//分子分母画笔
    private Paint text_paint_small;//分子分母画笔

    private int normal;//正常
    private int high;//高血压
    private int low;//低血压

    private int total_count = 0;//总个数
    //画扇形的矩形
    private RectF rectF, rectF2;

    /**
     * Starts at 10; setStrokeAndSize recomputes it for heights above 288.
     */
    private int chaZhi = 10;//两个圆之间的差值

    private int sweep_degree_normal;//正常的度数
    private int sweep_degree_high;//高血压的度数
    private int sweep_degree_low;//低的度数

    int current_degree = 0;//当前动画图形的角度
    /**
     * Holds the square's side, so right - radius / 2 and bottom - radius / 2 give the center.
     */
    private int radius;
    private int right, top, left, bottom;//整个圆形区域
    private int high_start_degree;//从什么地方开始画高血压扇形
    private int low_start_degree;//从什么地方开始画低血压扇形
    private int sizeWidth;
    private int sizeHigh;

    private float totalOffset = 0;
    private float smallOffset = 0;
    private float textOffsetY_small;
    private float textOffsetY_big;

    public CircleDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CircleDataView(Context context) {
        this(context, null);
    }

    private void init() {
        //颜色
        paint_green = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); // 设置画笔，其中ANTI_ALIAS_FLAG是设置画笔为抗锯齿
        paint_red = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); // 设置画笔，其中ANTI_ALIAS_FLAG是设置画笔为抗锯齿
        paint_blue = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint_no_data = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        text_paint_big = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.DITHER_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG); // 设置画笔，其中ANTI_ALIAS_FLAG是设置画笔为抗锯齿
        text_paint_small = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.DITHER_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG); // 设置画笔，其中ANTI_ALIAS_FLAG是设置画笔为抗锯齿
        text_paint_big.setTextAlign(Paint.Align.CENTER);
        text_paint_small.setTextAlign(Paint.Align.CENTER);
        text_paint_big.setTextSize(40.0f);
        text_paint_big.setColor(Color.BLACK);
        text_paint_small.setTextSize(18.0f);
        text_paint_small.setColor(Color.BLACK);

        // (descent + ascent) / 2 is minus half the text height, so subtracting it centers the text
        // vertically. These offsets use the init sizes 40 and 18 and are updated by
        // setStrokeAndSize.
        textOffsetY_big = (text_paint_big.descent() + text_paint_big.ascent()) / 2;
        textOffsetY_small = (text_paint_small.descent() + text_paint_small.ascent()) / 2;

        paint_green.setStyle(Paint.Style.STROKE); // 设置绘制的圆为空心
        paint_red.setStyle(Paint.Style.STROKE);
        paint_blue.setStyle(Paint.Style.STROKE);
        paint_no_data.setStyle(Paint.Style.STROKE);

        paint_green.setColor(getResources().getColor(R.color.circle_green));
        paint_red.setColor(getResources().getColor(R.color.circle_red));
        paint_blue.setColor(getResources().getColor(R.color.circle_blue));
        paint_no_data.setColor(getResources().getColor(R.color.color_gray_d));

        paint_green.setStrokeWidth(26);
        paint_red.setStrokeWidth(16);
        paint_blue.setStrokeWidth(16);
        paint_no_data.setStrokeWidth(16);

    }

    public void setDatas(int normal, int high, int low) {
        // Every call restarts the animation, even with unchanged counts.
        current_degree = 0;
        //设置各种数据
        total_count = normal + high + low;//总个数

        // With all counts 0 the float divisions give NaN, cast to 0, and onDraw shows the grey
        // ring. Truncation can drop part of a degree per share. Low takes the remainder so three
        // shares close the ring, but with low 0 the loss stays as a gap. Example: normal 1, high
        // 6, low 0 gives 51 and 308, leaving 1 degree.
        sweep_degree_normal = (int) ((float) normal / total_count * 360);//正常度数
        sweep_degree_high = (int) ((float) high / total_count * 360);//高血压度数
        if (low == 0) {
            sweep_degree_low = 0;
        } else {
            sweep_degree_low = 360 - sweep_degree_high - sweep_degree_normal;//低血压度数
        }

        // Both branches give (270 + normal sweep) mod 360, where the normal arc ends.
        // low_start_degree is not wrapped and can pass 360. Example: counts 1, 1, 1 give sweeps of
        // 120, with high from 30 and low from 150.
        if (sweep_degree_normal < 90) {
            high_start_degree = sweep_degree_normal + 270;//得到高血压画笔的开始位置
            //如果血压全是正常的话
            if (high_start_degree == 360) {
                high_start_degree = 0;
            }
        } else {
            high_start_degree = sweep_degree_normal - 90;//得到高血压画笔的开始位置
        }
        low_start_degree = high_start_degree + sweep_degree_high;//得到低血压画笔的开始位置
        invalidate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        sizeHigh = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //高取2/3，宽取3/5，取小的值作为圆的直径
        int highRadius = sizeHigh * 2 / 3;
        int widthRadius = sizeWidth * 3 / 5;
        if (widthRadius >= highRadius) {
            //宽大于高
            left = (sizeWidth - highRadius) / 2;
            right = sizeWidth - (sizeWidth - highRadius) / 2;

            top = (sizeHigh - highRadius) / 2;
            bottom = sizeHigh - (sizeHigh - highRadius) / 2;

            radius = highRadius;
        } else {
            //高大于宽
            left = (sizeWidth - widthRadius) / 2;
            right = sizeWidth - (sizeWidth - widthRadius) / 2;

            top = (sizeHigh - widthRadius) / 2;
            bottom = sizeHigh - (sizeHigh - widthRadius) / 2;
            radius = widthRadius;
        }

        //画扇形的矩形,避免各种不同屏幕的分辨率，文字和环形的圆形不在同一个中心点上
        rectF = new RectF(left, top, right, bottom);
        // This uses chaZhi as it stands before the setStrokeAndSize call below changes it, so a
        // recomputed gap takes effect on the next measure pass.
        rectF2 = new RectF(left - chaZhi, top - chaZhi, right + chaZhi, bottom + chaZhi);

        setStrokeAndSize(sizeHigh);
    }

    /**
     * 设置圆环的粗细及分别数字的大小
     */
    public void setStrokeAndSize(int sizeHigh) {
        // Above 288 px high, every size scales by height over 300 from the init values 16, 26, 40
        // and 18. chaZhi is half the stroke difference, so the thick normal ring and the thin
        // rings share an inner edge. Example: height 600 gives strokes 32 and 52 and a gap of 10,
        // and both inner edges lie 16 px inside rectF's circle.
        if (sizeHigh > 288) {
            int net_stroke_size_income = (int) (sizeHigh * 1.0 / 300 * 16);
            int net_stroke_size_stress = (int) (sizeHigh * 1.0 / 300 * 26);
            chaZhi = (net_stroke_size_stress - net_stroke_size_income) / 2;//两个圆环之间有差值

            int big_px = (int) (sizeHigh * 1.0 / 300 * 40);
            int small_px = (int) (sizeHigh * 1.0 / 300 * 18);

            paint_green.setStrokeWidth(net_stroke_size_stress);
            paint_red.setStrokeWidth(net_stroke_size_income);
            paint_blue.setStrokeWidth(net_stroke_size_income);
            paint_no_data.setStrokeWidth(net_stroke_size_income);

            text_paint_big.setTextSize(big_px);
            text_paint_small.setTextSize(small_px);
            // The offsets depend on text size, so they are refreshed after it changes.
            textOffsetY_big = (text_paint_big.descent() + text_paint_big.ascent()) / 2;
            textOffsetY_small = (text_paint_small.descent() + text_paint_small.ascent()) / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制圆内的数字
        totalOffset = text_paint_big.measureText("" + total_count + "");
        smallOffset = text_paint_small.measureText("人");
        canvas.drawText("" + total_count + "", right - radius / 2 - smallOffset / 2, bottom - radius / 2 - textOffsetY_big, text_paint_big);
        canvas.drawText("人", right - radius / 2 + totalOffset / 2, bottom - radius / 2 - textOffsetY_small + 5, text_paint_small);
        if (total_count == 0) {
            canvas.drawArc(rectF, 0, 360, false, paint_no_data);
        } else {
            current_degree = current_degree + 5;
            // The test is strictly above 360, so the frame at exactly 360 still animates and posts
            // once more. The next frame, 365, draws the final ring and stops posting.
            if (current_degree > 360) {
                //以圆圈的3点钟开始为0点
                if (sweep_degree_normal != 0) {
                    // Each share is drawn one degree short, leaving a 1-degree gap before the
                    // next, unless it is the only share, which is drawn as a full 360.
                    if (sweep_degree_high == 0 && sweep_degree_low == 0) {
                        canvas.drawArc(rectF2, 270, 360, false, paint_green);
                    } else {
                        canvas.drawArc(rectF2, 270, sweep_degree_normal - 1, false, paint_green);
                    }
                }
                if (sweep_degree_high != 0) {
                    if (sweep_degree_normal == 0 && sweep_degree_low == 0) {
                        canvas.drawArc(rectF, high_start_degree, 360, false, paint_red);
                    } else {
                        canvas.drawArc(rectF, high_start_degree, sweep_degree_high - 1, false, paint_red);
                    }
                }
                if (sweep_degree_low != 0) {
                    if (sweep_degree_normal == 0 && sweep_degree_high == 0) {
                        canvas.drawArc(rectF, low_start_degree, 360, false, paint_blue);
                    } else {
                        canvas.drawArc(rectF, low_start_degree, sweep_degree_low - 1, false, paint_blue);
                    }
                }
            } else {
                // The first branch grows the normal arc. The second holds it and grows the high
                // arc. The third holds both and grows the low arc. Each growing sweep is the angle
                // past the earlier shares, less the 1-degree gap. Example: 120 each at frame 125
                // gives a 4-degree high arc.
                if (current_degree <= sweep_degree_normal) {
                    if (sweep_degree_normal != 0) {
                        if (sweep_degree_high == 0 && sweep_degree_low == 0) {
                            canvas.drawArc(rectF2, 270, current_degree, false, paint_green);
                        } else {
                            canvas.drawArc(rectF2, 270, current_degree - 1, false, paint_green);
                        }
                    }
                } else if (current_degree <= sweep_degree_normal + sweep_degree_high && current_degree > sweep_degree_normal) {
                    if (sweep_degree_normal != 0) {
                        canvas.drawArc(rectF2, 270, sweep_degree_normal - 1, false, paint_green);
                    }

                    // With only high data, high_start_degree is 270, so the arc grows from 12
                    // o'clock by the whole current angle.
                    if (sweep_degree_normal == 0 && sweep_degree_low == 0) {
                        canvas.drawArc(rectF, high_start_degree, current_degree, false, paint_red);
                    } else {
                        canvas.drawArc(rectF, high_start_degree, current_degree - sweep_degree_normal - 1, false, paint_red);
                    }
                } else {
                    if (sweep_degree_normal != 0) {
                        canvas.drawArc(rectF2, 270, sweep_degree_normal - 1, false, paint_green);
                    }
                    if (sweep_degree_high != 0) {
                        canvas.drawArc(rectF, high_start_degree, sweep_degree_high - 1, false, paint_red);
                    }
                    if (sweep_degree_low != 0) {
                        // With only low data, both earlier sweeps are 0, so low_start_degree is
                        // 270 and the sweep is the whole current angle.
                        if (sweep_degree_normal == 0 && sweep_degree_high == 0) {
                            canvas.drawArc(rectF, low_start_degree, current_degree, false, paint_blue);
                        } else {
                            canvas.drawArc(rectF, low_start_degree, current_degree - sweep_degree_normal - sweep_degree_high - 1, false, paint_blue);
                        }
                    }
                }
                // A new Runnable is made each frame; its invalidate triggers the next onDraw.
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                }, 3);
            }
        }
    }
}
