/*
 * Binds each task record row to its item view: the title, an icon loaded from the row's image URL,
 * a completion percentage and a send-time line. The send-time line gets a relative day label only
 * when the row's studio id matches the current studio; other rows get a fixed text. dateToLong
 * builds that label, and getYearTime decides whether it shows a two-digit-year date or only month
 * and day.
 */
package com.cyrevel.ui.task;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.PrivanoBaseAdapter;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.model.TaskRecordListInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskRecordAdapter extends PrivanoBaseAdapter<TaskRecordListInfo.RowsBean> {
    private static final String TAG = "TaskRecordAdapter";

    public TaskRecordAdapter() {
        super(BaseApplication.getInstance(), R.layout.item_task_record);
    }

    @Override
    protected void getView(ViewHolder holder, int position) {
        TaskRecordListInfo.RowsBean rowsBean = getItem(position);
        ImageView task_icon = (ImageView) holder.get(R.id.task_icon);
        TextView task_name = (TextView) holder.get(R.id.task_name);
        TextView task_time = (TextView) holder.get(R.id.task_time);
        TextView task_progress = (TextView) holder.get(R.id.task_progress);

        task_name.setText(rowsBean.getJobTitle());
        Log.d(TAG, rowsBean.getImgUrl());
        System.out.print(rowsBean.getImgUrl());
        ImageLoaderUtil.loadImage(context, task_icon, rowsBean.getImgUrl(), 0);
        // An empty percentage string is shown as 0%, so the progress line is always filled.
        if (!rowsBean.getDoPercent().equals("")) {
            task_progress.setText("完成度:  " + rowsBean.getDoPercent() + "%");
        }else {
            task_progress.setText("完成度:  0%");
        }

        try {
            // A ParseException from dateToLong skips the setText below, so task_time keeps the
            // text it already had.
            if (ConfigParams.CURRENT_STUDIO_ID.equals(rowsBean.getStudioId())) {
                task_time.setText("发送时间：" + dateToLong(rowsBean.getInsertDt()));
            } else {
                task_time.setText("由其他医生推荐");
            }
        } catch (ParseException e) {
            System.out.print(e);
        }

    }

    /**
     * Both dates are cut to yyyy-MM-dd and parsed at midnight, so time is a whole-day gap in
     * milliseconds: 0 gives the today label and 86400000 (24 × 60 × 60 × 1000) gives the yesterday
     * label. Otherwise, for "yyyy-MM-dd…", substring(2, 10) yields "yy-MM-dd" and substring(5, 10)
     * yields "MM-dd". insertDay needs at least 10 characters or substring throws.
     */
    public String dateToLong(String insertDay) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String strNow = formatter.format(curDate);
        String strInsert = insertDay.substring(0, 10);
        String dayType;
        long nowTime = formatter.parse(strNow).getTime();
        long insertTime = formatter.parse(strInsert).getTime();
        long time = nowTime - insertTime;
        if (time == 0) {
            dayType = "今天";
        } else if (time == 86400000) {
            dayType = "昨天";
        } else if (getYearTime(insertDay) >= 1471228928) {
            dayType = strInsert.substring(2, 10);
        } else {
            dayType = strInsert.substring(5, 10);
        }
        return dayType;
    }

    /**
     * Only the four-digit years are parsed, so the result is the millisecond gap between the
     * starts of the current year and the given year; a parse failure leaves that side at 0.
     */
    public long getYearTime(String year) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String strNow = format.format(curDate);
        String strInsert = year.substring(0, 4);
        long nowYearTime = 0;
        long insertYearTime = 0;
        try {
            nowYearTime = format.parse(strNow).getTime();
            insertYearTime = format.parse(strInsert).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nowYearTime - insertYearTime;
    }


}
