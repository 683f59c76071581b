/*
 * Shows a paged list of task reminder items for one member and a set of job ids, fetched from the
 * job-list endpoint with memberId, jobIdStr, page and rows. The first page is requested 350 ms
 * after launch through a Handler and fills the adapter. Pull-to-refresh reloads from page 1, and
 * load-more appends the next page while lastPage is false. The three load paths share pageNum and
 * lastPage, and tapping a row opens the task introduction for that row's job configuration id.
 */
package com.cyrevel.ui.task;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.adapter.TaskListItemAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.TaskRemindListItem;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.xlistview.XListView;

public class TaskRemindListFragment extends BaseFragment implements View.OnClickListener , XListView.IXListViewListener , AdapterView.OnItemClickListener {

    private static final String TAG = "TaskRemindListFragment";

    private XListView remindList;
    private String memberId , jobIdStr ;
    private TaskListItemAdapter adapter;

    /**
     * pageNum is the last page requested and each request pre-increments it, so 0 means page 1
     * comes next. rowsNum is the page size.
     */
    private int pageNum = 0 , rowsNum = 10;

    private boolean lastPage = false;//是否是最后一页
    /**
     * Used only to delay the first load in onLaunch.
     */
    private Handler mHandler = new Handler();

    /**
     * jobIdList is stored under the key jobIdList, and initView reads it back into jobIdStr.
     */
    public static TaskRemindListFragment newInstance (String memberId , String jobIdList) {

        Bundle args = new Bundle();
        TaskRemindListFragment taskRemindListFragment = new TaskRemindListFragment();
        args.putString("memberId" , memberId);
        args.putString("jobIdList" , jobIdList);
        taskRemindListFragment.setArguments( args );
        return taskRemindListFragment;
    }
    @Override
    public int getViewLayoutId() {
        return R.layout.task_remind_list_frag;
    }

    @Override
    public void onLaunch(Bundle savedInstanceState) {
        super.onLaunch();
        // initView must run before the delayed load because it reads memberId and jobIdStr from
        // the arguments and creates the adapter that initData's callback fills.
        initView();
        showProgressDialog("加载中..." );
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        } , 350);

    }
    private void initData() {
        ObjectLoader<TaskRemindListItem> loader = new ObjectLoader<>();
        loader.putPostValue("memberId" , memberId);
        loader.putPostValue("jobIdStr" , jobIdStr);
        // With pageNum at 0 this requests page 1 and leaves pageNum at 1.
        loader.putPostValue("page" , ++pageNum + "");
        loader.putPostValue("rows" , rowsNum + "");
        loader.loadObject(TaskRemindListItem.class, ConfigUrlManager.TASK_JOBLIST_BY_ID, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, TaskRemindListItem obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                // A null response leaves the list unchanged but still closes the progress dialog.
                if ( obj != null ) {
                    adapter.setDatas(obj.getRows());
                    // The load-more footer appears only while pages remain, for example on page 1
                    // of 2 but not on page 2 of 2. This path does not set lastPage.
                    if (obj.getPager().getCurrentPage() != obj.getPager().getTotalPages()) {
                        remindList.setPullLoadViewVisible();
                    }
                    adapter.notifyDataSetChanged();
                }
                cancelProgressDialog();
            }

            @Override
            public boolean onFail(int code) {
                cancelProgressDialog();
                return super.onFail(code);
            }
        });
    }
    private void initView() {
        memberId = getArguments().getString("memberId");
        jobIdStr = getArguments().getString("jobIdList");
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        remindList = (XListView) findViewById( R.id.task_remind_list);
        // The footer starts hidden even though load-more is enabled; responses show it when more
        // pages exist.
        remindList.setPullLoadViewInvisible();
        remindList.setPullLoadEnable( true );
        remindList.setPullRefreshEnable( true );
        remindList.setPullLoadViewInvisible();
        remindList.setXListViewListener(this);
        adapter = new TaskListItemAdapter();
        remindList.setAdapter(adapter);
        remindList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch ( view.getId() ) {
            // The right title button acts as back here.
            case R.id.title_btn_right : onBackPress(); break;
        }
    }

    @Override
    public boolean onBackPress() {
        // Returns true so the back press counts as handled once toBack has run.
        FragmentMrg.toBack( getActivity() );
        return true;
    }

    @Override
    public void onRefresh() {
        // Both are reset, so the refresh asks for page 1 and load-more can request pages again.
        pageNum = 0;
        lastPage = false;
        ObjectLoader<TaskRemindListItem> loader = new ObjectLoader<>();
        loader.putPostValue("memberId" , memberId);
        loader.putPostValue("jobIdStr" , jobIdStr);
        loader.putPostValue("page" , ++pageNum + "");
        loader.putPostValue("rows" , rowsNum + "");
        loader.loadObject(TaskRemindListItem.class, ConfigUrlManager.TASK_JOBLIST_BY_ID, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess( boolean isFromCache , TaskRemindListItem obj) {
                super.onBodyObjectSuccess(isFromCache , obj);
                if ( obj != null) {
                    adapter.setDatas(obj.getRows());
                    if (obj.getPager().getCurrentPage() != obj.getPager().getTotalPages()) {
                        remindList.setPullLoadViewVisible();
                    }
                    adapter.notifyDataSetChanged();
                    // stopRefresh runs here only when a response object arrives; onFail also calls
                    // it.
                    remindList.stopRefresh();
                }
            }

            @Override
            public boolean onFail(int code) {
                remindList.stopRefresh();
                return super.onFail(code);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // lastPage is cleared on refresh and set from load-more responses, becoming true when the current page
        // equals the total pages.
        if (!lastPage) {
            ObjectLoader<TaskRemindListItem> loader = new ObjectLoader<>();
            loader.setNeedCache(true);
            loader.putPostValue("page", ++pageNum + "");
            // page stores the number requested so onFail can restore pageNum to the one before it.
            // A failed request for page 3 resets pageNum to 2, so the next load-more asks for page
            // 3 again.
            final int page = pageNum;
            loader.putPostValue("jobIdStr", jobIdStr);
            loader.putPostValue("rows", rowsNum + "");
            loader.putPostValue("memberId", memberId);
            loader.loadObject(TaskRemindListItem.class, ConfigUrlManager.TASK_JOBLIST_BY_ID, loader.new CallBack() {
                @Override
                public void onBodyObjectSuccess(boolean isFromCache, TaskRemindListItem obj) {
                    super.onBodyObjectSuccess(isFromCache, obj);
                    if (obj != null) {
                        lastPage = (obj.getPager().getTotalPages() == obj.getPager().getCurrentPage()) ? true : false;
                        adapter.addData(obj.getRows());
                        remindList.setPullLoadViewVisible();
                        adapter.notifyDataSetChanged();
                    }
                    // The load-more indicator stops whether or not obj was null.
                    remindList.stopLoadMore();
                }

                @Override
                public boolean onFail(int code) {
                    pageNum = page - 1;
                    remindList.stopLoadMore();
                    return super.onFail(code);
                }
            });
        } else {
            // Past the last page no request is made; the footer text is updated and a toast says
            // there is nothing more.
            remindList.stopLoadMore();
            remindList.setmFootViewText();
            Toast.makeText(getContext(), "已到底部，木有内容啦", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent , View view , int position , long id) {
        // Position 0 of this list is not a data row, so list position n maps to adapter item n -
        // 1.
        TaskRemindListItem.RowsBean item = adapter.getItem( position - 1 );

        TaskIntroducedFragment.toFragment(ActivityMain.staticAcitivity , memberId , "" + item.getJobCfgId());
    }

}
