/*
 * Shows the user's course viewing history as a paged list, 20 rows per request, loaded through
 * ObjectLoader. Launch, pull-to-refresh and the fail view's reload all go through loadData;
 * refresh and reload first reset the page counters to fetch page 1. Load-more fetches the next
 * page unless the last known page is already listed. Each success takes the page counters from the
 * server's pager, sets the footer, and 100 ms later replaces or appends rows. Tapping a row
 * reopens the video screen at that row's course, field and saved time.
 */
package com.cyrevel.ui.learn;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.WatchRecordAdapter;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.model.WatchRecordInfo;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.LoadFailView;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.sugarclassroom.SugarClassRoomVideo;
import com.cyrevel.widget.xlistview.XListView;

/** 播放记录 */
public class WatchRecordFrag extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView lv_listview;
	private WatchRecordAdapter adapter;
	private View empty_view;
	private LoadFailView lfv_loadfailview;
	/**
	 * Cleared on the first refresh or load-more; only the launch load shows the progress dialog.
	 */
	private boolean isFirst = true;

	@Override
	public int getViewLayoutId() {
		return R.layout.learn_watch_record_layout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		init();
	}

	private void init() {
		lv_listview = (XListView) findViewById(R.id.lv_listview);
		adapter = new WatchRecordAdapter();
		lv_listview.setAdapter(adapter);
		lv_listview.setOnItemClickListener(this);
		lv_listview.setPullLoadEnable(true);
		lv_listview.setPullRefreshEnable(true);
		lv_listview.setXListViewListener(this);
		lv_listview.setPullLoadViewInvisible();

		empty_view = findViewById(R.id.empty_view);
		((TextView) empty_view.findViewById(R.id.tv_none_notice)).setText("您还没有播放记录，赶紧去观看课程吧！");
		lfv_loadfailview = (LoadFailView) findViewById(R.id.lfv_loadfailview);
		lfv_loadfailview.addReLoadListen(new LoadFailListener());
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long arg) {
		// Position i is one ahead of the adapter row, so position 1 reads row 0.
		Bundle bundle = new Bundle();
		bundle.putString("courseId", adapter.getItem(i - 1).getCourseId());
		// The saved time arrives as a string and is parsed as a decimal int; text that is not a
		// number throws NumberFormatException here.
		bundle.putInt("currenttime", Integer.parseInt(adapter.getItem(i - 1).getCurrentRecordTime()));
		bundle.putString("fieldid", adapter.getItem(i - 1).getFieldId() + "");
		// An existing video screen on the stack is popped back to with the new bundle; otherwise a
		// new one is pushed.
		if (FragmentMrg.indexOfFragment(SugarClassRoomVideo.class) >= 0) {
			FragmentMrg.popBackToFragment(getActivity(), SugarClassRoomVideo.class, bundle);
		} else {
			FragmentMrg.toFragment(getActivity(), SugarClassRoomVideo.class, bundle, true);
		}
	}

	@Override
	public void onRefresh() {
		isFirst = false;
		// -1 makes the page count unknown so loadData skips its upper-bound check, and 0 makes the
		// request ask for page 1.
		totalPage = -1;
		currentPage = 0;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Equal counters mean the last page is already listed, so the footer is finalized and no
		// request is sent.
		if (currentPage == totalPage) {
			lv_listview.stopLoadMore();
			lv_listview.setmFootViewText();
			Toast.makeText(getContext(), "已到底部，木有内容啦", Toast.LENGTH_SHORT).show();
		} else {
			isFirst = false;
			loadData();
		}
	}

	public class LoadFailListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			onRefresh();
		}
	}

	int totalPage = -1;
	int currentPage = 0;

	public void loadData() {
		ObjectLoader<WatchRecordInfo> loader = new ObjectLoader<WatchRecordInfo>();
		loader.setNeedCache(false);
		// The request names page currentPage + 1, and the increment happens before the bound
		// check. With totalPage 2 and currentPage 1, it sends page 2 and the check 2 <= 2 passes.
		loader.putPostValue("page", currentPage + 1 + "");
		loader.putPostValue("rows", 20 + "");
		++currentPage;
		if (currentPage <= totalPage || totalPage == -1) {
			if (isFirst) {
				showProgressDialog("加载中...");
			}
			loader.loadObject(WatchRecordInfo.class, ConfigUrlManager.LOAD_WATCH_RECORD, loader.new CallBack() {
				@Override
				public void onBodyObjectSuccess(boolean isFromCache, final WatchRecordInfo obj) {
					cancelProgressDialog();
					lfv_loadfailview.setVisibility(View.GONE);
					lv_listview.stopLoadMore();
					lv_listview.stopRefresh();

					// The server's pager replaces both counters, so they follow the response
					// rather than the local count.
					totalPage = obj.getPager().getTotalPages();
					currentPage = obj.getPager().getCurrentPage();
					if (totalPage == 1) {
						lv_listview.setPullLoadEnable(false);
					} else if (currentPage == totalPage) {
						lv_listview.setmFootViewText();
					} else {
						lv_listview.setPullLoadEnable(true);
						lv_listview.setPullLoadViewVisible();
					}
					// Snapshot for the runnable, which runs 100 ms later; currentPage may change
					// again before then.
					final int page = currentPage;
					ThreadHandler.postUiThread(new Runnable() {

						@Override
						public void run() {
							// The page number is taken when the response arrives. Page 1 replaces
							// the rows, and later pages append.
							if (page == 1) {
								adapter.setDatas(obj.getRows());
							} else {
								adapter.addData(obj.getRows());
							}
							if (adapter.getCount() == 0) {
								empty_view.setVisibility(View.VISIBLE);
							} else {
								empty_view.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
						}
					}, 100);
				}

				@Override
				public boolean onFail(int errorStatus) {
					cancelProgressDialog();
					// Rolls back loadData's increment so the failed page is requested again on the
					// next load-more.
					--currentPage;
					lv_listview.stopLoadMore();
					lv_listview.stopRefresh();
					lfv_loadfailview.setVisibility(View.VISIBLE);
					return super.onFail(errorStatus);
				}
			});
		}
	}
}
