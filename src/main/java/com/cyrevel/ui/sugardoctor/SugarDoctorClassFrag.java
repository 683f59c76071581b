/*
 * Shows the full sugar lesson list with no category filter, a search bar over the loaded titles,
 * and three buttons that open the category screen for codes "1", "2" and "3". initView wires the
 * views at launch, and initData, which binds the search bar and calls loadData, runs 500 ms later
 * on the UI thread. Paging works as in the category screen: currentPage and totalPage are shared
 * by refresh, load-more and the network callbacks, which take the server's pager values or roll
 * back a failed page. The first page is cached under a fixed key and shown before each request
 * returns.
 */
package com.cyrevel.ui.sugardoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.privano.util.CacheUtil;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.sugarclassroom.CourseSimpleModel;
import com.cyrevel.ui.sugarclassroom.SearchTitleBar;
import com.cyrevel.ui.sugarclassroom.SugarClassRoomVideo;
import com.cyrevel.widget.xlistview.XListView;

import java.util.ArrayList;

public class SugarDoctorClassFrag extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener,AdapterView.OnItemClickListener,SearchTitleBar.ResultEmptyListener
{
    private SugarLessonLvAdapter sugarLessonAdapte;
    private ListView lv_search_result;
    private SearchTitleBar search_title_bar;
    private XListView lv_sugar_lesson;
    private ObjectLoader<SugarLessonModel> loader;
    private TextView tv_none_notice;
    private LinearLayout emptyView;
    private ArrayList<CourseSimpleModel> titleList;
    private View emptyView2;
    private boolean isFirst = true;
    /**
     * Opens this screen on ActivityMain's static activity with no bundle, so callers need no
     * activity of their own.
     */
    public static void toFragment(){
        FragmentMrg.toFragment(ActivityMain.staticAcitivity, SugarDoctorClassFrag.class, null, true);
    }

