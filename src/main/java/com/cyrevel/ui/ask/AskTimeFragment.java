/*
 * Lists ask-time entries loaded through DaoFactory.loadAskTime and lets the user toggle edit mode,
 * delete or switch an entry, open one for setting, or create a new one. onStart wires the title
 * bar, builds a fresh adapter and fires the load, and onCallBack picks its branch by the what
 * code: 1001 triggers a reload and 1002 fills the adapter. A footer holding the create button is
 * added on start and removed on pause, with isLuanch tracking whether it is attached.
 */
package com.cyrevel.ui.ask;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.AskTimeAdapter;
import com.cyrevel.model.AskTimeInfo;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import java.util.ArrayList;

public class AskTimeFragment extends BaseFragment implements View.OnClickListener,
		DaoCallBackListener {

	private ListView mListView;
	private AskTimeAdapter mAdapter;
	private View footerView;
	/**
	 * isEdit is the value handed to the adapter on the next edit tap, so it starts true; isLuanch
	 * is true only while footerView is attached to mListView.
	 */
	private boolean isEdit = true, isLuanch;
	private TextView tvRight;

	public static AskTimeFragment newInstance() {
		AskTimeFragment fragment = new AskTimeFragment();
		return fragment;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.ask_list_fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_name))
				.setText(getString(R.string.title_ask_time));
		mListView = (ListView) findViewById(R.id.ask_list_view);
		mAdapter = new AskTimeAdapter(getApplicationContext());
		mAdapter.setOnClickListener(this);
		// The footer is added only when it is not already attached, and before setAdapter, which
		// older ListView versions require; passing false marks it not selectable.
		if (!isLuanch) {
			footerView = View.inflate(getApplicationContext(),
					R.layout.remind_list_footview, null);
			mListView.addFooterView(footerView, null, false);
			findViewById(R.id.btn_create_remind).setOnClickListener(this);
			isLuanch = true;
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// No header is added, so position indexes the adapter directly.
				toFragment(
						AskTimeSetFragment.newInstance(mAdapter.getItem(position)),
						true);
			}
		});
		tvRight = (TextView) findViewById(R.id.title_btn_right);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(this);
		// The dialog shown here is dismissed at the top of onCallBack.
		showProgressDialog(getString(R.string.msg_loading));
		DaoFactory.loadAskTime(getApplicationContext(), this);
	}

	@Override
	public void onPause() {
		// Removing the footer here lets the next onStart add it again without a duplicate.
		if (footerView != null && isLuanch) {
			isLuanch = false;
			mListView.removeFooterView(footerView);
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			FragmentMrg.toBack(this);
			break;
		case R.id.title_btn_right:// 编辑
			// The adapter gets isEdit before it flips: starting at true, the first tap turns edit
			// mode on and relabels the button to finish, and the second passes false and relabels
			// it edit.
			mAdapter.setEdit(isEdit);
			mAdapter.notifyDataSetChanged();
			if (isEdit) {
				isEdit = false;
				tvRight.setText(Util.getRes(DoctorApplication.getInstance())
						.getString(R.string.remind_finish));
			} else {
				isEdit = true;
				tvRight.setText(Util.getRes(DoctorApplication.getInstance())
						.getString(R.string.remind_edit));
			}
			break;
		case R.id.iv_del:
			showProgressDialog(getString(R.string.msg_loading));
			// The clicked icon's tag holds its AskTimeInfo, whose setId names the entry to remove.
			DaoFactory.requestAskTimeRemove(getApplicationContext(),
					((AskTimeInfo) v.getTag()).setId, AskTimeFragment.this);
			break;
		case R.id.iv_switch:
			AskTimeInfo info = (AskTimeInfo) v.getTag();
			// Sends the opposite of the entry's current isOpen, so an open entry is requested
			// closed and a closed one open.
			DaoFactory.requestAskTimeModify(getApplicationContext(),
					info.setId, info.isOpen ? false : true,
					AskTimeFragment.this);
			break;
		case R.id.btn_create_remind:
			toFragment(AskTimeSetFragment.newInstance(null), true);
			break;
		}
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// Every callback dismisses the dialog first; status is not consulted, so only the what
		// code picks the branch.
		cancelProgressDialog();
		switch (what) {
		case 1001:
			// 1001 leads to a fresh load, whose result comes back as 1002.
			showProgressDialog(getString(R.string.msg_loading));
			DaoFactory.loadAskTime(getApplicationContext(), this);
			break;
		case 1002:
			ArrayList<AskTimeInfo> list = (ArrayList<AskTimeInfo>) obj[0];
			// A null or empty list still goes to setListItems after the toast.
			if (list == null || list.isEmpty()) {
				showToast(Util.getRes(DoctorApplication.getInstance())
						.getString(R.string.txt_nodata_record));
			}
			mAdapter.setListItems(list);
			mAdapter.notifyDataSetChanged();
			break;
		}
	}
}
