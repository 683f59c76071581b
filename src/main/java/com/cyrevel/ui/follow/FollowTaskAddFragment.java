/*
 * Shows the task list for one member and hands the tasks the user checks back to the caller
 * through a FollowTaskCallBack. newInstance puts the member id in the arguments and sets the
 * callback on the instance. onStart installs an empty adapter, and onResume reads the id and
 * requests tasks, so the list is fetched again on every resume. onCallBack feeds the result into
 * the adapter, and btn_ok passes adapter.getCheckedList() to the callback before going back.
 */
package com.cyrevel.ui.follow;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.TaskPatientForAddAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.model.TaskSuggest;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import java.util.ArrayList;

public class FollowTaskAddFragment extends BaseFragment implements
		DaoCallBackListener, View.OnClickListener {
	private ListView listView;
	private String memberId;

	public static FollowTaskAddFragment newInstance(String memberId,FollowRecordUntreatedFragment.FollowTaskCallBack followTaskCallBack) {
		FollowTaskAddFragment fragment = new FollowTaskAddFragment();
		Bundle b = new Bundle();
		b.putString("memberId", memberId);
		fragment.setArguments(b);
		// The callback is held in a field, not in the arguments Bundle, so only this instance has
		// it. btn_ok skips it when it is null, as after the system recreates the fragment.
		fragment.iFollowTaskCallBack=followTaskCallBack;
		return fragment;
	}

	/**
	 * Public and set directly by newInstance; read only when btn_ok is clicked.
	 */
	public FollowRecordUntreatedFragment.FollowTaskCallBack iFollowTaskCallBack;

	@Override
	public int getViewLayoutId() {
		return R.layout.task_patientforadd_fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		// title_btn_right gets a listener but has no case in onClick, so its clicks reach default
		// and do nothing.
		findViewById(R.id.title_btn_right).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.task_list);
		// A new empty adapter is made on each start; rows arrive later through update() in
		// onCallBack.
		adapter = new TaskPatientForAddAdapter(getActivity(), null, 0);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read here rather than in onStart, so the request fires each time the fragment resumes.
		memberId = getArguments().getString("memberId");
		loadTask(memberId);
	}

	private TaskPatientForAddAdapter adapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			FragmentMrg.toBack(this);
			break;
		case R.id.btn_ok:
			if (iFollowTaskCallBack != null) {
				iFollowTaskCallBack.tasksCallBack(adapter.getCheckedList());
			}
			// Goes back whether or not a callback was set.
			FragmentMrg.toBack(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		cancelProgressDialog();
		// On failure obj[0] is expected to carry the message that is shown as a toast.
		if (BaseDaoAdapter.MSG_SUCCESS == status) {
			switch (what) {
			case ConfigThreadId.TASK_CENTER_LIST:
				ArrayList<TaskSuggest> list = (ArrayList<TaskSuggest>) obj[0];
				adapter.update(list);
				break;
			}
		} else {
			showToast(obj[0].toString());
		}
	}

	private void loadTask(String memberId) {
		showProgressDialog(Util
				.getRes(DoctorApplication.getInstance())
				.getString(R.string.txt_loading));
		// TASK_CENTER_LIST sent here comes back as the what in onCallBack, which routes the list
		// to the adapter.
		DaoFactory.taskCenterList(ConfigThreadId.TASK_CENTER_LIST, getActivity(),
				memberId, "-1", 1000, 1, this);
	}

}
