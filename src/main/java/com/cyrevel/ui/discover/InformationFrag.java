/*
 * Lists the user's saved information items and lets the user open or delete one. onLaunch wires
 * the list and shows any cached list from "person_collection_info", but only when offline. It then
 * always asks DiscoverCollectDaoAdapter for the collection, whose results arrive in onCallBack and
 * are appended to the adapter. A tap opens the detail screen for the item marked as collected. A
 * long press asks for confirmation, then deletes the item on the server and removes it locally
 * only on success.
 */
package com.cyrevel.ui.discover;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DiscoverCollectDaoAdapter;
import com.privano.frame.FragmentMrg;
import com.privano.ui.xlistview.XListView;
import com.privano.util.CacheUtil;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.adapter.CollectItemAdapter;
import com.cyrevel.model.CollectInfo;
import com.cyrevel.tool.FragmentBundleUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import java.util.ArrayList;

/**
 * 资讯界面
 * 
 */
public class InformationFrag extends BaseFragment implements AdapterView.OnItemLongClickListener, View.OnClickListener, DaoCallBackListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private ListView mListView;
	/**
	 * Created once per fragment instance and reused if onLaunch runs again.
	 */
	private CollectItemAdapter mAdapter;
	private LinearLayout without_data;
	private DiscoverCollectDaoAdapter mLoader;

	public static void toFragment(FragmentActivity act) {
		FragmentMrg.toFragment(act, InformationFrag.class, null, true);
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.collect_frag;
	};

	/**
	 * 初始化资源组件
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		if (mAdapter == null) {
			mAdapter = new CollectItemAdapter();
		}
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		without_data = (LinearLayout) findViewById(R.id.without_data);
		TextView tv_none_notice = (TextView) without_data.findViewById(R.id.tv_none_notice);
		ArrayList<CollectInfo> list = (ArrayList<CollectInfo>) CacheUtil.getInstance().getObjectById("person_collection_info");
		// Cached items are shown only when the device is offline; when online, the list is filled
		// only by the load below.
		if (list != null && !Util.isNetWorkAvalible(getContext())) {
			mAdapter.setData(list);
		}
		tv_none_notice.setText("暂无资讯信息");
		if (mLoader == null) {
			mLoader = new DiscoverCollectDaoAdapter();
		}
		mLoader.loadCollectList(this);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		mLoader.loadCollectList(this);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// The first callback argument must be an ArrayList of CollectInfo. Results are appended
		// rather than replacing earlier ones, so calling loadCollectList again adds to what is
		// shown.
		ArrayList<CollectInfo> list = (ArrayList<CollectInfo>) obj[0];
		// The empty-state view appears only when the response is empty and nothing is listed yet;
		// an empty response after earlier data leaves the list as it is.
		if (list.isEmpty() && mAdapter.getCount() == 0) {
			without_data.setVisibility(View.VISIBLE);
		} else {
			mAdapter.appendData(list);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		CollectInfo info = mAdapter.getItem(position);
		// true marks the item as collected, since rows here come from the collection list.
		Bundle bundle = FragmentBundleUtil.DiscoverDetailFragBundle(getActivity(), info.url, info.foreignId, info.title, info.summary, info.coverImgThumb, true, false);
		FragmentMrg.toFragment(ActivityMain.staticAcitivity, DiscoverDetailFrag.class, bundle, true);

	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:

			FragmentMrg.toBack(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * 删除对话框
	 */
	private void showDeleteDialog(final int position) {
		PrivanoAlertDialog.Builder builder = new PrivanoAlertDialog.Builder(getActivity());
		builder.setMessage(Util.getContextRes().getString(R.string.discover_delete_title));
		builder.setNegativeButton(Util.getContextRes().getString(R.string.dialog_btn_cancel), null);
		// Cancel does nothing; the delete request is sent only after confirmation.
		builder.setPositiveButton(Util.getContextRes().getString(R.string.dialog_btn_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The item is looked up when the user confirms, using the position captured at
				// long-press time.
				final CollectInfo info = mAdapter.getItem(position);
				DiscoverCollectDaoAdapter loader = new DiscoverCollectDaoAdapter();
				loader.deleteCollect(info.collectId, new DaoCallBackListener() {
					@Override
					public void onCallBack(int what, int status, Object... obj) throws Exception {
						// The row is removed only when status is 100; the list is refreshed either
						// way.
						if (status == 100) {
							mAdapter.removeData(info);
						}
						mAdapter.notifyDataSetChanged();
					}
				});

			}
		});
		PrivanoAlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		showDeleteDialog(position);
		// Returning true consumes the long press, so no regular item click follows.
		return true;
	}

}
