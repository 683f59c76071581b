/*
 * Fills one list row per day with eight blood-sugar slots, from before dawn through before sleep,
 * and looks up each slot's record in a map. The map is keyed by the day's time string followed by
 * a slot suffix. getView first calls init to bind and reset the row's views. Then, for each slot
 * found in the map, it tags the slot layout with the record, writes the value, colours the text by
 * glucose status and shows the slot's image only when more than one record exists. A slot whose
 * batch id equals matchId is painted gray, kept as currentCheckView and reported to the listener
 * at once. A real tap clears that gray, then forwards the tapped slot's tagged record.
 */
package com.cyrevel.ui.patientcenter.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import java.util.Date;
import java.util.HashMap;

/**
 * Serves as both the adapter and the click handler of every slot layout, so the one listener field
 * receives taps from all rows.
 */
public class SugarRecordAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Days to show, one row each; getCount treats null as empty, but getItem and getView index it
     * directly.
     */
    private ArrayList<DayModel> array;

    private ArrayList<String> mDates = null;

    private HashMap<String, HashMap<String, HealthRecord>> rows = new HashMap<String, HashMap<String, HealthRecord>>();

    /**
     * Rebound by init on every getView call, so these fields refer to the row drawn most recently,
     * not to any fixed row.
     */
    private RelativeLayout rl_morning, rl_beforebreakfast, rl_afterbreakfast, rl_beforelunch, rl_afterlunch,
            rl_beforedinner, rl_afterdinner, rl_sleep, rl_dissmiss;
    private TextView tv_morning, tv_beforebreakfast, tv_afterbreakfast, tv_beforelunch, tv_afterlunch, tv_beforedinner,
            tv_afterdinner, tv_sleep, what_day, tv_seven;
    private ImageView img_morning, img_beforebreakfast, img_afterbreakfast, img_beforelunch, img_afterlunch,
            img_beforedinner,
            img_afterdinner, img_sleep;
    private View v_line;

    /**
     * Raw map from keys like the day's time string plus "beforeLunch" to record beans; getView
     * casts each hit to PatientRecordModel.ListBean, so a value of another type fails with
     * ClassCastException.
     */
    private HashMap map;
    private SmallItemClickListener listen;
    /**
     * Slot last painted gray because its batch id matched; onClick resets it to white before
     * forwarding a tap, and it is never cleared back to null.
     */
    private View currentCheckView;

    /**
     * Batch id of the record to highlight; when null, no slot is painted gray and the listener is
     * not called from getView.
     */
    private String matchId;

    /**
     * Keeps the caller's list and map as given, so later changes the caller makes to them show up
     * the next time rows are drawn.
     */
    public SugarRecordAdapter(Context cxt, ArrayList<DayModel> array, HashMap map, String matchId) {
        this.context = cxt;
        this.array = array;
        this.map = map;
        this.matchId = matchId;

    }

    /**
     * Only swaps the lookup map; rows already on screen keep their old content until the list
     * redraws them.
     */
    public void setMap(HashMap map) {
        this.map = map;
    }

    /**
     * Like setMap, this affects only rows drawn after the call.
     */
    public void setMatchId(String id) {
        this.matchId = id;
    }

    @Override
    public int getCount() {
        return array == null ? 0 : array.size();
    }

    @Override
    public DayModel getItem(int position) {
        return array.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids carry no meaning once the list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may still show the previous day's values; the steps below reset or
        // overwrite each slot.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.blood_sugar_addlin_item, null);
        }

        // init must run before the lookups because it clears each slot's tag and gray background.
        // Without it, a slot with no record for this day would keep the previous day's record, and
        // a tap would report that record.
        init(convertView);

        //  早
        PatientRecordModel.ListBean beforeDawn = null;
        // Each of the eight blocks builds its key the same way: the time string followed by a
        // fixed suffix. A day with no entry for a suffix leaves that local null, and the slot is
        // shown empty further down.
        if (map.get(array.get(position).getTime()
                + "beforedawn") != null) {
            beforeDawn = (PatientRecordModel.ListBean) map.get(array.get(position).getTime()
                    + "beforedawn");
            // Writes the slot name into the bean held by the map itself, so the same object read
            // elsewhere also carries this day type.
            beforeDawn.setDayType("beforedawn");
            rl_morning.setTag(beforeDawn);
        }
        //  早餐前
        PatientRecordModel.ListBean beforeBreakfast = null;
        if (map.get(array.get(position).getTime()
                + "beforeBreakfast") != null) {
            beforeBreakfast = (PatientRecordModel.ListBean) map.get(array.get(position).getTime()
                    + "beforeBreakfast");
            beforeBreakfast.setDayType("beforeBreakfast");
            rl_beforebreakfast.setTag(beforeBreakfast);
        }
        //  早餐后
        PatientRecordModel.ListBean afterBreakfast = null;
        if (map.get(array.get(position).getTime()
                + "afterBreakfast") != null) {
            afterBreakfast = (PatientRecordModel.ListBean) map.get(array.get(position).getTime()
                    + "afterBreakfast");
            afterBreakfast.setDayType("afterBreakfast");
            rl_afterbreakfast.setTag(afterBreakfast);
        }
        //  中餐前
        PatientRecordModel.ListBean beforeLunch = null;
        if (map.get(array.get(position).getTime()
                + "beforeLunch") != null) {
            beforeLunch = (PatientRecordModel.ListBean) map.get(array.get(position).getTime() +
                    "beforeLunch");
            beforeLunch.setDayType("beforeLunch");
            rl_beforelunch.setTag(beforeLunch);
        }
        // 中餐后
        PatientRecordModel.ListBean afterLunch = null;
        if (map.get(array.get(position).getTime() +
                "afterLunch") != null) {
            afterLunch = (PatientRecordModel.ListBean) map.get(array.get(position).getTime() +
                    "afterLunch");
            afterLunch.setDayType("afterLunch");
            rl_afterlunch.setTag(afterLunch);
        }
        //  晚餐前
        PatientRecordModel.ListBean beforedinner = null;
        if (map.get(array.get(position).getTime() +
                "beforeDinner") != null) {
            beforedinner = (PatientRecordModel.ListBean) map.get(array.get(position).getTime() +
                    "beforeDinner");
            beforedinner.setDayType("beforeDinner");
            rl_beforedinner.setTag(beforedinner);
        }
        //  晚餐后
        PatientRecordModel.ListBean afterDinner = null;
        if (map.get(array.get(position).getTime() +
                "afterDinner") != null) {
            afterDinner = (PatientRecordModel.ListBean) map.get(array.get(position).getTime() +
                    "afterDinner");
            afterDinner.setDayType("afterDinner");
            rl_afterdinner.setTag(afterDinner);
        }
        //  睡前
        PatientRecordModel.ListBean beforeSleep = null;
        if (map.get(array.get(position).getTime() +
                "beforeSleep") != null) {
            beforeSleep = (PatientRecordModel.ListBean) map.get(array.get(position).getTime() +
                    "beforeSleep");
            beforeSleep.setDayType("beforeSleep");
            rl_sleep.setTag(beforeSleep);
        }
        what_day = (TextView) convertView.findViewById(R.id.what_day);
        // Shows only month and day; if the time string cannot be parsed, datetime returns an empty
        // string and the header is blank.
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

        // Each of the eight slot blocks follows this pattern: colour, value, then the image and
        // highlight checks. The else branch empties the text and hides the image so a recycled row
        // drops the previous day's reading.
        if (beforeDawn != null) {
            setTextColor(beforeDawn, tv_morning);

            tv_morning.setText(beforeDawn.getValue());
            // The image appears only when more than one record exists for the slot: a recordNum of
            // 2 shows it, while 1 or 0 hides it.
            img_morning.setVisibility(beforeDawn.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
            // A match paints the slot gray, remembers it and notifies the listener with a null
            // bean, so the listener must be set before such rows are drawn. The record is
            // reachable through the view's tag. If several slots match, the last one checked ends
            // up in currentCheckView.
            if (matchId != null && matchId.equals(beforeDawn.getBatchId())) {
                rl_morning.setBackgroundColor(context.getResources().getColor(R.color.background_gray1));
                currentCheckView = rl_morning;
                listen.onItemClick(null, rl_morning);
            }
        } else {
            tv_morning.setText("");
            img_morning.setVisibility(View.GONE);
        }
        if (beforeBreakfast != null) {
            setTextColor(beforeBreakfast, tv_beforebreakfast);
            tv_beforebreakfast.setText(beforeBreakfast.getValue());
            img_beforebreakfast.setVisibility(beforeBreakfast.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
            if (matchId != null && matchId.equals(beforeBreakfast.getBatchId())) {
                rl_beforebreakfast.setBackgroundColor(context.getResources().getColor(R.color.background_gray1));
                currentCheckView = rl_beforebreakfast;
                listen.onItemClick(null, rl_beforebreakfast);
            }
        } else {
            tv_beforebreakfast.setText("");
            img_beforebreakfast.setVisibility(View.GONE);
        }
        if (afterBreakfast != null) {
            setTextColor(afterBreakfast, tv_afterbreakfast);
            tv_afterbreakfast.setText(afterBreakfast.getValue());
            img_afterbreakfast.setVisibility(afterBreakfast.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
            if (matchId != null && matchId.equals(afterBreakfast.getBatchId())) {
                rl_afterbreakfast.setBackgroundColor(context.getResources().getColor(R.color.background_gray1));
                currentCheckView = rl_afterbreakfast;
                listen.onItemClick(null, rl_afterbreakfast);
            }
        } else {
            tv_afterbreakfast.setText("");
            img_afterbreakfast.setVisibility(View.GONE);
        }
        if (beforeLunch != null) {
            setTextColor(beforeLunch, tv_beforelunch);
            tv_beforelunch.setText(beforeLunch.getValue());
            img_beforelunch.setVisibility(beforeLunch.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
            if (matchId != null && matchId.equals(beforeLunch.getBatchId())) {
                rl_beforelunch.setBackgroundColor(context.getResources().getColor(R.color.background_gray1));
                currentCheckView = rl_beforelunch;
                listen.onItemClick(null, rl_beforelunch);
            }
        } else {
            tv_beforelunch.setText("");
            img_beforelunch.setVisibility(View.GONE);
        }
        if (afterLunch != null) {
            setTextColor(afterLunch, tv_afterlunch);
            tv_afterlunch.setText(afterLunch.getValue());
            img_afterlunch.setVisibility(afterLunch.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
            if (matchId != null && matchId.equals(afterLunch.getBatchId())) {
                rl_afterlunch.setBackgroundColor(context.getResources().getColor(R.color.background_gray1));
                currentCheckView = rl_afterlunch;
                listen.onItemClick(null, rl_afterlunch);
            }
        } else {
            tv_afterlunch.setText("");
            img_afterlunch.setVisibility(View.GONE);
        }

        if (beforedinner != null) {
            setTextColor(beforedinner, tv_beforedinner);
            tv_beforedinner.setText(beforedinner.getValue());
            img_beforedinner.setVisibility(beforedinner.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
            if (matchId != null && matchId.equals(beforedinner.getBatchId())) {
                rl_beforedinner.setBackgroundColor(context.getResources().getColor(R.color.background_gray1));
                currentCheckView = rl_beforedinner;
                listen.onItemClick(null, rl_beforedinner);
            }
        } else {
            tv_beforedinner.setText("");
            img_beforedinner.setVisibility(View.GONE);
        }
        if (afterDinner != null) {
            setTextColor(afterDinner, tv_afterdinner);
            tv_afterdinner.setText(afterDinner.getValue());
            img_afterdinner.setVisibility(afterDinner.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
            if (matchId != null && matchId.equals(afterDinner.getBatchId())) {
                rl_afterdinner.setBackgroundColor(context.getResources().getColor(R.color.background_gray1));
                currentCheckView = rl_afterdinner;
                listen.onItemClick(null, rl_afterdinner);
            }
        } else {
            tv_afterdinner.setText("");
            img_afterdinner.setVisibility(View.GONE);
        }
        if (beforeSleep != null) {
            setTextColor(beforeSleep, tv_sleep);
            tv_sleep.setText(beforeSleep.getValue());
            img_sleep.setVisibility(beforeSleep.getRecordNum() > 1 ? View.VISIBLE : View.GONE);
            if (matchId != null && matchId.equals(beforeSleep.getBatchId())) {
                rl_sleep.setBackgroundColor(context.getResources().getColor(R.color.background_gray1));
                currentCheckView = rl_sleep;
                listen.onItemClick(null, rl_sleep);
            }
        } else {
            tv_sleep.setText("");
            img_sleep.setVisibility(View.GONE);
        }
        // A line value of 1 shows the rl_dissmiss band with the day's whatLine text and hides the
        // divider; any other value hides the band and shows the divider instead.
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
     * 设置值颜色
     */
    private void setTextColor(PatientRecordModel.ListBean bean, TextView tv) {
        if (bean.getBloodGlucoseStatus() > 3) {
            tv.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.red));
        } else if (bean.getBloodGlucoseStatus() == 3) {
            tv.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.green));
        } else {
            tv.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.blue));
        }
    }

    /**
     * Binds every slot layout, text and image of the given row, then puts the slots back to a
     * neutral state. It also sets this adapter as each slot's click handler. getView relies on it
     * running first on every call, fresh or recycled.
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

        // Gray marks a matched slot, so every slot starts white; only slots matching matchId are
        // repainted by getView.
        rl_morning.setBackgroundColor(Color.WHITE);
        rl_beforebreakfast.setBackgroundColor(Color.WHITE);
        rl_afterbreakfast.setBackgroundColor(Color.WHITE);
        rl_beforelunch.setBackgroundColor(Color.WHITE);
        rl_afterlunch.setBackgroundColor(Color.WHITE);
        rl_beforedinner.setBackgroundColor(Color.WHITE);
        rl_afterdinner.setBackgroundColor(Color.WHITE);
        rl_sleep.setBackgroundColor(Color.WHITE);

        // A null tag means no record for this slot, and onClick then forwards a null bean.
        rl_morning.setTag(null);
        rl_beforebreakfast.setTag(null);
        rl_afterbreakfast.setTag(null);
        rl_beforelunch.setTag(null);
        rl_afterlunch.setTag(null);
        rl_beforedinner.setTag(null);
        rl_afterdinner.setTag(null);
        rl_sleep.setTag(null);

        // All eight slots share this adapter as their handler; onClick tells them apart only by
        // the view it receives.
        rl_morning.setOnClickListener(this);
        rl_beforebreakfast.setOnClickListener(this);
        rl_afterbreakfast.setOnClickListener(this);
        rl_beforelunch.setOnClickListener(this);
        rl_afterlunch.setOnClickListener(this);
        rl_beforedinner.setOnClickListener(this);
        rl_afterdinner.setOnClickListener(this);
        rl_sleep.setOnClickListener(this);
    }

    /**
     * Parses the yyyy-MM-dd form and reformats it as MM-dd, keeping only month and day. Text after
     * the date part does not stop parsing, because DateFormat.parse(String) reads from the start
     * and may stop before the end. New formatters are built on each call, using the default
     * locale.
     */
    public static String datetime(String str) {
        SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sf2 = new SimpleDateFormat("MM-dd");
        String sfstr = "";
        Date date;
        try {
            date = sf1.parse(str);

            sfstr = sf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sfstr;
    }

    /**
     * Handles taps on any slot of any row.
     */
    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing at all, and the previous highlight is left in
        // place.
        if (listen != null) {
            if (this.currentCheckView != null) {
                // Clears only the gray that getView applied for matchId; the tapped view is not
                // painted here and does not become currentCheckView.
                this.currentCheckView.setBackgroundColor(Color.WHITE);
            }
            // Forwards the record tagged in getView, or null when the tapped slot had no record
            // that day.
            listen.onItemClick((PatientRecordModel.ListBean) v.getTag(), v);
        }
    }

    /**
     * Receives a slot's record and its view, either from a tap or from getView when a batch id
     * matches matchId. The bean is null in the getView case and for slots with no record.
     */
    public interface SmallItemClickListener {
        void onItemClick(PatientRecordModel.ListBean bean, View view);
    }

    /**
     * Replaces any earlier listener; getView calls it directly when a batch id matches, so it
     * needs to be set before such rows are drawn.
     */
    public void setSmallItemClickListener(SmallItemClickListener listen) {
        this.listen = listen;
    }
}
