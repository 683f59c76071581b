/*
 * Binds one list row per medication reminder: the drug name with its times per day, the
 * start-to-end range, and a badge for not started, in progress or expired. setData or addData
 * supply the rows along with the current date-time string. getStatus compares that string to each
 * row's start and end, and getUsedDate turns it into days taken. getView recycles row views
 * through ViewHolder and calls parseRemindTime to fill them and to set a row tap that opens
 * UseMedicineDetailFrag with the parsed reminder parts.
 */
package com.cyrevel.ui.patientcenter.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.ui.patientcenter.UseMedicineDetailFrag;
import com.cyrevel.ui.patientcenter.model.UseMedicineModel.RowsBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UseMedicineAdapter extends BaseAdapter {

    /**
     * setData stores the caller's list itself, so later addData calls append into that same list
     * object.
     */
    private List<RowsBean> list;
    private Context context;
    /**
     * getStatus reads this for every row, so it must arrive through setData or addData before any
     * row is drawn.
     */
    private String currentDt;

    public UseMedicineAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void setData(List<UseMedicineModel.RowsBean> list, String dt) {
        this.list = list;
        this.currentDt = dt;
        notifyDataSetChanged();
    }

    public void addData(List<RowsBean> list, String dt) {
        // Appends instead of replacing, while the date string is still overwritten with the newest
        // one.
        this.list.addAll(list);
        this.currentDt = dt;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RowsBean bean = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.use_medicine_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvMedicineCycle = (TextView) convertView.findViewById(R.id.tv_medicine_cycle);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.ivItemMore = (ImageView) convertView.findViewById(R.id.iv_item_more);
            viewHolder.root = convertView.findViewById(R.id.root);
            viewHolder.tv_line = convertView.findViewById(R.id.tv_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        parseRemindTime(viewHolder, bean);

        // Only the last row hides its divider; other rows re-show it because a recycled view may
        // have been the last row before.
        if (position == list.size() - 1) {
            viewHolder.tv_line.setVisibility(View.GONE);
        } else {
            viewHolder.tv_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private void parseRemindTime(ViewHolder viewHolder, RowsBean bean) {
        //     8:00,12:00,18:00,20:00week:1,2,3,5,6?2017-07-24,2017-07-26,2017-07-27
        String[] data = bean.getRemindTime().split("week:");
        String timesString = null;
        String[] times = null;
        String weeksString = null;
        String oneTimeNeedString = null;
        // Text before "week:" is the comma-separated time list: "8:00,12:00week:1,3?x" gives
        // data[0] "8:00,12:00", which is two times, and data[1] "1,3?x".
        if (data[0] != null) {
            timesString = data[0];
            if (data[0].contains(",")) {
                times = data[0].split(",");
            } else {
                times = new String[]{data[0]};
            }
        }
        if (data.length > 1) {
            if (data[1] != null) {
                if (data[1].contains("?")) {//断断续续用药
                    // The -1 limit keeps a trailing empty piece, so split[1] exists even when
                    // nothing follows "?"; "1,3?x" gives weeks "1,3" and the one-off part "x".
                    // Without a "?" both stay null.
                    String[] split = data[1].split("\\?", -1);
                    weeksString = split[0];
                    oneTimeNeedString = split[1];
                }
            }
        }

        String title = bean.getDrugName() + " (" + times.length + "次/天)";
        // substring(5) drops the first five characters, so "yyyy-MM-dd" values show as "MM-dd".
        String tempUseDate = bean.getRemindStart().substring(5) + " 至 " + bean.getRemindEnd().substring(5);
        String useDate = "用药周期： " + tempUseDate;

        viewHolder.tvTitle.setText(title);
        viewHolder.tvMedicineCycle.setText(useDate);

        int usedDay = 0;
        int status = getStatus(bean);
        if (status == -1) {
            //还没开始
            viewHolder.tvStatus.setText("未开始");
            viewHolder.tvStatus.setBackgroundResource(R.drawable.shape_solid_gray_ccc_circle);
        } else if (status == 0) {
            //进行中
            viewHolder.tvStatus.setText("进行中");
            viewHolder.tvStatus.setBackgroundResource(R.drawable.shape_solid_green_circle);
            // In progress counts days from the start to now, expired counts from start to end, and
            // not started keeps 0.
            usedDay = getUsedDate(currentDt, bean.getRemindStart());
        } else {
            //已到期
            viewHolder.tvStatus.setText("已到期");
            viewHolder.tvStatus.setBackgroundResource(R.drawable.shape_solid_red_circle);
            usedDay = getUsedDate(bean.getRemindEnd(), bean.getRemindStart());
        }

        // These are effectively-final copies, needed so the anonymous click listener can capture
        // them.
        int finalUsedDay = usedDay;
        String finalTimesString = timesString;
        String finalWeeksString = weeksString;
        String finalOneTimeNeedString = oneTimeNeedString;
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UseMedicineDetailFrag.toFragment(ActivityMain.staticAcitivity, finalTimesString, finalWeeksString, finalOneTimeNeedString, tempUseDate, finalUsedDay + "", status + "", bean.getDrugName(), bean.getUnit());
            }
        });
    }

    //-1，未开始	 0，进行中		1，已到期
    public int getStatus(RowsBean bean) {
        String start = bean.getRemindStart();
        String end = bean.getRemindEnd();
        // Dropping dashes, whitespace and colons turns "yyyy-MM-dd HH:mm" into one yyyyMMddHHmm
        // number; the numeric comparison orders the times correctly only when all three strings
        // share one format and length.
        long longStart = Long.valueOf(start.replaceAll("[-\\s:]", ""));
        long longEnd = Long.valueOf(end.replaceAll("[-\\s:]", ""));
        long longCurrent = Long.valueOf(currentDt.replaceAll("[-\\s:]", ""));
        if (longCurrent < longStart) {//还未开始
            return -1;
        } else if (longCurrent >= longStart && longCurrent <= longEnd) {//正在进行中
            return 0;
        }
        return 1;//已到期
    }

    /**
     * parse reads only the leading "yyyy-MM-dd" and ignores any time after it; the millisecond gap
     * divided by one day is truncated, so the 3rd to the 10th of a month gives 7. A parse failure
     * leaves the result at 0.
     */
    public int getUsedDate(String currentDt, String remindStart) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        int days = 0;
        try {
            date = myFormatter.parse(currentDt);
            Date mydate = myFormatter.parse(remindStart);
            long day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
            System.out.println(day);
            days = (int) day;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;

    }


    class ViewHolder {
        private TextView tvTitle;
        private TextView tvMedicineCycle;
        private TextView tvStatus;
        private ImageView ivItemMore;
        private View root;
        private View tv_line;
    }
}
