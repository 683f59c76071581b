/*
 * Draws a vertical index strip with a search icon in the first slot and one letter in each
 * following slot. Each slot is TEXT_SIZE plus two gaps tall, and the strip is three text sizes
 * wide. Touches are mapped from their y coordinate to a slot, and the listener receives -1 for the
 * icon slot or the letter's list index, only when the slot changes.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyrevel.R;
import com.cyrevel.tool.Util;

import java.util.ArrayList;

/**
 * 首字母导航栏
 */

public class PatientListLetterBar extends View {
    private int WIDTH;//view的宽
    private int TEXT_SIZE;//字体大小
    private int HEIGHT_DISTANCE;//每个条目的间隔
    private int HEIGHT_ITEM;//每个条目的高度

    private TextPaint textPaint;
    private Paint paint;
    private Bitmap searchIcon;

    float halfTextWidth;//每个文字宽度的一半
    private float textOffsetY;//每个文字绘制的y坐标偏移
    private int halfIconWidth;//图片宽度的一半
    private ArrayList<String> orderLetterList = new ArrayList<>();
    private OnPinyinSelectionListener listener;

    //触摸相关
    float y;//y坐标
    int position;//位置
    /**
     * Last slot seen; it starts at -1 so the first touch always counts as a change.
     */
    int oldPosition = -1;//前一个按压的位置

    //构造方法
    public PatientListLetterBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PatientListLetterBar(Context context) {
        this(context, null);
    }

    public PatientListLetterBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化view
     */
    public void initView() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        HEIGHT_DISTANCE = Util.dipToPx(getContext(), 2.5f);
        TEXT_SIZE = Util.dip2Px(getContext(), 10);
        WIDTH = 3 * TEXT_SIZE;
        // A slot is the text plus a gap above and below, so each letter sits centred in its own
        // slot.
        HEIGHT_ITEM = 2 * HEIGHT_DISTANCE + TEXT_SIZE;
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setColor(getContext().getResources().getColor(R.color.font_black));

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // Half of descent plus ascent is negative; subtracting it from a slot centre centres the
        // glyphs vertically. For example, ascent -28 and descent 8 give -10, putting the baseline
        // 10 px below the centre.
        textOffsetY = (textPaint.descent() + textPaint.ascent()) / 2;
        searchIcon = BitmapFactory.decodeResource(getResources(),R.drawable.letter_bar_search);
        halfIconWidth = searchIcon.getWidth() / 2;
    }

    /**
     * 外部调用的设置数据的方法
     *
     * @param data 首字母
     */
    public void setData(ArrayList<String> data) {
        if (data != null) {
            orderLetterList = data;

            // Layout is requested because the measured height depends on the number of letters.
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: an empty list collapses the view, and otherwise the
        // height covers the icon slot plus one slot per letter, e.g. 26 letters with 40 px slots
        // give 1080 px.
        if (orderLetterList.size() == 0){
            setMeasuredDimension(0,0);
        } else {
            setMeasuredDimension(WIDTH, HEIGHT_ITEM * (orderLetterList.size() + 1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // The icon is centred in slot 0, with its half width used as the offset on both axes.
        canvas.drawBitmap(searchIcon, WIDTH / 2 - halfIconWidth, HEIGHT_ITEM / 2 - halfIconWidth, paint);
        for (int i = 0; i < orderLetterList.size(); i++) {
            halfTextWidth = textPaint.measureText(orderLetterList.get(i)) / 2;
            // Letter i is drawn horizontally centred in slot i + 1.
            canvas.drawText(orderLetterList.get(i), WIDTH / 2 - halfTextWidth, HEIGHT_ITEM * (i + 1) + HEIGHT_ITEM / 2 - textOffsetY, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        y = event.getY();
        // Truncating division picks the slot, e.g. y = 95 with 40 px slots gives slot 2, reported
        // as letter index 1. A y between -40 and 0 also truncates to slot 0, and slots past the
        // last letter report nothing but still update oldPosition.
        position = (int) (y / HEIGHT_ITEM);
        if (oldPosition != position && position >= 0) {
            if (position == 0) {
                if (listener != null)
                    listener.onCurrentSelect(-1);
            } else if (position <= orderLetterList.size()) {
                if (listener != null)
                    listener.onCurrentSelect(position - 1);
            }
            oldPosition = position;
        }
        // Always consumes the event so that move events keep arriving during a drag.
        return true;
    }

    public void setOnPinyinSelectionListener(OnPinyinSelectionListener listener) {
        this.listener = listener;
    }

    public interface OnPinyinSelectionListener {
        void onCurrentSelect(int position);
    }
}
