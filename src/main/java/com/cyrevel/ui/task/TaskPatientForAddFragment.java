/*
 * Lists tasks that can be added for a member and submits the chosen ones. onStart wires the
 * buttons and an empty adapter. onResume reads the member id, then shows the DAO's task list if it
 * has any, otherwise requests the list with type "-1". The OK button sends the id string the
 * adapter builds in an add request. Both requests answer in onCallBack, which tells them apart by
 * the what id; a successful add shows the returned message and goes back.
 */
package com.cyrevel.ui.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.adapter.TaskPatientForAddAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.db.TaskAddSuggestDao;
import com.cyrevel.model.TaskSuggest;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TaskPatientForAddFragment extends BaseFragment implements DaoCallBackListener,View.OnClickListener{
	@Override
	public int getViewLayoutId() {
		return R.layout.task_patientforadd_fragment;
	}

	private ListView listView;
	private String memberId;
	private TaskPatientForAddAdapter adapter;

	public static TaskPatientForAddFragment newInstance(String memberId) {
		TaskPatientForAddFragment pFragment = new TaskPatientForAddFragment();
		Bundle b = new Bundle();
		b.putString("memberId", memberId);
		pFragment.setArguments(b);
		return pFragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		taskForAddImageLoader = ImageLoaderUtil.createImgLoader(getApplicationContext(), taskForAddImageLoader,0);
		dao = TaskAddSuggestDao.getInstance();
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.title_btn_right).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.task_list);
		// Starts with no data; onResume or the load callback supplies the rows.
		adapter = new TaskPatientForAddAdapter(getActivity(), null,0);
		listView.setAdapter(adapter);
	}

	ImageLoader taskForAddImageLoader;
	@Override
	public void onPause() {
		super.onPause();
		taskForAddImageLoader = ImageLoaderUtil.createImgLoader(getApplicationContext(), taskForAddImageLoader,1);
	}
	
	TaskAddSuggestDao dao;

	@Override
	public void onResume() {
		super.onResume();
		// Read on each resume, before loadTask and before any OK click needs it.
		memberId = getArguments().getString("memberId");
		// Only this one DAO list is checked; when it is non-empty, no request is made.
		if (dao.getTaskList().size()>0 ) {
			adapter.update(dao.getTaskList());
		}else{
			loadTask(memberId);
		}	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dao.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			FragmentMrg.toBack(this);
			break;
		case R.id.btn_ok:
			String jobCfgIds = adapter.getjobIdList();
			// An empty or null id string shows a toast instead of sending anything.
			if (TextUtils.isEmpty(jobCfgIds)) {
				showToast(R.string.toast_task_cannot_null);
			} else {
				saveTaskForAdd(jobCfgIds,memberId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// Closes the dialog for both request kinds.
		cancelProgressDialog();
		if (BaseDaoAdapter.MSG_SUCCESS == status) {
			switch (what) {
			case ConfigThreadId.TASK_CENTER_LIST:
				// 成功
				@SuppressWarnings("unchecked")
				ArrayList<TaskSuggest> list = (ArrayList<TaskSuggest>) obj[0];
				// Replaces the adapter's rows with the response list.
				adapter.update(list);
				break;
			case ConfigThreadId.TASK_PATIENT_ADD:
				// 成功
				showToast(obj[0].toString());
				// Leaves this page once the add succeeds.
				FragmentMrg.toBack(this);
					break;
			default:
				break;
			}
		} else {
			// On failure, the text of obj[0] is shown for either request.
			showToast(obj[0].toString());
		}
	}

	/** 加载任务数据 */
	private void loadTask(String memberId) {
		showProgressDialog(Util.getRes(DoctorApplication.getInstance()).getString(R.string.txt_loading));
		DaoFactory.taskCenterList(ConfigThreadId.TASK_CENTER_LIST, getActivity(), memberId,
				"-1", 1000, 1, this);
	}

	private void saveTaskForAdd(String jobCfgIds,String memberId) {
		showProgressDialog(Util.getRes(DoctorApplication.getInstance()).getString(R.string.txt_loading));
		// The result comes back through the TASK_PATIENT_ADD branch of onCallBack.
		DaoFactory.taskPatientAdd(ConfigThreadId.TASK_PATIENT_ADD, getActivity(),memberId, jobCfgIds, this);
		
	}
}
