/*
 * Shows a paged list of discover items for the type passed in the bundle, plus a search title bar
 * that switches to a separate result list. For type 2, onLaunch waits 500 ms, shows any cached
 * rows and requests page 1; each later load-more requests the next page until currentPageX reaches
 * totalPageX. Every server or search response is tagged with a download state on a worker thread
 * and then applied to an adapter on the UI thread. An RxBus subscription pushes download progress
 * into whichever list is showing, and status changes seen in search results are copied onto the
 * main list when the search bar closes.
 */
package com.cyrevel.ui.discover;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.privano.util.CacheUtil;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.MedicalGuidelinesAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.DownLoadModel;
import com.cyrevel.model.MedicalGuideModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.FragmentBundleUtil;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.xlistview.XListView;

import java.util.ArrayList;

import org.wlf.filedownloader.FileDownloader;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Both list views share one item-click handler, which tells them apart by whether the search bar
 * is showing.
 */
public class DiscoverCategoryFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, SearchTitleBar.SearchResultListener {

    /**
     * Collects every row appended from page responses; it is what gets cached after page 1 and
     * what onBackBundle compares with the adapter's rows.
     */
    private ArrayList<MedicalGuideModel.RowsBean> arr;

    /**
     * Incremented before each request, so it holds the last page requested; it starts at 0, so the
     * first request asks for page 1.
     */
    private int currentPageX;//当前页面
    /**
     * Set from each successful response's pager. It starts at 0, so a load-more before any
     * response stops at once because 0 >= 0.
     */
    private int totalPageX;//总页

    /**
     * Static, so it holds the type of the most recently launched instance for every instance; it
     * is sent as informationType and gates item clicks and onBackBundle.
     */
    public static int mType = 0;
    private XListView mListView;
    private View showNodata = null;

    private LinearLayout empty_view;
    TextView tvNoneNotice;

    private MedicalGuidelinesAdapter myAdapter;
    /**
     * Together with searchType, records the last download event that matched a search-result row,
     * for refreshAdapter to copy onto the main list.
     */
    private String serachUrl; // 更新查找
    private int searchType; // 查找的类型

    @Override
    public int getViewLayoutId() {
        return R.layout.discover_category_frag;
    }


    /**
     * The type goes under the "type" key that onLaunch reads; only type 2 gets a title and data
     * there.
     */
    public static void toFragment(FragmentActivity act, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        FragmentMrg.toFragment(act, DiscoverCategoryFrag.class, bundle, true);
    }

