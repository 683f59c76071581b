/*
 * Draws a gray ring overlaid with a coloured arc whose length reflects a count and whose colour
 * reflects a type, plus the count text followed by a small unit label in the middle. setData
 * stores the count string and type, parses the count for the arc, and schedules a redraw.
 * onMeasure derives the ring's radius and bounding square from the given size, so onDraw can place
 * everything around the centre.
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

import com.cyrevel.R;

public class RecordSimpleCircle extends View {
    private Paint paint_green;
    private Paint paint_red;
    private Paint paint_blue;
    private Paint paint_no_data;
    private Paint text_paint_big;
    private Paint text_paint_small;
    private int countInt;
    private int sizeWidth;
    private int sizeHigh;
    private int right;
    private int bottom;
    private RectF rectF;
    /**
     * Stroke width in px; the radius subtracts it so the stroke, which is centred on the path,
     * stays within the height.
     */
    private final int STROKE_WIDTH = 8;
    private float radius;//半径
    private float textOffsetY_big;//居中显示的纵坐标副高度
    private float textOffsetY_small;
    /**
     * Text shown in the middle; the exact value "0" also turns that text gray.
     */
    private String count = "0";
    /**
     * TYPE_LOW selects blue, TYPE_NORMAL green, and any other value red.
     */
    private int type = 0;
    private float totalOffset = 0;
    private float smallOffset = 0;

    public final static int TYPE_HIGH = 1;
    public final static int TYPE_NORMAL = 0;
    public final static int TYPE_LOW = -1;

    /**
     * 构造方法
     */
    public RecordSimpleCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 构造函数
     */
    public RecordSimpleCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化相关参数
     */
    private void init() {
        paint_green = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);//抗锯齿、位图抖动
        paint_red = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint_blue = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint_no_data = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        text_paint_big = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.SUBPIXEL_TEXT_FLAG);//抗锯齿、位图抖动、亚像素文本
        text_paint_small = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        text_paint_big.setTextAlign(Paint.Align.CENTER);//居中对齐
        text_paint_small.setTextAlign(Paint.Align.CENTER);
        text_paint_big.setTextSize(55);
        text_paint_big.setColor(getResources().getColor(R.color.color_gray_d));
        text_paint_small.setTextSize(18);
        text_paint_small.setColor(Color.BLACK);
        // Half of descent plus ascent; onDraw subtracts it from the centre y so each text is
        // centred vertically.
        textOffsetY_big = (text_paint_big.descent() + text_paint_big.ascent()) / 2;
        textOffsetY_small = (text_paint_small.descent() + text_paint_small.ascent()) / 2;

        paint_green.setStyle(Paint.Style.STROKE);
        paint_red.setStyle(Paint.Style.STROKE);
        paint_blue.setStyle(Paint.Style.STROKE);
        paint_no_data.setStyle(Paint.Style.STROKE);

        paint_green.setColor(getResources().getColor(R.color.circle_green));
        paint_red.setColor(getResources().getColor(R.color.circle_red));
        paint_blue.setColor(getResources().getColor(R.color.circle_blue));
        paint_no_data.setColor(getResources().getColor(R.color.color_gray_d));


        paint_green.setStrokeWidth(STROKE_WIDTH);
        paint_red.setStrokeWidth(STROKE_WIDTH);
        paint_blue.setStrokeWidth(STROKE_WIDTH);
        paint_no_data.setStrokeWidth(STROKE_WIDTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        sizeHigh = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The integer division happens before the conversion to float, so height 200 gives radius
        // 96, and with an 8 px stroke the outer edge ends at 100, the half height. right and
        // bottom are the centre plus the radius, so width 300 gives right 246 and right - radius
        // is the centre x, 150.
        radius = (sizeHigh - STROKE_WIDTH) / 2;
        right = (int) (sizeWidth - (sizeWidth - 2 * radius) / 2);
        bottom = (int) (sizeHigh - (sizeHigh - 2 * radius) / 2);
        rectF = new RectF(sizeWidth / 2 - radius, sizeHigh / 2 - radius, sizeWidth / 2 + radius, sizeHigh / 2 + radius);//以中心为基准得到圆弧的外接矩形
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The full gray ring is always drawn first, and the coloured arc is laid over it.
        canvas.drawCircle(sizeWidth/2, sizeHigh/2, radius, paint_no_data);//画灰色画板

        if (type == TYPE_LOW) {
            text_paint_big.setColor(getResources().getColor(R.color.circle_blue));
            drawColorCircle(canvas, countInt, paint_blue);
        } else if (type == TYPE_NORMAL) {
            text_paint_big.setColor(getResources().getColor(R.color.circle_green));
            drawColorCircle(canvas, countInt, paint_green);
        } else {
            text_paint_big.setColor(getResources().getColor(R.color.circle_red));
            drawColorCircle(canvas, countInt, paint_red);
        }

        //判断count计数为零得情况
        if ("0".equals(count)) {
            text_paint_big.setColor(getResources().getColor(R.color.color_gray_d));
        }

        totalOffset = text_paint_big.measureText("" + count);
        smallOffset = text_paint_small.measureText("次");
        // The count is centred half a unit width left of the centre x, and the unit is centred
        // half the count width plus 3 px right of the centre. This leaves a 3 px gap between the
        // two texts, and the unit's baseline sits 10 px lower.
        canvas.drawText("" + count, right - radius - smallOffset / 2, bottom - radius - textOffsetY_big, text_paint_big);//x坐标为右边的点减去半径(即圆心)
        canvas.drawText("次", right - radius + totalOffset / 2 + 3, (bottom - radius) - textOffsetY_small + 10, text_paint_small);//x坐标为右边的点减去半径(即圆心)
    }

    public void drawColorCircle(Canvas canvas, int count, Paint paint){
        // Arcs start at 0 degrees (three o'clock) and sweep clockwise: 60 degrees for 1 to 5, 120
        // for 6 to 20 and 240 above 20, while zero or negative counts draw no arc.
        if (count <= 5 && count > 0) {
            canvas.drawArc(rectF, 0, 60, false, paint);
        } else if (count <= 20 && count > 5) {
            canvas.drawArc(rectF, 0, 120, false, paint);
        } else if (count > 20) {
            canvas.drawArc(rectF, 0, 240, false, paint);
        }
    }

    public void setData(String count, int type) {
        this.count = count;
        this.type = type;
        // count and type are assigned before parsing, so a non-numeric string throws
        // NumberFormatException with the new text already stored but countInt unchanged.
        // postInvalidate lets this be called from threads other than the UI thread.
        countInt = Integer.parseInt(count);

        postInvalidate();
    }
}
