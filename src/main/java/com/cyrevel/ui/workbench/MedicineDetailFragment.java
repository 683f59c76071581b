/*
 * Shows the details of one drug, identified by the "drugId" string from the launch bundle.
 * onLaunch binds the list and the back button, then sends that id as a POST value in a request for
 * the record. The success callback wraps the returned model in a MedicineDetailAdapter and sets it
 * on the list.
 */
package com.cyrevel.ui.workbench;

import android.os.Bundle;
import android.widget.ListView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.workbench.model.MedicineDetailModel;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Description : 药品详情
 */

public class MedicineDetailFragment extends BaseFragment {

    private ListView lv_data;
    private String drugId;

    @Override
    public int getViewLayoutId() {
        return R.layout.medicine_detail_fragment;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            drugId = dataBundle.getString("drugId");
        }
        // initView must run before initData so that lv_data is bound before the success callback
        // uses it.
        initView();
        initData();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        ObjectLoader<MedicineDetailModel> objectLoader = new ObjectLoader<MedicineDetailModel>();
        objectLoader.putPostValue("drugId", drugId);
        objectLoader.setThreadId(2);
        objectLoader.setNeedCache(false);
        objectLoader.loadObject(MedicineDetailModel.class, ConfigUrlManager.MEDICINE_DETAIL, objectLoader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, MedicineDetailModel data) {
                MedicineDetailAdapter adapter = new MedicineDetailAdapter(data, getContext());
                lv_data.setAdapter(adapter);
            }

            /**
             * 请求失败时调用
             */
            @Override
            public boolean onFail(int failCode) {

                // A failure is passed unchanged to the base callback, and no adapter is set, so
                // the list stays empty.
                return super.onFail(failCode);
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        lv_data = (ListView) findViewById(R.id.lv_data);
        // throttleFirst passes the first click and drops any further clicks for one second, so a
        // double tap causes only one back navigation.
        RxView.clicks(findViewById(R.id.btn_left)).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                FragmentMrg.toBack(getActivity());
            }
        });

    }
}
