/*
 * Shows one row per day of blood glucose readings, with eight time slots from before dawn to
 * before sleep. The day list gives the rows, and a map keyed by a day's time string joined with a
 * slot name gives one record per slot. getView calls init to find a row's views and clear their
 * tags. It then looks up each slot's record, writes the slot name into it, stores it as the slot's
 * tag, and fills text, color and a many-records marker. A click on a slot passes that tag to the
 * listener set by setToHistoryListen.
 */
package com.cyrevel.ui.patientcenter.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.cyrevel.R;
import com.cyrevel.model.HealthRecord;
import com.cyrevel.ui.workbench.model.PatientRecordModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 血糖 异常项Adapter
 */
public class SugarPatientAbnormalAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used only to inflate rows.
     */
    private Context context;

    /**
     * Slot containers, the separator block and text views of the row being bound. init reassigns
     * them on each getView, so they point only at the latest bound row; clicks read the clicked
     * view itself, not these fields.
     */
    private RelativeLayout rl_morning, rl_beforebreakfast, rl_afterbreakfast, rl_beforelunch, rl_afterlunch, rl_beforedinner, rl_afterdinner, rl_sleep, rl_dissmiss;

    private TextView tv_morning, tv_beforebreakfast, tv_afterbreakfast, tv_beforelunch, tv_afterlunch, tv_beforedinner, tv_afterdinner, tv_sleep, what_day, tv_seven;

    private ImageView img_morning, img_beforebreakfast, img_afterbreakfast, img_beforelunch, img_afterlunch, img_beforedinner, img_afterdinner, img_sleep;

    private ArrayList<String> mDates = null;
    private HashMap<String, HashMap<String, HealthRecord>> rows = new HashMap<String, HashMap<String, HealthRecord>>();

    /**
     * Receives slot clicks; while it is null, clicks do nothing.
     */
    private ToHistoryListen listen;

    /**
     * Rows, one per day. getTime gives the day in yyyy-MM-dd form, which is used both for the map
     * keys and, through datetime, for the heading.
     */
    private ArrayList<DayModel> array;

    /**
     * Raw map from a day's time string followed by a slot name, such as the day followed by
     * "beforeLunch", to a PatientRecordModel.ListBean. Values must be of that type or the casts in
     * getView fail. A missing key leaves the slot empty.
     */
    private  HashMap map;

    /**
     * Keeps the given list and map themselves, so later changes to them show when rows are next
     * bound.
     */
    public SugarPatientAbnormalAdapter(Context cxt, ArrayList<DayModel> array,HashMap map) {
        this.context = cxt;
        this.array = array;

        this.map = map;
    }

    /**
     * Replaces the map without refreshing the list, so rows pick up the new records only when they
     * are next bound.
     */
    public void setMap(HashMap map) {
        this.map = map;
    }

    @Override
    public int getCount() {

        return array == null ? 0 : array.size();
    }

    @Override
    public DayModel getItem(int i) {
        return array.get(i);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a missing row is inflated. A recycled row is reused as is, and init below finds its
        // views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.blood_sugar_addlin_item, null);
        }
        // init must run before the lookups below, because it clears each slot's tag and the
        // lookups then tag only the slots that have a record for this day. Without it, a recycled
        // row would keep the previous day's records on empty slots.
        init(convertView);

        PatientRecordModel.ListBean beforeDawn = null;

        // Each of the eight slots follows the same steps. It looks up the day's time plus the slot
        // name. If a record is found, it writes the slot name into the record so the listener
        // learns which slot was tapped, then stores the record as the slot's tag. The record is
        // changed in place inside the map.
        if (map.get(array.get(position).getTime() + "beforedawn")!= null) {
            beforeDawn = (PatientRecordModel.ListBean) map.get(array.get(position).getTime() + "beforedawn");
            beforeDawn.setDayType("beforedawn");
            rl_morning.setTag(beforeDawn);
        }

        PatientRecordModel.ListBean beforeBreakfast = null;
        if (map.get(array.get(position).getTime() + "beforeBreakfast")!= null) {
            beforeBreakfast = (PatientRecordModel.ListBean) map.get(array.get(position).getTime() + "beforeBreakfast");
            beforeBreakfast.setDayType("beforeBreakfast");
            rl_beforebreakfast.setTag(beforeBreakfast);
        }

        PatientRecordModel.ListBean afterBreakfast = null;
        if (map.get(array.get(position).getTime() + "afterBreakfast")!= null) {
            afterBreakfast = (PatientRecordModel.ListBean) map.get(array.get(position).getTime() + "afterBreakfast");
            afterBreakfast.setDayType("afterBreakfast");
            rl_afterbreakfast.setTag(afterBreakfast);
        }

        PatientRecordModel.ListBean beforeLunch = null;
        if (map.get(array.get(position).getTime() + "beforeLunch")!= null) {
            beforeLunch = (PatientRecordModel.ListBean) map.get(array.get(position).getTime() + "beforeLunch");
            beforeLunch.setDayType("beforeLunch");
            rl_beforelunch.setTag(beforeLunch);
        }

        PatientRecordModel.ListBean afterLunch = null;
        if (map.get(array.get(position).getTime() + "afterLunch")!= null) {
            afterLunch = (PatientRecordModel.ListBean) map.get(array.get(position).getTime() + "afterLunch");
            afterLunch.setDayType("afterLunch");
            rl_afterlunch.setTag(afterLunch);
        }

        PatientRecordModel.ListBean beforeDinner = null;
        if (map.get(array.get(position).getTime() + "beforeDinner")!= null) {
            beforeDinner = (PatientRecordModel.ListBean) map.get(array.get(position).getTime() + "beforeDinner");
            beforeDinner.setDayType("beforeDinner");
            rl_beforedinner.setTag(beforeDinner);
        }

        PatientRecordModel.ListBean afterDinner = null;
        if (map.get(array.get(position).getTime() + "afterDinner")!= null) {
            afterDinner = (PatientRecordModel.ListBean) map.get(array.get(position).getTime() + "afterDinner");
            afterDinner.setDayType("afterDinner");
            rl_afterdinner.setTag(afterDinner);
        }

        PatientRecordModel.ListBean beforeSleep = null;
        if (map.get(array.get(position).getTime() + "beforeSleep")!= null) {
            beforeSleep = (PatientRecordModel.ListBean) map.get(array.get(position).getTime() + "beforeSleep");
            beforeSleep.setDayType("beforeSleep");
            rl_sleep.setTag(beforeSleep);
        }

        what_day = (TextView) convertView.findViewById(R.id.what_day);
        // The heading shows month and day only, or nothing if the time string does not parse.
        what_day.setText(datetime(array.get(position).getTime()));
        if ("10-07".equals(datetime(array.get(position).getTime()))) {
            Log.i("yoyoyo", map + "getView: ");
        }
        tv_morning = (TextView) convertView.findViewById(R.id.tv_morning);
        tv_beforebreakfast = (TextView) convertView.findViewById(R.id.tv_beforebreakfast);
        tv_afterbreakfast = (TextView) convertView.findViewById(R.id.tv_afterbreakfast);
        tv_beforelunch = (TextView) convertView.findViewById(R.id.tv_beforelunch);
        tv_afterlunch = (TextView) convertView.findViewById(R.id.tv_afterlunch);

        tv_beforedinner = (TextView) convertView.findViewById(R.id.tv_beforedinner);
        tv_afterdinner = (TextView) convertView.findViewById(R.id.tv_afterdinner);
        tv_sleep = (TextView) convertView.findViewById(R.id.tv_sleep);

        // Each slot with a record gets its status color and value text, plus a marker shown only
        // when recordNum is above 1. A slot without a record has its text and marker cleared, so a
        // recycled row shows no old reading. Its color is left as it was, which is not visible
        // with empty text.
        if (beforeDawn != null) {
            setTextColor(beforeDawn, tv_morning);
            tv_morning.setText(beforeDawn.getValue());
            img_morning.setVisibility(beforeDawn.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
        } else {
            tv_morning.setText("");
            img_morning.setVisibility(View.GONE);
        }

        if (beforeBreakfast != null) {
            setTextColor(beforeBreakfast, tv_beforebreakfast);
            tv_beforebreakfast.setText(beforeBreakfast.getValue());
            img_beforebreakfast.setVisibility(beforeBreakfast.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
        } else {
            tv_beforebreakfast.setText("");
            img_beforebreakfast.setVisibility(View.GONE);
        }

        if (afterBreakfast != null) {
            setTextColor(afterBreakfast, tv_afterbreakfast);
            tv_afterbreakfast.setText(afterBreakfast.getValue());
            img_afterbreakfast.setVisibility(afterBreakfast.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
        } else {
            tv_afterbreakfast.setText("");
            img_afterbreakfast.setVisibility(View.GONE);
        }

        if (beforeLunch != null) {
            setTextColor(beforeLunch, tv_beforelunch);
            tv_beforelunch.setText(beforeLunch.getValue());
            img_beforelunch.setVisibility(beforeLunch.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
        } else {
            tv_beforelunch.setText("");
            img_beforelunch.setVisibility(View.GONE);
        }
        if (afterLunch != null) {
            setTextColor(afterLunch, tv_afterlunch);
            tv_afterlunch.setText(afterLunch.getValue());
            img_afterlunch.setVisibility(afterLunch.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
        } else {
            tv_afterlunch.setText("");
            img_afterlunch.setVisibility(View.GONE);
        }
        if (beforeDinner != null) {
            setTextColor(beforeDinner, tv_beforedinner);
            tv_beforedinner.setText(beforeDinner.getValue());
            img_beforedinner.setVisibility(beforeDinner.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
        } else {
            tv_beforedinner.setText("");
            img_beforedinner.setVisibility(View.GONE);
        }
        if (afterDinner != null) {
            setTextColor(afterDinner, tv_afterdinner);
            tv_afterdinner.setText(afterDinner.getValue());
            img_afterdinner.setVisibility(afterDinner.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
        } else {
            tv_afterdinner.setText("");
            img_afterdinner.setVisibility(View.GONE);
        }
        if (beforeSleep != null) {
            setTextColor(beforeSleep, tv_sleep);
            tv_sleep.setText(beforeSleep.getValue());
            img_sleep.setVisibility(beforeSleep.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
        } else {
            tv_sleep.setText("");
            img_sleep.setVisibility(View.GONE);
        }

        // A row whose line is 1 shows the separator block with the text from getWhatLine and hides
        // the thin divider. Any other value does the reverse, so recycled rows are reset both
        // ways.
        if (array.get(position).getLine() == 1) {
            rl_dissmiss.setVisibility(View.VISIBLE);
            tv_seven.setText(array.get(position).getWhatLine());
            v_line.setVisibility(View.GONE);
        } else {
            rl_dissmiss.setVisibility(View.GONE);
            v_line.setVisibility(View.VISIBLE);
        }
        return convertView;

    }

    /**
     * Maps the record's glucose status to a text color: above 3 red, exactly 3 green, anything
     * below blue. For example, status 4 gives red and status 2 gives blue.
     */
    private void setTextColor(PatientRecordModel.ListBean u, TextView tv) {
        if (u.getBloodGlucoseStatus() > 3) {
            tv.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.red));
        } else if (u.getBloodGlucoseStatus() == 3) {
            tv.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.green));
        } else {
            tv.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.blue));
        }
    }

    private View v_line;

    /**
     * Finds all slot views of the given row and stores them in the fields, then registers this
     * adapter as their click listener. It sets each slot's tag to null, so only slots tagged after
     * this call carry a record.
     */
    private void init(View convertView) {
        rl_morning = (RelativeLayout) convertView.findViewById(R.id.rl_morning);
        tv_morning = (TextView) convertView.findViewById(R.id.tv_morning);
        what_day = (TextView) convertView.findViewById(R.id.what_day);
        img_morning = (ImageView) convertView.findViewById(R.id.img_morning);

        rl_beforebreakfast = (RelativeLayout) convertView.findViewById(R.id.rl_beforebreakfast);
        tv_beforebreakfast = (TextView) convertView.findViewById(R.id.tv_beforebreakfast);
        img_beforebreakfast = (ImageView) convertView.findViewById(R.id.img_beforebreakfast);

        rl_afterbreakfast = (RelativeLayout) convertView.findViewById(R.id.rl_afterbreakfast);
        tv_afterbreakfast = (TextView) convertView.findViewById(R.id.tv_afterbreakfast);
        img_afterbreakfast = (ImageView) convertView.findViewById(R.id.img_afterbreakfast);

        rl_beforelunch = (RelativeLayout) convertView.findViewById(R.id.rl_beforelunch);
        tv_beforelunch = (TextView) convertView.findViewById(R.id.tv_beforelunch);
        img_beforelunch = (ImageView) convertView.findViewById(R.id.img_beforelunch);

        rl_afterlunch = (RelativeLayout) convertView.findViewById(R.id.rl_afterlunch);
        tv_afterlunch = (TextView) convertView.findViewById(R.id.tv_afterlunch);
        img_afterlunch = (ImageView) convertView.findViewById(R.id.img_afterlunch);

        rl_beforedinner = (RelativeLayout) convertView.findViewById(R.id.rl_beforedinner);
        tv_beforedinner = (TextView) convertView.findViewById(R.id.tv_beforedinner);
        img_beforedinner = (ImageView) convertView.findViewById(R.id.img_beforedinner);

        rl_afterdinner = (RelativeLayout) convertView.findViewById(R.id.rl_afterdinner);
        tv_afterdinner = (TextView) convertView.findViewById(R.id.tv_afterdinner);
        img_afterdinner = (ImageView) convertView.findViewById(R.id.img_afterdinner);

        rl_sleep = (RelativeLayout) convertView.findViewById(R.id.rl_sleep);
        tv_sleep = (TextView) convertView.findViewById(R.id.tv_sleep);
        img_sleep = (ImageView) convertView.findViewById(R.id.img_sleep);

        rl_dissmiss = (RelativeLayout) convertView.findViewById(R.id.rl_dissmiss);

        v_line = convertView.findViewById(R.id.v_line);

        tv_seven = (TextView) convertView.findViewById(R.id.tv_seven);

        rl_morning.setOnClickListener(this);
        rl_beforebreakfast.setOnClickListener(this);
        rl_afterbreakfast.setOnClickListener(this);
        rl_beforelunch.setOnClickListener(this);
        rl_afterlunch.setOnClickListener(this);
        rl_beforedinner.setOnClickListener(this);
        rl_afterdinner.setOnClickListener(this);
        rl_sleep.setOnClickListener(this);
        rl_morning.setTag(null);
        rl_beforebreakfast.setTag(null);
        rl_afterbreakfast.setTag(null);
        rl_beforelunch.setTag(null);
        rl_afterlunch.setTag(null);
        rl_beforedinner.setTag(null);
        rl_afterdinner.setTag(null);
        rl_sleep.setTag(null);
    }

    /**
     * Reformats a yyyy-MM-dd string to MM-dd, with new formatters built on each call. Text that
     * does not parse is printed and gives an empty string, while extra text after a valid date is
     * ignored by parse.
     */
    public static String datetime(String str) {

        SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sf2 = new SimpleDateFormat("MM-dd");


        String sfstr = "";
        try {
            sfstr = sf2.format(sf1.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sfstr;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the click is dropped.
        if (listen != null) {
            // The tag is null on a slot that has no record for the day bound to its row.
            PatientRecordModel.ListBean pre_UserData = (PatientRecordModel.ListBean) view.getTag();
            // A record passed on carries the slot name that getView wrote into it.
            listen.toHistoryLiten(pre_UserData);
        }

    }

    public void setToHistoryListen(ToHistoryListen listen) {
        this.listen = listen;
    }

    /**
     * Callback for slot clicks; the argument is the tapped slot's record, or null for an empty
     * slot.
     */
    public interface ToHistoryListen {
        void toHistoryLiten(PatientRecordModel.ListBean pre_UserData);
    }
}
