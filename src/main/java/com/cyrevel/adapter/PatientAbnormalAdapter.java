/*
 * Shows a patient's health readings as one list row per calendar day, newest day first, with one
 * cell per reading code. The constructor sorts the caller's records newest first and then groups
 * them through updateData into rows (day, then code, then record), keeping the latest record per
 * code and day. It also records the day keys in mDates in that same order. getView looks up the
 * day's map by position and fills the cells through setTextView, which picks each cell's text
 * colour. The type value chosen at construction fixes the row layout, the cell ids and the codes
 * shown.
 */
package com.cyrevel.adapter;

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

import com.cyrevel.R;
import com.cyrevel.model.HealthRecord;
import com.cyrevel.tool.Util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.chenai.util.TimeUtil;

public class PatientAbnormalAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	/**
	 * Selects the layout: 1, 2 and 3 each have their own layout and field set, and any other value
	 * reuses the type 1 layout with the tv_sugar_* ids.
	 */
	private int type;

	/**
	 * Same list object the caller passed in, so the constructor's sort reorders the caller's list
	 * and updateData rewrites values on the caller's records.
	 */
	private ArrayList<HealthRecord> datas;
	/**
	 * yyyy-MM-dd，按时间降序
	 */
	private ArrayList<String> mDates = null;
	/**
	 * Keyed by day string, then by reading code. Each entry holds the latest record of that code
	 * on that day; its size is the row count.
	 */
	private HashMap<String,HashMap<String,HealthRecord>> rows = new  HashMap<String,HashMap<String,HealthRecord>>();

	public PatientAbnormalAdapter(Context cxt,
			ArrayList<HealthRecord> data, int type) {
		context = cxt;
		this.datas = data;
		this.type = type;
		mDates=new ArrayList<String>();


		// Compares the time strings as text and negates the result, giving newest first. This
		// matches chronological order only for fixed-width strings such as "yyyy-MM-dd HH:mm:ss",
		// where "2020-03-05 08:00:00" sorts before "2020-03-04 22:00:00".
		Collections.sort(datas, new Comparator<HealthRecord>() {
			public int compare(HealthRecord object1, HealthRecord object2) {
				return -(object1.getTime().compareTo(object2.getTime()));
			}
		});
		// Must follow the sort: updateData relies on newest-first order both to keep the first
		// record per code and to fill mDates in descending day order.
		updateData();

	}

	private void updateData() {
		for (HealthRecord hr : datas) {
			String time = hr.getTime();
			try {
				// Cuts the timestamp to its day, e.g. "2020-03-05 08:00:00" becomes "2020-03-05".
				// If parsing fails, the full time string stays as the key and forms a row of its
				// own.
				time = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", hr.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			HashMap<String,HealthRecord> hashmap ;
			if(rows.containsKey(time)) {
				hashmap = rows.get(time);
				// Example: two beforeBreakfast records on 2020-03-05 at 09:00 and 07:00 arrive
				// 09:00 first, so the 07:00 one compares lower and is skipped. A record with an
				// equal time is not skipped and replaces the stored one.
				if(hashmap.get(hr.getCode())!=null&&hr.getTime().compareTo(hashmap.get(hr.getCode()).getTime())<0){
					continue;// 此处数据根据时间逆序排，如果已有值，则不取
				}
			} else {
				hashmap = new HashMap<String,HealthRecord>();
				rows.put(time, hashmap);
				// Days are added only on first sight, so mDates holds no duplicates and lines up
				// position by position with the rows shown.
				mDates.add(time);
			}
			// A value that is not a number throws NumberFormatException, and a null value throws
			// NullPointerException; either one ends construction.
			float value = Float.valueOf(hr.getValue());
			// Rewrites the shared record's value to one decimal with a '.' separator, e.g. 5.67
			// becomes "5.7"; skipped records keep their raw value.
			hr.setValue(String.format(Locale.US, "%.1f", value));
			hashmap.put(hr.getCode(), hr);
		}
	}

	/**
	 * Passes 0 as the colour, so the record's glucose status picks the colour.
	 */
	private void setTextView(TextView tv, String code, HashMap<String,HealthRecord> map) {
		setTextView(tv, code, map, 0);
	}

	/**
	 * With no map for the day the cell shows "--"; with no record for the code it shows empty
	 * text. A nonzero colorInt overrides the status-based colour.
	 */
	private void setTextView(TextView tv, String code, HashMap<String,HealthRecord> map, int colorInt) {
		if(map==null) {
			tv.setText("--");
		} else {
			HealthRecord hr = map.get(code);
			if(hr==null) {
				tv.setText("");
				// Removes any click listener the recycled view may still hold from an earlier row.
				tv.setOnClickListener(null);
			} else {
				tv.setText(hr.getValue()+"");
				if(colorInt!=0){
					tv.setTextColor(colorInt);
				}else if(hr.getBloodGlucoseStatus()>3) {
					tv.setTextColor(context.getResources().getColor(R.color.red));
				} else if(hr.getBloodGlucoseStatus()==3) {
					tv.setTextColor(context.getResources().getColor(R.color.green));
				} else {
					tv.setTextColor(context.getResources().getColor(R.color.blue));
				}
			}
		}
	}

	/**
	 * 获取数据条目数
	 */
	public int getCount() {
		// One row per distinct day key, not per record.
		return rows.size();
	}

	/**
	 * 获取条目对象
	 */
	public HealthRecord getItem(int position) {
		// Indexes the flat sorted record list rather than the per-day rows, so the position refers
		// to the position-th newest record.
		return datas.get(position);
	}

	/**
	 * 获取条目下标id
	 */
	public long getItemId(int position) {
		return datas.get(position).getId();
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled view. type never changes after construction, so
		// a recycled view always has the same layout.
		if (convertView==null) {
			if(type == 1){
				convertView = LayoutInflater.from(context).inflate(R.layout.blood_sugar_addlin_item, null);
			}else if(type == 2){
				convertView = LayoutInflater.from(context).inflate(R.layout.patient_blood_pressure_list_item, null);
			}else if(type ==3){
				convertView = LayoutInflater.from(context).inflate(R.layout.patient_bmi_list_item, null);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.blood_sugar_addlin_item, null);
			}
		}

		// Positions past the known days return the view without rebinding it.
		if(position<mDates.size()) {
			String date = mDates.get(position);
			HashMap<String,HealthRecord> map = rows.get(date);
			// The day's map is read with the full yyyy-MM-dd key first; only after that is the
			// string passed to Util.getStringDateFormat with the patterns yyyy-MM-dd and MM-dd for
			// display.
			date =Util.getStringDateFormat(mDates.get(position), "yyyy-MM-dd","MM-dd");

			if (type == 1){
				// Runs on every bind, so click listeners are reattached even on recycled views
				// before the cells are filled.
				init(convertView);
				what_day = (TextView) convertView.findViewById(R.id.what_day);
				what_day.setText(date);
				tv_morning = (TextView) convertView.findViewById(R.id.tv_morning);
				setTextView(tv_morning, "beforedawn", map);
				tv_beforebreakfast = (TextView) convertView.findViewById(R.id.tv_beforebreakfast);
				setTextView(tv_beforebreakfast, "beforeBreakfast", map);
				tv_afterbreakfast = (TextView) convertView.findViewById(R.id.tv_afterbreakfast);
				setTextView(tv_afterbreakfast, "afterBreakfast", map);
				tv_beforelunch = (TextView) convertView.findViewById(R.id.tv_beforelunch);
				setTextView(tv_beforelunch, "beforeLunch", map);
				tv_afterlunch = (TextView) convertView.findViewById(R.id.tv_afterlunch);
				setTextView(tv_afterlunch, "afterLunch", map);
				tv_beforedinner = (TextView) convertView.findViewById(R.id.tv_beforedinner);
				setTextView(tv_beforedinner, "beforeDinner", map);
				tv_afterdinner = (TextView) convertView.findViewById(R.id.tv_afterdinner);
				setTextView(tv_afterdinner, "afterDinner", map);
				tv_sleep = (TextView) convertView.findViewById(R.id.tv_sleep);
				setTextView(tv_sleep, "beforeSleep", map);
			}else if(type == 2){
				TextView tv = (TextView) convertView.findViewById(R.id.date_value_item);
				tv.setText(date);
				tv = (TextView) convertView.findViewById(R.id.high_pressure_value_item);
				// Shows the systolic and diastolic values; there is no per-cell colour override,
				// so the glucose status still decides the colour.
				setTextView(tv, "bloodpressuresystolic", map);
				tv = (TextView) convertView.findViewById(R.id.low_pressure_value_item);
				setTextView(tv, "bloodpressurediastolic", map);
			}else if (type == 3){
				TextView tv = (TextView) convertView.findViewById(R.id.date_value_item);
				tv.setText(date);
				tv = (TextView) convertView.findViewById(R.id.bmi_value_item);
				setTextView(tv, "bmi", map);
				tv = (TextView) convertView.findViewById(R.id.height_value_item);
				setTextView(tv, "height", map);
				tv = (TextView) convertView.findViewById(R.id.weight_value_item);
				setTextView(tv, "weight", map);
			}else{
				// Fallback type: uses the type 1 layout with the tv_sugar_* cell ids and the same
				// eight codes, without init or click listeners.
				TextView tv = (TextView) convertView.findViewById(R.id.tv_sugar_date);
				tv.setText(date);
				tv = (TextView) convertView.findViewById(R.id.tv_sugar_beforedawn);
				setTextView(tv, "beforedawn", map);
				tv = (TextView) convertView.findViewById(R.id.tv_sugar_beforebreakfast);
				setTextView(tv, "beforeBreakfast", map);
				tv = (TextView) convertView.findViewById(R.id.tv_sugar_afterbreakfast);
				setTextView(tv, "afterBreakfast", map);
				tv = (TextView) convertView.findViewById(R.id.tv_sugar_beforelunch);
				setTextView(tv, "beforeLunch", map);
				tv = (TextView) convertView.findViewById(R.id.tv_sugar_afterlunch);
				setTextView(tv, "afterLunch", map);
				tv = (TextView) convertView.findViewById(R.id.tv_sugar_beforedinner);
				setTextView(tv, "beforeDinner", map);
				tv = (TextView) convertView.findViewById(R.id.tv_sugar_afterdinner);
				setTextView(tv, "afterDinner", map);
				tv = (TextView) convertView.findViewById(R.id.tv_sugar_sleep);
				setTextView(tv, "beforeSleep", map);
			}
		}
		return convertView;
	}

	/**
	 * These fields are shared across the whole adapter, and each type 1 bind overwrites them, so
	 * they point at the cells of the row bound most recently.
	 */
	private TextView tv_morning;
	private TextView tv_beforebreakfast;
	private TextView tv_afterbreakfast;
	private TextView tv_beforelunch;
	private TextView tv_afterlunch;
	private TextView tv_beforedinner;
	private TextView tv_afterdinner;
	private TextView tv_sleep;

	private ImageView img_morning;
	private ImageView img_beforebreakfast;
	private ImageView img_afterbreakfast;
	private ImageView img_beforelunch;
	private ImageView img_afterlunch;
	private ImageView img_beforedinner;
	private ImageView img_afterdinner;
	private ImageView img_sleep;

	private RelativeLayout rl_morning;
	private RelativeLayout rl_beforebreakfast;
	private RelativeLayout rl_afterbreakfast;
	private RelativeLayout rl_beforelunch;
	private RelativeLayout rl_afterlunch;
	private RelativeLayout rl_beforedinner;
	private RelativeLayout rl_afterdinner;
	private RelativeLayout rl_sleep;

	private TextView what_day;
	/**
	 * Looks up every slot's container, text and image views in the given row and registers this
	 * adapter as the click listener on the eight containers.
	 */
	private void init(View convertView) {
		rl_morning =(RelativeLayout) convertView.findViewById(R.id.rl_morning);
		tv_morning = (TextView) convertView.findViewById(R.id.tv_morning);
		what_day = (TextView) convertView.findViewById(R.id.what_day);
		img_morning = (ImageView) convertView.findViewById(R.id.img_morning);

		rl_beforebreakfast =(RelativeLayout) convertView.findViewById(R.id.rl_beforebreakfast);
		tv_beforebreakfast=(TextView) convertView.findViewById(R.id.tv_beforebreakfast);
		img_beforebreakfast = (ImageView) convertView.findViewById(R.id.img_beforebreakfast);

		rl_afterbreakfast=(RelativeLayout) convertView.findViewById(R.id.rl_afterbreakfast);
		tv_afterbreakfast =(TextView) convertView.findViewById(R.id.tv_afterbreakfast);
		img_afterbreakfast = (ImageView) convertView.findViewById(R.id.img_afterbreakfast);

		rl_beforelunch =(RelativeLayout) convertView.findViewById(R.id.rl_beforelunch);
		tv_beforelunch=(TextView) convertView.findViewById(R.id.tv_beforelunch);
		img_beforelunch = (ImageView) convertView.findViewById(R.id.img_beforelunch);

		rl_afterlunch =(RelativeLayout) convertView.findViewById(R.id.rl_afterlunch);
		tv_afterlunch=(TextView) convertView.findViewById(R.id.tv_afterlunch);
		img_afterlunch = (ImageView) convertView.findViewById(R.id.img_afterlunch);

		rl_beforedinner =(RelativeLayout) convertView.findViewById(R.id.rl_beforedinner);
		tv_beforedinner=(TextView) convertView.findViewById(R.id.tv_beforedinner);
		img_beforedinner = (ImageView) convertView.findViewById(R.id.img_beforedinner);

		rl_afterdinner=(RelativeLayout) convertView.findViewById(R.id.rl_afterdinner);
		tv_afterdinner=(TextView) convertView.findViewById(R.id.tv_afterdinner);
		img_afterdinner = (ImageView) convertView.findViewById(R.id.img_afterdinner);

		rl_sleep =(RelativeLayout) convertView.findViewById(R.id.rl_sleep);
		tv_sleep=(TextView) convertView.findViewById(R.id.tv_sleep);
		img_sleep = (ImageView) convertView.findViewById(R.id.img_sleep);

		rl_morning.setOnClickListener(this);
		rl_beforebreakfast.setOnClickListener(this);
		rl_afterbreakfast.setOnClickListener(this);
		rl_beforelunch.setOnClickListener(this);
		rl_afterlunch.setOnClickListener(this);
		rl_beforedinner.setOnClickListener(this);
		rl_afterdinner.setOnClickListener(this);
		rl_sleep.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only logs the clicked view's id; it does not change data or layout.
		Log.i("yoyoyo", ""+v.getId());
	}

}