    @Override
    public int getViewLayoutId()
    {
        return R.layout.sugar_doctor_class_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle)
    {
        super.onLaunch(dataBundle);
        initView();
        // Here all of initData waits 500 ms, including the search bar binding; until it runs,
        // titleList is still null.
        ThreadHandler.postUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                initData();
            }
        }, 500);
    }

    private void initData()
    {
        if (titleList == null)
        {
            titleList = new ArrayList<>();
        }
        if (emptyView == null)
        {
            emptyView.setVisibility(View.GONE);
            lv_search_result.setEmptyView(emptyView);
        }
        search_title_bar.bindView(lv_search_result, titleList, getActivity());
        loadData();
    }

    private void initView()
    {
        findViewById(R.id.tv_house).setOnClickListener(this);
        findViewById(R.id.tv_phone).setOnClickListener(this);
        findViewById(R.id.tv_medicine).setOnClickListener(this);
        lv_search_result = (ListView)findViewById(R.id.lv_search_result);

        emptyView = (LinearLayout)findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        tv_none_notice = (TextView)emptyView.findViewById(R.id.tv_none_notice);

        search_title_bar = (SearchTitleBar)findViewById(R.id.search_title_bar);
        search_title_bar.setOnResultEmptyListener(this);
        lv_sugar_lesson = (XListView)findViewById(R.id.lv_sugar_lesson);
        lv_sugar_lesson.setPullLoadEnable(true);
        lv_sugar_lesson.setXListViewListener(this);
        lv_sugar_lesson.setPullLoadViewInvisible();
        sugarLessonAdapte = new SugarLessonLvAdapter();
        lv_sugar_lesson.setAdapter(sugarLessonAdapte);
        lv_sugar_lesson.setOnItemClickListener(this);

        emptyView2 = findViewById(R.id.empty_view2);
        TextView notic_text = (TextView)emptyView2.findViewById(R.id.tv_none_notice);
        emptyView2.setVisibility(View.GONE);
        notic_text.setText("暂无课程信息！");
    }

    @Override
    public void onClick(View view)
    {
        // The buttons map to codes "2", "3" and "1" in the order listed; the category screen turns
        // each code into its title and request filter.
        switch (view.getId())
        {
            case R.id.tv_phone:
                SugarClassCategoryFrg.toFragment(getActivity(), "2");
                break;
            case R.id.tv_medicine:
                SugarClassCategoryFrg.toFragment(getActivity(), "3");
                break;
            case R.id.tv_house:
                SugarClassCategoryFrg.toFragment(getActivity(), "1");
                break;
            case R.id.empty_view:
                Util.closeInputKeyboard(getActivity());
                break;
            default:

                break;
        }
    }

    /**
     * Consumes every press: an open search bar is closed first, otherwise FragmentMrg navigates
     * back.
     */
    @Override
    public boolean onBackPress()
    {
        if (search_title_bar.isShow)
        {
            search_title_bar.hide();
        }
        else
        {
            FragmentMrg.toBack(getActivity());
        }
        return true;
    }

    @Override
    public void onRefresh()
    {
        // Resetting to -1 and 0 makes loadData request page 1 and skip the past-the-end check.
        isFirst = false;
        totalPage = -1;
        currentPage = 0;
        loadData();
    }
    /**
     * totalPage -1 means no response yet; currentPage is 0 before the first request.
     */
    int totalPage = -1;
    int currentPage = 0;
    @Override
    public void onLoadMore()
    {
        isFirst = false;
        // At the last page received (for example 2 of 2), no request is sent; the footer shows its
        // end text and a toast reports the end.
        if(currentPage == totalPage)
        {
            lv_sugar_lesson.stopLoadMore();
            lv_sugar_lesson.setmFootViewText();
            Toast.makeText(getContext(), "已到底部，木有内容啦", Toast.LENGTH_SHORT).show();
        }
        else {
            loadData();
        }

    }

    public void loadData()
    {
        // Fixed cache key, so this list is not split by category.
        ArrayList<SugarLessonModel.RowsEntity> list = (ArrayList<SugarLessonModel.RowsEntity>) CacheUtil.getInstance().getObjectById("sugar_class_main");
        if (list != null)
        {
            sugarLessonAdapte.setDatas(list);
        }
        if (loader == null)
        {
            loader = new ObjectLoader<>();
        }
        // Advanced before the request: from 0 this posts page 1 and leaves currentPage at 1.
        loader.putPostValue("page", (++currentPage) + "");
        final int page = currentPage;
        // No contentType or isRecommend field is posted, so the request covers every category.
        loader.putPostValue("rows", "10");
        // With a known page count, a page beyond it is not requested and only the loading
        // indicators are stopped.
        if(currentPage > totalPage && totalPage != -1)
        {
            lv_sugar_lesson.stopLoadMore();
            lv_sugar_lesson.stopRefresh();
        }
        else
        {
            if (isFirst)
            {
                showProgressDialog("加载中...");
            }
            loader.loadObject(SugarLessonModel.class, ConfigUrlManager.LOAD_SUGAR_LESSON, loader.new CallBack()
            {
                @Override
                public void onBodyObjectSuccess(boolean isFromCache, SugarLessonModel obj)
                {
                    lv_sugar_lesson.stopLoadMore();
                    lv_sugar_lesson.stopRefresh();
                    // The server's pager overrides the local counters for the next call.
                    totalPage = obj.getPager().getTotalPages();
                    currentPage = obj.getPager().getCurrentPage();
                    if(totalPage == 1)
                    {
                        lv_sugar_lesson.setPullLoadEnable(false);
                    }
                    else if(currentPage == totalPage)
                    {
                        lv_sugar_lesson.setmFootViewText();
                    }
                    else
                    {
                        lv_sugar_lesson.setPullLoadViewVisible();
                    }
                    ArrayList<CourseSimpleModel> temp = new ArrayList<>();
                    for (int i = 0; i < obj.getRows().size(); i++)
                    {
                        CourseSimpleModel model = new CourseSimpleModel();
                        model.courseName = obj.getRows().get(i).getCourseName();
                        model.courseId = obj.getRows().get(i).getCourseId();
                        temp.add(model);
                    }
                    // Page 1 replaces the adapter rows and the cached copy, and later pages
                    // append. Unlike the category screen, the search title list is not cleared on
                    // page 1.
                    if (currentPage == 1)
                    {
                        sugarLessonAdapte.setDatas(obj.getRows());
                        ArrayList<SugarLessonModel.RowsEntity> list = (ArrayList<SugarLessonModel.RowsEntity>) obj.getRows();
                        CacheUtil.getInstance().putObjectById("sugar_class_main", list);
                    }
                    else
                    {
                        sugarLessonAdapte.addData(obj.getRows());
                    }
                    // Titles are appended unless every one of them is already present, judged by
                    // CourseSimpleModel equality; a page where only some titles match is added
                    // whole.
                    if(!titleList.containsAll(temp)){
                        titleList.addAll(temp);
                    }
                    sugarLessonAdapte.notifyDataSetChanged();
                    if(sugarLessonAdapte.getCount() == 0){
                        emptyView2.setVisibility(View.VISIBLE);
                    }else{
                        emptyView2.setVisibility(View.GONE);
                    }
                    cancelProgressDialog();
                }

                @Override
                public boolean onFail(int code)
                {
                    lv_sugar_lesson.stopLoadMore();
                    lv_sugar_lesson.stopRefresh();
                    cancelProgressDialog();
                    // Rolls back the pre-increment so the next pull retries the failed page.
                    currentPage = page - 1;
                    if(sugarLessonAdapte.getCount() == 0){
                        emptyView2.setVisibility(View.VISIBLE);
                    }else{
                        emptyView2.setVisibility(View.GONE);
                    }
                    return super.onFail(code);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The clicked row position minus one gives the adapter index of the course to open.
        SugarClassRoomVideo.toFragment(getActivity(), sugarLessonAdapte.getItem(position-1).getCourseId());
    }

    /**
     * Called by the search bar when a keyword matches no title; the notice quotes the keyword.
     */
    @Override
    public void listNoneData(String keyword)
    {
        tv_none_notice.setText("暂无'"+keyword+"'搜索结果\n请换个关键字试试");
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hasData()
    {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void backpress()
    {
        onBackPress();
    }
}
