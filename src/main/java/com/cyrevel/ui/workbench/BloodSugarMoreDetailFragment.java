/*
 * Shows one member's blood-sugar readings for a single measurement period on a single day.
 * onLaunch reads memberId, paramCode and recordDt. initView puts the first ten characters of
 * recordDt in the title bar, and initData posts the same values to fetch a list of
 * BloodSugarMoreDetailModel. When the list is non-empty, setTitles labels the heading from the
 * first row's paramCode and the rows are bound through BloodSugarMoreDetailAdapter. Every click
 * this fragment receives goes back.
 */
package com.cyrevel.ui.workbench;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.workbench.model.BloodSugarMoreDetailAdapter;
import com.cyrevel.ui.workbench.model.BloodSugarMoreDetailModel;

import java.util.ArrayList;

/**
 * Description：血糖更多详情
 */
public class BloodSugarMoreDetailFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTitle;
    private ListView mList;

    private String memberId;//会员ID
    private String paramCode;//测量参数编号
    private String recordDt;//记录时间
    private TextView mTitleName;

    @Override
    public int getViewLayoutId() {
        return R.layout.sugar_data_more_detail_frag;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            memberId = dataBundle.getString("memberId");
            paramCode = dataBundle.getString("paramCode");
            recordDt = dataBundle.getString("recordDt");
        }
        initView();
        initData();
    }

    private void initView() {
        mTitle = ((TextView) findViewById(R.id.tv_title));
        mList = ((ListView) findViewById(R.id.lv_data));
        mTitleName = (TextView) findViewById(R.id.title_name);
        // recordDt must be non-null and at least 10 characters long, or this line and the request
        // below throw. Both use the same leading 10-character prefix.
        mTitleName.setText(recordDt.substring(0, 10));
        findViewById(R.id.title_btn_left).setOnClickListener(this);
    }

    private void initData() {
        ObjectLoader<BloodSugarMoreDetailModel> loader = new ObjectLoader<>();
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("paramCode", paramCode);
        // Only that 10-character prefix of recordDt is sent, not the full value.
        loader.putPostValue("recordDt", recordDt.substring(0, 10));
        loader.setThreadId(2);
        loader.setNeedCache(false);
        loader.loadArray(BloodSugarMoreDetailModel.class, ConfigUrlManager.BLOOD_SUGAR_MORE_DETAIL, loader.new CallBack() {
            @Override
            public void onBodyArraySuccess(boolean isChache, ArrayList<BloodSugarMoreDetailModel> array) {
                // An empty result leaves the heading unset and the list without an adapter.
                if (array.size() > 0) {
                    setTitles(array.get(0));
                    BloodSugarMoreDetailAdapter adapter = new BloodSugarMoreDetailAdapter(getContext(), array);
                    mList.setAdapter(adapter);
                }
            }

            @Override
            public boolean onFail(int errcode) {
                return super.onFail(errcode);
            }
        });
    }


    public void setTitles(BloodSugarMoreDetailModel model) {
        // Only the first row's code picks the heading. A null code throws, and an unknown code
        // leaves the heading unchanged.
        switch (model.getParamCode()) {
            case "beforedawn":
                mTitle.setText("凌晨血糖监测结果");
                break;
            case "beforeBreakfast":
                mTitle.setText("早餐前血糖监测结果");
                break;
            case "afterBreakfast":
                mTitle.setText("早餐后血糖监测结果");
                break;
            case "beforeLunch":
                mTitle.setText("午餐前血糖监测结果");
                break;
            case "afterLunch":
                mTitle.setText("午餐后血糖监测结果");
                break;
            case "beforeDinner":
                mTitle.setText("晚餐前血糖监测结果");
                break;
            case "afterDinner":
                mTitle.setText("晚餐后血糖监测结果");
                break;
            case "beforeSleep":
                mTitle.setText("睡前血糖");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, so every click here leaves the screen.
        FragmentMrg.toBack(getActivity());
    }
}
