/*
 * Shows one category of sugar lessons as a paged, pull-to-refresh list, with a search bar over the
 * titles loaded so far. The category string from the launch bundle sets the title bar text and the
 * filter posted with each request. initView wires the views first. initData then binds the search
 * bar and starts loadData after a 500 ms delay, and onRefresh and onLoadMore call loadData again
 * later. currentPage and totalPage are shared by these callers and the network callbacks, which
 * take their values from the server's pager or roll the page back on failure. Rows are cached per
 * category, so a stored first page is shown before the request returns.
 */
package com.cyrevel.ui.sugardoctor;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.sugarclassroom.CourseSimpleModel;
import com.cyrevel.ui.sugarclassroom.SearchTitleBar;
import com.cyrevel.ui.sugarclassroom.SugarClassRoomVideo;
import com.cyrevel.widget.xlistview.XListView;

import java.util.ArrayList;

/**
 * This instance is its own listener for pull gestures, row taps, search bar results and taps on
 * the search empty view, so all of these events land here.
 */
public class SugarClassCategoryFrg extends BaseFragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener, SearchTitleBar.ResultEmptyListener, View.OnClickListener
{
    private SugarLessonLvAdapter sugarLessonAdapte;
    private ListView lv_search_result;
    private SearchTitleBar search_title_bar;
    private XListView lv_sugar_lesson;
    /**
     * Category code from the launch bundle. Only "1", "2", "3" and "-1" set a title or a request
     * field; any other value, or null, sets neither.
     */
    private String category;
    private ObjectLoader<SugarLessonModel> loader;
    private TextView tv_none_notice;
    private LinearLayout emptyView;
    /**
     * Titles and ids of the loaded rows, handed to the search bar in initData. It is created once
     * and then refilled in place, never reassigned.
     */
    private ArrayList<CourseSimpleModel> titleList;
    /**
     * Notice for a course list with no rows. It is separate from emptyView, which reports a search
     * with no matches.
     */
    private View emptyView2;
    /**
     * Stays true until the first refresh or load-more, so the blocking progress dialog appears on
     * the initial load only.
     */
    private boolean isFirst = true;

    /**
     * Puts the category under the "category" key that onLaunch reads back.
     */
    public static void toFragment(FragmentActivity act, String category)
    {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        FragmentMrg.toFragment(act, SugarClassCategoryFrg.class, bundle, true);
    }

    @Override
    public void onLaunch(Bundle dataBundle)
    {
        super.onLaunch(dataBundle);
        // Without a bundle, category stays null, so no title is set and requests carry no category
        // field.
        if (dataBundle != null)
        {
            category = dataBundle.getString("category");
        }
        // initView must run first, because initData uses the search bar and result list that it
        // looks up.
        initView();
        initData();
    }