    /**
     * 初始化视图
     */
    @Override
    public void onLaunch(Bundle bundle) {
        super.onLaunch(bundle);
        empty_view = (LinearLayout) findViewById(R.id.empty_view);
        tvNoneNotice = (TextView) empty_view.findViewById(R.id.tv_none_notice);
        tvNoneNotice.setText("暂时没有下载任何数据哦~ ");
        showNodata = findViewById(R.id.no_data);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        TextView ivAddSample = (TextView) findViewById(R.id.title_btn_add_sample);
        // The add-sample button is hidden when getIsLead returns 0 and shown for any other value.
        ivAddSample.setVisibility(ConfigUserManager.getIsLead(BaseApplication.getInstance()) == 0 ? View.GONE : View.VISIBLE);
        ivAddSample.setOnClickListener(this);
        titleBar = (SearchTitleBar) findViewById(R.id.search_title_bar);
        titleBar.setSearchResultListener(this);
        View normalTitleBar = findViewById(R.id.title_bar);
        lv_search_result = (ListView) findViewById(R.id.lv_search_result);
        resultAdapter = new SearchResultAdapter();
        lv_search_result.setAdapter(resultAdapter);
        lv_search_result.setOnItemClickListener(this);

        mListView = (XListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        mListView.setPullRefreshEnable(false);
        // Pull-to-refresh is off and load-more is on, so only onLoadMore drives paging.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setPullLoadViewInvisible();

        // getInt returns 0 when the key is missing, so no case matches and the list stays empty.
        mType = bundle.getInt("type");


        switch (mType) {
            case 2://临床指南
                titleBar.setTitle("临床指南");
                titleBar.setVisibility(View.VISIBLE);
                normalTitleBar.setVisibility(View.GONE);
                // initAdapter runs on the UI thread 500 ms later, not inside onLaunch.
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAdapter();
                    }
                }, 500);
                break;
        }
    }


    private SearchTitleBar titleBar;
    private ListView lv_search_result;
    private SearchResultAdapter resultAdapter;

    /**
     * Reuses an existing adapter, shows rows cached under "dis_main_list:guide" at once, then
     * requests the next page, whose rows replace the cached ones.
     */
    private void initAdapter() {
        arr = new ArrayList<>();
        mListView.setDivider(null);
        if (myAdapter == null) {
            myAdapter = new MedicalGuidelinesAdapter();
        }
        mListView.setAdapter(myAdapter);

        //加载缓存
        @SuppressWarnings("unchecked")
        ArrayList<MedicalGuideModel.RowsBean> list = (ArrayList<MedicalGuideModel.RowsBean>) CacheUtil.getInstance().getObjectById("dis_main_list:guide");
        // With no cache entry, the no-data view keeps the visibility set by the layout.
        if (list != null) {
            myAdapter.setDatas(list);
            showNodata.setVisibility(View.GONE);
        }
        loadDatas();
    }

    private Subscription rxSubscription;

    /**
     * Runs from onResume and after every first-page response, so any earlier subscription is
     * dropped first and only one receives events.
     */
    private void initRxBus() {
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
        }
        rxSubscription = RxBus.getDefault().toObserverable(DownLoadModel.class).subscribe(new Action1<DownLoadModel>() {
            @Override
            public void call(DownLoadModel userEvent) {

                // Converts the downloaded fraction into degrees of a circle: 250 of 1000 bytes
                // gives 0.25 * 360 = 90. Double division does not throw, so a file size of 0 gives
                // NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                double proportion = (double) userEvent.downloadFileInfo.getDownloadedSizeLong() / (double) userEvent.downloadFileInfo.getFileSizeLong();
                proportion *= 360d;
                String meURL = userEvent.downloadFileInfo.getUrl();
                // Search rows get only the status, while main-list rows also get the progress
                // count.
                if (titleBar.isShow) {
                    for (int i = 0; i < resultAdapter.getDatas().size(); i++) {
                        try {
                            // A row with a missing attachment throws here; the exception is caught
                            // for that row only and the loop goes on.
                            if ((resultAdapter.getDatas().get(i)).getAttachment().get(0).getUrl().equals(meURL)) {
                                (resultAdapter.getDatas().get(i)).setDonwType(userEvent.downloadFileInfo.getStatus());
                                resultAdapter.notifyDataSetChanged();
                                // Recorded so that refreshAdapter can apply the same status to the
                                // main list after the search bar closes.
                                searchType = userEvent.downloadFileInfo.getStatus();
                                serachUrl = meURL;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An exception on one row is only logged, and the remaining rows are still
                    // updated for this event.
                    for (int i = 0; i < myAdapter.getDatas().size(); i++) {
                        try {
                            if ((myAdapter.getDatas().get(i)).getAttachment().get(0).getUrl().equals(meURL)) {
                                (myAdapter.getDatas().get(i)).setDonwType(userEvent.downloadFileInfo.getStatus());
                                (myAdapter.getDatas().get(i)).setmCount((int) proportion);
                                myAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            // Bus errors are ignored; giving RxJava an error handler keeps it from raising
            // OnErrorNotImplementedException, though the subscription still ends.
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Posts informationType, the next page number and a page size of 10 to the discover list
     * endpoint.
     */
    private void loadDatas() {
        ObjectLoader<MedicalGuideModel> loader = new ObjectLoader<>();
        loader.putPostValue("informationType", mType + "");
        loader.putPostValue("page", ++currentPageX + "");
        loader.putPostValue("rows", "10");
        loader.loadObject(MedicalGuideModel.class, ConfigUrlManager.GET_DISCOVER_LIST, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, MedicalGuideModel obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                newDatas(obj);
                // Set right after newDatas queues its work, so it is updated before the rows reach
                // the adapter.
                totalPageX = obj.getPager().getTotalPages();
            }


            @Override
            public boolean onFail(int s) {
                return super.onFail(s);
            }
        });
    }

    /**
     * Same request as loadDatas for the following page: after page 1 with 3 total pages, two
     * load-mores request pages 2 and 3, and the next one stops because 3 >= 3.
     */
    private void loadDatasAdd() {
        ObjectLoader<MedicalGuideModel> loader = new ObjectLoader<>();
        loader.putPostValue("informationType", mType + "");
        loader.putPostValue("page", ++currentPageX + "");
        loader.putPostValue("rows", "10");
        loader.loadObject(MedicalGuideModel.class, ConfigUrlManager.GET_DISCOVER_LIST, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, MedicalGuideModel obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                newDatasAdd(obj);
                totalPageX = obj.getPager().getTotalPages();
            }

            @Override
            public boolean onFail(int s) {
                // The failed page is requested again on the next load-more.
                --currentPageX;
                mListView.stopLoadMore();
                return super.onFail(s);
            }
        });
    }

    /**
     * Each row is tagged as follows: isDown "0" gives 10; otherwise the FileDownloader record for
     * the first attachment URL is looked up, giving 11 when there is none and the record's status
     * when there is. A row whose isDown is not "0" must carry at least one attachment, or the
     * worker thread throws.
     */
    private void newDatas(final MedicalGuideModel obj) {
        ThreadHandler.postWorkThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < obj.getRows().size(); i++) {
                    if ("0".equals(obj.getRows().get(i).getIsDown())) {
                        obj.getRows().get(i).setDonwType(10);
                    } else {
                        if (FileDownloader.getDownloadFile(obj.getRows().get(i).getAttachment().get(0).getUrl()) == null) {
                            obj.getRows().get(i).setDonwType(11);
                        } else {
                            obj.getRows().get(i).setDonwType(FileDownloader.getDownloadFile(obj.getRows().get(i).getAttachment().get(0).getUrl()).getStatus());
                        }
                    }
                }

                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hands this page's rows to the search bar, with the field name "title"
                        // and the result list view it controls.
                        titleBar.bindView(obj.getRows(), "title", lv_search_result);

                        arr.addAll(obj.getRows());
                        // The adapter is replaced with this page only, while arr keeps
                        // accumulating.
                        myAdapter.setDatas(obj.getRows());
                        // The cache is written only when the server reports page 1, and it stores
                        // arr.
                        if (obj.getPager().getCurrentPage() == 1) {
                            CacheUtil.getInstance().putObjectById("dis_main_list:guide", arr);
                        }
                        myAdapter.notifyDataSetChanged();
                        // Resubscribes so that download events reach the rows just loaded.
                        initRxBus();
                    }
                });
            }
        });
    }

    /**
     * Uses the same row tagging as newDatas, but appends to the adapter, leaves the cache alone
     * and closes the load-more footer.
     */
    private void newDatasAdd(final MedicalGuideModel obj) {
        ThreadHandler.postWorkThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < obj.getRows().size(); i++) {
                    if ("0".equals(obj.getRows().get(i).getIsDown())) {
                        obj.getRows().get(i).setDonwType(10);
                    } else {
                        if (FileDownloader.getDownloadFile(obj.getRows().get(i).getAttachment().get(0).getUrl()) == null) {
                            obj.getRows().get(i).setDonwType(11);
                        } else {
                            obj.getRows().get(i).setDonwType(FileDownloader.getDownloadFile(obj.getRows().get(i).getAttachment().get(0).getUrl()).getStatus());
                        }
                    }
                }
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        arr.addAll(obj.getRows());
                        myAdapter.addData(obj.getRows());
                        myAdapter.notifyDataSetChanged();
                        mListView.stopLoadMore();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus events from calling into the adapters of a destroyed fragment.
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
        }
    }

    /**
     * 下啦重新加载
     */
    @Override
    public void onRefresh() {

    }

    /**
     * 刷新加载更多
     */
    @Override
    public void onLoadMore() {
        // Stops the footer when there is no adapter or the last page has been reached.
        if (myAdapter == null || currentPageX >= totalPageX) {
            mListView.stopLoadMore();
            mListView.setmFootViewText();
        } else {
            if (myAdapter != null) {
                if (currentPageX < totalPageX) {
                    Log.i("yoyoyo", "onLoadMore: " + myAdapter.getDatas().size());
                    loadDatasAdd();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the background of the shared main activity each time this page returns.
        ActivityMain.staticAcitivity.setBgType(0);
        //软键盘最优  是隐藏状态
        InputMethodManager imm = (InputMethodManager) DoctorApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any open keyboard against this list's window when the page resumes.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mListView.getApplicationWindowToken(), 0);
        }
        // Resubscribes on each resume; initRxBus drops the previous subscription first.
        initRxBus();
    }

    /**
     * A returning page passes "urlDownX" and "downType"; every main-list row whose first
     * attachment URL matches takes that status.
     */
    @Override
    public void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        if (bundle != null) {
            String str = bundle.getString("urlDownX");
            int typeX = bundle.getInt("downType");

            for (int i = 0; i < myAdapter.getDatas().size(); i++) {
                // Rows with a null attachment list are skipped.
                if (myAdapter.getDatas().get(i).getAttachment() != null) {
                    if (str.equals(myAdapter.getDatas().get(i).getAttachment().get(0).getUrl())) {
                        myAdapter.getDatas().get(i).setDonwType(typeX);
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {//跳转
        // Only type 2 opens a detail page.
        if (mType == 2) {
            MedicalGuideModel.RowsBean info;
            if (titleBar.isShow) {
                info = (MedicalGuideModel.RowsBean) resultAdapter.getItem(position);
            } else {
                // The position is shifted by one for the main list and used as is for the search
                // list.
                info = (MedicalGuideModel.RowsBean) myAdapter.getItem(position - 1);
            }
            try {
                // The session doctor id is appended with "&", so the row URL is expected to
                // already carry a query string.
                String url = info.getUrl() + "&sessionDoctorId=" + ConfigUserManager.getSessionDoctorID(getApplicationContext());
                // The collected flag is true only when isCollect is exactly "1".
                Bundle b = FragmentBundleUtil.DiscoverDetailFragBundle(getActivity(), info, url, info.getIsCollect().equals("1"), false, 1);
                FragmentMrg.toFragment(ActivityMain.staticAcitivity, DiscoverDetailFrag.class, b, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After opening a detail page from search, the search bar, result list and keyboard
            // are closed.
            if (titleBar.isShow) {
                titleBar.hide();
                lv_search_result.setVisibility(View.GONE);
                Util.closeInputKeyboard(getActivity());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
        }
    }

    /**
     * The try covers the whole loop, so the first row with a missing attachment ends the update
     * for all later rows. When serachUrl is null, equals fails for every row and nothing changes.
     */
    private void refreshAdapter() {
        try {
            for (int i = 0; i < myAdapter.getDatas().size(); i++) {
                if ((myAdapter.getDatas().get(i)).getAttachment().get(0).getUrl().equals(serachUrl)) {
                    (myAdapter.getDatas().get(i)).setDonwType(searchType);
                    myAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onBackPress() {
        boolean flag;

        // An open search bar is closed first and consumes the back press by returning true.
        if (titleBar.isShow) {// 处理搜索标题栏的关闭
            titleBar.hide();
            lv_search_result.setVisibility(View.GONE);
            empty_view.setVisibility(View.GONE);
            refreshAdapter();
            flag = true;
        } else {//处理对话框
            // Otherwise an open progress dialog is dismissed, and the base class decides whether
            // the press is consumed.
            if (isProgressDialogShowing()) {
                cancelProgressDialog();
            }
            flag = super.onBackPress();
        }
        return flag;
    }


    @Override
    public void viewHide() {
        empty_view.setVisibility(View.GONE);
        refreshAdapter();
    }

    @Override
    public void onTextChange(CharSequence s) {
        // The notice in the empty view echoes the text currently typed.
        tvNoneNotice.setText("暂无'" + s.toString() + "'搜索结果\n请换个关键字试试");
    }

    @Override
    public void searchResult(ArrayList list, ArrayList keyWord) {
        if (list != null) {
            resultAdapter.setData(list, keyWord);
            theEmptyView();
        }
    }

    @Override
    public void connectQueryData(String queryText) {
        loadTitleDatas(queryText);
    }

    @Override
    public void onBackBundle() {
        // For type 2, the adapter's rows are sent back to the previous page only when they differ
        // from arr by ArrayList.equals; otherwise it goes back with no bundle.
        if (mType == 2) {//临床指南 发回首页
            if (arr != null) {
                if (!arr.equals((ArrayList) myAdapter.getDatas())) {
                    Bundle b = new Bundle();
                    b.putSerializable("medicalGuideModel", (ArrayList<MedicalGuideModel.RowsBean>) myAdapter.getDatas());
                    FragmentMrg.toBack(getActivity(), b);
                } else {
                    FragmentMrg.toBack(getActivity());
                }
            } else {
                FragmentMrg.toBack(getActivity());
            }
        } else {
            FragmentMrg.toBack(getActivity());
        }
    }

    /**
     * Unlike the page requests, this posts searchStr and sends no page or rows fields. On failure
     * the empty view follows whatever the result adapter already holds.
     */
    private void loadTitleDatas(final String queryText) {
        ObjectLoader<MedicalGuideModel> loader = new ObjectLoader<>();
        loader.putPostValue("informationType", mType + "");
        loader.putPostValue("searchStr", queryText);
        loader.loadObject(MedicalGuideModel.class, ConfigUrlManager.GET_DISCOVER_LIST, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, MedicalGuideModel obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                newTitleDatas(obj, queryText);
            }

            @Override
            public boolean onFail(int s) {
                theEmptyView();
                return super.onFail(s);
            }
        });
    }

    /**
     * Uses the same row tagging as newDatas, then shows the rows in the result list with the query
     * as the only highlight keyword.
     */
    private void newTitleDatas(final MedicalGuideModel obj, final String queryText) {
        ThreadHandler.postWorkThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < obj.getRows().size(); i++) {
                    if ("0".equals(obj.getRows().get(i).getIsDown())) {
                        obj.getRows().get(i).setDonwType(10);
                    } else {
                        if (FileDownloader.getDownloadFile(obj.getRows().get(i).getAttachment().get(0).getUrl()) == null) {
                            obj.getRows().get(i).setDonwType(11);
                        } else {
                            obj.getRows().get(i).setDonwType(FileDownloader.getDownloadFile(obj.getRows().get(i).getAttachment().get(0).getUrl()).getStatus());
                        }
                    }
                }
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This local list shadows the arr field, which stays unchanged.
                        ArrayList<String> arr = new ArrayList<>();
                        arr.add(queryText);
                        ArrayList<MedicalGuideModel.RowsBean> lists = (ArrayList<MedicalGuideModel.RowsBean>) obj.getRows();
                        resultAdapter.setData(lists, arr);
                        theEmptyView();
                    }
                });
            }
        });
    }

    /**
     * Shows the empty view only when the search result adapter has no rows.
     */
    private void theEmptyView() {
        if (resultAdapter.getCount() == 0) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.GONE);
        }
    }
}
