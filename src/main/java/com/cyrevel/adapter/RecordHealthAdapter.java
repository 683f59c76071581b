/*
 * Loads health measurements from the local database for one category label (blood glucose, blood
 * pressure or BMI) and groups them into rows. Rows are keyed by day, or by exact timestamp in the
 * today view. analysisData does the work: it picks the record codes, builds a time-window where
 * clause, and queries HealthRecord. It then gives pressure and BMI readings a status and fills
 * rows and mDates in query order. While it does this it counts low, normal and high readings for
 * the header, then calls the callback and redraws. getView draws one row per date key from those
 * maps, and setTextView picks each value's color. Nothing is listed until update or analysisData
 * has run.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privano.FinalDb;
import com.privano.util.Log;
import com.cyrevel.R;
import com.cyrevel.model.HealthRecord;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.chenai.util.TimeUtil;

public class RecordHealthAdapter extends BaseAdapter {

    /**
     * Row keys in the order they were first seen; getView reads this by position and then looks
     * the key up in rows.
     */
    private ArrayList<String> mDates = null;
    private Context           mContext;
    private FinalDb           db;
    /**
     * Maps each date key to a map from record code to the single record shown for that code in
     * that row.
     */
    private HashMap<String, HashMap<String, HealthRecord>> rows = new HashMap<String, HashMap<String, HealthRecord>>();
    private String            mLable = null;
    private int               dateType = 1;
    private ArrayList<String> codes = new ArrayList<String>();
    /**
     * The end date that the week window counts back from; it starts as the current time.
     */
    private Calendar cal          = null;
    /**
     * Header counters for high, low and normal readings; analysisData resets all three before each
     * pass.
     */
    private int  maxCount;
    private int  minCount;
    private int  normolCount;
    private HealthRecordCallBack mCallback;

    public RecordHealthAdapter(Context context, String lable, HealthRecordCallBack callback, String endDt, int dateType) {
        mContext = context;
        mDates = new ArrayList<String>();
        mLable = lable;
        mCallback = callback;
        maxCount = 0;
        minCount = 0;
        normolCount = 0;
        // Opens the local database that holds the HealthRecord rows this adapter reads.
        db = FinalDb.create(mContext, "doctorcomvee.db", false);
        cal = Calendar.getInstance();
        setendDt(endDt);
        setDateType(dateType);
    }
    public void setDateType(int date) {
        dateType = date;
    }
    /**
     * Parses the end date as yyyy-MM-dd HH:mm:ss; if the value is empty or fails to parse, cal
     * keeps its previous value.
     */
    public void setendDt(String endDt) {
        if (!TextUtils.isEmpty(endDt)) {
            try {
                cal.setTimeInMillis(TimeUtil.getUTC(endDt, "yyyy-MM-dd HH:mm:ss"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("endDt is null");
        }
    }
    /**
     * @param type -1 all, 0 today, 1 week, 2 month, 3 quarter
     */
    public void update(int type, String endDt) {
        // The callbacks and the redraw all run synchronously inside analysisData, on the calling
        // thread.
        setDateType(type);
        setendDt(endDt);
        analysisData();
    }

    /**
     * Rebuilds all rows and counters from a fresh database query and then notifies the callback.
     */
    public void analysisData() {
        mDates.clear();
        rows.clear();
        maxCount = 0;
        minCount = 0;
        normolCount = 0;
        // The label decides which record codes are queried; getView uses the same label strings to
        // pick a layout.
        if("血糖".equalsIgnoreCase(mLable)){
            codes.add("beforedawn");
            codes.add("beforeBreakfast");
            codes.add("afterBreakfast");
            codes.add("beforeLunch");
            codes.add("afterLunch");
            codes.add("beforeDinner");
            codes.add("afterDinner");
            codes.add("beforeSleep");
        }else if("血压".equalsIgnoreCase(mLable)){
            codes.add("bloodpressuresystolic");
            codes.add("bloodpressurediastolic");
        }else if("BMI".equalsIgnoreCase(mLable)){
            codes.add("bmi");
            codes.add("height");
            codes.add("weight");
        }
        String where = null;
        // Each window is only a lower bound; in the today view, SQLite's date('now') is in UTC.
        if (dateType == -1) {
            where = String.format("date(time)>date('0')");
        } else if (dateType == 0) {
            where = "date(time)=date('now')";
        } else if (dateType == 1) {
            // This subtracts from a copy of cal, so the window starts 7 days before the last end
            // date set. The month and quarter ranges instead count back
            // from now.
            Calendar cal = (Calendar) this.cal.clone();
            cal.add(Calendar.DATE, -7);
            String startDt = TimeUtil.fomateTime(cal.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
            where = String.format("date(time)>date('%s')", startDt);
        } else if (dateType == 2) {
            Calendar cal = Calendar.getInstance();
            // The comparison is strict, so the start day is excluded: counting back 31 days leaves
            // the 31 days up to and including today, and the quarter window works the same way
            // with 91.
            cal.add(Calendar.DATE, -31);
            String startDt = TimeUtil.fomateTime(cal.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
            where = String.format("date(time)>date('%s')", startDt);
        } else if (dateType == 3) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -91);
            String startDt = TimeUtil.fomateTime(cal.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
            where = String.format("date(time)>date('%s')", startDt);
        }

        // Builds an OR list of codes; for example, bmi, height and weight give "code='bmi' or
        // code='height' or code='weight'" once the trailing " or " is cut off.
        StringBuffer sbBuffer = new StringBuffer();
        for (String code : codes) {
            sbBuffer.append("code='").append(code).append("'").append(" or ");
        }
        String tmpcode = sbBuffer.toString().substring(0, sbBuffer.lastIndexOf(" or "));
        // The today view sorts by full timestamp; the other views sort by day, then by insertDt
        // descending, so newer inserts come first within a day.
        if (dateType == 0) {
            where = String.format("(%s) and %s order by time desc,insertDt desc", tmpcode, where);
        }else{
            where = String.format("(%s) and %s order by date(time) desc,insertDt desc", tmpcode, where);
        }
        List<HealthRecord> list = db.findAllByWhere(HealthRecord.class, where);
        for (HealthRecord hr : list) {
            String time = hr.getTime();
            // Outside the today view, the key is cut from yyyy-MM-dd HH:mm:ss down to yyyy-MM-dd
            // so that one day's readings share a row; if parsing fails, the full timestamp stays
            // as the key.
            if (dateType != 0) {
                try {
                    time = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", hr.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            HashMap<String, HealthRecord> hashmap;
            if(rows.containsKey(time)){
                hashmap = rows.get(time);
                HealthRecord item = hashmap.get(hr.getCode());
                // keep the later measurement of the same code on the same row
                if (item != null && hr.getTime().compareTo(item.getTime()) < 0) {
                    continue;
                }
            }else{
                // A new key is added to mDates and rows together, so row order follows the query
                // order, newest first.
                hashmap = new HashMap<String, HealthRecord>();
                rows.put(time, hashmap);
                mDates.add(time);
            } 
            // Rewrites the value with one decimal, so "7" becomes "7.0"; the float parsed here is
            // used for the thresholds below.
            float value = Float.valueOf(hr.getValue());
            hr.setValue(String.format("%.1f", value));
            // Statuses here are 1 for low, 3 for normal and 5 for high, and the bounds count as
            // normal: a systolic of 140 is normal and 140.1 is high; glucose records keep the
            // status they were stored with.
            if(hr.getCode().equals("bloodpressuresystolic")){
                if(value < 90.0F){
                    hr.setBloodGlucoseStatus(1);
                }else if(value > 140.0F){
                    hr.setBloodGlucoseStatus(5);
                }else{
                    hr.setBloodGlucoseStatus(3);
                }
            }else if(hr.getCode().equals("bloodpressurediastolic")){
                if(value < 60.0F){
                    hr.setBloodGlucoseStatus(1);
                }else if(value > 90.0F){
                    hr.setBloodGlucoseStatus(5);
                }else{
                    hr.setBloodGlucoseStatus(3);
                }
            }else if(hr.getCode().equals("bmi")){
                if(value < 18.5F){
                    hr.setBloodGlucoseStatus(1);
                }else if(value > 24.0F){
                    hr.setBloodGlucoseStatus(5);
                }else{
                    hr.setBloodGlucoseStatus(3);
                }
            }
            
            
            // Counts single readings but skips height, weight and the two pressure halves; outside
            // the today view, a code already in the row is not counted again, so two BMI readings
            // on one day count once. A status outside 1 to 5 is not counted.
            if (!hr.getCode().equals("height") && !hr.getCode().equals("weight")
                    && !hr.getCode().equals("bloodpressuresystolic") && !hr.getCode().equals("bloodpressurediastolic")
                    && !(dateType != 0 && hashmap.containsKey(hr.getCode()))) {
                switch (hr.getBloodGlucoseStatus()) {
                case 1:
                case 2:
                    minCount++;
                    break;
                case 3:
                    normolCount++;
                    break;
                case 4:
                case 5:
                    maxCount++;
                    break;
                }
            }
            // Must be read before the put, so the pressure check below can tell whether this code
            // is new to the row.
            boolean replaced = hashmap.containsKey(hr.getCode());
            hashmap.put(hr.getCode(), hr);

            // Blood pressure is counted as a pair once, when both halves are first in the row, using the
            // higher of the two statuses. For example, systolic 3 and diastolic 5 count once as
            // high.
            if (!replaced && (hr.getCode().equals("bloodpressuresystolic") || hr.getCode().equals("bloodpressurediastolic"))) {
                if (hashmap.get("bloodpressuresystolic") != null && hashmap.get("bloodpressurediastolic") != null) {
                    int bloodglucoseStatus = hashmap.get("bloodpressuresystolic").getBloodGlucoseStatus() > hashmap.get("bloodpressurediastolic").getBloodGlucoseStatus() ? hashmap.get("bloodpressuresystolic").getBloodGlucoseStatus() : hashmap.get("bloodpressurediastolic").getBloodGlucoseStatus();
                    switch (bloodglucoseStatus) {
                    case 1:
                    case 2:
                        minCount++;
                        break;
                    case 3:
                        normolCount++;
                        break;
                    case 4:
                    case 5:
                        maxCount++;
                        break;
                    }
                }
            }
        }
        // The callback gets the totals before the list redraws.
        mCallback.loadDataFinish();
        mCallback.refreshHeader(minCount, normolCount, maxCount);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Equal to mDates.size(), because both are cleared and filled together.
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are reached through mDates and rows rather than through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated only for a new view, and the label is fixed for each adapter, so
        // a recycled view always has the matching layout.
        if (convertView == null) {
            if ("血糖".equalsIgnoreCase(mLable)) {
                convertView = View.inflate(mContext, R.layout.health_record_item_sugar, null);
            }else if ("血压".equalsIgnoreCase(mLable)) {
                convertView = View.inflate(mContext, R.layout.health_record_item_pressure, null);
            }else if ("BMI".equalsIgnoreCase(mLable)) {
                convertView = View.inflate(mContext, R.layout.health_record_item_bmi, null);
            }
            
        }
        String date = mDates.get(position);
        HashMap<String, HealthRecord> map = rows.get(date);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_date);
        try {
            // Day rows show MM-dd and timestamp rows show the day with the time; if formatting
            // fails, the old text stays.
            if(dateType != 0){
                tv.setText(TimeUtil.fomateTime("yyyy-MM-dd", "MM-dd", date));
            }else{
                tv.setText(TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "dd日HH:mm", date));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each view id matches the code that fills it, so adding a code here also needs the
        // matching id in the layout.
        if ("血糖".equals(mLable)) {
            TextView tv1 = (TextView) convertView.findViewById(R.id.beforedawn);
            setTextView(tv1, "beforedawn", map);

            TextView tv2 = (TextView) convertView.findViewById(R.id.beforeBreakfast);
            setTextView(tv2, "beforeBreakfast", map);

            TextView tv3 = (TextView) convertView.findViewById(R.id.afterBreakfast);
            setTextView(tv3, "afterBreakfast", map);

            TextView tv4 = (TextView) convertView.findViewById(R.id.beforeLunch);
            setTextView(tv4, "beforeLunch", map);

            TextView tv5 = (TextView) convertView.findViewById(R.id.afterLunch);
            setTextView(tv5, "afterLunch", map);

            TextView tv6 = (TextView) convertView.findViewById(R.id.beforeDinner);
            setTextView(tv6, "beforeDinner", map);

            TextView tv7 = (TextView) convertView.findViewById(R.id.afterDinner);
            setTextView(tv7, "afterDinner", map);

            TextView tv8 = (TextView) convertView.findViewById(R.id.beforeSleep);
            setTextView(tv8, "beforeSleep", map);
        } else if ("血压".equals(mLable)) {
            TextView tv1 = (TextView) convertView.findViewById(R.id.tv_ssy);
            setTextView(tv1, "bloodpressuresystolic", map);

            TextView tv2 = (TextView) convertView.findViewById(R.id.tv_szy);
            setTextView(tv2, "bloodpressurediastolic", map);
        } else if ("BMI".equalsIgnoreCase(mLable)) {
            TextView tv1 = (TextView) convertView.findViewById(R.id.tv_value2);
            setTextView(tv1, "bmi", map);

            TextView tv2 = (TextView) convertView.findViewById(R.id.tv_value0);
            // Height and weight pass an explicit green, so their status never changes their color.
            setTextView(tv2, "height", map, mContext.getResources().getColor(R.color.green));

            TextView tv3 = (TextView) convertView.findViewById(R.id.tv_value1);
            setTextView(tv3, "weight", map, mContext.getResources().getColor(R.color.green));
        }
        return convertView;
    }
    
    /**
     * Passing 0 tells the full overload to color the value by its status.
     */
    private void setTextView(final TextView tv, final String code, final HashMap<String, HealthRecord> map) {
       setTextView(tv, code, map, 0);
    }

    /**
     * A textColor of 0 means the color comes from the status: red for 4 and 5, green for 3, blue
     * otherwise. When the code has no record, the text shows "--" in the default color and the
     * click listener is cleared.
     */
    private void setTextView(final TextView tv, final String code, final HashMap<String, HealthRecord> map, int textColor) {
        // With no row map only the text is reset, so the color and click listener from a recycled
        // view stay as they were.
        if (map == null) {
            tv.setText("--");
        } else {
            final HealthRecord hr = map.get(code);
            if (hr == null) {
                tv.setText("--");
                tv.setTextColor(mContext.getResources().getColor(R.color.text_default));
                tv.setOnClickListener(null);
            } else {
                // The value was already formatted to one decimal by analysisData.
                tv.setText(hr.getValue() + "");
                if(textColor != 0){
                    tv.setTextColor(textColor);
                }else if (hr.getBloodGlucoseStatus() == 5 || hr.getBloodGlucoseStatus() == 4) {
                    tv.setTextColor(mContext.getResources().getColor(R.color.red));
                } else if (hr.getBloodGlucoseStatus() == 3) {
                    tv.setTextColor(mContext.getResources().getColor(R.color.green));
                } else {
                    tv.setTextColor(mContext.getResources().getColor(R.color.blue));
                }
            }
        }
    }
    
    /**
     * Called at the end of each analysisData pass, loadDataFinish first and then refreshHeader
     * with the low, normal and high counts.
     */
    public interface HealthRecordCallBack {
        void loadDataFinish();
        void refreshHeader(int minCount, int normolCount, int maxCount);
    }
}
