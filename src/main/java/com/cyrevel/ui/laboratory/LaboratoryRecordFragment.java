/*
 * Lists one member's laboratory records in a pull-to-refresh XListView. newInstance stores
 * memberId in the arguments. onLaunch wires the views and then calls initData, which requests data
 * only when the list is empty or the static needReRequest flag is set, and binds the adapter to
 * the row list. DaoFactory reports back to onCallBack, which passes a status-100 body to
 * parseData. parseData builds rows with their pictures on an AsyncTask and then replaces the
 * adapter's list contents on the UI thread. Loading more is turned off, so pull-to-refresh is the
 * only way to request again.
 */
package com.cyrevel.ui.laboratory;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.adapter.LaboratoryItemAdapter;
import com.cyrevel.model.LaboratoryInfo;
import com.cyrevel.model.LaboratoryPic;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检验记录fragment
 */
public class LaboratoryRecordFragment extends BaseFragment implements DaoCallBackListener, View.OnClickListener {
    /**
     * 是否重新加载数据
     */
    public static boolean needReRequest;
    /** 是否是最后一条记录 */
    private boolean isLastRecord;
    /** listview数据 */
    private List<LaboratoryInfo> listviewDatas;
    /** listview控件 */
    private XListView listView;
    /** listview 适配器 */
    private LaboratoryItemAdapter listviewAdapter;

    /**
     * Read from the arguments in initData on every launch.
     */
    private String memberId;

    /**
     * Used only to decide whether to scroll back to the top after a load.
     */
    private final int pageItemSize = 6;

    /**
     * 获取实例
     */
    public static LaboratoryRecordFragment newInstance(String memberId) {
        // The member id travels in the arguments, which initData reads through getArguments, so
        // instances created this way always have it.
        LaboratoryRecordFragment fragment = new LaboratoryRecordFragment();
        Bundle args = new Bundle();
        args.putString("memberId", memberId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLaunch() {
        super.onLaunch();
        initViews();
        initData();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.record_laboratory_input_fragment;
    }

    private void initViews() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        listView = (XListView) findViewById(R.id.xlistview);
    }

    private void initData() {
        memberId = getArguments().getString("memberId");
        // On a relaunch with rows already loaded and the flag cleared, the existing list is reused
        // and no request is sent.
        if (listviewDatas == null || listviewDatas.isEmpty() || needReRequest) {
            // 重置记录
            isLastRecord = false;
            listviewDatas = new ArrayList<LaboratoryInfo>();
            loadDatas();
            // The flag is cleared as soon as the request is sent, not when the response arrives.
            needReRequest = false;
        }
        // The adapter holds the same list object that parseData() fills, so new rows show
        // after notifyDataSetChanged().
        listviewAdapter = new LaboratoryItemAdapter((ActivityMain) getActivity(), this.getApplicationContext(), listviewDatas,
                R.layout.item_record_input_laboratory_listview);

        setListRefreshListener();
    }

    /** 数据设置完上拉和刷新事件 */
    private void setListRefreshListener() {
        // Loading more is disabled, so the empty onLoadMore is never needed.
        listView.setPullRefreshEnable(true);
        // 设置上拉加载功能
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadDatas();
            }

            @Override
            public void onLoadMore() {
            }
        });

        // The empty view shows while the list has no rows, including before the first response
        // arrives.
        listView.setEmptyView(findViewById(R.id.emptyview));
        listView.setAdapter(listviewAdapter);
    }

    /** 请求数据 */
    private void loadDatas() {
        // After a load where every row arrived, for example totalRows 4 with 4 rows parsed,
        // isLastRecord is true and a later pull-to-refresh only stops the spinner without sending
        // a request.
        if (!isLastRecord) {
            DaoFactory.loadPatientsLaboratorySheets(200003, getApplicationContext(), 1, 999, memberId, this);
        } else {
            listView.stopRefresh();
        }
    }

    @Override
    public void onCallBack(int what, int status, Object... values) throws Exception {
        // The spinner stops before the status is checked, so it ends even on failure; only status
        // 100 is parsed, and values[0] must then be a JSONObject.
        listView.stopRefresh();
        if (status == 100) {
            parseData((JSONObject) values[0]);
        }

    }

    private void parseData(final JSONObject body) {
        // Rows are collected in parsedRows off the UI thread, so the list the adapter shows is
        // changed only in onPostExecute.
        AsyncTask<JSONObject, Void, Boolean> task = new AsyncTask<JSONObject, Void, Boolean>() {
            private final List<LaboratoryInfo> parsedRows = new ArrayList<LaboratoryInfo>();

            @Override
            protected Boolean doInBackground(JSONObject... params) {
                // A missing rows, pager or uploadPics field gives null, and the resulting
                // exception is caught below, returning false and leaving the list as it was.
                try {
                    JSONArray bodyRows = body.optJSONArray("rows");
                    int totalRows = body.optJSONObject("pager").optInt("totalRows");

                    if (bodyRows.length() > 0) {
                        for (int i = 0; i < bodyRows.length(); i++) {
                            JSONObject rowItem = bodyRows.optJSONObject(i);
                            LaboratoryInfo listViewItem = new LaboratoryInfo();
                            listViewItem.setFolderId(rowItem.optString("folderId"));
                            listViewItem.setFolderName(rowItem.optString("folderName"));
                            listViewItem.setMemberId(rowItem.optString("memberId"));
                            listViewItem.setPicCount(rowItem.optInt("picCount"));
                            String insertDate = rowItem.optString("insertDt");
                            // Keeps the text before the first space, so a combined date-time value
                            // keeps only its date part; a value without a space is kept whole.
                            insertDate = insertDate.split(" ")[0];
                            listViewItem.setInsertDt(insertDate);

                            // 图片列表
                            JSONArray uploadpics = rowItem.optJSONArray("uploadPics");

                            if (uploadpics.length() > 0) {
                                for (int j = 0; j < uploadpics.length(); j++) {
                                    JSONObject item = uploadpics.optJSONObject(j);
                                    LaboratoryPic pic = new LaboratoryPic();
                                    pic.setParentId(item.optString("parentId"));
                                    pic.setPicBig(item.optString("picBig"));
                                    pic.setPicSmall(item.optString("picSmall"));
                                    pic.setPicId(item.optString("picId"));
                                    listViewItem.getLaboratoryLists().add(pic);
                                }
                            }

                            parsedRows.add(listViewItem);
                        }
                    }

                    // A total of 10 with 6 rows parsed sets false, so the next refresh sends a
                    // request again; this flag is written from the background thread.
                    if (totalRows == parsedRows.size())
                        isLastRecord = true;
                    else
                        isLastRecord = false;

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // Clearing and refilling the same list object lets the adapter see the new
                    // rows without being rebuilt.
                    listviewDatas.clear();
                    listviewDatas.addAll(parsedRows);
                    listviewAdapter.notifyDataSetChanged();
                    // Scrolls to the top only when exactly 6 rows were loaded.
                    if (listviewDatas.size() == pageItemSize) {
                        listView.setSelection(0);
                    }
                }
            }
        };
        // No parameters are passed; doInBackground reads the body captured from parseData.
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The back button pops this fragment through FragmentMrg.
        case R.id.title_btn_left:
            FragmentMrg.toBack(this);
            break;
        }
    }
}
