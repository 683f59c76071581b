/*
 * Shows a paged list of task records for one member, fetched from the task-record endpoint with
 * the member id, the doctor id and page and rows parameters. The first page goes through an
 * Observable whose subscribe call runs initData, and the response reaches a Subscriber that
 * toggles the no-data and data layouts and fills the adapter. Pull-to-refresh (onRefresh) restarts
 * at page 1, while load-more (onLoadMore) adds the next page until lastPage is set. All three load
 * paths share pageNum, lastPage and memberId, and memberId is assigned only in initData, so the
 * later paths rely on that first load having run.
 */
package com.cyrevel.ui.task;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.BaseApplication;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.TaskRecordListInfo;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.LoadFailView;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.xlistview.XListView;

import rx.Observable;
import rx.Subscriber;

public class TaskRecordFrg extends BaseFragment  implements View.OnClickListener , XListView.IXListViewListener {
    private String memberId;
    private String isFrom;
    private XListView mListView;
    private RelativeLayout mNoData , mHaveData;
    private LoadFailView lfv_loadfailview;
    private TaskRecordAdapter adapter;
    /**
     * pageNum holds the last page requested and each request pre-increments it, so 0 means the
     * next request asks for page 1. rowsNum is the page size sent as rows.
     */
    private int pageNum = 0, rowsNum = 10;//页码
    /**
     * Set from each handled response's pager as currentPage == totalPages; onLoadMore stops
     * sending requests once it is true.
     */
    private boolean lastPage = false;//是否是最后一页
    private TextView title_name;
    /**
     * Both constants are compared with isFrom in initView to pick the title text.
     */
    private static String TASK = "task";
    private static String PATIENT_CENTER = "patient_center";//任务列表的跳转来源

    /**
     * Both values travel in the fragment arguments; memberId is read back in initData.
     */
    public static TaskRecordFrg newInstance(String memberId , String fromFrg) {
        TaskRecordFrg taskRecordFrg = new TaskRecordFrg();
        Bundle args = new Bundle();
        args.putString("memberId", memberId);
        args.putString("isFrom", fromFrg);
        taskRecordFrg.setArguments(args);
        return taskRecordFrg;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.task_record_list;
    }

    @Override
    public void onLaunch(Bundle savedInstanceState) {
        super.onLaunch();
        showProgressDialog("加载中...");
        if (savedInstanceState != null) {
            isFrom = savedInstanceState.getString("isFrom");
        }
        initView();

    }