    private void initData()
    {
        if (titleList == null)
        {
            titleList = new ArrayList<>();
        }
        search_title_bar.bindView(lv_search_result, titleList, getActivity());
        // The first load runs 500 ms later on the UI thread; loadData changes views and the
        // adapter, so it has to stay on that thread.
        ThreadHandler.postUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                loadData();
            }
        }, 500);
    }

    private void initView()
    {
        lv_search_result = (ListView)findViewById(R.id.lv_search_result);
        lv_sugar_lesson = (XListView)findViewById(R.id.lv_sugar_lesson);
        search_title_bar = (SearchTitleBar)findViewById(R.id.search_title_bar);
        lv_sugar_lesson = (XListView)findViewById(R.id.lv_sugar_lesson);
        // Load-more is enabled, but its footer stays hidden until a response reports more than one
        // page.
        lv_sugar_lesson.setPullLoadEnable(true);
        lv_sugar_lesson.setXListViewListener(this);
        sugarLessonAdapte = new SugarLessonLvAdapter();
        lv_sugar_lesson.setAdapter(sugarLessonAdapte);
        lv_sugar_lesson.setOnItemClickListener(this);
        lv_sugar_lesson.setPullLoadViewInvisible();

        emptyView = (LinearLayout)findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        tv_none_notice = (TextView)emptyView.findViewById(R.id.tv_none_notice);

        // emptyView2 starts hidden; the load callbacks show it whenever the adapter ends up with
        // zero rows.
        emptyView2 = findViewById(R.id.empty_view2);
        TextView notic_text = (TextView)emptyView2.findViewById(R.id.tv_none_notice);
        emptyView2.setVisibility(View.GONE);
        notic_text.setText("暂无课程信息！");
        search_title_bar.setOnResultEmptyListener(this);
        if (!TextUtils.isEmpty(category))
        {
            if (category.equals("1"))
            {
                search_title_bar.setTitle("会议论坛");
            }
            else if (category.equals("2"))
            {
                search_title_bar.setTitle("病例点评");
            }
            else if (category.equals("3"))
            {
                search_title_bar.setTitle("医药前沿");
            }
            else if(category.equals("-1")){
                search_title_bar.setTitle("课程推荐");
            }
        }
    }

    @Override
    public int getViewLayoutId()
    {
        return R.layout.sugar_class_category_layout;
    }

    /**
     * Paging state. totalPage -1 means no response yet; currentPage is the last page requested or
     * confirmed, and 0 before any request.
     */
    int totalPage = -1;
    int currentPage = 0;

    @Override
    public void onRefresh()
    {
        // Resetting to -1 and 0 makes loadData request page 1 and skip the past-the-end check, and
        // a page-1 response replaces the rows instead of appending.
        totalPage = -1;
        currentPage = 0;
        isFirst = false;
        loadData();
    }

    @Override
    public void onLoadMore()
    {
        isFirst = false;
        // When the last page received equals the page count (for example page 3 of 3), no request
        // is made; the footer shows its end text and a toast reports the end of the list.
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
        // The cache key includes the category; a null category is rendered as "null" by Java
        // string concatenation.
        ArrayList<SugarLessonModel.RowsEntity> list = (ArrayList<SugarLessonModel.RowsEntity>) CacheUtil.getInstance().getObjectById("sugar_class_category" + category);
        if (list != null)
        {
            sugarLessonAdapte.setDatas(list);
        }
        if (loader == null)
        {
            loader = new ObjectLoader<>();
        }
        // Pre-increment: from currentPage 2 this posts page 3 and leaves currentPage at 3, so the
        // callbacks know which page was asked for.
        loader.putPostValue("page", (++currentPage) + "");
        // Captured so onFail can restore the counter to its value before this call.
        final int page = currentPage;
        loader.putPostValue("rows", "10");
        // Codes "1" to "3" post the same number as contentType, and "-1" posts isRecommend
        // instead. Other codes add neither field.
        if (!TextUtils.isEmpty(category))
        {
            if (category.equals("1"))
            {
                loader.putPostValue("contentType", 1 + "");
            }
            else if (category.equals("2"))
            {
                loader.putPostValue("contentType", 2 + "");
            }
            else if (category.equals("3"))
            {
                loader.putPostValue("contentType", 3 + "");
            }else if(category.equals("-1")){
                loader.putPostValue("isRecommend", 1 + "");
            }
        }
        // Past a known page count (for example page 4 when totalPage is 3), nothing is sent and
        // only the list's loading indicators are stopped. While totalPage is -1 the request always
        // goes out.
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
                    // The server's pager replaces the local counters, so the next call asks for
                    // the page after the one actually returned.
                    totalPage = obj.getPager().getTotalPages();
                    currentPage = obj.getPager().getCurrentPage();
                    // With one page, load-more is switched off. On the last of several pages, the
                    // footer shows its end text. Otherwise the footer is made visible for the next
                    // pull.
                    if (totalPage == 1)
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
                    // Name and id pairs for the search bar, built from this page's rows.
                    ArrayList<CourseSimpleModel> temp = new ArrayList<>();
                    for (int i = 0; i < obj.getRows().size(); i++)
                    {
                        CourseSimpleModel model = new CourseSimpleModel();
                        model.courseName = obj.getRows().get(i).getCourseName();
                        model.courseId = obj.getRows().get(i).getCourseId();
                        temp.add(model);
                    }
                    // Page 1 replaces both the adapter rows and the search titles and becomes the
                    // cached copy; later pages are appended to both.
                    if (currentPage == 1)
                    {
                        sugarLessonAdapte.setDatas(obj.getRows());
                        titleList.clear();
                        titleList.addAll(temp);
                        ArrayList<SugarLessonModel.RowsEntity> list = (ArrayList<SugarLessonModel.RowsEntity>) obj.getRows();
                        CacheUtil.getInstance().putObjectById("sugar_class_category" + category, list);
                    }
                    else
                    {
                        sugarLessonAdapte.addData(obj.getRows());
                        titleList.addAll(temp);
                    }
                    sugarLessonAdapte.notifyDataSetChanged();
                    if (sugarLessonAdapte.getCount() == 0)
                    {
                        emptyView2.setVisibility(View.VISIBLE);
                    }
                    else
                    {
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
                    // Undoes the pre-increment so the next pull retries the same page; a failed
                    // page 1 returns currentPage to 0.
                    currentPage = page - 1;
                    if (sugarLessonAdapte.getCount() == 0)
                    {
                        emptyView2.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        emptyView2.setVisibility(View.GONE);
                    }
                    return super.onFail(code);
                }
            });
        }
    }

    /**
     * Always returns true, so the press is consumed: it either closes an open search bar or
     * navigates back through FragmentMrg.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The adapter index is one less than the clicked row position, so row 1 opens the
        // adapter's first course.
        SugarClassRoomVideo.toFragment(getActivity(), sugarLessonAdapte.getItem(position - 1).getCourseId());
    }

    /**
     * Called by the search bar when a keyword matches no title; the notice quotes the keyword.
     */
    @Override
    public void listNoneData(String keyword)
    {
        tv_none_notice.setText("暂无'" + keyword + "'搜索结果\n请换个关键字试试");
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hasData()
    {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * A back request from the search bar takes the same path as the device back press.
     */
    @Override
    public void backpress()
    {
        onBackPress();
    }

    /**
     * Tapping the search empty notice only closes the soft keyboard.
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId()){
            case R.id.empty_view:
                Util.closeInputKeyboard(getActivity());
                break;
        }
    }
}
