/*
 * Shows the user's collected classes in a pull-to-refresh list, loaded ten rows per page from
 * ConfigUrlManager.LOAD_CLASS. On launch it fills the adapter from the cached list, then fetches
 * page 1 through an Observable whose subscriber replaces the rows, rewrites the cache and toggles
 * the empty view. onRefresh reloads page 1, onLoadMore appends the next page until lastPage is
 * set, and the fail view's reload button calls onRefresh. pageNum and lastPage are shared by all
 * three request paths and are updated from each response's pager.
 */
package com.cyrevel.ui.discover;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.privano.util.CacheUtil;
import com.cyrevel.R;
import com.cyrevel.adapter.CollectionClassAdpter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.CollectClassInfo;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.LoadFailView;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.sugarclassroom.SugarClassRoomVideo;
import com.cyrevel.widget.xlistview.XListView;
import com.cyrevel.widget.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * 收藏课程
 */

public class CollectionClassFrag extends BaseFragment implements OnItemClickListener, IXListViewListener {
    private XListView listView;
    private CollectionClassAdpter adpter;
    private LoadFailView lfv_loadfailview;
    private View empty_view;
    /**
     * pageNum holds the last page requested; each request pre-increments it, so the first request
     * asks for page 1.
     */
    private int pageNum = 0, rowsNum = 10;
    /**
     * Set once the server reports the current page as the last one; onLoadMore then stops without
     * sending a request.
     */
    private boolean lastPage = false;

    @Override
    public int getViewLayoutId() {
        return R.layout.collection_class_layout;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        initListView();
    }

    private void loadDatas(final Subscriber<CollectClassInfo> subscriber) {
        ObjectLoader<CollectClassInfo> loader = new ObjectLoader<>();
        // Requests page pageNum + 1; starting from 0, this is page 1.
        loader.putPostValue("page", "" + (++pageNum));
        loader.putPostValue("rows", "" + rowsNum);
        loader.loadObject(CollectClassInfo.class, ConfigUrlManager.LOAD_CLASS, loader.new CallBack() {
            @Override
            public boolean onFail(int code) {
                lfv_loadfailview.setVisibility(View.VISIBLE);
                return super.onFail(code);
            }

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, CollectClassInfo obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                lfv_loadfailview.setVisibility(View.GONE);
                // For example, a pager reporting 3 total pages with current page 3 marks the list
                // as finished.
                lastPage = (obj.getPager().getTotalPages() == obj.getPager().getCurrentPage());
                subscriber.onNext((CollectClassInfo) obj);
                subscriber.onCompleted();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initListView() {
        listView = (XListView) findViewById(R.id.lv_listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadViewInvisible();
        adpter = new CollectionClassAdpter();
        empty_view = findViewById(R.id.empty_view);
        ((TextView) empty_view.findViewById(R.id.tv_none_notice)).setText("暂无课程信息");
        lfv_loadfailview = (LoadFailView) findViewById(R.id.lfv_loadfailview);
        lfv_loadfailview.addReLoadListen(new LoadFailListener());

        listView.setAdapter(adpter);
        listView.setOnItemClickListener(this);
        // Cached rows from an earlier visit are shown at once, before the network answer arrives.
        ArrayList<CollectClassInfo.RowsBean> list = (ArrayList<CollectClassInfo.RowsBean>) CacheUtil
                .getInstance().getObjectById("person_collection_lesson");
        if (null != list)
            adpter.setDatas(list);

        // Subscribing runs loadDatas, whose success callback emits the parsed page to sub and then
        // completes.
        Observable<CollectClassInfo> ob = Observable.create(new Observable.OnSubscribe<CollectClassInfo>() {
            @Override
            public void call(Subscriber<? super CollectClassInfo> subscriber) {
                loadDatas((Subscriber<CollectClassInfo>) subscriber);
            }
        });

        Subscriber<CollectClassInfo> sub = new Subscriber<CollectClassInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(CollectClassInfo collectClassInfo) {
                // The first page replaces the adapter rows and becomes the new cached copy.
                adpter.setDatas(collectClassInfo.getRows());
                ArrayList<CollectClassInfo.RowsBean> list = (ArrayList<CollectClassInfo.RowsBean>) collectClassInfo.getRows();
                CacheUtil.getInstance().putObjectById("person_collection_lesson", list);
                if (adpter.getCount() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    empty_view.setVisibility(View.GONE);
                }
                adpter.notifyDataSetChanged();
            }
        };
        ob.subscribe(sub);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions run one ahead of adapter indexes, so position 1 opens adapter item 0.
        SugarClassRoomVideo.toFragment(getActivity(), adpter.getItem(position - 1).getForeignId());
    }

    public class LoadFailListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the pre-increment request page 1 again, and its rows replace the
        // adapter contents instead of being appended.
        pageNum = 0;
        ObjectLoader<CollectClassInfo> loader = new ObjectLoader<>();
        loader.putPostValue("page", "" + (++pageNum));
        loader.putPostValue("rows", "" + rowsNum);
        loader.loadObject(CollectClassInfo.class, ConfigUrlManager.LOAD_CLASS, loader.new CallBack() {
            @Override
            public boolean onFail(int code) {
                lfv_loadfailview.setVisibility(View.VISIBLE);
                listView.stopRefresh();
                return super.onFail(code);
            }

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, CollectClassInfo obj) {
                super.onBodyObjectSuccess(isFromCache, obj);
                lfv_loadfailview.setVisibility(View.GONE);

                lastPage = (obj.getPager().getTotalPages() == obj.getPager().getCurrentPage());
                adpter.setDatas(obj.getRows());
                if (adpter.getCount() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    empty_view.setVisibility(View.GONE);
                }
                adpter.notifyDataSetChanged();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Once the last page has been loaded, only the load-more indicator is stopped.
        if (!lastPage) {
            ObjectLoader<CollectClassInfo> loader = new ObjectLoader<>();
            loader.putPostValue("page", "" + (++pageNum));
            loader.putPostValue("rows", "" + rowsNum);
            loader.loadObject(CollectClassInfo.class, ConfigUrlManager.LOAD_CLASS, loader.new CallBack() {

                @Override
                public boolean onFail(int code) {
                    // The failed page is requested again on the next load-more.
                    --pageNum;
                    listView.stopLoadMore();
                    return super.onFail(code);
                }

                @Override
                public void onBodyObjectSuccess(boolean isFromCache, CollectClassInfo obj) {
                    super.onBodyObjectSuccess(isFromCache, obj);
                    lastPage = obj.getPager().getTotalPages() == obj.getPager().getCurrentPage();
                    // The next page is appended to the rows already shown.
                    adpter.addData(obj.getRows());
                    adpter.notifyDataSetChanged();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
            });
        } else {
            listView.stopLoadMore();
        }
    }
}
