/*
 * Draws an animated two-part ring for a buy count and a free count, with an icon at the middle of
 * each part. setDatas turns the counts into sweep angles and a start angle, resets the animation
 * and requests a redraw. onMeasure fixes the ring's box, radius and center, then may rescale
 * strokes. onDraw grows the ring 5 degrees per frame: first the free part clockwise from 12
 * o'clock, then the buy part right after it. Each unfinished frame hands timer to ThreadHandler,
 * and its postInvalidate brings onDraw back until the angle reaches 360.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.privano.ThreadHandler;
import com.cyrevel.R;

public class CircleDataBigView extends View {
	private Paint paint_blue;//已支付数据画笔
	private Paint paint_red;//过期未支付画笔
	private Paint paint_no_data;//无数据画笔
	private Paint text_paint_big;//分子分母画笔
	private Paint text_paint_small;//分子分母画笔


	private int total_count = 0;//总个数
	int showBuyNum; // 正在显示的已预购数
	int showFreeNum; // 正在显示的未预购数

	//画扇形的矩形
	private RectF rectF2;
	int picR = 0;

	/**
	 * Reset to 0 by setDatas and raised by 5 in every onDraw that has data, so a full ring takes
	 * 72 frames.
	 */
	int current_degree = 0;//当前动画图形的角度
	private int sweep_degree_free;
	private int sweep_degree_buy;
	private int buy_start_degree;
	private Bitmap bitPay;
	private Bitmap bitUnpay;
	private int bitWidth;
	private int bitHeight;

	public CircleDataBigView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleDataBigView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		init();
	}

	public CircleDataBigView(Context context) {
		this(context, null);
	}

	private void init() {
		//颜色
		paint_red = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); // 设置画笔，其中ANTI_ALIAS_FLAG是设置画笔为抗锯齿
		paint_blue = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint_no_data = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

		//分子分母数据显示
		text_paint_big = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.DITHER_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
		text_paint_small = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.DITHER_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
		text_paint_big.setTextAlign(Paint.Align.CENTER);
		text_paint_small.setTextAlign(Paint.Align.CENTER);
		text_paint_big.setTextSize(40.0f);
		text_paint_big.setColor(Color.BLACK);
		text_paint_small.setTextSize(18.0f);
		text_paint_small.setColor(Color.BLACK);

		//已预购标记
		bitPay = BitmapFactory.decodeResource(this.getResources(),R.drawable.pay_icon);
		bitUnpay = BitmapFactory.decodeResource(this.getResources(), R.drawable.unpay_icon);
		// Only the pay icon's size is kept; getLeft and getTop use it to center both icons.
		bitWidth = bitPay.getWidth();
		bitHeight = bitPay.getHeight();

		paint_red.setStyle(Paint.Style.STROKE); // 设置绘制的圆为空心
		paint_blue.setStyle(Paint.Style.STROKE);
		paint_no_data.setStyle(Paint.Style.STROKE);

		paint_red.setColor(getResources().getColor(R.color.red_fa6c5d));
		paint_blue.setColor(getResources().getColor(R.color.red_4eb7a2));
		paint_no_data.setColor(getResources().getColor(R.color.color_gray_d));

		paint_red.setStrokeWidth(26);
		paint_blue.setStrokeWidth(16);
		paint_no_data.setStrokeWidth(16);

		// One Runnable is reused for every frame; it only schedules another onDraw.
		timer = new Runnable() {
			public void run() {
				postInvalidate();
			}
		};
	}

	public void setDatas(int buyNum, int freeNum) {
		// Same counts as shown: return without restarting the animation. Both shown fields start
		// at 0, so setDatas(0, 0) on a fresh view also returns here, leaving the grey empty ring.
		if (buyNum == showBuyNum && showFreeNum == freeNum) {
			return;
		} else {
			current_degree = 0;
			//设置各种数据
			total_count = buyNum + freeNum;

			// With a total of 0 the float division gives NaN, which the int cast turns into 0.
			// Example: buy 1, free 3 gives 0.25 * 360 = 90.
			sweep_degree_buy = (int) ((float) buyNum / total_count * 360);
			// A nonzero part is kept at 30 degrees or more, and a part short of the whole at 330
			// or less, so neither arc shrinks below 30. Example: buy 1, free 99 gives 3, raised to
			// 30, so free gets 330.
			if (sweep_degree_buy < 30 && sweep_degree_buy != 0) {
				sweep_degree_buy = 30;
			}
			if (sweep_degree_buy > 330 && sweep_degree_buy != 360) {
				sweep_degree_buy = 330;
			}
			sweep_degree_free = 360 - sweep_degree_buy;

			// The buy arc starts where the free arc ends, 270 plus the free sweep brought back
			// into 0..360. Example: free 270 gives 540, so 180.
			if (sweep_degree_free + 270 > 360) {
				buy_start_degree = sweep_degree_free - 90;
			} else {
				buy_start_degree = sweep_degree_free + 270;
			}
			invalidate();
			showBuyNum = buyNum;
			showFreeNum = freeNum;
		}
	}

	private int right;
	private int top;
	private int left;
	private int bottom;

	private int centerX;
	private int centerY;

	private int sizeWidth;
	private int sizeHigh;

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
		} else {
			//高大于宽
			left = (sizeWidth - widthRadius) / 2;
			right = sizeWidth - (sizeWidth - widthRadius) / 2;

			top = (sizeHigh - widthRadius) / 2;
			bottom = sizeHigh - (sizeHigh - widthRadius) / 2;
		}
		//画扇形的矩形,避免各种不同屏幕的分辨率，文字和环形的圆形不在同一个中心点上
		rectF2 = new RectF(left + 40, top + 40, right - 40, bottom - 40);

		picR = (int) ((rectF2.right - rectF2.left) / 2);
		centerX = (int) (rectF2.left + picR);
		centerY = (int) (rectF2.top + picR);

		setStrokeAndSize(sizeHigh);
	}

	/**
	 * 设置圆环的粗细及分别数字的大小
	 */
	public void setStrokeAndSize(int sizeHigh) {
		// At heights up to 288 the init sizes stay. Above that, text scales by height over 300 and
		// every ring stroke becomes 100 px. Example: height 600 gives text sizes 80 and 36.
		if (sizeHigh > 288) {
			int big_px = (int) (sizeHigh * 1.0 / 300 * 40);
			int small_px = (int) (sizeHigh * 1.0 / 300 * 18);
			int net_stroke_size_stress = 100;

			paint_red.setStrokeWidth(net_stroke_size_stress);
			paint_blue.setStrokeWidth(net_stroke_size_stress);
			paint_no_data.setStrokeWidth(net_stroke_size_stress);
			text_paint_big.setTextSize(big_px);
			text_paint_small.setTextSize(small_px);
		}
	}

	private Runnable timer;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// No data: a full grey ring, and no timer is posted.
		if (total_count == 0) {
			canvas.drawArc(rectF2, 0, 360, false, paint_no_data);

		} else {
			current_degree = current_degree + 5;
			// Final frame: both arcs and icons are drawn whole and no timer is posted, which ends
			// the animation until setDatas resets current_degree.
			if (current_degree >= 360) {
				//没过期的
				canvas.drawArc(rectF2, 270, sweep_degree_free, false, paint_red);
				if (sweep_degree_free != 0) {
					canvas.drawBitmap(bitUnpay, getLeft(sweep_degree_free / 2), getTop(sweep_degree_free / 2), paint_red);
				}
				//已预购的
				canvas.drawArc(rectF2, buy_start_degree, sweep_degree_buy, false, paint_blue);
				if (sweep_degree_buy != 0) {
					canvas.drawBitmap(bitPay, getLeft(sweep_degree_free + sweep_degree_buy / 2), getTop(sweep_degree_free + sweep_degree_buy / 2), paint_red);

				}
				
			} else {
				// Phase one grows the free arc from 12 o'clock; its icon appears once the arc
				// passes its middle.
				if (current_degree <= sweep_degree_free) {
					//没过期的
					canvas.drawArc(rectF2, 270, current_degree, false, paint_red);
					if (current_degree > sweep_degree_free / 2 && sweep_degree_free > 0) {
						canvas.drawBitmap(bitUnpay, getLeft(sweep_degree_free / 2), getTop(sweep_degree_free / 2), paint_red);
					}
				} else {
					// Phase two keeps the free arc whole and grows the buy arc from
					// buy_start_degree by the angle past the free sweep. Example: free 270 at
					// frame 300 gives a 30-degree buy arc from 180.
					canvas.drawArc(rectF2, 270, sweep_degree_free, false, paint_red);
					if (sweep_degree_free > 0) {
						canvas.drawBitmap(bitUnpay, getLeft(sweep_degree_free / 2), getTop(sweep_degree_free / 2), paint_red);
					}
					//已预购的
					canvas.drawArc(rectF2, buy_start_degree, current_degree - sweep_degree_free, false, paint_blue);
					if (current_degree > sweep_degree_free + sweep_degree_buy / 2 && sweep_degree_buy > 0) {
						canvas.drawBitmap(bitPay, getLeft(sweep_degree_free + sweep_degree_buy / 2), getTop(sweep_degree_free + sweep_degree_buy / 2), paint_red);
					}
				}
				ThreadHandler.postUiThread(timer, 3);
			}

		}
	}

	/**
	 * 求圆上圆心角所在位置的点X
	 */
	public int getLeft(int current_degree) {
		// The parameter hides the field of the same name, so the animation angle is untouched.
		// Every branch reduces to picR * sin(d), with d measured clockwise from 12 o'clock.
		// Example: d = 90 gives picR, the right-most point.
		int x;
		if (current_degree >= 0 && current_degree < 90) {
			x = (int) (picR * Math.cos(((90 - current_degree) * Math.PI / 180)));
		} else if (current_degree >= 90 && current_degree < 180) {
			x = (int) (picR * Math.cos(((current_degree - 90) * Math.PI / 180)));
		} else if (current_degree >= 180 && current_degree < 270) {
			x = (int) -(picR * Math.cos(((270 - current_degree) * Math.PI / 180)));
		} else {
			x = (int) -(picR * Math.cos(((current_degree - 270) * Math.PI / 180)));
		}

		x += centerX;
		// Subtracting half the icon width turns the point into the icon's left edge for
		// drawBitmap.
		return x - bitWidth / 2;
	}

	/**
	 * 求圆上圆心角所在位置的点Y
	 */
	public int getTop(int current_degree) {
		// Every branch reduces to -picR * cos(d); screen y grows downward, so d = 0 gives centerY
		// - picR, the top of the circle.
		int y;
		if (current_degree >= 0 && current_degree < 90) {
			y = (int) -(picR * Math.sin(((90 - current_degree) * Math.PI / 180)));
		} else if (current_degree >= 90 && current_degree < 180) {
			y = (int) (picR * Math.sin(((current_degree - 90) * Math.PI / 180)));
		} else if (current_degree >= 180 && current_degree < 270) {
			y = (int) (picR * Math.sin(((270 - current_degree) * Math.PI / 180)));
		} else {
			y = (int) -(picR * Math.sin(((current_degree - 270) * Math.PI / 180)));
		}
		y += centerY;
		return y - bitHeight / 2;
	}
}
