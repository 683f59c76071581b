/*
 * Drives a paged task list inside a view that initView builds. It posts memberId, type, page, rows
 * and the doctor id to the recommend-task endpoint, fills a TaskNewListAdapter, and toggles an
 * empty notice, a load-failure view and the list's load-more footer. Three paths request pages:
 * initData loads the first page through an Rx Observable, onRefresh restarts at page one, and
 * onLoadMore appends the next page. They share pageNum, which each request pre-increments, and
 * lastPage, which every successful response recomputes and onLoadMore checks. initView must run
 * before initData or any list callback, because those use the views and adapter it creates.
 */
package com.cyrevel.ui.task;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.BaseApplication;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.TaskItemNew;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.LoadFailView;
import com.cyrevel.widget.xlistview.XListView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 任务列表界面的控制器
 */

public class TaskListControllerImp extends TaskListController implements XListView
        .IXListViewListener {
    private static final String TAG = "TaskListControllerImp";
    private XListView mListView;
    private LoadFailView lfv_loadfailview;
    private List<TaskItemNew.RowsBean> mRows;

    private Context context;
    /**
     * Compared with a row's isNew value by TaskNewListAdapter to decide whether the new badge
     * shows.
     */
    public static int IS_NEW_TASK = 1;
    /**
     * isPushJob values read by TaskNewListAdapter: HAVE_SEND shows the sent badge, and HAS_JOINED
     * shows the joined badge with a locked checkbox.
     */
    public static String HAVE_SEND = "1";
    public static String HAS_JOINED = "2";
    private String type;
    private String memberId;
    private String memberName;
    private String memberAvatar;
    private String newsId;
    private View empty_view;
    /**
     * Number of the last page requested. 0 means none yet, so the pre-increment in each request
     * makes the first one ask for page 1.
     */
    private int pageNum = 0;
    /**
     * Page size, sent as the rows parameter.
     */
    private int rowsNum = 20;
    private String titles;

    /**
     * Set when the server reports currentPage equal to totalPages; onLoadMore then stops sending
     * requests.
     */
    private boolean lastPage = false;
    private TaskNewListAdapter taskListAdapter;

    /**
     * Only stores the arguments; the adapter is built later in initView and receives titles there.
     */
    public TaskListControllerImp(Context context, String type, String memberId, String
            memberName, String memberAvatar, String newsId, String title) {
        super(context);
        this.type = type;
        this.memberId = memberId;
        this.memberName = memberName;
        this.memberAvatar = memberAvatar;
        this.newsId = newsId;
        this.titles = title;
        if (taskListAdapter != null) {
            taskListAdapter.setTitle(title);
        }
    }

    @Override
    public View initView(Context context) {
        View view = View.inflate(mContext, R.layout.task_list_fragment, null);

        mListView = (XListView) view.findViewById(R.id.new_list_view);
        lfv_loadfailview = (LoadFailView) view.findViewById(R.id.lfv_loadfailview);

        // Pull-up loading is enabled, but its footer stays hidden until a response shows that more
        // pages remain.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setPullLoadViewInvisible();
        mListView.setXListViewListener(this);
        empty_view = view.findViewById(R.id.empty_view);
        ((TextView) empty_view.findViewById(R.id.tv_none_notice)).setText("暂无任务列表");
        // Tapping the failure view reruns onRefresh, which starts again from page 1.
        lfv_loadfailview.addReLoadListen(new LoadFailListener());
        taskListAdapter = new TaskNewListAdapter(titles);
        mListView.setAdapter(taskListAdapter);

        taskListAdapter.setOnGotoTaskDetailClickListener(new TaskNewListAdapter
                .OnGotoTaskDetailClickListener() {
            @Override
            public void onGotoTaskDetailClick(int position) {
                // The adapter reports a row position, and that row's jobCfgId selects the task
                // whose detail is opened.
                TaskItemNew.RowsBean rowsBean = taskListAdapter.getItem(position);
                ToTaskDetailFrag(memberId, rowsBean.getJobCfgId());
            }
        });


        return view;
    }

    @Override
    public void initData() {
        // The OnSubscribe runs when subscribe is called below, and loadDatas later emits the
        // response from the loader callback. The raw cast lets the wildcard subscriber pass as
        // Subscriber<TaskItemNew>.
        Observable<TaskItemNew> ob = Observable.create(new Observable.OnSubscribe<TaskItemNew>() {
            @Override
            public void call(Subscriber<? super TaskItemNew> subscriber) {
                loadDatas((Subscriber) subscriber);
            }
        });
        Subscriber<TaskItemNew> sub = new Subscriber<TaskItemNew>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(TaskItemNew ts) {
                // setDatas replaces the rows. The footer is shown only when the server's current
                // page is not the last, for example page 1 of 3.
                taskListAdapter.setDatas(ts.rows);
                if (ts.getPager().getCurrentPage() != ts.getPager().getTotalPages()) {
                    mListView.setPullLoadViewVisible();
                }
                if (taskListAdapter.getCount() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    empty_view.setVisibility(View.GONE);
                }
                taskListAdapter.notifyDataSetChanged();
            }
        };
        // Subscribing here starts the request before the base class's initData runs.
        ob.subscribe(sub);
        super.initData();
    }

    private void loadDatas(final Subscriber<TaskItemNew> subscriber) {
        ObjectLoader<TaskItemNew> loader = new ObjectLoader<>();
        String uri = ConfigUrlManager.RECOMMEND_TASK_DOWNLOAD;
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("type", type);
        // Pre-increment: with pageNum at 0 this sends page 1 and leaves pageNum at 1.
        loader.putPostValue("page", "" + (++pageNum));
        loader.putPostValue("rows", "" + rowsNum);
        loader.putPostValue("doctorId", ConfigUserManager.getDoctorId(mContext));
        loader.loadObject(TaskItemNew.class, uri, loader.new CallBack() {
            @Override
            public boolean onFail(int errorCode) {
                // A failed first load shows the retry view and leaves the list untouched.
                lfv_loadfailview.setVisibility(View.VISIBLE);
                return super.onFail(errorCode);
            }

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, TaskItemNew obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                lfv_loadfailview.setVisibility(View.GONE);
                // Example: currentPage 2 with totalPages 2 gives lastPage true.
                lastPage = obj.getPager().getTotalPages() == obj.getPager().getCurrentPage();
                // onNext fills the list, and onCompleted ends the single-item stream.
                subscriber.onNext(obj);
                subscriber.onCompleted();
            }
        });
    }

    private void ToTaskDetailFrag(String memberId, int jobCfgId) {
        // jobCfgId goes to the detail screen as a string, together with the member and news fields
        // this controller was built with.
        TaskIntroducedFragment.toFragment(ActivityMain.staticAcitivity, memberId, jobCfgId + "",
                memberName, memberAvatar, newsId);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resetting to 0 makes the request below ask for page 1, and its response replaces the
        // rows instead of appending them.
        pageNum = 0;
        ObjectLoader<TaskItemNew> loader = new ObjectLoader<>();
        String uri = ConfigUrlManager.RECOMMEND_TASK_DOWNLOAD;
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("type", type);
        loader.putPostValue("page", "" + (++pageNum));
        loader.putPostValue("rows", "" + rowsNum);
        loader.putPostValue("doctorId", ConfigUserManager.getDoctorId(mContext));
        loader.loadObject(TaskItemNew.class, uri, loader.new CallBack() {
            @Override
            public boolean onFail(int errorCode) {
                lfv_loadfailview.setVisibility(View.VISIBLE);
                // Both the refresh header and the load-more footer are stopped so neither stays in
                // its loading state after the failure.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                return super.onFail(errorCode);
            }

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, TaskItemNew obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                lfv_loadfailview.setVisibility(View.GONE);
                lastPage = obj.getPager().getTotalPages() == obj.getPager().getCurrentPage();
                // The same display steps as the initial load, applied directly here instead of
                // through a subscriber.
                taskListAdapter.setDatas(obj.rows);
                if (obj.getPager().getCurrentPage() != obj.getPager().getTotalPages()) {
                    mListView.setPullLoadViewVisible();
                }
                if (taskListAdapter.getCount() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    empty_view.setVisibility(View.GONE);
                }
                taskListAdapter.notifyDataSetChanged();
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Once lastPage is true, no request is sent.
        if (!lastPage) {
            ObjectLoader<TaskItemNew> loader = new ObjectLoader<>();
            String uri = ConfigUrlManager.RECOMMEND_TASK_DOWNLOAD;
            loader.putPostValue("memberId", memberId);
            loader.putPostValue("type", type);
            loader.putPostValue("page", "" + (++pageNum));
            // The page number of this request is captured so a failure can roll pageNum back.
            final int page = pageNum;
            loader.putPostValue("rows", "" + rowsNum);
            loader.putPostValue("doctorId", ConfigUserManager.getDoctorId(mContext));

            loader.loadObject(TaskItemNew.class, uri, loader.new CallBack() {

                @Override
                public boolean onFail(int errorCode) {
                    // Rollback: if pageNum was 2, this request asked for page 3, and failure sets
                    // pageNum back to 2 so the next pull retries page 3.
                    pageNum = page - 1;
                    mListView.stopLoadMore();
                    return super.onFail(errorCode);
                }

                @Override
                public void onBodyObjectSuccess(boolean isFromCache, TaskItemNew obj) {
                    super.onBodyObjectSuccess(isFromCache, obj);
                    lastPage = obj.getPager().getTotalPages() == obj.getPager().getCurrentPage();
                    // addData appends to the rows already shown, unlike the setDatas call in a
                    // refresh.
                    taskListAdapter.addData(obj.rows);
                    mListView.setPullLoadViewVisible();
                    taskListAdapter.notifyDataSetChanged();
                    mListView.stopLoadMore();
                }
            });
        } else {
            // End of the list: the footer is stopped and its text updated, and a short toast is
            // shown through the application instance.
            mListView.stopLoadMore();
            mListView.setmFootViewText();
            Toast.makeText(BaseApplication.getInstance(), "已到底部，木有内容啦", Toast
                    .LENGTH_SHORT).show();
            Log.d(TAG, "已经到底部了。。。");
        }
    }
    /**
     * Retry handler for the load-failure view, which starts over from page 1.
     */
    public class LoadFailListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onRefresh();
        }
    }

}
