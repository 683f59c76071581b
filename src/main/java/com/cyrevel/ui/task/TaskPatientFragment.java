/*
 * Lists the tasks already pushed to one patient and opens a task's detail when a row is tapped.
 * onStart reads the patient arguments and binds the list and adapter. Each onResume schedules the
 * list request after a short delay, and onCallBack either fills the adapter or shows the no-data
 * view. onDestroyView drops any request still pending on the handler.
 */
package com.cyrevel.ui.task;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.adapter.TaskPatientAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.model.TaskPatientItem;
import com.cyrevel.ui.BaseFragment;

import java.util.ArrayList;

/**
 * 已经推送的任务列表
 *
 */
public class TaskPatientFragment extends BaseFragment implements View.OnClickListener,
													DaoCallBackListener, AdapterView.OnItemClickListener {

	private ListView listview;
	private TaskPatientAdapter adapter;
	private TextView tv_nodata;
	private View header;
	private String memberId;// 用户ID
	private String packageName;
	private String headImageUrl;
	private String memberName;
	/**
	 * Created along with the fragment and used only for the delayed load, so onDestroyView can
	 * clear everything posted to it.
	 */
	private Handler mHandler= new Handler();
	
	/**
	 * All four values go into the arguments bundle, and onStart reads them back.
	 */
	public static TaskPatientFragment newInstance(String memberId,String headImageUrl,String packageName,String memberName) {
		TaskPatientFragment newFragment = new TaskPatientFragment();
		Bundle args = new Bundle();
		args.putString("memberId", memberId);
		args.putString("headImageUrl", headImageUrl);
		args.putString("memberName", memberName);
		args.putString("packageName", packageName);
		newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.patient_task_list_fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		memberId = getArguments().getString("memberId");
		headImageUrl = getArguments().getString("headImageUrl");
		memberName = getArguments().getString("memberName");
		packageName = getArguments().getString("packageName");
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		tv_nodata= (TextView) findViewById(R.id.layout_calendar_nodata);
		listview = (ListView) findViewById(R.id.cansult_list_view);
		if (header != null) {
			listview.removeHeaderView(header);
		}
		// A new adapter is attached on every start, so the list stays empty until the delayed load
		// returns.
		adapter = new TaskPatientAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The request waits 350 ms; if the view is destroyed before then, onDestroyView removes
		// the pending callback so it never runs.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 350L);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeCallbacksAndMessages(null);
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

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		cancelProgressDialog();
		// 200006: 已推送任务列表请求
		if (BaseDaoAdapter.MSG_SUCCESS == status && what == ConfigThreadId.TASK_PATIENT_LIST) {
			ArrayList<TaskPatientItem> list = (ArrayList<TaskPatientItem>) obj[0];
			// A null list and an empty list both show the no-data message in place of the list.
			if (list == null || list.isEmpty()) {
				findViewById(R.id.cansult_list_view).setVisibility(View.GONE);
				findViewById(R.id.layout_nodata_parent).setVisibility(View.VISIBLE);
				tv_nodata.setText(getResources().getString(
						R.string.patient_has_no_accept_task));
			} else {
				findViewById(R.id.layout_nodata_parent).setVisibility(View.GONE);
				findViewById(R.id.cansult_list_view).setVisibility(View.VISIBLE);
				adapter.update(list);
			}
		} else {
			showToast(obj[0].toString());
		}
	}

	/**
	 * 请求服务
	 */
	private void initData() {
		showProgressDialog(getResources().getString(R.string.s_loading));
		// Requests the list for memberId with the fixed arguments 0, 1000 and 0 and this fragment
		// as listener; the reply arrives in onCallBack under TASK_PATIENT_LIST.
		DaoFactory.patientTaskList(ConfigThreadId.TASK_PATIENT_LIST,
				getActivity(), memberId, 0, 1000, 0, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as the adapter index, and the row's memberJobId becomes the
		// detail fragment's argument.
		toFragment(TaskPatientDetailFragment.newInstance(adapter.getItem(position)
				.getmemberJobId()), true, true);
	}

}
