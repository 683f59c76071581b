/*
 * Shows the doctor's patient groups in a swipe-menu list and links to the screens that create,
 * reorder and manage them. On each start the fragment builds a presenter, finds its views and
 * binds an adapter. Half a second later it asks DaoFactory for the group list. The result arrives
 * in onCallBack, which moves the last group to the front, decides whether the reorder button shows
 * and pushes the list into the adapter. The list field is shared by the click handlers and
 * updateListData, so it is only usable after the first successful load.
 */
package com.cyrevel.ui.patient;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.GroupListAdapter1;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.tool.BeanCloneUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.patient.presenter.PatientGroupEditPresenter;
import com.cyrevel.ui.patientgroup.PatientChangeGroupOrder;
import com.cyrevel.ui.patientgroup.PatientCreateGroup;
import com.cyrevel.ui.patientgroup.PatientGroupManager;
import com.cyrevel.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

public class PatientGroupEditFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener, AdapterView.OnItemClickListener {
	private GroupListAdapter1 mAdapter;
	/**
	 * Passed to the adapter at construction and on every update; nothing in this class sets it to
	 * true.
	 */
	private boolean isEdit = false;
	private GroupSelectedCallBack callback;
	private SwipeMenuListView listView;
	private TextView title_right;
	private PatientGroupEditPresenter presenter;
	private View layout_without_patients;
	/**
	 * Stays null until the first GROUP_LIST callback, so the adapter may be built with null on the
	 * first start.
	 */
	public ArrayList<GroupInfo> list;

	public PatientGroupEditFragment() {
	}

	/**
	 * Builds the fragment and hands the callback to setCallBack, which keeps only the callback.
	 */
	public static PatientGroupEditFragment newInstance(int fromWhere, GroupSelectedCallBack callback) {
		PatientGroupEditFragment fragment = new PatientGroupEditFragment();
		fragment.setCallBack(fromWhere, callback);
		return fragment;
	}

	private void setCallBack(int fromWhere, GroupSelectedCallBack callback) {
		this.callback = callback;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.group_list_fragmet;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so each return to this screen rebuilds the presenter, re-registers
		// listeners and reloads the groups.
		presenter = new PatientGroupEditPresenter(this,getContext());
		init();

	}


	private void init() {
		// The delayed request runs after the rest of init, so by the time onCallBack runs,
		// title_right and mAdapter are already set.
		ThreadHandler.postUiThread(new Runnable() {
			@Override
			public void run() {
				requestGroupList();
			}
		}, 500);
		title_right = (TextView) findViewById(R.id.title_btn_right);
		layout_without_patients = findViewById(R.id.layout_without_patients);
		TextView tv_no_patient = (TextView) layout_without_patients.findViewById(R.id.tv_no_patient);
		listView = (SwipeMenuListView) findViewById(R.id.group_list);
		presenter.initSwipeMenuListView(listView);
		mAdapter = new GroupListAdapter1(DoctorApplication.getInstance(), list, isEdit);
		listView.setAdapter(mAdapter);
		registerListener();
		// The empty-state layout is only ever shown here, never hidden, and it depends on the
		// patient count rather than the group count.
		if(PatientListDao.getInstance().getNumCount()==0){
			tv_no_patient.setText("您还没有患者");
			layout_without_patients.setVisibility(View.VISIBLE);
		}

	}

	private void registerListener() {
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.item_add_group).setOnClickListener(this);
		title_right.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			FragmentMrg.toBack(this);
			break;
		case R.id.title_btn_right:
			// Index 0 is the group that onCallBack moved to the front, and the clone drops it.
			// With 3 groups, the order screen receives 2, so it always gets at least two groups to
			// rearrange.
			if(list!=null&&list.size()>2) {
				Bundle bundle = new Bundle();
				// Cloning lets the first entry be removed without changing the list the adapter is
				// showing.
				ArrayList<GroupInfo> newList= BeanCloneUtil.cloneTo(list);
                newList.remove(0);
				bundle.putSerializable("data", newList);
				FragmentMrg.toFragment(getActivity(), PatientChangeGroupOrder.class, bundle, true);
			}
			break;
		case R.id.item_add_group:
			FragmentMrg.toFragment(getActivity(), PatientCreateGroup.class, null, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Updates patients through updateGroupId with the group's id, then deletes the group row, then
	 * removes it from memory and refreshes. The button threshold is re-read from the DAO's stored
	 * groups: fewer than 3 hides reorder, which matches the check in onCallBack.
	 */
	public void updateListData(int position) {
		PatientListDao.getInstance().updateGroupId(list.get(position).getGroupId());
		PatientGroupDao dao = PatientGroupDao.getInstance();
		dao.delete(list.get(position));
		list.remove(position);
		mAdapter.notifyDataSetChanged();
		if (PatientGroupDao.getInstance().getGroupList().size() < 3) {
			title_right.setVisibility(View.GONE);
		} else {
			title_right.setVisibility(View.VISIBLE);
		}
	}

	private void requestGroupList() {
		// The dialog is closed at the top of onCallBack, whether the load succeeds or fails.
		showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
		DaoFactory.loadDoctorGrouping(ConfigThreadId.GROUP_LIST, getActivity(), this);
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		cancelProgressDialog();
		if (BaseDaoAdapter.MSG_SUCCESS == status) {
			switch (what) {
			case ConfigThreadId.GROUP_LIST:
				list = (ArrayList<GroupInfo>) obj[0];
				// move the last group to the front
				GroupInfo temp=list.get(list.size()-1);
				// Example: [A,B,C] becomes [C,A,B,C] after the insert, then [C,A,B] after the last
				// element is removed.
				list.add(0,temp);
				list.remove(list.size()-1);
				// Reordering needs at least two groups besides the front one, hence 3.
				if (list.size() >= 3) {
					title_right.setVisibility(View.VISIBLE);
				} else {
					title_right.setVisibility(View.GONE);
				}
				mAdapter.update(list,isEdit);
				break;
			// After a group update, the whole list is fetched again instead of being patched in
			// place.
			case ConfigThreadId.GROUP_UPDATE:
				requestGroupList();
				break;
			default:
				break;
			}
		} else {
			// On failure, obj[0] is taken to carry the message shown to the user.
			showToast(obj[0].toString());
		}
	}

	public interface GroupSelectedCallBack {
		public void onInputCallBack(String groupId, String patientId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The list position is used directly as an index into list, so list must stay in the
		// adapter's order.
		bundle.putParcelable("groupInfo",list.get(position));
		FragmentMrg.toFragment(getActivity(), PatientGroupManager.class, bundle, true);

	}

	@Override
	public void onPause() {
		super.onPause();
		Util.closeInputKeyboard(getActivity());
	}

}
