/*
 * Shows read-only details of one medication entry: a header with days taken, drug name, cycle text
 * and a coloured status badge, a list of dosing times and amounts, and a footer naming the
 * weekdays that apply. Callers open it through toFragment, which packs eight strings into a
 * Bundle. onLaunch reads them back under the same keys and then builds the views, so the keys in
 * both methods must stay in step.
 */
package com.cyrevel.ui.patientcenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patientcenter.model.MedicineDetailAdapter;

/**
 * 描述：用药详情界面
 */
public class UseMedicineDetailFrag extends BaseFragment implements View.OnClickListener {

    /**
     * All values arrive as Bundle strings. initView calls methods on status, times, oneTimeNeed
     * and weeks, so those four must be non-null by the time onLaunch runs.
     */
    private String times,weeks,oneTimeNeed,useCycle,useDay,status,name,unit;
    private ListView mListView;

    public static void toFragment(FragmentActivity activity,String times,String weeks,String oneTimeNeed,String useDate,String useDay,
                                  String status,String name,String unit){
        Bundle bundle = new Bundle();
        bundle.putString("times",times);
        bundle.putString("weeks",weeks);
        bundle.putString("oneTimeNeed",oneTimeNeed);
        // The useDate parameter is stored under the "useCycle" key, which onLaunch reads into
        // useCycle and the header shows as the cycle text.
        bundle.putString("useCycle",useDate);
        bundle.putString("useDay",useDay);
        bundle.putString("status",status);
        bundle.putString("name",name);
        bundle.putString("unit",unit);
        FragmentMrg.toFragment(activity,UseMedicineDetailFrag.class,bundle,true);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.use_medicine_detail_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if(dataBundle != null){
            times = dataBundle.getString("times");
            weeks = dataBundle.getString("weeks");
            oneTimeNeed = dataBundle.getString("oneTimeNeed");
            useCycle = dataBundle.getString("useCycle");
            useDay = dataBundle.getString("useDay");
            status = dataBundle.getString("status");
            name = dataBundle.getString("name");
            unit = dataBundle.getString("unit");
        }
        // initView runs after the fields are read so the header uses bundle values; with a null
        // bundle every field stays null.
        initView();
    }

    private void initView(){
        mListView = (ListView) findViewById(R.id.lv_data);
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.use_medicine_detail_headview,null);
        TextView tvTitle = headView.findViewById(R.id.tv_title);
        TextView tvStatus = headView.findViewById(R.id.tv_status);
        TextView tvMedicineName = headView.findViewById(R.id.tv_medicine_name);
        TextView tvMedicineCycle = headView.findViewById(R.id.tv_medicine_cycle);

        findViewById(R.id.title_btn_left).setOnClickListener(this);
        tvTitle.setText("患者已服用/注射 (" + useDay + "天)");
        tvMedicineName.setText(name);
        tvMedicineCycle.setText(useCycle);
        // Status codes: "-1" shows not started on grey, "0" shows in progress on green, and any
        // other value, including unexpected ones, shows expired on red.
        if(status.equals("-1")){
            tvStatus.setText("未开始");
            tvStatus.setBackgroundResource(R.drawable.shape_solid_gray_ccc_circle);
        }else if(status.equals("0")){
            tvStatus.setText("进行中");
            tvStatus.setBackgroundResource(R.drawable.shape_solid_green_circle);
        }else {
            tvStatus.setText("已到期");
            tvStatus.setBackgroundResource(R.drawable.shape_solid_red_circle);
        }

        View footView = LayoutInflater.from(getContext()).inflate(R.layout.use_medicine_detail_footview,null);
        TextView tvWeekDay = footView.findViewById(R.id.tv_week_day);
        generateWeekDay(tvWeekDay);

        // Header and footer are attached before setAdapter, so they wrap the dosing rows.
        mListView.addHeaderView(headView);
        mListView.addFooterView(footView);

        // times and oneTimeNeed are split separately and passed as parallel arrays; for example
        // "08:00,20:00" and "1,2" give two time entries and two amounts.
        MedicineDetailAdapter adapter =
                new MedicineDetailAdapter(getContext(),unit,times.split(","),oneTimeNeed.split(","));
        mListView.setAdapter(adapter);
    }

    /**
     * weeks is a comma list of day numbers, labelled "1" Monday through "7" Sunday. Some shapes
     * get a summary: any 7 entries give every day, 2 entries whose first is "6" give weekend, and
     * 5 entries whose fifth is "5" give workdays. All other lists are spelled out, so "1,3,5"
     * becomes 周一、周三、周五.
     */
    public void generateWeekDay(TextView textView){
        String[] weekNumbers = null;
        // A value without a comma becomes a one-element array, so "3" is treated as Wednesday
        // only.
        if(weeks.contains(",")){
            weekNumbers = weeks.split(",");
        }else {
            weekNumbers = new String[]{weeks};
        }
        String week = "";

        // An empty string leaves the label blank.
        if(weeks.isEmpty()){
            textView.setText(week);
        }else if(weekNumbers.length == 7){
            textView.setText("每天");
        }else if(weekNumbers.length == 2 && weekNumbers[0].equals("6")){
            textView.setText("周末");
        }else if(weekNumbers.length == 5 && weekNumbers[4].equals("5")){
            textView.setText("工作日");
        }else {
            // Labels follow input order. Duplicates repeat, and entries outside "1" to "7" add
            // nothing.
            for (int i = 0;i < weekNumbers.length;i++){
                if (weekNumbers[i].equals("1")){
                    week = week + "周一、";
                }
                if (weekNumbers[i].equals("2")){
                    week = week + "周二、";
                }
                if (weekNumbers[i].equals("3")){
                    week = week + "周三、";
                }
                if (weekNumbers[i].equals("4")){
                    week = week + "周四、";
                }
                if (weekNumbers[i].equals("5")){
                    week = week + "周五、";
                }
                if (weekNumbers[i].equals("6")){
                    week = week + "周六、";
                }
                if (weekNumbers[i].equals("7")){
                    week = week + "周日、";
                }
            }
            // Drops the trailing 、 after the last label. If no entry matched, week stays empty and
            // the label is blank.
            if (week.endsWith("、")) {
                week = week.substring(0, week.length() - 1);
            }
            textView.setText(week);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button returns one page.
        FragmentMrg.toBack(getActivity());
    }
}
