/*
 * Draws a gauge-style reading for a single value: a thin gray 270-degree arc, a thicker inner arc,
 * a fixed label above and a unit label below. setData stores the value text and a numeric type
 * string, measures the value's width and triggers a redraw. onMeasure derives both arc rectangles
 * from the view width. onDraw picks the inner arc and value color from the type, and adds an arrow
 * bitmap for the low and high bands. With no value it shows the add-value bitmap instead and
 * resets the inner arc to gray.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyrevel.R;

public class RecordSugarBloodCircle extends View{
	private Paint bitmapPaint;
	private Paint strokePaint;
	private Paint strokePaintSmall;
	private Paint textPaint;
	private Bitmap bitmapAddValue;
	private Bitmap arrowDown;
	private Bitmap arrowUp;
	private Paint bigTextPaint;
	
	/**
	 * Outer box for the thin gray arc; rectF2 is the same box inset by 20 pixels for the colored
	 * arc.
	 */
	private RectF rectF;
	private RectF rectF2;
	
	private int width;
	private int high;
	
	/**
	 * Text drawn in the centre; when empty, onDraw shows the placeholder bitmap instead.
	 */
	private String value;
	/**
	 * Parsed with Integer.parseInt in onDraw whenever value is non-empty, so it must then hold an
	 * integer string.
	 */
	private String type;
	
	private float secondTextLength;
	private float bigTextLength;
	private float firstTextLength;
	private float textOffsetY_big;
	private float textOffsetY_small;

	public RecordSugarBloodCircle(Context context, AttributeSet attrs) {
		this(context, attrs , 0);
	}

	public RecordSugarBloodCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		bitmapAddValue = BitmapFactory.decodeResource(getResources(), R.drawable.add_blood_value);
		arrowDown = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down);
		arrowUp = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		strokePaintSmall = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		bigTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		strokePaintSmall.setStyle(Paint.Style.STROKE);
		strokePaintSmall.setStrokeWidth(4);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(10);
		strokePaintSmall.setColor(getContext().getResources().getColor(R.color.gray_eaeaea));
		strokePaint.setColor(getContext().getResources().getColor(R.color.gray_e2e2e2));
		bigTextPaint.setColor(getContext().getResources().getColor(R.color.blue_41a0ff));
		textPaint.setColor(getContext().getResources().getColor(R.color.text_default));
		textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.text_14));
		bigTextPaint.setTextSize(getContext().getResources().getDimension(R.dimen.text_38));
		 // 计算Baseline绘制的起点Y轴坐标  
        textOffsetY_big = (bigTextPaint.descent() + bigTextPaint.ascent()) / 2;
        // Same centering offset for the small label paint; (descent + ascent) / 2 is negative,
        // e.g. ascent -30 and descent 8 give -11, so drawing at centerY - (-11) puts the baseline
        // 11 px lower and centers the glyphs on centerY.
        textOffsetY_small = (textPaint.descent() + textPaint.ascent()) / 2;
        // Both label widths are measured once because the texts never change; onDraw subtracts
        // half of each from width/2 to center them.
        firstTextLength = textPaint.measureText("测量值");
        secondTextLength = textPaint.measureText("mmol/L") ;
	}
	
	public void setData(String value, String type){
		this.value = value;
		this.type = type;
		// Width is re-measured only for a non-empty value; an empty value keeps the old width,
		// which onDraw does not use in that case.
		if(!TextUtils.isEmpty(value)){
			bigTextLength = bigTextPaint.measureText(value);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = View.MeasureSpec.getSize(widthMeasureSpec);
		high=View.MeasureSpec.getSize(heightMeasureSpec);
		// Both boxes depend only on width and use integer division: for width 1000 the outer box
		// is (300, 2, 700, 402) and the inner one is (320, 22, 680, 380). Height only positions
		// text and bitmaps in onDraw.
		rectF = new RectF(width*3/10, 2, width*7/10, width*2/5+2);
		rectF2 = new RectF(width*3/10+20, 22, width*7/10-20, width*2/5-20);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Arcs start at 135 degrees and sweep 270, ending at 45, which leaves a 90-degree gap
		// centered at the bottom.
		canvas.drawArc(rectF, 135, 270, false, strokePaintSmall);
		canvas.drawText("测量值",  width/2-firstTextLength/2, high*3/10-textOffsetY_small, textPaint);
		canvas.drawText("mmol/L",  width/2-secondTextLength/2, high-30, textPaint);
		if(TextUtils.isEmpty(value)){
			// Resets the inner arc to gray, since an earlier draw may have left it blue, green or
			// red.
			strokePaint.setColor(getContext().getResources().getColor(R.color.gray_e2e2e2));
			canvas.drawBitmap(bitmapAddValue, width/2-bitmapAddValue.getWidth()/2, high/2-bitmapAddValue.getHeight()/2+25, bitmapPaint);
		}else{
			int typeInt = Integer.parseInt(type);
			// Bands: below 3 is blue with a down arrow, exactly 3 is green with no arrow, and
			// above 3 is red with an up arrow. For example, type "5" draws red with arrowUp.
			if(typeInt<3){
				bigTextPaint.setColor(getContext().getResources().getColor(R.color.blue_41a0ff));
				strokePaint.setColor(getContext().getResources().getColor(R.color.blue_41a0ff));
				// The arrow's left edge sits at the right end of the centered value text, width/2
				// + bigTextLength/2.
				canvas.drawBitmap(arrowDown, width/2+bigTextLength/2, high/2-textOffsetY_big, bitmapPaint);
			}else if(typeInt==3){
				bigTextPaint.setColor(getContext().getResources().getColor(R.color.circle_green));
				strokePaint.setColor(getContext().getResources().getColor(R.color.circle_green));
			}else{
				bigTextPaint.setColor(getContext().getResources().getColor(R.color.circle_red));
				strokePaint.setColor(getContext().getResources().getColor(R.color.circle_red));
				canvas.drawBitmap(arrowUp, width/2+bigTextLength/2, high/2-textOffsetY_big, bitmapPaint);
			}
			canvas.drawText(value,  width/2-bigTextLength/2, high/2-textOffsetY_big+38, bigTextPaint);
		}
		// Drawn last so it uses the strokePaint color chosen by the branch above.
		canvas.drawArc(rectF2, 135, 270, false, strokePaint);
	}
	
}
