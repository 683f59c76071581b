/*
 * Draws a line chart of locally stored records. updateData loads all records once into saved,
 * keeps those from a 3, 6 or 12 month window ending now, sorts them by time and invalidates.
 * onDraw then scales the values between a padded min and max and plots each point in a colour
 * taken from that record's status. The static getInfos applies the same filter to a fresh database
 * read. init sets the background and text size and should run before the first draw.
 */
package com.cyrevel.ui.record.glycate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.privano.FinalDb;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.model.GlycateDateComparator;
import com.cyrevel.model.GlycateProteinInfo;
import com.cyrevel.model.TendencyInputModel;
import com.cyrevel.model.TendencyInputModelItem;
import com.cyrevel.tool.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 糖化血红蛋白曲线：按标签取时间范围（1 近三个月，2 近半年，3 近一年）内本地保存的记录画折线，
 * 高于/低于正常的点用不同颜色。
 */
public class TendencyMainPageView extends View {

    private static final int COLOR_LINE = Color.parseColor("#3d86ff");
    private static final int COLOR_HIGH = Color.parseColor("#fa6c5d");
    private static final int COLOR_LOW = Color.parseColor("#ffa900");
    private static final int COLOR_NORMAL = Color.parseColor("#44b875");
    private static final int COLOR_AXIS = Color.parseColor("#cccccc");
    private static final int COLOR_TEXT = Color.parseColor("#999999");

    /**
     * Only its label is used, drawn at the top left of the chart.
     */
    private TendencyInputModel model;
    private List<GlycateProteinInfo> infos = new ArrayList<>();
    /** 曲线打开时本地保存的糖化记录：记录页关闭时会删掉它们，各标签都从这里取 */
    private List<GlycateProteinInfo> saved;
    /**
     * Upper bound on the number of date labels along the x axis; each updateData call replaces it.
     */
    private int maxLabels = 4;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Screen density; every dp offset in onDraw is multiplied by it.
     */
    private float density;

    public TendencyMainPageView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setTendencyInputModel(TendencyInputModel model) {
        this.model = model;
    }

    public void setTendencyInputModelItem(ArrayList<TendencyInputModelItem> items) {
    }

    public void init() {
        setBackgroundColor(Color.WHITE);
        // The text size is 11 dp, converted to pixels with the same density.
        paint.setTextSize(11 * density);
    }

    /**
     * @param tabIndex  时间范围标签
     * @param maxLabels 横轴最多显示的日期个数
     */
    public void updateData(int tabIndex, int maxLabels) {
        this.maxLabels = maxLabels;
        // The database is read only on the first update; later tab changes filter this same list
        // again.
        if (saved == null) {
            saved = findSaved();
        }
        infos = getInfos(saved, tabIndex);
        invalidate();
    }

    /**
     * 本地保存的糖化记录中落在标签时间范围内的部分，按时间升序
     */
    public static List<GlycateProteinInfo> getInfos(int tabIndex) {
        // Unlike updateData, this reads the database on every call.
        return getInfos(findSaved(), tabIndex);
    }

    private static List<GlycateProteinInfo> findSaved() {
        FinalDb db = FinalDb.create(DoctorApplication.getInstance(), "doctorcomvee.db", true);
        return db.findAllByWhere(GlycateProteinInfo.class, "");
    }

