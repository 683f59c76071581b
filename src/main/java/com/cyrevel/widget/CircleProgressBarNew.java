/*
 * Draws a ring progress indicator in one of two styles, picked by the cpb_d_displayType attribute.
 * The STYPE_BLOOD_GLUCOSE style (glucose style) shows a status icon, the value, an arrow, a unit
 * and an end marker. The STYPE_HISTORICAL_TIMES style (history style) shows a value and unit
 * inside a full ring. init reads the attributes and style text, then initPaint builds the paints;
 * in the glucose style it picks icons and colors from type. The setProgress overloads round the
 * value, set type, rebuild paints and set animAngle. onDraw then grows sweepAngle toward animAngle
 * one degree per frame and reposts itself, while onMeasure stores width and hight for placing the
 * glucose parts.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.cyrevel.R;
import com.cyrevel.tool.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * <b>描述:<b>圆形进度条
 */
public class CircleProgressBarNew extends View {
    Bitmap bitmapTop = null;
    Bitmap bitmapRight = null;
    Bitmap spaceLine = null;
    private Paint textPaint;
    private Paint paintCircle;
    private Paint dotPaint;
    private Paint paint;
    private Paint companyPaint; // 画单位
    private Paint bgPaint; // 画背景线圈
    private int progressBarColor; // 进度条背景色
    private float textSize;
    private int textColor;

    private int defaultBgColor = 0xffefefef;
    private int contentWidth = 120;
    private int contentHeight = 120;
    private float mStrokeWidth;
    private Context context;
    private String companyStr;
    private int startColor = Color.parseColor("#3CBFF8");
    private int endColor = Color.parseColor("#64E1B5");
    private int intermediateOne = Color.parseColor("#41C6E8");
    private int intermediateTwo = Color.parseColor("#48D0D0");
    private int intermediateThree = Color.parseColor("#54DABD");

    private Rect textBound;
    /**
     * Compared with the integer read from cpb_d_displayType, which defaults to the glucose style
     * (1); any other value draws only the two arcs.
     */
    private static int STYPE_BLOOD_GLUCOSE = 1;
    private static int STYPE_HISTORICAL_TIMES = 2; // 历史次数模式
    private String textValue = "";
    private float values = 0;// 一共
    private float current = 0;// 当前
    /**
     * sweepAngle is the arc drawn now and animAngle the target set by setProgress, both in
     * degrees.
     */
    private int sweepAngle;// 扇出度数
    private int animAngle;// 要变成的扇形角度
    private int displayType;

    /**
     * Pixels cut from each side of the ring's bounds: 20 in the glucose style, 0 in the history
     * style, and 33 only when the style is neither.
     */
    private int deviation = 33;// 圆环的偏移量

    private int width;
    private int hight;
    /**
     * Status of the value: -1 below low, 0 normal, 1 above high; initPaint maps it to icons and
     * colors. high and low start at the same limits as highValues and lowValues.
     */
    private int type = 0;
    private float high = 10;
    private float low = 4;

