/*
 * Shows a member's archive records as a list of groups. toFragment passes the memberId in a
 * bundle, onLaunch reads it, binds an empty adapter and starts the request. The server returns an
 * array of strings; each string is itself a JSON array of code/value objects, parsed into one
 * inner list of PatientArchiveModel. The outer list of groups is then handed to the adapter. The
 * left title button goes back.
 */
package com.cyrevel.ui.patientcenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patientcenter.model.PatientArchiveModel;
import com.cyrevel.ui.patientcenter.model.PatientArchivesAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 患者档案界面
 */
public class PatientArchivesFrag extends BaseFragment implements View.OnClickListener {
    private ListView lv_listview;
    private PatientArchivesAdapter adapter;
    private ArrayList<ArrayList<PatientArchiveModel>> arrayList;
    private String memberId;

    /**
     * The "memberId" key must match the key onLaunch reads.
     */
    public static void toFragment(FragmentActivity act, String memberId) {
        Bundle b = new Bundle();
        b.putString("memberId", memberId);
        FragmentMrg.toFragment(act, PatientArchivesFrag.class, b, true);

    }

    @Override
    public int getViewLayoutId() {
        return R.layout.patient_archives_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // Bundle.get returns null when the key is missing, and that null is then sent as the
        // memberId post value.
        memberId = (String) dataBundle.get("memberId");
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        adapter = new PatientArchivesAdapter();
        lv_listview.setAdapter(adapter);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        loadDatas();

    }

    private void loadDatas() {
        // The progress dialog shown here is closed in both the success and the failure callback.
        showProgressDialog("数据加载中...");
        ObjectLoader<String> loader = new ObjectLoader<String>();
        loader.setNeedCache(false);
        loader.putPostValue("memberId", memberId);
        loader.setThreadId(2);
        loader.loadArray(String.class, ConfigUrlManager.GET_MEMBER_ARCHIVES_BY_ID,
                loader.new CallBack() {
                    @Override
                    public void onBodyArraySuccess(boolean isFromCache,
                                                   ArrayList<String> obj) {
                        cancelProgressDialog();
                        // setDatas must run first because it replaces the arrayList field that the
                        // adapter receives next.
                        setDatas(obj);
                        adapter.setDatas(arrayList);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public boolean onFail(int failedCode) {
                        cancelProgressDialog();
                        return super.onFail(failedCode);
                    }
                });
    }

    /**
     * Example: for the input ["[{\"code\":\"a\",\"value\":\"1\"}]", "x"], the outer list gets two
     * groups: one holding the model (a, 1) and one empty. Because the inner list is added after
     * the try block, a string that fails to parse still produces a group, keeping any models
     * parsed before the failure.
     */
    private void setDatas(ArrayList<String> obj) {
        arrayList = new ArrayList<ArrayList<PatientArchiveModel>>();
        for (int i = 0; i < obj.size(); i++) {
            ArrayList<PatientArchiveModel> list = new ArrayList<PatientArchiveModel>();
            JSONArray jsonArr;
            try {
                jsonArr = new JSONArray(obj.get(i));
                for (int j = 0; j < jsonArr.length(); j++) {
                    // If an element is not a JSON object, this cast throws; the catch below
                    // handles it.
                    JSONObject object = (JSONObject) jsonArr.get(j);
                    PatientArchiveModel model = new PatientArchiveModel();
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either case becomes an empty string.
                    model.setCode(object.isNull("code") ? "" : object.optString("code"));
                    model.setValue(object.isNull("value") ? "" : object.optString("value"));
                    list.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            arrayList.add(list);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the left title button is handled; clicks from other views do nothing.
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;

        }

    }
}