    /**
     * all 中落在标签时间范围内的部分，按时间升序
     */
    private static List<GlycateProteinInfo> getInfos(List<GlycateProteinInfo> all, int tabIndex) {
        // Tab 3 gives 12 months, tab 2 gives 6, and any other value falls back to 3.
        int months = tabIndex == 3 ? 12 : tabIndex == 2 ? 6 : 3;
        Calendar from = Calendar.getInstance();
        // The window starts that many calendar months before the current moment.
        from.add(Calendar.MONTH, -months);
        long start = from.getTimeInMillis();
        List<GlycateProteinInfo> result = new ArrayList<>();
        if (all != null) {
            for (GlycateProteinInfo info : all) {
                // Records with an empty time are dropped; the others are kept when their parsed
                // time is at or after start.
                if (!TextUtils.isEmpty(info.getTime()) && Util.stringToLong(info.getTime(), "yyyy-MM-dd HH:mm:ss") >= start) {
                    result.add(info);
                }
            }
        }
        // Sorting after filtering lets onDraw join the points from left to right in time order.
        Collections.sort(result, new GlycateDateComparator(true));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Plot margins in dp are 40 left, 20 right and 30 top and bottom; for example, at density
        // 2 on a 400 px wide view, left is 80 and right is 360.
        float left = 40 * density, right = getWidth() - 20 * density;
        float top = 30 * density, bottom = getHeight() - 30 * density;
        paint.setColor(COLOR_TEXT);
        if (model != null && !TextUtils.isEmpty(model.label)) {
            canvas.drawText(model.label, left, 18 * density, paint);
        }
        paint.setColor(COLOR_AXIS);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        // Also covers a view too small for the margins, which would leave a zero or negative plot
        // area.
        if (infos.isEmpty() || right <= left || bottom <= top) {
            paint.setColor(COLOR_TEXT);
            canvas.drawText("暂无数据", (left + right) / 2 - 24 * density, (top + bottom) / 2, paint);
            return;
        }
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (GlycateProteinInfo info : infos) {
            // A null value counts as 0, both here and when the point is plotted.
            float v = info.getValue() == null ? 0 : info.getValue();
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // 纵轴留出上下余量
        min = (float) Math.floor(Math.max(0, min - 1));
        // For example, values from 6.2 to 8.9 give min floor(5.2) = 5 and max ceil(9.9) = 10, and
        // min never drops below 0; for non-negative values the span is at least 1, so the y
        // formula never divides by zero.
        max = (float) Math.ceil(max + 1);
        paint.setColor(COLOR_TEXT);
        canvas.drawText(String.valueOf((int) max), 8 * density, top + 4 * density, paint);
        canvas.drawText(String.valueOf((int) min), 8 * density, bottom, paint);
        int n = infos.size();
        // Points spread across the width minus 20 dp, starting 10 dp in; a single point gets step
        // 0 and sits at left + 10 dp.
        float step = n > 1 ? (right - left - 20 * density) / (n - 1) : 0;
        float prevX = 0, prevY = 0;
        // For example, 10 points with maxLabels 4 give ceil(2.5) = 3, so dates appear under points
        // 0, 3, 6 and 9; a maxLabels of 0 or less counts as 1.
        int labelEvery = Math.max(1, (int) Math.ceil(n / (double) Math.max(1, maxLabels)));
        for (int i = 0; i < n; i++) {
            GlycateProteinInfo info = infos.get(i);
            float v = info.getValue() == null ? 0 : info.getValue();
            float x = left + 10 * density + step * i;
            // Linear scale: a value equal to min lands on bottom and a value equal to max on top.
            float y = bottom - (v - min) / (max - min) * (bottom - top);
            if (i > 0) {
                paint.setColor(COLOR_LINE);
                paint.setStrokeWidth(2 * density);
                canvas.drawLine(prevX, prevY, x, y, paint);
                // Restored to the default hairline width before the next shape is drawn.
                paint.setStrokeWidth(0);
            }
            int status = info.getBloodGlucoseStatus();
            // A status below 3 uses the low colour, exactly 3 the normal colour, and above 3 the
            // high colour.
            paint.setColor(status < 3 ? COLOR_LOW : status == 3 ? COLOR_NORMAL : COLOR_HIGH);
            canvas.drawCircle(x, y, 4 * density, paint);
            paint.setColor(COLOR_TEXT);
            canvas.drawText(String.valueOf(v), x - 8 * density, y - 8 * density, paint);
            // Dates shorter than 10 characters get no label; substring(5) drops the first five
            // characters, which leaves month and day for a yyyy-MM-dd value.
            if (i % labelEvery == 0 && !TextUtils.isEmpty(info.getDayDate()) && info.getDayDate().length() >= 10) {
                canvas.drawText(info.getDayDate().substring(5), x - 12 * density, bottom + 16 * density, paint);
            }
            prevX = x;
            prevY = y;
        }
    }
}
