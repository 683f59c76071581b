/*
 * Shows one pushed task for a patient. onStart reads the memberJobId argument, binds the header
 * views and attaches a TaskListAdapter to the pinned-header list. Each onResume requests the task
 * detail through DaoFactory with this fragment as the listener. onCallBack stores the returned
 * TaskPatientItem, fills the header from it through refreshView and hands the two returned lists
 * to the adapter. init must run before refreshView, because refreshView writes into the header
 * fields that init assigns.
 */
package com.cyrevel.ui.task;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.adapter.TaskListAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.model.TaskPatientItem;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.PinnedHeaderListView;

import java.util.ArrayList;

import org.chenai.util.TimeUtil;

/**
 * 任务详情
 *
 */
public class TaskPatientDetailFragment extends BaseFragment implements View.OnClickListener,
		DaoCallBackListener {

	private PinnedHeaderListView mListView;
	private TaskListAdapter mAdapter;
	// 数据模型
	private TaskPatientItem item = null;
	// header控件
	private ImageView imgPhoto;
	private TextView tvName;
	private TextView tvPercent;
	private TextView tvTime;
	private TextView tvDecs;
	private ProgressBar proPercent;
	// 任务id
	private String memberJobId = null;

	/**
	 * Stores memberJobId in the arguments bundle, where onStart reads it back, so the id survives
	 * the fragment being recreated.
	 */
	public static TaskPatientDetailFragment newInstance(String memberJobId) {
		TaskPatientDetailFragment newFragment = new TaskPatientDetailFragment();
		Bundle args = new Bundle();
		args.putString("memberJobId", memberJobId);
		newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.task_detail_fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Views and adapter are rebuilt on every start, so a fragment returning from the back
		// stack shows a fresh, empty adapter until the next onResume load completes.
		memberJobId = getArguments().getString("memberJobId");
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		init();
		mAdapter = new TaskListAdapter(getActivity());
		mListView = (PinnedHeaderListView) findViewById(R.id.list_view);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume, so changes to the task made elsewhere appear when the user comes
		// back.
		loadData();
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// Dismisses the dialog opened by loadData whether or not the request succeeded.
		cancelProgressDialog();
		// 200009: 任务详情请求
		if (BaseDaoAdapter.MSG_SUCCESS == status && what == ConfigThreadId.TASK_PATIENT_DETAIL) {
			// On success obj[0] is the header item and obj[1] and obj[2] are the two lists the
			// adapter takes; any other status or id shows obj[0] as a message.
			item = (TaskPatientItem) obj[0];
			refreshView();
			mAdapter.update((ArrayList) obj[1], (ArrayList) obj[2]);
		} else {
			showToast(obj[0].toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left: {
			FragmentMrg.toBack(this);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		View view = findViewById(R.id.layout_top);
		tvDecs = (TextView) view.findViewById(R.id.tv_stauts);
		tvName = (TextView) view.findViewById(R.id.tv_label);
		tvTime = (TextView) view.findViewById(R.id.tv_time);
		imgPhoto = (ImageView) view.findViewById(R.id.img_photo);
		tvPercent = (TextView) view.findViewById(R.id.tv_percent);
		proPercent = (ProgressBar) view.findViewById(R.id.pro_percent);
	}

	/**
	 * 请求服务
	 */
	private void loadData() {
		showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
		DaoFactory.taskPatientDetail(ConfigThreadId.TASK_PATIENT_DETAIL,
				getActivity(), memberJobId, this);
	}

	/**
	 * 刷新界面
	 */
	private void refreshView() {
		// Does nothing until a successful callback has set item.
		if (item != null) {
			TextView tvPercent1 = (TextView) findViewById(R.id.tv_percent1);
			ImageLoaderUtil.loadImage(getContext(), imgPhoto, item.getimgUrl(), -1);
			tvName.setText(item.getjobTitle());
			// 阅读任务 隐藏度
			if (item.getjobType().equals("10")) {
				tvPercent.setVisibility(View.GONE);
				proPercent.setVisibility(View.GONE);
				tvDecs.setVisibility(View.GONE);
				tvPercent1.setVisibility(View.GONE);
			} else {
				// doPercent drives both the label and a bar whose maximum is 100, e.g. 40 gives
				// "40%" and a bar 40 of 100 full.
				tvPercent.setText(item.getdoPercent() + "%");
				proPercent.setMax(100);
				proPercent.setProgress(item.getdoPercent());
				// The format string receives jobTotal and residue, in that order.
				tvDecs.setText(String.format(
						Util.getContextRes().getString(R.string.patient_task_use_days),
						+item.getjobTotal(), item.getresidue()));

			}
			// Reformats insertDt from a full date-time pattern to a date-only pattern; if parsing
			// or formatting throws, tvTime keeps its previous text and the adapter refresh below
			// still runs.
			try {
				String str = String.format(
						Util.getContextRes().getString(R.string.patient_task_add_date),
						TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
								item.getinsertDt()));
				tvTime.setText(str);
			} catch (Exception e) {
			}
			mAdapter.notifyDataSetChanged();
		}
	}

}
