/*
 * Draws a line chart of readings against dates. setData builds the date labels, keeps the last two
 * generated date strings as the range start and end, and passes the records to calculateData.
 * calculateData turns each reading into x and y fractions between 0 and 1 and rebuilds the eleven
 * Y-axis labels. onMeasure fixes the grid geometry once, and onDraw scales the stored fractions
 * into pixels over seven vertical and eleven horizontal lines, joins them with a path and marks
 * each point with a green or red dot.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyrevel.R;
import com.cyrevel.model.MonthRecordModel;
import com.cyrevel.tool.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * explain 折线图
 */

public class GraphsView extends View {

    public static String TYPE_A_WEEK = "week";
    public static String TYPE_A_MONTH = "month";
    public static String TYPE_THREE_MONTH = "threemonth";


    private int graphsStartX;
    private int graphsStartY;
    private int width;
    private int high;
    private int dashHigh;
    private int dashWidth;
    private int xLenth;
    private int yLength;

    private float textOffset;
    /**
     * These defaults match the 4.00 to 7.00 labels built in init; calculateData resets to them
     * before widening for each data set.
     */
    private float lowValue = 4.0F;
    private float highValue = 7.0F;
    private Paint linePaint;

    private Paint dashPaint;

    private Paint textPaint;

    private Paint circlePaintRed;//红色点
    private Paint circlePaintGreen;//绿色点

    private ArrayList<String> sugarRangeList;
    private ArrayList<String> dateList;//折现图X轴显示的日期
    private String rangeStart;
    private String rangeEnd;

