/*
 * Shows the user's download records in a swipeable list and keeps each row's local download state
 * in step with the downloader. On launch it fills the adapter from a cached first page, then
 * requests page one from the server, and it requests further pages of 20 rows as the list is
 * scrolled to its end. Every response passes through newDatas, which looks up each row's file in
 * FileDownloader on a worker thread and then updates the adapter on the UI thread. Progress events
 * from RxBus update matching rows live. A swipe menu deletes a row's local file, its server record
 * and the row itself after confirmation.
 */
package com.cyrevel.ui.download;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.privano.util.CacheUtil;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.adapter.MyDownAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.DownLoadModel;
import com.cyrevel.model.MyDownloadModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.swipemenulistview.SwipeMenu;
import com.cyrevel.widget.swipemenulistview.SwipeMenuCreator;
import com.cyrevel.widget.swipemenulistview.SwipeMenuItem;
import com.cyrevel.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Also handles the title bar's back button through onClick.
 */
public class MyDownLoadFrag extends BaseFragment implements
        View.OnClickListener {
    private int mPosition;
    private String mUrlXX;
    /**
     * 1-based page counter. loadMoreDatas increments it before sending the request, so it counts
     * pages requested, and it steps back when a load-more request fails.
     */
    private int mPage = 1;
    /**
     * Kept so onDestroy can end the RxBus subscription; otherwise the progress callback would keep
     * updating this fragment's adapter after the fragment is destroyed.
     */
    private Subscription rxSubscription;
    private MyDownAdapter adapter;
    /**
     * Total page count from the most recent successful response, 0 until one arrives; the scroll
     * listener stops asking for more pages once mPage equals it.
     */
    private int totlePage;
    private LinearLayout empty_view;
    private BroadcastReceiver mBroadcastReceiver;

    public static void toFragment(FragmentActivity fac) {
        FragmentMrg.toFragment(fac, MyDownLoadFrag.class, null, true);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.mydownload_layout;
    }


    /**
     * The adapter is attached before loadDatas runs because loadDatas may put cached rows into it
     * right away; the RxBus subscription and the scroll listener are set up after the first
     * request is sent.
     */
    @Override
    public void onLaunch() {
        super.onLaunch();
        empty_view = (LinearLayout) findViewById(R.id.empty_view);
        ((TextView) empty_view.findViewById(R.id.tv_none_notice)).setText("暂无下载记录");
        ((ImageView) empty_view.findViewById(R.id.iv_empty)).setImageResource(R.drawable.no_down);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        SwipeMenuListView mlistview = (SwipeMenuListView) findViewById(R.id.mlistview);
        adapter = new MyDownAdapter();
        mlistview.setAdapter(adapter);
        addItemDelect(mlistview);
        loadDatas();
        initRxBus();
        listenerListViewBottom(mlistview);
    }

    private void listenerListViewBottom(SwipeMenuListView mlistview) {
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // Runs each time scrolling stops with the last row visible. Example:
                            // with totlePage 3 and mPage 3 nothing is requested; with mPage 2 a
                            // request for page 3 goes out.
                            if (totlePage != mPage) {
                                loadMoreDatas();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when the receiver was not registered; catching that lets the
        // subscription below still be released.
        try {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
        }
    }

    /**
     * Rows are matched by the URL of their first attachment. Each matching row gets the event's
     * status and progress, and the list is redrawn once per match.
     */
    private void initRxBus() {
        rxSubscription = RxBus.getDefault()
                .toObserverable(DownLoadModel.class)
                .subscribe(new Action1<DownLoadModel>() {
                    @Override
                    public void call(DownLoadModel userEvent) {
                        // Downloaded bytes divided by file size, scaled to the range 0..360. For
                        // example, 50 of 200 bytes gives 0.25 * 360 = 90, which is stored as an
                        // int by truncation.
                        double proportion = (double) userEvent.downloadFileInfo
                                .getDownloadedSizeLong() / userEvent.downloadFileInfo
                                .getFileSizeLong() * 360.0;
                        String meURL = userEvent.downloadFileInfo.getUrl();
                        // Any exception while matching, such as a row with no attachment, is
                        // printed and ends the scan for this event.
                        try {
                            for (int i = 0; i < adapter.getDatas().size(); i++) {
                                if (adapter.getDatas().get(i).getAttachment().get(0).getUrl()
                                        .equals(meURL)) {
                                    Log.i("yoyoyo", "call: " + userEvent.downloadFileInfo.getStatus());
                                    adapter.getDatas().get(i).setDonwType(userEvent
                                            .downloadFileInfo.getStatus());
                                    adapter.getDatas().get(i).setmCount((int) proportion);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * position is the adapter index at the moment the swipe menu was used; nothing happens until
     * the confirm button is pressed.
     */
    private void showDeleteDialog(final int position) {
        PrivanoAlertDialog.Builder builder = new PrivanoAlertDialog.Builder(
                getActivity());
        builder.setMessage(Util.getContextRes().getString(
                R.string.discover_delete_title));
        builder.setNegativeButton(
                Util.getContextRes().getString(R.string.dialog_btn_cancel),
                null);
        builder.setPositiveButton(
                Util.getContextRes().getString(R.string.dialog_btn_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the local download for the row's first attachment URL. The
                        // listener is empty, so the row is removed without waiting for or reacting
                        // to the result.
                        FileDownloader.delete(adapter.getItem(position).getAttachment().get(0).getUrl(), true, new OnDeleteDownloadFileListener() {
                            @Override
                            public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete) {

                            }

                            @Override
                            public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted) {

                            }

                            @Override
                            public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, OnDeleteDownloadFileListener.DeleteDownloadFileFailReason failReason) {

                            }
                        });
                        // deleteDate must run before adapter.remove because both read
                        // adapter.getItem(position); after the removal that index points to the
                        // next row, or is out of range when the last row was removed.
                        deleteDate(position);
                        adapter.remove(adapter.getItem(position));
                        adapter.notifyDataSetChanged();
                        // Shows the empty view when the last row has just been deleted.
                        theEmptyView();

                    }
                });
        builder.create().show();
    }

    /**
     * Called after every load, failed load and delete so the empty view always matches the
     * adapter's current count.
     */
    private void theEmptyView() {
        if (adapter.getCount() == 0) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.GONE);
        }
    }

    private void loadMoreDatas() {
        ObjectLoader<MyDownloadModel> loader = new ObjectLoader<>();
        loader.putPostValue("rows", "20");
        // Pre-increment and capture: with mPage 2 this requests page 3 and sets mPage to 3 at
        // once. The final copy lets onFail restore 2 even if mPage has changed since.
        final int page = ++mPage;
        loader.putPostValue("page", page + "");
        loader.loadObject(MyDownloadModel.class, ConfigUrlManager
                .LOAD_MY_DOWNLOAD, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, final MyDownloadModel obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                // Records the total page count before the rows are added, so the scroll listener's
                // next check uses the new value.
                totlePage = obj.getPager().getTotalPages();
                newDatas(obj, false);
            }

            @Override
            public boolean onFail(int code) {
                // Puts the counter back so the next scroll to the bottom asks for the same page
                // again.
                mPage = page - 1;
                theEmptyView();
                return super.onFail(code);
            }
        });
    }

    /**
     * The cached list is null on first use, and then the list stays empty until the network answer
     * arrives; either way the response then replaces whatever the cache supplied.
     */
    private void loadDatas() {
        ArrayList<MyDownloadModel.RowsBean> list = (ArrayList<MyDownloadModel.RowsBean>) CacheUtil.getInstance().getObjectById("person_down_list");
        if (list != null) {
            adapter.setDatas(list);
        }
        ObjectLoader<MyDownloadModel> loader = new ObjectLoader<>();
        loader.putPostValue("rows", "20");
        loader.putPostValue("page", mPage + "");
        // Unlike loadMoreDatas, this request calls setCommon before loading.
        loader.setCommon();
        loader.loadObject(MyDownloadModel.class, ConfigUrlManager
                .LOAD_MY_DOWNLOAD, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, final MyDownloadModel obj) {
                totlePage = obj.getPager().getTotalPages();
                newDatas(obj, true);
            }

            @Override
            public boolean onFail(int code) {
                theEmptyView();
                return super.onFail(code);
            }
        });

    }

    /**
     * firstPage chooses between replacing the list and refreshing the cache, or appending to the
     * list.
     */
    private void newDatas(final MyDownloadModel obj, final boolean firstPage) {

        // The FileDownloader lookups run on a worker thread, and the rows are changed there before
        // they reach the adapter; the adapter itself is touched only in the UI-thread runnable
        // below.
        ThreadHandler.postWorkThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < obj.getRows().size(); i++) {
                    // A row whose isDown is "0" gets type 10 with no lookup, a row with no local
                    // download record gets 11, and any other row takes the status FileDownloader
                    // reports for its first attachment URL.
                    if ("0".equals(obj.getRows().get(i).getIsDown())) {
                        obj.getRows().get(i).setDonwType(10);
                    } else if (FileDownloader.getDownloadFile(obj.getRows().get(i).getAttachment().get(0).getUrl()) == null) {  //未下载的文件
                        obj.getRows().get(i).setDonwType(11);
                    } else {
                        obj.getRows().get(i).setDonwType(FileDownloader.getDownloadFile(obj.getRows().get(i).getAttachment().get(0).getUrl()).getStatus());  //查询下载中的状态（暂停，下载）并返回
                    }

                }
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For the first page, this replaces the list and refreshes the cache. Later
                        // pages are appended and never cached.
                        if (firstPage) {
                            adapter.setDatas(obj.getRows());
                            // The cast requires getRows to return an ArrayList, the same type
                            // loadDatas reads back from this cache key.
                            ArrayList<MyDownloadModel.RowsBean> list = (ArrayList<MyDownloadModel.RowsBean>) obj.getRows();
                            CacheUtil.getInstance().putObjectById("person_down_list", list);
                        } else {
                            adapter.addData(obj.getRows());
                        }

                        adapter.notifyDataSetChanged();
                        theEmptyView();
                    }
                });
            }
        });

    }

    /**
     * 添加删除功能
     */
    private void addItemDelect(SwipeMenuListView mlistview) {
        // Each row's swipe menu holds a single delete item, so index 0 is the only case handled
        // below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 创建一个新哒  item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // 设置 item 的背景
                deleteItem.setBackground(new ColorDrawable(Color.rgb(
                        0xF9, 0x3F, 0x25)));
                // 设置宽度
                deleteItem.setWidth(Util.dip2Px(BaseApplication.getInstance(), 90));
                deleteItem.setIcon(R.drawable.ic_delete);
                // 添加项目
                menu.addMenuItem(deleteItem);
            }
        };
        mlistview.setMenuCreator(creator);
        mlistview
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        switch (index) {
                            case 0:

                                // Opens only the confirmation dialog; the actual deletion happens
                                // in its confirm handler.
                                showDeleteDialog(position);
                                break;
                        }
                        return false;
                    }
                });
    }

    /**
     * Asks the server to delete the record with the row's rid. The response is not used, and by
     * the time it arrives the row has already been removed locally.
     */
    private void deleteDate(int position) {
        ObjectLoader<String> load = new ObjectLoader<>();
        load.putPostValue("rid", adapter.getItem(position).getRid());
        load.loadObject(String.class, ConfigUrlManager.DELETE_MY_DOWNLOAD, load.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
        }
    }
}
