/*
 * Fragment form of the same paged task list. In onLaunch it reads type, memberId, memberName,
 * memberAvatar and newsId from its arguments, builds the list, adapter, empty notice and
 * load-failure view, and loads page one under a progress dialog. Requests post memberId, type,
 * page, rows and the doctor id to the recommend-task endpoint. They share pageNum, pre-incremented
 * per request, and lastPage, recomputed from each response's pager. onRefresh restarts at page one
 * and replaces the rows, onLoadMore appends the next page unless lastPage is set, and the two
 * newInstance factories pack the arguments initView reads.
 */
package com.cyrevel.ui.task;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.TaskItemNew;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.LoadFailView;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.xlistview.XListView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 任务列表界面
 */

public class TaskListFragment extends BaseFragment implements XListView
        .IXListViewListener {

    private XListView mListView;
    private LoadFailView lfv_loadfailview;
    private List<TaskItemNew.RowsBean> mRows;

    public static int IS_NEW_TASK = 1;
    public static String HAVE_SEND = "1";
    private String mType;
    private String memberId;
    private String memberName;
    private String memberAvatar;
    private String newsId;
    private View empty_view;
    /**
     * Number of the last page requested. The pre-increment in each request means 0 leads to a
     * request for page 1.
     */
    private int pageNum = 0;
    /**
     * Page size sent as rows. It is also the threshold used to hide the load-more footer.
     */
    private int rowsNum = 10;

    /**
     * Set from the pager of each successful response; onLoadMore sends nothing while it is true.
     */
    private boolean lastPage = false;
    private TaskNewListAdapter taskListAdapter;

    @Override
    public int getViewLayoutId() {
        return R.layout.task_list_fragment;
    }

    @Override
    public void onLaunch(Bundle bundle) {
        super.onLaunch();
        initView();
    }

    private void initView() {
        // Arguments come from newInstance. The two-argument factory leaves memberName,
        // memberAvatar and newsId unset, so getString returns null for them.
        Bundle arguments = getArgument();
        mType = arguments.getString("type");
        memberId = arguments.getString("memberId");
        memberName = arguments.getString("memberName");
        memberAvatar = arguments.getString("memberAvatar");
        newsId = arguments.getString("newsId");

        mListView = (XListView) findViewById(R.id.new_list_view);
        lfv_loadfailview = (LoadFailView) findViewById(R.id.lfv_loadfailview);

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // The footer starts hidden; each response decides it again.
        mListView.setPullLoadViewInvisible();
        mListView.setXListViewListener(this);
        empty_view = findViewById(R.id.empty_view);
        ((TextView) empty_view.findViewById(R.id.tv_none_notice)).setText("暂无任务列表");
        // Tapping the failure view reruns onRefresh from page 1.
        lfv_loadfailview.addReLoadListen(new LoadFailListener());
        // No title here, so rows checked in this fragment post an empty title.
        taskListAdapter = new TaskNewListAdapter("");
        mListView.setAdapter(taskListAdapter);

        taskListAdapter.setOnGotoTaskDetailClickListener(new TaskNewListAdapter
                .OnGotoTaskDetailClickListener() {
            @Override
            public void onGotoTaskDetailClick(int position) {
                TaskItemNew.RowsBean rowsBean = taskListAdapter.getItem(position);
                ToTaskDetailFrag(memberId, rowsBean.getJobCfgId());
            }
        });

        // Starts the first page request only after every view and the adapter exist.
        initListData();
    }

    private void initListData() {
        Observable<TaskItemNew> ob = Observable.create(new Observable.OnSubscribe<TaskItemNew>() {
            @Override
            public void call(Subscriber<? super TaskItemNew> subscriber) {
                // The progress dialog opens when subscribe triggers this call, and loadDatas
                // closes it in both of its callbacks.
                showProgressDialog("加载中...");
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
                taskListAdapter.setDatas(ts.rows);
                // The footer is hidden when the returned rows number no more than rowsNum; for
                // example, 10 rows with rowsNum 10 hides it.
                if (ts.rows.size() <= rowsNum) {
                    mListView.setPullLoadViewInvisible();
                }
                if (taskListAdapter.getCount() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    empty_view.setVisibility(View.GONE);
                }
                taskListAdapter.notifyDataSetChanged();
            }
        };
        // Subscribing here is what sends the first request.
        ob.subscribe(sub);
    }

    private void loadDatas(final Subscriber<TaskItemNew> subscriber) {
        ObjectLoader<TaskItemNew> loader = new ObjectLoader<>();
        String uri = ConfigUrlManager.RECOMMEND_TASK_DOWNLOAD;
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("type", mType);
        // Pre-increment: with pageNum at 0 this sends page 1 and leaves pageNum at 1.
        loader.putPostValue("page", "" + (++pageNum));
        loader.putPostValue("rows", "" + rowsNum);
        loader.putPostValue("doctorId", ConfigUserManager.getDoctorId(getContext()));
        loader.loadObject(TaskItemNew.class, uri, loader.new CallBack() {
            @Override
            public boolean onFail(int errorCode) {
                // The dialog is closed before the retry view is shown.
                cancelProgressDialog();
                lfv_loadfailview.setVisibility(View.VISIBLE);
                return super.onFail(errorCode);
            }

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, TaskItemNew obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                lfv_loadfailview.setVisibility(View.GONE);
                // Example: currentPage 3 with totalPages 3 gives lastPage true.
                lastPage = obj.getPager().getTotalPages() == obj.getPager().getCurrentPage();
                // onNext fills the list before the dialog is closed.
                subscriber.onNext(obj);
                subscriber.onCompleted();
                cancelProgressDialog();
            }
        });
    }

    private void ToTaskDetailFrag(String memberId, int jobCfgId) {
        // The detail fragment gets the member and news fields from this fragment's arguments and
        // is opened through the base class's toFragment.
        toFragment(TaskIntroducedFragment.newInstance(memberId, jobCfgId + "", memberName,
                memberAvatar, newsId), true);
    }

    /**
     * Full factory; its keys must match those read in initView.
     */
    public static TaskListFragment newInstance(String type, String memberId, String memberName,
                                               String memberAvatar, String newsId) {
        TaskListFragment fragment = new TaskListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("memberId", memberId);
        args.putString("memberName", memberName);
        args.putString("memberAvatar", memberAvatar);
        args.putString("newsId", newsId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Short factory for callers without member details or a news id; those fields stay null.
     */
    public static TaskListFragment newInstance(String type, String memberId) {
        TaskListFragment fragment = new TaskListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("memberId", memberId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Reset so the request asks for page 1, and its response replaces the rows.
        pageNum = 0;
        ObjectLoader<TaskItemNew> loader = new ObjectLoader<>();
        String uri = ConfigUrlManager.RECOMMEND_TASK_DOWNLOAD;
        loader.putPostValue("memberId", memberId);
        loader.putPostValue("type", mType);
        loader.putPostValue("page", "" + (++pageNum));
        loader.putPostValue("rows", "" + rowsNum);
        loader.putPostValue("doctorId", ConfigUserManager.getDoctorId(getContext()));
        loader.loadObject(TaskItemNew.class, uri, loader.new CallBack() {
            @Override
            public boolean onFail(int errorCode) {
                // The retry view is shown and both list indicators are stopped.
                lfv_loadfailview.setVisibility(View.VISIBLE);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                return super.onFail(errorCode);
            }

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, TaskItemNew obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                lfv_loadfailview.setVisibility(View.GONE);
                lastPage = obj.getPager().getTotalPages() == obj.getPager().getCurrentPage();
                taskListAdapter.setDatas(obj.rows);
                // Same footer rule as the first load.
                if (obj.rows.size() <= rowsNum) {
                    mListView.setPullLoadViewInvisible();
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
        if (!lastPage) {
            ObjectLoader<TaskItemNew> loader = new ObjectLoader<>();
            String uri = ConfigUrlManager.RECOMMEND_TASK_DOWNLOAD;
            loader.putPostValue("memberId", memberId);
            loader.putPostValue("type", mType);
            loader.putPostValue("page", "" + (++pageNum));
            // Captured so a failure can restore the previous page number.
            final int page = pageNum;
            loader.putPostValue("rows", "" + rowsNum);
            loader.putPostValue("doctorId", ConfigUserManager.getDoctorId(getContext()));

            loader.loadObject(TaskItemNew.class, uri, loader.new CallBack() {

                @Override
                public boolean onFail(int errorCode) {
                    // Rollback: with pageNum at 1 this request asked for page 2, and failure sets
                    // pageNum to 1 so the next pull asks for page 2 again.
                    pageNum = page - 1;
                    mListView.stopLoadMore();
                    return super.onFail(errorCode);
                }

                @Override
                public void onBodyObjectSuccess(boolean isFromCache, TaskItemNew obj) {
                    super.onBodyObjectSuccess(isFromCache, obj);
                    // Recomputed before appending. For example, currentPage 3 of 3 makes the next
                    // pull show the end toast instead of sending a request.
                    lastPage = obj.getPager().getTotalPages() == obj.getPager().getCurrentPage();
                    // Appends to the rows already shown.
                    taskListAdapter.addData(obj.rows);
                    if (obj.rows.size() <= rowsNum) {
                        mListView.setPullLoadViewInvisible();
                    }
                    taskListAdapter.notifyDataSetChanged();
                    mListView.stopLoadMore();
                }
            });
        } else {
            // End of the list: no request is sent, the footer is stopped and its text updated, and
            // a short toast is shown.
            mListView.stopLoadMore();
            mListView.setmFootViewText();
            Toast.makeText(getContext(), "已到底部，木有内容啦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Retry handler for the load-failure view.
     */
    public class LoadFailListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onRefresh();
        }
    }
}