    /**
     * The two shorter constructors chain here, so context is assigned before init, which needs it;
     * their later assignments store the same object.
     */
    public CircleProgressBarNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs, defStyleAttr);
    }

    public CircleProgressBarNew(Context context) {
        this(context, null);
        this.context = context;
    }

    public CircleProgressBarNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public static final int highValues = 10;
    public static final int lowValues = 4;

    /**
     * Must run before initPaint: it fixes the stroke width, colors, text size, style, unit text
     * and inset that initPaint and the draw methods read.
     */
    private void init(AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);

        //初始化传入布局的所有属性的值
        mStrokeWidth = a.getDimension(R.styleable.CircleProgressBar_cpb_a_strokeWidth, 5.0f);
        // 内圈背景色，默认是灰色
        defaultBgColor = a.getColor(R.styleable.CircleProgressBar_cpb_b_ringColor, 0xffefefef);
        // 进度条背景色，默认是红色
        progressBarColor = a.getColor(R.styleable.CircleProgressBar_cpb_c_progressColor, Color.parseColor("#fe633c"));
        textColor = a.getColor(R.styleable.CircleProgressBar_cpb_e_textColor, getResources().getColor(R.color.black));
        textSize = a.getDimension(R.styleable.CircleProgressBar_cpb_f_textSize, 16f);
        displayType = a.getInt(R.styleable.CircleProgressBar_cpb_d_displayType, STYPE_BLOOD_GLUCOSE);

        // 历史次数
        float companyTextSize = a.getDimension(R.styleable.CircleProgressBar_cpb_g_unitTextSize, 13f);

        a.recycle();
        textBound = new Rect();

        companyPaint = new Paint();
        companyPaint.setAntiAlias(true); // 设置抗锯齿
        companyPaint.setStyle(Paint.Style.FILL);
        // Default unit size from resources; the history style replaces it with cpb_g_unitTextSize
        // (13 pixels when unset), and drawBloodGlucose resets it to 10 dp on each frame.
        companyPaint.setTextSize(getResources().getDimension(R.dimen.text_13));
        // 显示血糖样式
        if (displayType == STYPE_BLOOD_GLUCOSE) {
            deviation = 20;
            companyStr = "mmol/L";
            companyPaint.setColor(Color.parseColor("#999999"));
        } else if (displayType == STYPE_HISTORICAL_TIMES) { // 历史次数样式
            deviation = 0;
            companyStr = "次";
            // The history style starts fully swept, so onDraw's one-degree growth only runs if
            // animAngle goes above 360.
            sweepAngle = 360;
            companyPaint.setTextSize(companyTextSize);
            companyPaint.setColor(Color.parseColor("#666666"));
            // The history style needs its text paint here because initPaint only builds one for
            // the glucose style.
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
        }
        initPaint();
    }

    /**
     * 功能:初始化画笔
     */
    private void initPaint() {
        // ------------外层背景圆圈画笔
        bgPaint = new Paint();
        bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG); // 去锯齿
        bgPaint.setStrokeWidth(mStrokeWidth);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(defaultBgColor);

        // ------------进度条画笔
        int[] mColors = new int[]{intermediateOne, intermediateTwo, intermediateThree, endColor, startColor, intermediateOne};
        SweepGradient shader = new SweepGradient(contentWidth / 2, contentHeight / 2, mColors, new float[]{0, 0.25f, 0.5f, 0.75f, 0.75f, 1});
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 去锯齿
        paint.setStrokeWidth(mStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // In the history style the arc keeps progressBarColor; the glucose style replaces this
        // paint below with one in the status color.
        paint.setColor(progressBarColor);
        // dotPaint, paintCircle, spaceLine and the status bitmaps are created only in this branch,
        // and drawBloodGlucose and drawCir depend on them; textPaint is rebuilt here as well.
        if (displayType == STYPE_BLOOD_GLUCOSE) {
        	dotPaint=new Paint();
        	dotPaint.setStrokeWidth(1);
        	dotPaint.setAntiAlias(true); // 设置抗锯齿
        	dotPaint.setStyle(Paint.Style.FILL);
        	dotPaint.setColor(getResources().getColor(R.color.white));
            spaceLine = BitmapFactory.decodeResource(getResources(), R.drawable.space_line);
            // Any type other than -1, 0 or 1 keeps the bitmaps and text color from the previous
            // call.
            if (type == -1) {// 低于低值
                bitmapTop = BitmapFactory.decodeResource(getResources(), R.drawable.patient_status_low);
                bitmapRight = BitmapFactory.decodeResource(getResources(), R.drawable.patient_sugar_down);
                // textColor is overwritten, so after the first call the glucose style shows the
                // status color instead of the attribute color for the value, arc and end marker.
                textColor = getResources().getColor(R.color.blue_3d86ff);
            } else if (type == 0) {// 正常
                bitmapTop = BitmapFactory.decodeResource(getResources(), R.drawable.patient_status_normal);
                textColor = getResources().getColor(R.color.green_44b875);
                bitmapRight = null;
            } else if (type == 1) {// 超过高值
                bitmapTop = BitmapFactory.decodeResource(getResources(), R.drawable.patient_status_high);
                bitmapRight = BitmapFactory.decodeResource(getResources(), R.drawable.patient_sugar_up);
                textColor = getResources().getColor(R.color.red_fe633c);
            }
            textPaint = new Paint();
            textPaint.setAntiAlias(true); // 设置抗锯齿
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            textPaint.setStyle(Paint.Style.FILL);

            paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 去锯齿
            paint.setStrokeWidth(mStrokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            /*
             * 当画笔样式为STROKE或FILL_OR_STROKE时，设置笔刷的图形样式，如：圆形样式
			 * Cap.ROUND(圆形样式)、Cap.SQUARE(方形样式) 默认为Cap.Butt(无样式)
			 */
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(textColor);
            
            paintCircle = new Paint();
            paintCircle.setFlags(Paint.ANTI_ALIAS_FLAG); // 去锯齿
            paintCircle.setStrokeWidth(mStrokeWidth/2);
            paintCircle.setStyle(Paint.Style.STROKE);
            paintCircle.setStrokeCap(Paint.Cap.ROUND);
            paintCircle.setColor(textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        contentWidth = getWidth();
        contentHeight = getHeight();

        // Bounds are inset by half the stroke plus deviation so the stroke stays inside the view;
        // a 200 by 200 view with stroke 10 and deviation 20 gives an oval from 25 to 175 on both
        // axes.
        RectF oval = new RectF(0 + mStrokeWidth / 2 + deviation, 0 + mStrokeWidth / 2 + deviation, contentWidth + 0 - (mStrokeWidth / 2) - deviation, contentHeight + 0 - (mStrokeWidth / 2) - deviation);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // The arc grows one degree per frame, and the loop below reposts every 10 ms. Reaching 180
        // degrees therefore takes at least 180 frames, about 1.8 s. Growth stops once the arc
        // reaches animAngle.
        if (sweepAngle < animAngle) {
            sweepAngle += 1;
        }
        // Android measures angles clockwise from three o'clock, so 90 puts the start at the bottom
        // and the arc grows clockwise.
        canvas.drawArc(oval, 90, sweepAngle, false, paint); // 由0°开始扫描(此处由90°开始)一个范围递增的弧度
        if (displayType == STYPE_BLOOD_GLUCOSE) {
            drawBloodGlucose(canvas);
        } else if (displayType == STYPE_HISTORICAL_TIMES) {
            // 画历史次数
            drawHistoricalTimes(canvas);
        }
        // sweepAngle < animAngle 可以理解为 当前数值小于扇形的面积时 则一直刷新
        if (sweepAngle < animAngle) {
            this.postInvalidateDelayed(10);
        }
    }
    
    private void drawCir(Canvas canvas){
    	// The origin moves to the center, and the rotation by sweepAngle + 90 turns the x-axis
    	// toward the arc's end, so the marker can sit at a fixed x. Its x, contentWidth/2 -
    	// mStrokeWidth/2 - 20, equals the ring radius when deviation is 20. The result is a ring
    	// of radius 7 around (that x, 9) with a filled dot of radius 4 at the same center.
    	canvas.translate(contentWidth/2, contentHeight/2);
    	canvas.rotate(sweepAngle+90);
    	RectF ovalTwo = new RectF(contentWidth/2-mStrokeWidth/2-27, 2, contentWidth/2-mStrokeWidth/2-13,16);
    	canvas.drawArc(ovalTwo, 0, 360, true, paintCircle);
    	canvas.drawCircle(contentWidth/2-mStrokeWidth/2-20, 9, 4, dotPaint);
    	
    }

    /**
     * 功能:画历史次数
     *
     * @param canvas
     */
    private void drawHistoricalTimes(Canvas canvas) {
    	// The unit is measured first because textBound is reused; after the second call it holds
    	// the value's bounds, which both drawText calls below rely on.
    	companyPaint.getTextBounds(companyStr, 0, companyStr.length(), textBound);
    	int companyStrWidth=textBound.width();
    	textPaint.getTextBounds(textValue, 0, textValue.length(), textBound);
    	int maxWidth=textBound.width()+companyStrWidth;
        // Value and unit are centered as one run, with the unit starting where the value ends.
        // With width 200, stroke 10, a value 40 wide and a unit 20 wide, they start at 65 and 105
        // on a shared baseline.
        canvas.drawText(textValue, (contentWidth - mStrokeWidth-maxWidth) / 2, (contentHeight - mStrokeWidth + textBound.height()) / 2, textPaint);
        canvas.drawText(companyStr, (contentWidth - mStrokeWidth + textBound.width()-companyStrWidth) / 2, (contentHeight - mStrokeWidth + textBound.height()) / 2, companyPaint);
    }

    /**
     * 功能:画血糖样式
     */
    private void drawBloodGlucose(Canvas canvas) {
        // ----------------画值
        textValue = values + "";
        textPaint.setTextSize(Util.dip2Px(getContext(), 25));
        textPaint.getTextBounds(textValue, 0, textValue.length(), textBound);
        // bitmapTop is only set when type is -1, 0 or 1. hight and width are the final measured
        // size from onMeasure.
        canvas.drawBitmap(bitmapTop, (contentWidth - mStrokeWidth - bitmapTop.getWidth() / 2) / 2, mStrokeWidth + 13 +hight / 7, new Paint());
        canvas.drawBitmap(spaceLine, (width - spaceLine.getWidth()) / 2, (hight * 2) / 3, new Paint());
        canvas.drawText(textValue, (contentWidth - mStrokeWidth - textBound.width()) / 2, (contentHeight - mStrokeWidth + textBound.height()) / 2, textPaint);
        // ----------------画箭头
        if (bitmapRight != null) {
            // The arrow starts half its width past the value's right edge, (contentWidth -
            // mStrokeWidth + textBound.width()) / 2, and its bottom meets the value's baseline.
            canvas.drawBitmap(bitmapRight, (contentWidth - mStrokeWidth + textBound.width()) / 2 + bitmapRight.getWidth() / 2, (contentHeight - mStrokeWidth + textBound.height()) / 2 - bitmapRight.getHeight(), new Paint());
        }
        companyPaint.setTextSize(Util.dip2Px(getContext(), 10));
        companyPaint.getTextBounds(companyStr, 0, companyStr.length(), textBound);
        canvas.drawText(companyStr, (contentWidth - mStrokeWidth - textBound.width() + deviation - 10) / 2, (hight * 5) / 6, companyPaint);
        // Drawn last because it translates and rotates the canvas, which would shift anything
        // drawn after it in this frame.
        drawCir(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default measure takes the spec size for AT_MOST, so the halving below gives
        // wrap_content half the space on offer, e.g. 200 of 400 pixels.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // width and hight start from the raw spec sizes and are set to the final measured size
        // below; drawBloodGlucose uses them for positions.
        width = widthSpecSize;
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        hight = heightSpecSize;
        // 如果宽高模式都是AT_MOST则置为测量值的一半
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(getMeasuredWidth() / 2, heightSpecSize);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, getMeasuredHeight() / 2);
        }
        width = getMeasuredWidth();
        hight = getMeasuredHeight();
    }

    /**
     *  血糖等,需要高低值的情况下
     * @param data
     * @param high
     * @param low
     */
    public void setProgress(float data, String high, String low) {
        // An empty high or low falls back to highValues or lowValues, and a non-numeric string
        // throws NumberFormatException. type is taken from the reading against these limits: 1
        // above high, -1 below low, else 0. Unlike the other overload, this one leaves sweepAngle
        // unchanged, so the arc continues from its current angle.
        if (TextUtils.isEmpty(high)) {
            this.high = highValues;
        } else {
            this.high = Float.valueOf(high);
        }
        if (TextUtils.isEmpty(low)) {
            this.low = lowValues;
        } else {
            this.low = Float.valueOf(low);
        }
        // One decimal with a US period, so Float.valueOf can parse the text under any default
        // locale; 5.66 becomes 5.7.
        DecimalFormat df = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
        values = Float.valueOf(df.format(data));
        // With high 10 and low 4, 12.3 gives 1, 3.9 gives -1 and 7.0 gives 0; initPaint must
        // follow, as it reads type.
        type = values > this.high ? 1 : (values < this.low ? -1 : 0);
        initPaint();
        // A value of 33.4 maps to a full turn: 16.7 gives 0.5 and an animAngle of 180, with
        // fractions of a degree dropped by the int cast.
        float percent = (float) values / 33.4f;
        animAngle = (int) (percent * 360);
        postInvalidate();
    }

    public void setProgress(float progress, int type) {
        // Here the caller sets type directly and sweepAngle restarts at 0, so the arc grows again
        // from empty toward a target on the same 33.4 scale.
        this.type = type;
        DecimalFormat df = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
        values = Float.valueOf(df.format(progress));
        initPaint();
        float percent = (float) values / 33.4f;
        animAngle = (int) (percent * 360);
        sweepAngle = 0;
        postInvalidate();
    }

    /**
     * 功能:设置中数字值
     * @param progress
     */
    public void setTextValue(String progress) {
        // Only the history style shows this text, since drawBloodGlucose overwrites textValue on
        // each frame.
        this.textValue = progress;
        initPaint();
        postInvalidate();
    }

    /**
     * 功能:自定义动画类
     */
    public class ProgressBarAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Sets the arc from the animation's progress instead of onDraw's step: at time 0.5
            // with animAngle 180 it is 90. current goes 0, 0.5, 1.5, 3.5 and is set to values once
            // past it.
            sweepAngle = (int) (animAngle * interpolatedTime);
            if (current < values) {
                current = (float) (current + current + 0.5);
            } else if (current > values) {
                current = values;
            }
            postInvalidate();
        }
    }
}
