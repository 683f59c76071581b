/*
 * Shows one abnormal glucose record. The record passed in supplies the title date and the value,
 * and a request keyed by its batchId returns the advice text and its time of day. toFragment packs
 * the record into the arguments, and onLaunch reads it back before loading. formatDate is a
 * separate static helper that reduces a full timestamp to minutes and seconds.
 */
package com.cyrevel.ui.workbench;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.workbench.model.HistoryModel;
import com.cyrevel.ui.workbench.model.PatientRecordModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AbnormalHistoryFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_toptime;
    private TextView tv_howtime;
    private TextView tv_value;
    private TextView tv_content;
    private PatientRecordModel.ListBean beanList;
    private RelativeLayout rl_include;
    private TextView title_name;


    /**
     * Serializes the record under "bean", where onLaunch looks for it, and hands this fragment to
     * FragmentMrg.
     */
    public static void toFragment(FragmentActivity fac, PatientRecordModel.ListBean bean) {

        Bundle b = new Bundle();
        b.putSerializable("bean", bean);
        FragmentMrg.toFragment(fac, AbnormalHistoryFragment.class, b, true);

    }

    @Override
    public int getViewLayoutId() {
        return R.layout.abnormal_history_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Requires the bundle to hold the record under "bean", as toFragment puts it, because
        // beanList is used below without a null check.
        beanList = (PatientRecordModel.ListBean) dataBundle.get("bean");
        rl_include = (RelativeLayout) findViewById(R.id.rl_include);
        // These text views are looked up inside the included layout rather than the whole root.
        tv_toptime = (TextView) rl_include.findViewById(R.id.tv_toptime);
        tv_howtime = (TextView) rl_include.findViewById(R.id.tv_howtime);
        tv_value = (TextView) rl_include.findViewById(R.id.tv_value);
        tv_content = (TextView) rl_include.findViewById(R.id.tv_content);
        title_name = (TextView) findViewById(R.id.title_name);
        // Keeps the first ten characters, the yyyy-MM-dd part of a yyyy-MM-dd HH:mm:ss string; a
        // time string shorter than ten characters throws here.
        title_name.setText(beanList.getTime().substring(0,10));



        findViewById(R.id.title_btn_left).setOnClickListener(this);

        loadDatas();

    }

    private void loadDatas() {

        ObjectLoader<HistoryModel> loader = new ObjectLoader<>();
        loader.putPostValue("batchId",beanList.getBatchId());
        loader.setNeedCache(false);
        loader.setThreadId(2);
        loader.loadObject(HistoryModel.class, ConfigUrlManager.GET_ADVICES_BY_ID, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, HistoryModel obj) {
                // Characters 11 to 15 give HH:mm from a yyyy-MM-dd HH:mm:ss timestamp, so a time
                // of 14:05:30 shows as 14:05.
                tv_toptime.setText(obj.getInsertDt().substring(11,16));
                tv_content.setText(obj.getAdviceContent());
                // The value shown comes from the record passed in, not from the response.
                tv_value.setText(beanList.getValue());
            }
        });

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_btn_left:

                FragmentMrg.toBack(getActivity());

                break;
        }
    }



    /**
     * Parses a yyyy-MM-dd HH:mm:ss string and keeps only minutes and seconds, so a time of
     * 14:05:30 becomes 05:30. If parsing fails, it prints the stack trace and returns an empty
     * string.
     */
    public static String formatDate(String str){
        SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sf2 = new SimpleDateFormat("mm:ss");
        String sfstr = "";
        try {
           sfstr = sf2.format(sf1.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sfstr;
    }
}
