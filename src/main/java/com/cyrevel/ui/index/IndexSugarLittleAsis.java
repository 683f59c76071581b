/*
 * Shows notifications stored locally behind SystemNotiProvider in an XListView and syncs them with
 * the server page by page. A CursorLoader feeds the adapter. On its first result the fragment
 * chooses a full load or a dated refresh by whether the cursor has rows. Each SUGAR_LITTLE_ASIS
 * response requests the next page until the reported page count is passed, restarting the loader
 * so the list shows what has been stored. Tapping a row marks it read and opens a screen chosen by
 * its detail news type, or first loads a schedule from the server.
 */
package com.cyrevel.ui.index;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.SugarAsisAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.SystemNotiDao;
import com.cyrevel.db.SystemNotiProvider;
import com.cyrevel.model.MemberSchedule;
import com.cyrevel.model.Page;
import com.cyrevel.model.SugarAsisInfo;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.AskContentFragment;
import com.cyrevel.ui.inform.Inform_Package_Fragment;
import com.cyrevel.ui.record.RecordHealthFragment;
import com.cyrevel.ui.remind.Remind_Create_New_Fragment;
import com.cyrevel.widget.xlistview.XListView;

public class IndexSugarLittleAsis extends BaseFragment implements
		DaoCallBackListener, View.OnClickListener,
		LoaderManager.LoaderCallbacks<Cursor>, XListView.IXListViewListener {
	private SugarAsisAdapter adapter;
	private int pageSize;
	/**
	 * pageNow holds the next page to request, derived from the last response; it is 0 until the
	 * first response arrives.
	 */
	private int pageNow;
	/**
	 * Rows requested per page.
	 */
	private final int ROW = 20;
	private XListView listView;
	/**
	 * Set once the first cursor has started a sync; later loader restarts from refreshData only
	 * swap the cursor, which keeps the sync from looping.
	 */
	private boolean isLaunch;

	public static IndexSugarLittleAsis newsInstance() {
		IndexSugarLittleAsis fragment = new IndexSugarLittleAsis();
		return fragment;
	}

	@Override
	public void onStart() {
		// init runs on every start, rebuilding the adapter and list listeners and calling
		// initLoader.
		init();
		super.onStart();
	}

	@Override
	public void onResume() {
		// Reloads the local cursor on every resume.
		refreshData();
		super.onResume();
	}

	private void init() {
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		findViewById(R.id.title_btn_right).setOnClickListener(this);
		listView = (XListView) findViewById(R.id.sugar_asis_list);
		adapter = new SugarAsisAdapter(getApplicationContext(), null, 0);
		listView.setHeaderRefreshTimeVisivible(View.GONE);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// Load-more is off, which is why onLoadMore is empty; paging is driven from onCallBack
		// instead.
		listView.setPullLoadEnable(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * false starts at page 1; true resumes at pageNow, which is 0 before any response.
	 */
	private void initData(boolean isRefresh) {
		if (!isRefresh) {
			loadData(1, ROW, isRefresh);
		} else {
			loadData(pageNow, ROW, isRefresh);
		}
	}

	private void loadData(int page, int rows, boolean isRefresh) {
		// A full load shows a dialog and passes false with an empty date; a refresh passes true
		// with the stored sugar refresh date and shows no dialog.
		if (!isRefresh) {
			showProgressDialog(Util.getRes(DoctorApplication.getInstance())
					.getString(R.string.txt_loading));
			DaoFactory.loadSugarAsis(ConfigThreadId.SUGAR_LITTLE_ASIS, getApplicationContext(), page, rows, false,
					"", this);
		} else {
			DaoFactory.loadSugarAsis(ConfigThreadId.SUGAR_LITTLE_ASIS, getApplicationContext(), page, rows, true,
					ConfigUserManager.getSugarRefreshDate(getApplicationContext()), this);
		}
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.index_sugar_little_asis_fragment;
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// A failure while dismissing the dialog is printed and does not stop the response handling
		// below.
		try {
			cancelProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (BaseDaoAdapter.MSG_SUCCESS == status) {
			switch (what) {
			case ConfigThreadId.LOAD_SCHEDULE:// 加载日程
				MemberSchedule member = (MemberSchedule) obj[0];
				toFragment(
						Remind_Create_New_Fragment.newInstance(member),
						true, true);
				break;
			case ConfigThreadId.SUGAR_LITTLE_ASIS:
				// Example: totalPages 3 and currentPage 1 give pageNow 2, so page 2 is requested;
				// once currentPage is 3, pageNow 4 exceeds 3 and the refresh stops. Every
				// follow-up page goes through the refresh path, even after a full first load.
				pageSize = ((Page) obj[0]).getTotalPages();
				pageNow = ((Page) obj[0]).getCurrentPage() + 1;
				if (pageNow <= pageSize) {
					loadData(pageNow, ROW, true);
					// The loader restart shows the rows stored so far while the next page loads;
					// isLaunch is already true, so this starts no further sync.
					refreshData();
				} else {
					refreshData();
					listView.stopRefresh();
				}
				break;
			}
		} else {
			// Any failure also stops the pull-to-refresh and toasts obj[0].
			listView.stopRefresh();
			showToast(obj[0].toString());
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions are shifted by one before reading the cursor, so list row 1 maps to cursor
			// row 0.
			final SugarAsisInfo asis = adapter.getItemByCursor(position - 1);
			// Without a network the tap does nothing, not even marking the row read.
			if (Util.isNetWorkStatus(getApplicationContext())) {
				// An unread row is marked read in memory, written back through SystemNotiDao and
				// the notification count recomputed before navigating.
				if (asis.getIsRead() == 0) {
					asis.setIsRead(1);
					SystemNotiDao sysDao = SystemNotiDao.getInstance();
					sysDao.update(asis);
					sysDao.recountSysNoti(false, 0);
				}
				// Types 1 and 2 first fetch a schedule, which opens Remind_Create_New_Fragment
				// when LOAD_SCHEDULE succeeds; 2001 opens nothing; any type not listed goes to
				// AskContentFragment.
				switch (asis.getDetailNewsType()) {
				case 1:
				case 2:
					requestLoadSchedule("" + asis.getNewsId());
					break;
				case 10:
				case 11:
				case 12:
					toFragment(
							RecordHealthFragment.newInstance(
									"" + asis.getNewsId(), asis.getRemindDt(), "" + asis.getMemberId(), asis.getMemberName(), "" + asis.getDetailNewsType(), asis.getHasAdvice()),
							true, true);
					break;
				case 2001:
					break;
				case 30:
					toFragment(
							Inform_Package_Fragment.newInstance(""+asis.getMemberId(), asis.getHeadImageUrl(), asis.getMemberName(), asis.getRemindDt(), ""+asis.getNewsId(), ""+asis.getDetailId()),
							true, true);
					break;
				default:
					toFragment(
							AskContentFragment.newInstance(asis.getMemberId(),
									asis.getMemberName(), asis.getHeadImageUrl(),
									asis.getNewsId()), true, true);
					break;
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_right:
			// The right title button acts as back.
			onBackPress();
			break;
		}
	}

	/**
	 * 请求加载日程
	 */
	private void requestLoadSchedule(String _newsId) {
		showProgressDialog(Util.getRes(DoctorApplication.getInstance())
				.getString(R.string.txt_loading));
		DaoFactory.loadSchedule(ConfigThreadId.LOAD_SCHEDULE, getActivity(), _newsId, this);
	}

	@Override
	public boolean onBackPress() {
		FragmentMrg.toBack(this);
		return true;
	}

	private void refreshData() {
		if (this.isAdded()) {
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = new CursorLoader(getActivity());
		// The ORDER BY follows an always-true 1=1 in the selection, so the sort reaches the
		// provider inside the WHERE text: isRead ascending puts 0 before 1, then remindDt
		// descending.
		loader.setSelection("1=1 order by isRead asc,remindDt desc");
		loader.setUri(Uri.parse(SystemNotiProvider.URI));
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
		if (!isLaunch) {
			// An empty local store gets a full load from page 1; otherwise a refresh with the
			// stored date is requested.
			if (cursor.getCount() > 0) {
				initData(true);
			} else {
				initData(false);
			}
			isLaunch = true;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> data) {
		adapter.swapCursor(null);
		// The cursor is detached from the adapter before the loader resets, so the list stops
		// reading it.
		data.reset();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh resumes at the pageNow left by the last response.
		initData(true);
	}

	@Override
	public void onLoadMore() {

	}
}
