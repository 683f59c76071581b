/*
 * Binds a list of patient parameter history records to list rows in one of three layouts, picked
 * by a mode number set through setWhich. setDatas and addDatas hold the list that rows read by
 * position. getView inflates the layout for the current mode when no row is recycled, then fills
 * date and value fields from the record. It passes the record's type codes to tvSetColor, which
 * turns a numeric code into low, normal or high text color and keeps each view's first color to
 * fall back on.
 */
package com.cyrevel.ui.patientcenter.model;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.cyrevel.R;
import com.cyrevel.tool.Util;

import java.util.List;

public class PatientSugarAdapter extends BaseAdapter {

    /**
     * Records shown by position; null gives zero rows. setDatas keeps the caller's list itself, so
     * addDatas appends into that same list.
     */
    private List<PatientSugarHistoryModel.MemberParamLogListBean> list;

    /**
     * Text color for type codes above 3. The other two constants are used for exactly 3 and for
     * below 3, as tvSetColor picks them.
     */
    private static final String HIGH_COLOR = "#ff7b5a";
    private static final String NORMAL_COLOR = "#7dd371";//正常
    private static final String LOW_COLOR = "#69b3fd";//过低

    public void setWhich(int which) {
        this.which = which;
    }

    /**
     * Mode: only 1, 2 and 3 have a layout and a binding. The layout is picked only when a new row
     * is inflated, so recycled rows keep the layout they were made with.
     */
    private int which = 0;

    public void setDatas(List<PatientSugarHistoryModel.MemberParamLogListBean> list) {
        this.list = list;
    }

    public void addDatas(List<PatientSugarHistoryModel.MemberParamLogListBean> list) {
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {

        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;


        // A new row gets the layout for the current mode and a fresh holder stored as its tag. A
        // recycled row gives back the holder it was tagged with.
        if (convertView == null) {

            switch (which) {
                case 1:
                    convertView = LayoutInflater.from(BaseApplication.getInstance())
                            .inflate(R.layout.patient_load_item1, null);


                    break;
                case 2:
                    convertView = LayoutInflater.from(BaseApplication.getInstance())
                            .inflate(R.layout.patient_load_item2, null);

                    break;
                case 3:
                    convertView = LayoutInflater.from(BaseApplication.getInstance())
                            .inflate(R.layout.patient_load_item3, null);


                    break;

            }
            holder = new ViewHolder();


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Views are looked up and stored in the holder on every bind, then filled from the record
        // at this position.
        switch (which) {
            case 1:
                holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
                holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
                holder.tv_line = convertView.findViewById(R.id.tv_line);

                holder.tv_day.setText(Util.getTimeString6(list.get(position).getRecordTime()));
                holder.tv_value.setText(list.get(position).getValueNew() + "%");
                // Only the first type code colors the percentage. For example, type "3,5" gives
                // code 3 and green text; a type with no comma is passed whole.
                if (list.get(position).getTypeNew() != null && list.get(position).getTypeNew().contains(",")) {
                    String[] typeArr = list.get(position).getTypeNew().split(",");
                    tvSetColor(holder.tv_value, typeArr[0]);
                } else {
                    tvSetColor(holder.tv_value, list.get(position).getTypeNew());
                }
                break;
            case 2:
                holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
                holder.tv_heigh = (TextView) convertView.findViewById(R.id.tv_heigh);
                holder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
                holder.tv_line = convertView.findViewById(R.id.tv_line);
                holder.tv_bmi = (TextView) convertView.findViewById(R.id.tv_bmi);

                holder.tv_day.setText(Util.getTimeString6(list.get(position).getRecordTime()));
                // The value is read as height, weight and BMI joined by commas, for example
                // "170,60,20.8". If it has fewer than three fields or is null, the exception is
                // caught and printed, and the steps after the failing one are skipped.
                try {
                    String[] strArr = list.get(position).getValueNew().split(",");
                    holder.tv_heigh.setText(strArr[0]);
                    holder.tv_weight.setText(strArr[1]);
                    holder.tv_bmi.setText(strArr[2]);
                    // The last type code colors the BMI, so "2,3,5" gives code 5 and the high
                    // color.
                    if (list.get(position).getTypeNew() != null && list.get(position).getTypeNew().contains(",")) {
                        String[] typeArr = list.get(position).getTypeNew().split(",");
                        tvSetColor(holder.tv_bmi, typeArr[typeArr.length - 1]);
                    } else {
                        tvSetColor(holder.tv_bmi, list.get(position).getTypeNew());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
                holder.tv_heigh = (TextView) convertView.findViewById(R.id.tv_heigh);
                holder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
                holder.tv_line = convertView.findViewById(R.id.tv_line);

                holder.tv_day.setText(Util.getTimeString6(list.get(position).getRecordTime()));
                // The value holds one or two readings; the second field is filled only when a
                // comma is present, and cleared otherwise.
                String[] strArr = list.get(position).getValueNew().split(",");
                holder.tv_heigh.setText(strArr[0]);
                if (strArr.length > 1) {
                    holder.tv_weight.setText(strArr[1]);
                } else {
                    holder.tv_weight.setText("");
                }
                // The first type code colors the first reading and the second code colors the
                // second. For example "2,4" gives low then high. A missing or non-numeric code
                // returns its reading to the original color.
                String[] typeArr = String.valueOf(list.get(position).getTypeNew()).split(",");
                tvSetColor(holder.tv_heigh, typeArr[0]);
                tvSetColor(holder.tv_weight, typeArr.length > 1 ? typeArr[1] : null);
                break;

        }

        // The divider is hidden on the last row only and shown again on every other row, since a
        // recycled row may have hidden it.
        if (position == list.size() - 1) {
            holder.tv_line.setVisibility(View.GONE);
        } else {
            holder.tv_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Parses value as a number and colors the view: below 3 low, exactly 3 normal, above 3 high. A
     * null or non-numeric value is only printed and the view returns to its original color.
     */
    public void tvSetColor(TextView view, String value) {

        // The first call on a view stores its current colors in the view's own tag, separate from
        // the row's holder tag, so a later failed parse can put them back.
        if (view.getTag() == null) {
            view.setTag(view.getTextColors());
        }
        try {

            // Example: "2.5" is below 3 and gives the low color. "NaN" parses but fails all three
            // tests, so the color is left as it is.
            if (Double.parseDouble(value) < 3) {
                view.setTextColor(Color.parseColor(LOW_COLOR));
            } else if (Double.parseDouble(value) == 3) {
                view.setTextColor(Color.parseColor(NORMAL_COLOR));
            } else if (Double.parseDouble(value) > 3) {
                view.setTextColor(Color.parseColor(HIGH_COLOR));
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (view.getTag() instanceof ColorStateList) {
                view.setTextColor((ColorStateList) view.getTag());
            }
        }

    }

    /**
     * Holds a row's child views. Mode 1 leaves height, weight and BMI unset, and mode 3 leaves BMI
     * and value unset.
     */
    public class ViewHolder {

        private TextView tv_day;
        private TextView tv_bmi;
        private View tv_line;
        private TextView tv_value;
        private TextView tv_heigh;
        private TextView tv_weight;
    }
}