    /**
     * Holds each point as fractions of the range in x and y, filled by calculateData and turned
     * into pixels only in onDraw.
     */
    private ArrayList<MyPoint> pointList = new ArrayList<>();//存放点坐标
    public GraphsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraphsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        init();
    }


    private void init() {
        sugarRangeList = new ArrayList<>();
        sugarRangeList.add("4.00");
        sugarRangeList.add("4.30");
        sugarRangeList.add("4.60");
        sugarRangeList.add("4.90");
        sugarRangeList.add("5.20");
        sugarRangeList.add("5.50");
        sugarRangeList.add("5.80");
        sugarRangeList.add("6.10");
        sugarRangeList.add("6.40");
        sugarRangeList.add("6.70");
        sugarRangeList.add("7.00");

        // onDraw reads indices 0 to 6 of this list, so it must hold at least seven labels before
        // the first draw.
        dateList = Util.generateData(TYPE_A_WEEK);

        PathEffect effects = new DashPathEffect(new float[]{10, 5}, 2);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        circlePaintRed = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        circlePaintGreen = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        circlePaintRed.setColor(getResources().getColor(R.color.red_fe633c));
        circlePaintGreen.setColor(getResources().getColor(R.color.green_44b875));

        linePaint.setColor(getResources().getColor(R.color.text_hint));
        dashPaint.setColor(getResources().getColor(R.color.text_hint));
        textPaint.setColor(getResources().getColor(R.color.color_password));

        textPaint.setTextSize(getResources().getDimension(R.dimen.text_9sp));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(1.0F);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.0F);
        dashPaint.setPathEffect(effects);
        // ascent is negative, so this is usually negative; subtracting it from a y lowers the
        // baseline so the text is centred vertically on that y.
        textOffset = (textPaint.descent() + textPaint.ascent()) / 2.0F;
    }


    /**
     * 数据和周期
     *
     * @param rangeType
     * @param records
     */
    public void setData(String rangeType, List<MonthRecordModel.ParamLogBean.ListBean> records) {
        // An empty type returns at once, leaving the previous dates, labels and points in place.
        if (TextUtils.isEmpty(rangeType)) {
            return;
        }
        dateList.clear();
        dateList = Util.generateData(rangeType);

        // The last two generated entries are the range end and then the range start; removing them
        // leaves only the X-axis labels that onDraw reads.
        rangeEnd = dateList.get(dateList.size() - 1);
        dateList.remove(dateList.size() - 1);
        rangeStart = dateList.get(dateList.size() - 1);
        dateList.remove(dateList.size() - 1);
        // With no records the view just redraws with the new dates; pointList is not cleared on
        // this path.
        if (records != null && records.size() != 0) {
            calculateData(records);
        } else {
            invalidate();
        }
    }

    /**
     * 计算数据
     */
    public void calculateData(List<MonthRecordModel.ParamLogBean.ListBean> data) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        long startLong = 0;
        long rangeLong = 0;
        try {
            // Both bounds are parsed as yyyy-MM-dd, and rangeLong is the span that each record's
            // offset is divided by.
            calendar.setTime(sdf.parse(rangeStart));

            startLong = calendar.getTimeInMillis();

            calendar.setTime(sdf.parse(rangeEnd));

            rangeLong = calendar.getTimeInMillis() - startLong;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        pointList.clear();
        highValue = 7.0F;
        lowValue = 4.0F;
        for (int i = 0; i < data.size(); i++) {
            MyPoint point = new MyPoint();
            MonthRecordModel.ParamLogBean.ListBean bean = data.get(i);
            // Only status 3 counts as normal and gets a green dot; every other status is drawn
            // red.
            if (bean.getBloodGlucoseStatus() == 3) {
                point.isNormal = true;
            } else {
                point.isNormal = false;
            }
            // A value that Float.parseFloat cannot read throws NumberFormatException out of this
            // method.
            point.value = Float.parseFloat(bean.getValue());
            if (point.value > highValue) {
                highValue = point.value;
            } else if (point.value < lowValue) {
                lowValue = point.value;
            }
            try {
                calendar.setTime(sdf.parse(bean.getTime().split(" ")[0]));
                long timeLong = calendar.getTimeInMillis();
                // x is the fraction of the range elapsed; for example, a record three days after
                // the start of a six-day range gives 0.5.
                point.x = (float) ((timeLong - startLong) / (rangeLong * 1.0));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            pointList.add(point);
        }
        // The bounds are widened only if a reading fell outside 4 to 7. For example, readings 3.5
        // and 8 give high 8 + 4.5 × 0.2 = 8.9 and low 0, and the ceiling then makes high 9.
        if (highValue != 7.0F || lowValue != 4.0f) {
            highValue += (highValue - lowValue) * 0.2f;
            if (lowValue < 4.0f) {
                lowValue = 0.0f;
            }
        }

        highValue = (float) Math.ceil(highValue);

        // This makes eleven labels from low to high in tenths of the range, for example 0.0, 0.9,
        // 1.8 up to 9.0, or 4.0, 4.3 up to 7.0 with the defaults.
        float range = highValue - lowValue;
        float rangeSlot = range / 10;
        sugarRangeList.clear();
        sugarRangeList.add(lowValue + "");
        for (int i = 1; i < 10; i++) {
            float value = Math.round((lowValue + i * rangeSlot) * 100) / 100f;
            sugarRangeList.add(value + "");
        }

        sugarRangeList.add(highValue + "");

        for (int i = 0; i < pointList.size(); i++) {
            // y becomes 0 at lowValue and 1 at highValue, measured up from the bottom grid line.
            pointList.get(i).y = (pointList.get(i).value - lowValue) / range;
        }

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.high = MeasureSpec.getSize(heightMeasureSpec);
        // Geometry is computed only on the first measure with a nonzero row height; later size
        // changes update width and high but not the grid. For example, 740 by 1180 gives rows and
        // columns of 100, graphsStartX 100, xLenth 600 and yLength 1000.
        if (dashHigh == 0) {
            dashHigh = (high - 80) / 11;//11条横线
            dashWidth = (width - 40) / 7;//7条竖线
            graphsStartX = dashHigh * 3 / 5 + 40;//纵坐标轴线距离起始点
            graphsStartY = 0;
            xLenth = dashWidth * 6;//x轴宽度
            yLength = dashHigh * 10;//y轴高度
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //XY轴的下标

        for (int i = 0; i < 7; i++) {
            // The labels are read in reverse, so index 6 sits under the leftmost line and index 0
            // under the rightmost. Each label is centred horizontally on its line.
            canvas.drawLine(graphsStartX + dashWidth * i, graphsStartY, graphsStartX + dashWidth * i, dashHigh * 10 + 20, linePaint);
            float textWidth = textPaint.measureText(dateList.get(6 - i));
            canvas.drawText(dateList.get(6 - i), graphsStartX + dashWidth * i - (textWidth / 2), dashHigh * 10 + 60 - textOffset, textPaint);
        }



        // The legend dots sit at 4.5 and 5.5 column widths from the axis, below the date labels;
        // both labels are offset by the width of the first label.
        float tagX = graphsStartX + dashWidth * 9/2;
        float tagY = dashHigh * 10 + 100 - 2*textOffset;
        float textWidths = textPaint.measureText("正常");
        canvas.drawCircle(tagX,tagY,10,circlePaintGreen);
        canvas.drawText("正常", tagX + textWidths/3*2, tagY - textOffset, textPaint);
        tagX = graphsStartX + dashWidth * 11/2;
        canvas.drawCircle(tagX,tagY,10,circlePaintRed);
        canvas.drawText("超标", tagX + textWidths/3*2, tagY - textOffset, textPaint);

        //Y轴的下标
        for (int i = 0; i < 11; i++) {
            // Only the bottom line, at yLength + 20, is solid; the ten lines above it are dashed.
            // Labels are read from index 10 down, so the highest value is on top.
            if (i == 10) {
                canvas.drawLine(graphsStartX, dashHigh * i + 20, graphsStartX + 20 + dashWidth * 6, dashHigh * i + 20, linePaint);
            } else {
                canvas.drawLine(graphsStartX, dashHigh * i + 20, graphsStartX + 20 + dashWidth * 6, dashHigh * i + 20, dashPaint);
            }
            float textWidth = textPaint.measureText(sugarRangeList.get(10 - i));
            canvas.drawText(sugarRangeList.get(10 - i), graphsStartX - textWidth - 20, (dashHigh * i) + 20 - textOffset, textPaint);
        }

        //存放坐标点的
        Path path = new Path();

        //遍历保存的数据

        for (int i = 0; i < pointList.size(); i++) {
            MyPoint point = pointList.get(i);
            // A y of 0 lands on the solid bottom line at yLength + 20 and a y of 1 on the top line
            // at 20. x spans the six column widths from the axis.
            float y = yLength + 20 - (point.y * yLength);
            float x = graphsStartX + point.x * xLenth;
            // pixel position kept apart from the relative position so repeated draws stay in place
            point.drawX = x;
            point.drawY = y;
            if (i == 0) {
                // Points are joined in list order, not sorted by x.
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }

        canvas.drawPath(path, linePaint);

        //画点
        for (int i = 0; i < pointList.size(); i++) {
            MyPoint point = pointList.get(i);
            if (point.isNormal) {
                canvas.drawCircle(point.drawX, point.drawY, 8, circlePaintGreen);
            } else {
                canvas.drawCircle(point.drawX, point.drawY, 8, circlePaintRed);
            }
        }
    }

    /**
     * x and y are fractions of the chart from 0 to 1, drawX and drawY are the pixel positions set
     * in onDraw, value is the raw reading and isNormal picks the dot colour.
     */
    private class MyPoint {
        public float x;
        public float y;
        public float drawX;
        public float drawY;
        public float value;
        boolean isNormal;
    }

}
