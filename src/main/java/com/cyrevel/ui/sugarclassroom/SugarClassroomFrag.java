/*
 * Hosts the classroom message feed in an XListView backed by SugarClassRoomAdapter. Data is loaded
 * page by page, 20 rows at a time, through a shared ObjectLoader. currentPage, totalPage and
 * isFirst are shared by loadData and its callbacks: each request advances currentPage, a success
 * overwrites both counters from the server's pager, and a failure rolls currentPage back. Page 1
 * replaces the feed and scrolls to the bottom; later pages are appended. Header buttons open other
 * lesson screens or go back.
 */
package com.cyrevel.ui.sugarclassroom;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.index.IndexMainFragment;
import com.cyrevel.ui.learn.LearnTaskFrag;
import com.cyrevel.ui.sugardoctor.SugarClassCategoryFrg;
import com.cyrevel.ui.sugardoctor.SugarDoctorClassFrag;
import com.cyrevel.widget.xlistview.XListView;

public class SugarClassroomFrag extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener{
    private SugarClassRoomAdapter adapter;
    private ObjectLoader<SugarClassInforModel> loader;
    private XListView sugar_infor_list;
    private boolean isFirst = true;
    public static void toFragment(FragmentActivity act)
    {
        FragmentMrg.toFragment(act, SugarClassroomFrag.class,null, true);
    }

    /**
     * initView must run before initData, because loadData uses the list view and adapter that
     * initView creates.
     */
    @Override
    public void onLaunch(Bundle bunlde) {
        super.onLaunch(bunlde);
        initView();
        initData();
    }

    private void initData() {
        loadData();
    }

    private void initView() {
        findViewById(R.id.tv_findLesson).setOnClickListener(this);
        findViewById(R.id.tv_studyTask).setOnClickListener(this);
        findViewById(R.id.tv_lesson_suggestion).setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);

        sugar_infor_list = (XListView) findViewById(R.id.sugar_infor_list);
        sugar_infor_list.setPullRefreshEnable(true);
        sugar_infor_list.setPullLoadEnable(true);
        sugar_infor_list.setXListViewListener(this);
        sugar_infor_list.setPullLoadViewInvisible();
        // The adapter gets the application context for images and resources, and the activity for
        // navigation on click.
        adapter = new SugarClassRoomAdapter(DoctorApplication.getInstance(),getActivity());
        sugar_infor_list.setAdapter(adapter);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.sugar_classroom_frg;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_findLesson:
                SugarDoctorClassFrag.toFragment();
                break;
            case R.id.tv_studyTask:
                LearnTaskFrag.toFragment(getActivity());
                break;
            case R.id.tv_lesson_suggestion:
                SugarClassCategoryFrg.toFragment(getActivity(),"-1");
                break;
            case R.id.title_btn_left:
                onBackPress();
                break;
        }
    }
    @Override
    public boolean onBackPress() {
        if (FragmentMrg.isContain(IndexMainFragment.class)) {
            FragmentMrg.toBack(getActivity());
        } else {
            IndexMainFragment frag = IndexMainFragment.newInstance();
            toFragment(frag, false, false);
        }
        return super.onBackPress();
    }
    @Override
    public void onRefresh() {
        // Pull-down keeps the page counters, so the next page after the last one loaded is
        // requested and appended. In the reversed display it appears above the current rows.
        isFirst = false;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Resets the counters so that the next request fetches page 1, which replaces the feed and
        // scrolls to the bottom.
        totalPage = -1;
        currentPage = 0;
        isFirst = false;
        loadData();
    }

    /**
     * -1 means the total is not yet known, so the page bound is not checked until a response
     * arrives.
     */
    int totalPage = -1;
    int currentPage = 0;

    public void loadData() {
        if (loader == null) {
            loader = new ObjectLoader<SugarClassInforModel>();
        }
        // Advances the page before the bound check. With currentPage 3 and totalPage 3, page 4 is
        // computed, no request is sent, and currentPage stays at 4.
        loader.putPostValue("page",(++currentPage)+"");
        // Captures the page number this call requested, so onFail can roll back to just before it.
        final int page = currentPage;
        loader.setThreadId(2);
        loader.putPostValue("rows", "20");

        if (currentPage > totalPage && totalPage != -1) {
            sugar_infor_list.stopLoadMore();
            sugar_infor_list.stopRefresh();
        } else {
            // The progress dialog shows only for the launch load; refresh and load-more set
            // isFirst to false first.
            if (isFirst) {
                this.showProgressDialog("加载中...");
            }
            loader.loadObject(SugarClassInforModel.class, ConfigUrlManager.LOAD_SUGAR_CLASS_ROOM_MSG, this.loader.new CallBack() {
                @Override
                public void onBodyObjectSuccess(boolean fromCache, final SugarClassInforModel obj) {
                    sugar_infor_list.stopLoadMore();
                    sugar_infor_list.stopRefresh();
                    // The server's pager becomes the source of truth for both counters.
                    totalPage = obj.getPager().getTotalPages();
                    currentPage = obj.getPager().getCurrentPage();
                    final int loadedPage = currentPage;
                    // The adapter is changed on the UI thread, and the progress dialog is
                    // dismissed there after the rows are applied.
                    ThreadHandler.postUiThread(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       if (loadedPage == 1) {
                                                           adapter.setData(obj.getRows());
                                                           adapter.notifyDataSetChanged();
                                                           // Selects the last display row, counting any header
                                                           // views. Because the adapter is reversed, that row
                                                           // holds the first stored element.
                                                           sugar_infor_list.setSelection(adapter.getCount() + sugar_infor_list.getHeaderViewsCount() - 1);
                                                       } else {
                                                           adapter.addData(obj.getRows());
                                                           adapter.notifyDataSetChanged();
                                                       }
                                                       cancelProgressDialog();
                                                   }
                                               }, 500
                    );
                }

                @Override
                public boolean onFail(int status) {
                    // Undoes the increment, so the next attempt requests the same page again.
                    currentPage = page - 1;
                    sugar_infor_list.stopLoadMore();
                    sugar_infor_list.stopRefresh();
                    cancelProgressDialog();
                    return super.onFail(status);
                }
            });
        }
    }
}
