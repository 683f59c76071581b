/*
 * Shows one member's task list and lets the user narrow it by a filter type. onStart reads the
 * member id and wires the views. onResume reuses the task and filter lists from two DAO instances
 * when both are non-empty; otherwise it requests them with the current type. The reply arrives in
 * onCallBack, which fills the adapter and keeps the filter options. The title's right button opens
 * a drop-down of those options, and picking one reloads the list with that type. Tapping a task
 * opens its introduction page.
 */
package com.cyrevel.ui.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.adapter.TaskCenterAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.db.TaskAddSuggestDao;
import com.cyrevel.db.TaskFilterInfoDao;
import com.cyrevel.model.TaskFilterInfo;
import com.cyrevel.model.TaskSuggest;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.TaskFilterWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TaskCenterFragment extends BaseFragment implements View.OnClickListener,DaoCallBackListener,AdapterView.OnItemClickListener{
	@Override
	public int getViewLayoutId() {
		return R.layout.task_center_fragment;
	}

	private ListView listview;
	private TaskCenterAdapter adapter;

	private String memberId;
	private ArrayList<TaskFilterInfo> mTaskFilterList;

	public static TaskCenterFragment newInstance(String memberId) {
		TaskCenterFragment pFragment = new TaskCenterFragment();
		Bundle b = new Bundle();
		b.putString("memberId", memberId);
		pFragment.setArguments(b);
		return pFragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The loader is re-created here and in onPause with different mode arguments, and the
		// returned instance is kept each time.
		taskCenterImageLoader = ImageLoaderUtil.createImgLoader(getApplicationContext(), taskCenterImageLoader,2);
		dao = TaskFilterInfoDao.getInstance();
		taskDao = TaskAddSuggestDao.getInstance();
		// Read here so that it is set before onResume may call loadTask.
		memberId = getArguments().getString("memberId");
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.title_btn_right).setOnClickListener(this);
		
		listview = (ListView) findViewById(R.id.task_list_view);
		adapter = new TaskCenterAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		
	}

	ImageLoader taskCenterImageLoader;
	@Override
	public void onPause() {
		super.onPause();
		taskCenterImageLoader = ImageLoaderUtil.createImgLoader(getApplicationContext(), taskCenterImageLoader,1);
	}

	TaskFilterInfoDao dao;
	TaskAddSuggestDao taskDao;

	@Override
	public void onResume() {
		super.onResume();
		
		// Both DAO lists must be non-empty to skip the request. In this branch the filter options
		// come from dao and the rows from taskDao, and type is not applied.
		if (dao.getTaskList().size()>0&& taskDao.getTaskList().size()>0) {
			mTaskFilterList = dao.getTaskList();
			adapter.update(taskDao.getTaskList());
		}else{
			// On the first resume, type is still "-1".
			loadTask(type);
		}	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both DAOs are closed here; the next onStart fetches them again through getInstance.
		dao.close();
		taskDao.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map straight to rows because this list adds no header.
		TaskSuggest item =adapter.getItem(position);
		toFragment(TaskIntroducedFragment.newInstance(memberId,item.getjobCfgId()), true);
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// The dialog is closed on every callback, whether the request succeeded or failed.
		cancelProgressDialog();
		// A success with any other what falls into the else branch and shows obj[0] as a toast.
		if (BaseDaoAdapter.MSG_SUCCESS == status && what == ConfigThreadId.TASK_CENTER_LIST) {
			@SuppressWarnings("unchecked")
			ArrayList<TaskSuggest> list = (ArrayList<TaskSuggest>) obj[0];
			// obj[1] carries the filter options and replaces the previous list. A null or empty
			// list keeps the filter button inactive.
			mTaskFilterList = (ArrayList<TaskFilterInfo>) obj[1];
			if (list==null||list.isEmpty()) {
				showToast(Util.getRes(DoctorApplication.getInstance()).getString(R.string.txt_nodata_record));
			}
			// Runs even for an empty result, so old rows are replaced.
			adapter.update(list);
		} else {
			showToast(obj[0].toString());
		}
	}

	/**
	 * The current filter type, starting at "-1". It is sent with each request and passed to the
	 * filter window.
	 */
	private String type = "-1";
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			FragmentMrg.toBack(this);
			break;
		case R.id.title_btn_right:
			// The button does nothing until filter options are known.
			if (mTaskFilterList!=null&& mTaskFilterList.size()>0) {
				filtrate();
			}
			break;
		default:
			break;
		}
	}

	/** 加载任务数据 */
	private void loadTask(String type) {
		showProgressDialog(Util.getRes(DoctorApplication.getInstance()).getString(R.string.txt_loading));
		DaoFactory.taskCenterList(ConfigThreadId.TASK_CENTER_LIST, getActivity(), memberId,
				type, 1000, 1, this);
	}
	
	private void filtrate(){
		TaskFilterWindow window = new TaskFilterWindow(getActivity(), mTaskFilterList,type);
		window.setOnListener(new TaskFilterWindow.OnItemClick() {
			public void onClick(String item) {
				// An empty choice is ignored. type is stored before the reload so that the next
				// filter window receives it.
				if (!TextUtils.isEmpty(item)) {
				type = item;
				loadTask(type);
				}
			}
		});
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		// Anchored below the right title button.
		window.showAsDropDown(findViewById(R.id.title_btn_right));
	}
}
