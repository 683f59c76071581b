/*
 * Draws text broken into lines, collapsed to maxLine rows with a "查看更多" label after the last
 * visible row, or fully expanded with a "收起" label. onMeasure splits the text into mTextList once,
 * while the list is empty, and sets showline and totalLine. It then sizes the view from those
 * rows. onDraw splits the height into showline equal rows, draws them, and stores the label's hit
 * rectangle in the point fields. The gesture listener tests each press against that rectangle,
 * flips isOpen and requests a new layout. setCurrentText clears the lines so the next measure
 * splits again.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cyrevel.R;

import java.util.ArrayList;

public class ShowMoreTextView extends View {
	private int textColor; // 文本颜色
	private int moreTextColor; // 更多文本颜色
	private float textSize; // 字体大小
	private String text = ""; // 显示的文本内容
	private TextPaint textPaint,textPaint_blue; // 画笔
	private int maxLine; // 文本行数
	private float lineSpace; // 行间距
	private Rect mbound;
	Rect rect;
	/**
	 * needNewLine is set while measuring the expanded state, when "收起" needs a row of its own.
	 * isOpen is flipped only by a press on the label.
	 */
	private boolean needNewLine = false, isOpen = false;//是否需要另起一行，是否打开
	/**
	 * Hit rectangle of the label last drawn, in view coordinates. It is written in onDraw and read
	 * in onDown, and stays all zero until a label is drawn.
	 */
	int pointleft, pointright, pointtop, pointbottom;//点左边右边上边下边
	/**
	 * Rows the layout reserves. getItemHeight divides the view height by it.
	 */
	private int showline;// 实际显示的行数
	private int totalLine;
	/**
	 * Worked example: 100 characters over lineNum 2.5 gives 40 characters per line.
	 */
	private int lineLength;//每行的平均长度，取文字总长度除行数
	private GestureDetector gestureDetector;
	/**
	 * Lines built by onMeasure. An empty list means the text has not been split yet.
	 */
	private ArrayList<String> mTextList;
	private boolean isOneline;// 是否只有一行
	public ShowMoreTextView(Context context) {
		super(context);
		init(context, null);
	}

	public ShowMoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ShowMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
		gestureDetector = new GestureDetector(getContext(), new gestureListener());
		mTextList = new ArrayList<String>();
		// With the one-argument constructor attrs is null, so every attribute below takes its
		// default.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShowMoreTextView);
		text = array.getString(R.styleable.ShowMoreTextView_smt_a_text); // 默认显示的文字
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		maxLine = array.getInt(R.styleable.ShowMoreTextView_smt_b_maxLines, 1); // 默认最多行
		textColor = array.getColor(R.styleable.ShowMoreTextView_smt_d_textColor, Color.BLACK); // 默认字体颜色为黑色
		moreTextColor = array.getColor(R.styleable.ShowMoreTextView_smt_f_moreColor, Color.BLUE); // 默认更多字体颜色为蓝色
		textSize = array.getDimension(R.styleable.ShowMoreTextView_smt_e_textSize, 30); // 默认字体大小为30像素
		lineSpace = array.getDimension(R.styleable.ShowMoreTextView_smt_g_lineSpacing, 20); // 默认行间距为20像素
		array.recycle();
		// 创建文本画笔
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		//查看更多画笔
		textPaint_blue = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		textPaint_blue.setColor(moreTextColor);
		textPaint_blue.setTextSize(textSize);
		// 文本外围矩形
		mbound = new Rect();
		rect = new Rect();
		// getTextBounds作用是返回一个包围住包含文本的最小矩形的边界
		textPaint.getTextBounds(text, 0, text.length(), mbound);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int result_width = 0;
		int result_height = 0;
		float textWidth = (float) mbound.width();
		// Splitting runs only on an empty list, so measures after a toggle reuse the existing
		// lines.
		if (mTextList.size() == 0) {
			int padding = getPaddingLeft() + getPaddingRight();
			// An unspecified width becomes effectively unlimited, so any text takes the one-line
			// path.
			int showWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - padding;
			if (textWidth < showWidth) {// 如果文字长度小于整个控件
				isOneline = true;
				// 只需加一行
				mTextList.add(text);

			} else {// 如果文字长度大于控件长度
				// 将文字截断，如果截断后末尾还有文字长度小于控件则新增一行
				float lineNum = (textWidth / showWidth);
				// The float's string form decides the row count: 2.5 prints as "2.5", which
				// contains ".", so showline becomes 3.
				if ((lineNum + "").contains(".")) {
					showline = (int) lineNum + 1;
				} else {
					showline = (int) lineNum;
				}
				lineLength = (int) (text.length() / lineNum);//每行平均文字数目
				int nowIndex = 0;// 现在的位置下标
				for (int i = 0; i < showline; i++) {
					String lineString;
					// On the final iteration, a remainder longer than lineLength is cut to
					// lineLength characters and showline is raised. The loop therefore runs again
					// with a new final row, until the remainder fits.
					if (i == showline - 1) {
						// 我们计算的行数不能整除文字长度，会留下小段文字
						// 文字内容刚好为一行
						lineString = text.substring(nowIndex, text.length());
						if (lineString.length() > lineLength) {
							// 少文本长度多一行
							lineString = text.substring(nowIndex, lineLength + nowIndex);
							nowIndex += lineString.length();
       						showline=(showline+1);
						}
					} else {
						// 还有后面的文字
						if (lineLength + nowIndex >= text.length()) {
							continue;
						}
						lineString = text.substring(nowIndex, lineLength + nowIndex);
						int x = 0;
						// 文字宽度不足一行时逐个增加字符，直到不小于可用宽度
						while (textPaint.measureText(lineString) < showWidth) {
							x++;
							lineString = text.substring(nowIndex, lineLength
									+ nowIndex + x);
						}
						// 超出宽度时逐个去掉末尾字符
						while (textPaint.measureText(lineString) > showWidth) {
							lineString = lineString.substring(0,
									lineString.length() - 1);
						}
						nowIndex += lineString.length();
					}
					mTextList.add(lineString);
				}
				// Skipped and added rows make the planned count inexact, so both counts are reset
				// from the lines actually built.
				showline = mTextList.size();
				totalLine=(showline);
			}
		}
		switch (widthMode) {
		case MeasureSpec.EXACTLY:
			result_width = widthSize; // 具体的尺寸为父层指定
			break;
		case MeasureSpec.AT_MOST:// 具体尺寸为布局内容决定，默认填充父控件
		case MeasureSpec.UNSPECIFIED:
			if (isOneline) {
				result_width = (int) (getPaddingLeft() + textWidth + getPaddingRight());
			} else {
				result_width = widthSize; // 具体的尺寸为父层指定
			}
			break;
		}
		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			result_height = heightSize;// 具体的尺寸为父层指定
			break;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.UNSPECIFIED:
			// The bounds height of the whole text serves as the height of every row.
			float textHeight = (float) mbound.height();
			if (isOneline) {
				// 如果只有一行
				result_height = (int) (getPaddingTop() + textHeight + getPaddingBottom());
			} else {
				// 如果有多行
				if (isOpen) {
				String lastString=mTextList.get(mTextList.size()-1);
					// When the last line is nearly full, one extra row is reserved for "收起".
					// Checking showline against the list size stops a repeated measure from adding
					// the row twice.
					if (lastString.length() > lineLength-2
							&&showline==mTextList.size()) {
						showline++;
						needNewLine = true;
					}
					result_height = (int) ((textHeight + lineSpace) * showline
							+ getPaddingTop() + getPaddingBottom());
				} else {
					// Collapsed height is capped at maxLine rows. Shorter text keeps its own row
					// count.
					if(totalLine>maxLine){
						showline = maxLine;
					}
					result_height = (int) ((textHeight + lineSpace) * showline
							+ getPaddingTop() + getPaddingBottom());
				}
			}
			break;
		}
		// Keeps getItemHeight from dividing by zero.
		if (showline == 0) {
			showline = 1;
		}
		setMeasuredDimension(result_width, result_height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 计算每一项Item高度
		int itemHeight =getItemHeight();
		// font metrics top is negative and bottom positive. Subtracting half their sum from a
		// row's center puts the glyphs in the middle of the row. Example: top -30 and bottom 8
		// give -22, so the baseline sits 11 pixels below the center.
		int textheight=computeTextHeight();
		if (mTextList.size() > maxLine) {// 当前行数大于最大行数
			if (!isOpen) {// 关闭状态
				for (int i = 0; i < showline; i++) {
					rect.set(0, i * itemHeight, getWidth(), (i + 1) * itemHeight);
					int startY = rect.centerY() - textheight / 2 + getPaddingTop();
					// While collapsed, showline equals maxLine, so this is the last visible row.
					if (i == maxLine - 1) {
						// 如果最后一行,查看更多要靠左边，需要去掉多余的文字
						int endNeed = 0;
						int needLength = 0;
						// endNeed is the number of trailing characters to drop so that "..." and
						// the label fit on the row.
						endNeed = getIndex(mTextList.get(i));
						if (mTextList.get(i).length() > endNeed) {
							// 行长度大于查看更多长度,从行长度中减去查看更多的长度
							needLength = mTextList.get(i).length() - endNeed;
						} else {
							// 需要显示的长度
							needLength = 0;
						}
						String needString;
						if (mTextList.get(i).length() > needLength) {
							// 拼接字符串
							needString =mTextList.get(i).substring(0, needLength);
						} else {
							needString = mTextList.get(i);
						}
						canvas.drawText(needString + "...",getPaddingLeft(),startY, textPaint);
						float usedLength=textPaint.measureText(needString + "...");//最后一行用掉的长度
						// The hit rectangle spans exactly the drawn label, shifted by the top
						// padding like the text.
						pointleft=(int) (getPaddingLeft()+usedLength);
						pointright=(int) (textPaint_blue.measureText("查看更多")+usedLength+getPaddingLeft());
						pointtop=rect.top+getPaddingTop();
						pointbottom=rect.bottom+getPaddingTop();
						canvas.drawText("查看更多",getPaddingLeft()+ usedLength,startY, textPaint_blue);
					} else {
						// 剩下的行数正常显示即可
						canvas.drawText(mTextList.get(i),getPaddingLeft(), startY, textPaint);
					}
				}
			} else {
				// 展开状态
				for (int i = 0; i < showline; i++) {
					rect.set(0, i * itemHeight, getWidth(), (i + 1) * itemHeight);
					int startY = rect.centerY() - textheight / 2 + getPaddingTop();
					if (i == showline - 1) {
						// 最后一行需要编写收起字样
						if (needNewLine) {
							// 如果需要新起一行
							pointleft=getPaddingLeft();
							pointright=(int) (textPaint_blue.measureText("收起")+getPaddingLeft());
							pointtop=rect.top+getPaddingTop();
							pointbottom=rect.bottom+getPaddingTop();
							canvas.drawText("收起",getPaddingLeft(), startY, textPaint_blue);
						} else {
							// 最后一行需要编写收起字样
							canvas.drawText(mTextList.get(i),getPaddingLeft(), startY, textPaint);
							float usedLength=textPaint.measureText(mTextList.get(i));
							pointleft=(int) (getPaddingLeft()+usedLength);
							pointright=(int) (textPaint_blue.measureText("  收起")+usedLength+getPaddingLeft());
							pointtop=rect.top+getPaddingTop();
							pointbottom=rect.bottom+getPaddingTop();
							canvas.drawText("  收起",getPaddingLeft()+usedLength, startY, textPaint_blue);
						}
					} else {
						canvas.drawText(mTextList.get(i),getPaddingLeft(), startY, textPaint);
					}
				}
			}
		} else {
			// Text within maxLine rows draws no label, and the hit rectangle keeps its last
			// values.
			for (int i = 0; i < mTextList.size(); i++) {
				rect.set(0, i * itemHeight, getWidth(), (i + 1) * itemHeight);
				int startY = rect.centerY() - textheight / 2 + getPaddingTop();
				canvas.drawText( mTextList.get(i),getPaddingLeft(), startY, textPaint);
			}
		}
	}
	/**
	 * 计算行末显示查看更多所需让出的字符数
	 */
	public int getIndex(String data){
		// per is the average pixel width of one character on the row. Example: 600 pixels over 30
		// characters gives 20.
		int  width=getWidth()-getPaddingLeft()-getPaddingRight();
		int per=width/data.length();
		float w=textPaint_blue.measureText("查看更多");
		// First guess in characters: an 80-pixel label over 20 pixels per character gives 4.
		int  need=(int) (w/per);
		String end=data.substring(data.length()-need);
		float len=textPaint_blue.measureText(end);
		// The two loops adjust the guess until the dropped suffix is at least as wide as the
		// label.
		while(len>w){
			need=need-1;
			end=data.substring(data.length()-need);
			len=textPaint_blue.measureText(end);
		}
		len=textPaint_blue.measureText(end);
		while(len < w){
			need=need+1;
			end=data.substring(data.length()-need);
			len=textPaint_blue.measureText(end);
		}
		// Two extra characters leave room for the "..." drawn before the label.
		need=need+2;//多加两个字
		return need;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the gesture detector. Only onDown acts on it.
		return gestureDetector.onTouchEvent(event);
	}

	private class gestureListener implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			float mx = e.getX();
			float my = e.getY();
			// The checks use strict inequalities, so the all-zero rectangle before the first label
			// can never match.
			if (mx > pointleft && my > pointtop
					&& mx < pointright && my < pointbottom) {
				if (isOpen) {
					isOpen = false;
					requestLayout();
					invalidate();
				} else {
					// Expanding first restores every row. requestLayout and invalidate only
					// schedule passes, so the measure still sees isOpen as true.
					showline = totalLine;
					requestLayout();
					invalidate();
					isOpen = true;
				}
			}
			// The toggle acts on the press itself and does not report the down event as consumed.
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
	};
	
	/**
	 * 获取每一个Item的高度
	 */
	public int getItemHeight() {
		// 获取可以用来显示的区域高度
		int totalRect = getHeight() - getPaddingTop() - getPaddingBottom();
		// 计算每一项的高度
		return totalRect / showline;
	}
	/**
	 * 计算文字高度
	 */
	private int computeTextHeight() {
		Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
		// Sum of a negative top and a positive bottom, used as an offset in onDraw rather than as
		// a height.
		return metricsInt.bottom + metricsInt.top;
	}

	/**
	 * 设置显示的内容
	 */
	public void setCurrentText(String text) {
		// Empty text is ignored: the old text and lines stay, and the view is only measured and
		// drawn again.
		if (!TextUtils.isEmpty(text)) {
			isOpen = false;
			needNewLine = false;
			isOneline = false;
			// A provisional count until the next measure splits the new text.
			showline=maxLine;
			mTextList.clear();
			this.text = text;
		}
		textPaint.getTextBounds(this.text, 0, this.text.length(), mbound);
		requestLayout();
		invalidate();
	}
}