    private void initView() {
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.lv_task_record);
        lfv_loadfailview = (LoadFailView) findViewById(R.id.lfv_loadfailview);
        lfv_loadfailview.addReLoadListen(new LoadFailListener());
        mNoData = (RelativeLayout) findViewById(R.id.rl_task_no_record);
        mHaveData = (RelativeLayout) findViewById(R.id.rl_task_have_record);
        title_name = (TextView) findViewById(R.id.title_name);
        // A value matching neither constant leaves the title text as it is.
        if (isFrom.equals(TASK)) {
            title_name.setText("进度");
        }else if (isFrom.equals(PATIENT_CENTER)){
            title_name.setText("任务记录");
        }
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // Load-more is enabled, but its footer stays hidden until a response shows that more pages
        // remain.
        mListView.setPullLoadViewInvisible();
        mListView.setXListViewListener(this);
        adapter = new TaskRecordAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 of this list is not a data row, so list position n maps to adapter
                // item n - 1.
                TaskRecordListInfo.RowsBean item = adapter.getItem(position - 1);
                TaskIntroducedFragment.toFragment(ActivityMain.staticAcitivity , memberId , "" + item.getJobCfgId());
            }
        });

        // Observable.create defers the request: initData runs only when sub subscribes below, and
        // it receives the subscriber so the loader callback can emit into it.
        Observable<TaskRecordListInfo> ob = Observable.create(new Observable.OnSubscribe<TaskRecordListInfo>() {
            @Override
            public void call(Subscriber<? super TaskRecordListInfo> subscriber) {
                initData(subscriber);
            }
        });
        Subscriber<TaskRecordListInfo> sub = new Subscriber<TaskRecordListInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(TaskRecordListInfo taskRecordListInfo) {
                // initData emits only non-empty pages, so an empty first page is handled there and
                // not in this branch.
                if (taskRecordListInfo.getRows().size() == 0) {
                    mNoData.setVisibility(View.VISIBLE);
                    mHaveData.setVisibility(View.GONE);
                }else {
                    mNoData.setVisibility(View.GONE);
                    mHaveData.setVisibility(View.VISIBLE);
                    adapter.setDatas(taskRecordListInfo.getRows());
                    // The footer is shown only when the current page is not the last, for example
                    // on page 1 of 3 but not on page 3 of 3.
                    if (taskRecordListInfo.getPager().getCurrentPage() != taskRecordListInfo.getPager().getTotalPages()) {
                        mListView.setPullLoadViewVisible();
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        };
        ob.subscribe(sub);
    }

    private void initData(Subscriber<? super TaskRecordListInfo> subscriber) {
        // This is the only place memberId is set; onRefresh and onLoadMore reuse the value.
        memberId = getArgument().getString("memberId");
        System.out.print("TaskRecordFrg memberID   :" + memberId);
        ObjectLoader<TaskRecordListInfo> loader = new ObjectLoader<>();
        loader.setNeedCache(true);
        loader.setThreadId(2);
        // With pageNum at 0 this sends page 1 and leaves pageNum at 1, so load-more then asks for
        // page 2.
        loader.putPostValue("page", ++pageNum + "");
        loader.putPostValue("rows", rowsNum + "");
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("doctorId", ConfigUserManager.getDoctorId(getContext()));
        loader.loadObject(TaskRecordListInfo.class, ConfigUrlManager.RECOMMEND_TASK_RECORD, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, TaskRecordListInfo obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                // Only a non-empty page goes to the subscriber. An empty one hides the list and
                // shows the no-data layout right here, and the subscriber gets nothing.
                if (obj.getRows().size() > 0) {
                    lfv_loadfailview.setVisibility(View.GONE);
                    lastPage = (obj.getPager().getTotalPages() == obj.getPager().getCurrentPage()) ? true : false;
                    subscriber.onNext(obj);
                    subscriber.onCompleted();
                } else {
                    mListView.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
                // The progress dialog opened in onLaunch is closed on both outcomes, here and in
                // onFail.
                cancelProgressDialog();
            }

            @Override
            public boolean onFail(int code) {
                cancelProgressDialog();
                lfv_loadfailview.setVisibility(View.VISIBLE);
                return super.onFail(code);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(TaskRecordFrg.this);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 before the pre-increment makes the refresh ask for page 1 again, however
        // far load-more had paged.
        pageNum = 0;
        ObjectLoader<TaskRecordListInfo> loader = new ObjectLoader<>();
        loader.setNeedCache(true);
        loader.putPostValue("page", ++pageNum + "");
        loader.putPostValue("rows", rowsNum + "");
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("doctorId", ConfigUserManager.getDoctorId(getContext()));
        loader.loadObject(TaskRecordListInfo.class, ConfigUrlManager.RECOMMEND_TASK_RECORD, loader.new CallBack() {
            @Override
            public boolean onFail(int code) {
                lfv_loadfailview.setVisibility(View.VISIBLE);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                return super.onFail(code);
            }
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, TaskRecordListInfo obj) {
                lfv_loadfailview.setVisibility(View.GONE);
                if (obj.getRows().size() > 0) {
                    lastPage = (obj.getPager().getTotalPages() == obj.getPager().getCurrentPage()) ? true : false;
                    adapter.setDatas(obj.getRows());
                    if (obj.getPager().getCurrentPage() != obj.getPager().getTotalPages()) {
                        mListView.setPullLoadViewVisible();
                    }
                } else {
                    // With no rows the data layout is hidden, and lastPage keeps its previous
                    // value.
                    mHaveData.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                // The pull indicator stops only after the adapter is updated; on failure onFail
                // stops both the refresh and the load-more indicators.
                mListView.stopRefresh();
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (!lastPage) {
            ObjectLoader<TaskRecordListInfo> loader = new ObjectLoader<>();
            loader.setNeedCache(true);
            loader.putPostValue("page", ++pageNum + "");
            // page records the number just requested so onFail can roll back. With pageNum at 2
            // the request asks for page 3; if it fails, pageNum returns to 2 and the next
            // load-more asks for page 3 again.
            final int page = pageNum;
            loader.putPostValue("rows", rowsNum + "");
            loader.putPostValue("memberId", memberId);
            loader.putPostValue("doctorId", ConfigUserManager.getDoctorId(getContext()));
            loader.loadObject(TaskRecordListInfo.class, ConfigUrlManager.RECOMMEND_TASK_RECORD, loader.new CallBack() {
                @Override
                public void onBodyObjectSuccess(boolean isFromCache, TaskRecordListInfo obj) {
                    super.onBodyObjectSuccess(isFromCache, obj);
                    // Unlike the refresh and first-load paths, this sets lastPage and appends even
                    // when the page has no rows.
                    lastPage = (obj.getPager().getTotalPages() == obj.getPager().getCurrentPage()) ? true : false;
                    adapter.addData(obj.getRows());
                    mListView.setPullLoadViewVisible();
                    adapter.notifyDataSetChanged();
                    mListView.stopLoadMore();
                }

                @Override
                public boolean onFail(int code) {
                    pageNum = page - 1;
                    mListView.stopLoadMore();
                    return super.onFail(code);
                }
            });
        } else {
            // At the last page no request is sent; the footer text is changed and a short toast
            // says there is nothing more.
            mListView.stopLoadMore();
            mListView.setmFootViewText();
            Toast.makeText(BaseApplication.getInstance(), "已到底部，木有内容啦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Retry handler for the load-failure view; it reruns the full refresh from page 1.
     */
    public class LoadFailListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    }
}
