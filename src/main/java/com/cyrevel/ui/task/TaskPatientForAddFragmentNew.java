/*
 * Lets a doctor pick recommended tasks for a patient and then either push them or hand them back
 * to the calling screen. onLaunch resets the shared selection list and, after a short delay, binds
 * views and loads the category list. A successful load builds an 'all' tab plus one tab and
 * TaskListControllerImp per category. Selections arrive as RowsBean events on RxBus and are
 * toggled into tplist, and the confirm button joins their job config ids into the add request,
 * whose result comes back through onCallBack. The bus subscription starts in onCreate and ends in
 * onDestroy.
 */
package com.cyrevel.ui.task;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.TaskItemNew;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.LoadFailView;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.follow.FollowRecordUntreatedFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 新增任务
 */
public class TaskPatientForAddFragmentNew extends BaseFragment implements View.OnClickListener,
		DaoCallBackListener {

	private static final String TAG = "TaskPatientForAddFragmentNew";

	/**
	 * Static, so every instance shares it and other classes can read it; onLaunch replaces it with
	 * an empty list, which the bus subscriber, getjobIdList and the result bundles then all use.
	 */
	public static ArrayList<TaskItemNew.RowsBean> tplist;
	private TaskMenuPagerAdapter adapter;
	/**
	 * One controller per tab, index-aligned with mType and mTabTitle.
	 */
	private ArrayList<TaskListControllerImp> taskListControllerImps;
	private String[] mType; // 类型ID
	private String[] mTabTitle;
	/**
	 * 患者Id
	 */
	private String memberId;
	/**
	 * 病人名称
	 */
	private String memberName;
	/**
	 * 病人头像
	 */
	private String memberAvatar;
	/**
	 * 新鲜事ID
	 */
	private String newsId;
	private int page = 0;
	private int rows = 15;
	private ViewPager mTaskViewPager;// 任务列表
	private PagerSlidingTabStripExtends mPsts;// Tab
	private Button mBtnOk;// 确定任务数
	private TextView mBtnRecord;// 推送记录
	/**
	 * Set from the FROM_CHOICE_TASK argument; when true, confirming hands the selection back
	 * instead of sending the add request.
	 */
	private boolean isFromeTaskChoice = false;
	private View mView_line;
	private RelativeLayout mRl_btn_ok;
	private LoadFailView lfv_loadfailview;
	private RelativeLayout mHave_date;
	private Subscription mSub;
	// 项目选择的类型列表
	private ArrayList<String> typeList = new ArrayList<String>();

	public static TaskPatientForAddFragmentNew newInstance(String memberId, String memberName,
			String memberAvatar, String newsId) {
		TaskPatientForAddFragmentNew frg = new TaskPatientForAddFragmentNew();
		Bundle b = new Bundle();
		b.putString("memberId", memberId);
		b.putString("memberName", memberName);
		b.putString("memberAvatar", memberAvatar);
		b.putString("newsId", newsId);
		frg.setArguments(b);
		return frg;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.task_patientforadd_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subscribeEvent();
	}

	/**
	 * Listens for RowsBean events posted on the default RxBus. A completed or failed stream ends
	 * its subscription, so onCompleted and onError both subscribe again to keep receiving
	 * selections.
	 */
	public void subscribeEvent() {
		mSub = RxBus.getDefault().toObserverable(TaskItemNew.RowsBean.class)
				.subscribe(new Subscriber<TaskItemNew.RowsBean>() {

					@Override
					public void onCompleted() {
						subscribeEvent();
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						subscribeEvent();
					}

					@Override
					public void onNext(TaskItemNew.RowsBean bean) {
						// Each event toggles its bean: one already in the list, as contains judges
						// it, is removed; otherwise it is added.
						if (tplist.contains(bean)) {
							tplist.remove(bean);
						} else {
							tplist.add(bean);
						}
						// The confirm label shows the count, e.g. three selections give "确认（3）";
						// an empty selection restores the plain label and the other color.
						if (tplist.size() > 0) {
							mBtnOk.setText("确认（" + tplist.size() + "）");
							mBtnOk.setTextColor(Util.getContextRes().getColor(
									R.color.btn_confirm_have_number));
						} else {
							mBtnOk.setText("确认");
							mBtnOk.setTextColor(Util.getContextRes().getColor(
									R.color.btn_confirm_no_number));
						}
					}
				});
	}

	@Override
	public void onLaunch(Bundle bundle) {
		// The list is reset before any view or data setup, so a new launch never starts with an
		// earlier selection.
		tplist = new ArrayList<TaskItemNew.RowsBean>();
		showProgressDialog("加载中...");
		// View lookup and the network request are deferred by 450 ms; the progress dialog shown
		// first is dismissed by initPagerView or by onFail.
		ThreadHandler.postUiThread(new Runnable() {
			@Override
			public void run() {
				initView();
				initData();
			}
		}, 450L);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		mBtnRecord = (TextView) findViewById(R.id.title_btn_record);
		lfv_loadfailview = (LoadFailView) findViewById(R.id.lfv_loadfailview);
		lfv_loadfailview.addReLoadListen(new LoadFailListener());
		mHave_date = (RelativeLayout) findViewById(R.id.rl_have_date);
		mBtnRecord.setOnClickListener(this);
		mRl_btn_ok = (RelativeLayout) findViewById(R.id.rl_btn_ok);
		mView_line = findViewById(R.id.view_line);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Bundle b = getArgument();
		memberId = b.getString("memberId");
		memberName = b.getString("memberName");
		memberAvatar = b.getString("memberAvatar");
		newsId = b.getString("newsId");
		// If the key is missing from the bundle, this reads as false.
		isFromeTaskChoice = b.getBoolean(FollowRecordUntreatedFragment.FROM_CHOICE_TASK);

		ObjectLoader<TaskItemNew> loader = new ObjectLoader<>();
		loader.setNeedCache(true);
		loader.putPostValue("memberId", memberId);
		loader.putPostValue("page", page + "");
		loader.putPostValue("rows", rows + "");
		// Type -1 is the same id that the 'all' tab receives below.
		loader.putPostValue("type", "-1");
		loader.putPostValue("doctorId", ConfigUserManager.getDoctorId(getContext()));
		loader.loadObject(TaskItemNew.class,
				ConfigUrlManager.RECOMMEND_TASK_DOWNLOAD, loader.new CallBack() {

					@Override
					public void onBodyObjectSuccess(boolean isFromCache, TaskItemNew obj) {
						super.onBodyObjectSuccess(isFromCache, obj);
						// Success swaps the failure view for the content area before the body is
						// checked.
						mHave_date.setVisibility(View.VISIBLE);
						lfv_loadfailview.setVisibility(View.GONE);
						if (obj != null) {
							List<TaskItemNew.TypeListBean> typeList = obj.typeList;
							int size = typeList.size();
							// Slot 0 is the 'all' tab with id -1 and the categories shift up by
							// one, e.g. categories (A, 3) and (B, 5) give titles [全部, A, B] and
							// ids [-1, 3, 5].
							mTabTitle = new String[size + 1];
							mType = new String[size + 1];
							mTabTitle[0] = "全部";
							mType[0] = "-1";
							for (int i = 1; i <= size; i++) {
								mTabTitle[i] = typeList.get(i - 1).getValue();
								mType[i] = typeList.get(i - 1).getId();
							}

							initPagerView();
						}

					}

					@Override
					public boolean onFail(int code) {
						// Shows the reload view, whose LoadFailListener runs initData again.
						cancelProgressDialog();
						lfv_loadfailview.setVisibility(View.VISIBLE);
						mHave_date.setVisibility(View.GONE);
						return super.onFail(code);
					}
				});

	}

	private void initPagerView() {
		// mBtnOk is first assigned here, so the confirm button is wired only after the category
		// request succeeds.
		mPsts = (PagerSlidingTabStripExtends) findViewById(R.id.pager_sliding_tabs);
		mTaskViewPager = (ViewPager) findViewById(R.id.task_viewPager);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(this);
		taskListControllerImps = new ArrayList<TaskListControllerImp>();
		// Each controller gets the tab's type id and title plus the patient data, so tab i lists
		// the tasks of mType[i].
		for (int i = 0; i < mType.length; i++) {
			TaskListControllerImp taskListControllerImp = new TaskListControllerImp(
					getActivity(), mType[i], memberId, memberName, memberAvatar, newsId,
					mTabTitle[i]);
			taskListControllerImps.add(taskListControllerImp);
		}
		adapter = new TaskMenuPagerAdapter(taskListControllerImps, mTabTitle);
		mTaskViewPager.setAdapter(adapter);
		mPsts.setViewPager(mTaskViewPager);
		mView_line.setVisibility(View.VISIBLE);
		mRl_btn_ok.setVisibility(View.VISIBLE);
		cancelProgressDialog();
	}

	/**
	 * 获取任务id列表
	 */
	public String getjobIdList() {
		String carid = "";
		typeList.clear();
		int count = tplist.size();
		for (int i = 0; i < count; i++) {
			if (tplist.get(i) != null) {
				if (!TextUtils.isEmpty(carid)) {
					carid += ",";
				}
				carid += tplist.get(i).getJobCfgId();
			}

			// 存到列表中方便日志使用
			if (!typeList.contains(tplist.get(i).title)) {
				typeList.add(tplist.get(i).title);
			}
		}
		return carid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left: {
			FragmentMrg.toBack(this);
			break;
		}
		case R.id.btn_ok: {// 确定
			String jobIdLis = getjobIdList();
			// getjobIdList has just run here, which fills typeList before saveLog reads it.
			if (TextUtils.isEmpty(jobIdLis)) {
				showToast(R.string.toast_task_cannot_null);
			} else {
				// When the screen was opened from task choice, the selection goes back in the back
				// bundle and no add request is sent.
				if (isFromeTaskChoice) {
					Bundle b = new Bundle();
					b.putSerializable("tplist", tplist);
					FragmentMrg.toBack(getActivity(), b);
				} else {
					// 保存日志
					saveLog();

					saveTaskForAdd(jobIdLis, memberId);
				}
			}
			break;
		}
		// 推送记录
		case R.id.title_btn_record: {
			// Opens the push record list for this patient.
			toFragment(TaskRecordFrg.newInstance(memberId, "task"), true, true);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Records one click event per distinct selected category title; titles outside the listed
	 * cases record nothing.
	 */
	public void saveLog() {
		if (typeList.size() > 0) {
			for (int i = 0; i < typeList.size(); i++) {
				switch (typeList.get(i)) {
				// 教程
				case "教程":
					EventUtil.recordClickEvent("event035", "eventin017");
					break;
				// 血糖
				case "血糖":
					EventUtil.recordClickEvent("event036", "eventin017");
					break;
				// 治疗
				case "治疗":
					EventUtil.recordClickEvent("event037", "eventin017");
					break;
				// 饮食
				case "饮食":
					EventUtil.recordClickEvent("event038", "eventin017");
					break;
				// 运动
				case "运动":
					EventUtil.recordClickEvent("event039", "eventin017");
					break;
				// 并发症
				case "并发症":
					EventUtil.recordClickEvent("event040", "eventin017");
					break;
				// 戒酒
				case "戒酒":
					EventUtil.recordClickEvent("event041", "eventin017");
					break;
				// 预防
				case "预防":
					EventUtil.recordClickEvent("event042", "eventin017");
					break;
				// 亲友
				case "亲友":
					EventUtil.recordClickEvent("event043", "eventin017");
					break;
				// 妊娠
				case "妊娠":
					EventUtil.recordClickEvent("event044", "eventin017");
					break;
				// 戒烟
				case "戒烟":
					EventUtil.recordClickEvent("event045", "eventin017");
					break;
				// 监测
				case "监测":
					EventUtil.recordClickEvent("event046", "eventin017");
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * 保存添加任务
	 */
	private void saveTaskForAdd(String jobIdList, String memberId) {
		showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
		DaoFactory.taskPatientAdd(ConfigThreadId.TASK_PATIENT_ADD,
				getActivity(), memberId, jobIdList, this);
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// Only TASK_PATIENT_ADD is acted on. On success the server message is shown, and the
		// previous fragment receives the selection plus flags asking it to refresh and scroll to
		// the bottom. Any failure shows obj[0] as a message.
		cancelProgressDialog();
		if (BaseDaoAdapter.MSG_SUCCESS == status) {
			switch (what) {
			// 添加任务请求
			case ConfigThreadId.TASK_PATIENT_ADD: {
				showToast(obj[0].toString());
				Bundle b = new Bundle();
				b.putBoolean("ScrollToBottom", true);
				b.putSerializable("tplist", tplist);
				b.putBoolean("needRefresh", true);
				FragmentMrg.toBack(getActivity(), b);
				break;
			}
			default:
				break;
			}
		} else {
			showToast(obj[0].toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the bus subscription, so events posted after this fragment is destroyed no longer
		// reach it.
		if (mSub != null) {
			mSub.unsubscribe();
		}
	}

	/**
	 * Retry handler for the load-failure view; it repeats the whole category request.
	 */
	public class LoadFailListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			initData();
		}

	}
}
