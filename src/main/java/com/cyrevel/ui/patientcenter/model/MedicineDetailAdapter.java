/*
 * Lists one medicine's dosing times. Each row shows one time, the dose at the same index of
 * oneTimeNeed, and the unit shared by every row.
 */
package com.cyrevel.ui.patientcenter.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrevel.R;

public class MedicineDetailAdapter extends BaseAdapter{

    private Context context;
    private String[] times;
    private String unit;
    private String[] oneTimeNeed;


    /**
     * Both arrays must be non-null, and oneTimeNeed needs at least as many entries as times,
     * because getView reads it by the same position.
     */
    public MedicineDetailAdapter(Context context, String unit, String[] times, String[] oneTimeNeed){
        this.context=context;
        this.unit=unit;
        this.times=times;
        this.oneTimeNeed=oneTimeNeed;
    }


    @Override
    public int getCount() {
        return times.length;
    }

    @Override
    public Object getItem(int position) {
        return times[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on each call and convertView is ignored, so no row carries a
        // hidden divider from an earlier position.
        View view=LayoutInflater.from(context).inflate(R.layout.use_medicine_detail_item,null);
        TextView tv_time=(TextView)view.findViewById(R.id.tv_time);
        TextView tv_dose=(TextView)view.findViewById(R.id.tv_dose);
        TextView tv_unit=(TextView)view.findViewById(R.id.tv_unit);
        tv_time.setText(times[position]);
        tv_dose.setText(oneTimeNeed[position]);
        tv_unit.setText(unit);
        // Only the last row loses its divider. Every other row keeps the layout's default, since
        // each is newly inflated.
        if(position==(times.length-1)){
            view.findViewById(R.id.tv_line).setVisibility(View.GONE);
        }
        return view;
    }
}
