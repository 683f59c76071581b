/*
 * Lets the user pick patients for a group message, shown in an expandable list grouped by the
 * first pinyin letter with a letter sidebar. Typing in the search box switches to a flat filtered
 * list that loads on a background thread. Selections live as flags in PatientListDao, using
 * isChecked or secondTimeChecked depending on isAdd. After any change, calculateCount recounts
 * them and syncs the select-all label, the global ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK flag and
 * the OK button. onLaunch clears the letter table, binds the views and builds the UI. Half a
 * second later, loadData fills the letter table and creates the group adapter.
 */
package com.cyrevel.ui.patient;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.privano.util.Log;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.PatientLetterOrderDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.groupchatnew.GroupChatFragment;
import com.cyrevel.ui.groupchatnew.model.GroupChatSearchResultAdapter;
import com.cyrevel.ui.patient.model.PatientLetterOrderAddAdapter;
import com.cyrevel.widget.PatientListLetterBar;

import java.util.ArrayList;

public class PatientOrderByLetterAddFragment extends BaseFragment implements View.OnClickListener, PatientListLetterBar.OnPinyinSelectionListener, GroupChatSearchResultAdapter.OnCheckResultChangeListener, PatientLetterOrderAddAdapter.OnCheckResultChangeListener {
	@BindView(R.id.Search_content)
	EditText etSearch;

	@BindView(R.id.title_btn_left)
	ImageView titleBtnLeft;
	@BindView(R.id.title_name)
	TextView titleName;
	@BindView(R.id.tv_title_right)
	TextView totalCheck;
	@BindView(R.id.btn_ok)
	TextView btnOk;
	@BindView(R.id.ep_group_list)

	ExpandableListView epGroupList;
	@BindView(R.id.patients_list)
	ListView patientsList;
	@BindView(R.id.letter_bar)
	PatientListLetterBar letterBar;

	@BindView(R.id.tv_no_patient)
	TextView tv_no_patient;
	@BindView(R.id.layout_without_patients)
	View layout_without_patients;
	private String searchText;
	private GroupChatSearchResultAdapter patientAdapter;
	/**
	 * Read from the launch bundle's "isAdd". It decides which DAO flag select-all touches, hides
	 * select-all, and makes OK return to the previous screen instead of opening the chat.
	 */
	private boolean isAdd;
	private PatientLetterOrderAddAdapter groupAdapter;
	/**
	 * Snapshot of the total patient count taken in initView; calculateCount compares against it to
	 * decide whether everything is selected.
	 */
	private long totalMember;
	/**
	 * Letters in the order used by the sidebar and the group adapter; "#" is moved to the end.
	 */
	private ArrayList<String> orderLetterList=new ArrayList<>();
	/**
	 * Bumped by each search load so that only the newest query's cursor reaches the adapter.
	 */
	private int loadGeneration;


	@Override
	public int getViewLayoutId() {
		return R.layout.patient_order_by_letter_layout;
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		ButterKnife.bind(this,mRoot);
		// Cleared first so that the letter table holds only the letters inserted by this launch's
		// loadData.
		PatientLetterOrderDao.getInstance().clearData();
		if (dataBundle != null) {
			isAdd = dataBundle.getBoolean("isAdd");

		}
		 initView();
		// initView runs first, so the patient adapter and text watcher exist before the letter
		// data arrives.
		ThreadHandler.postUiThread(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 500);
	}

	private void initView() {
		titleName.setText("字母排序");
		findViewById(R.id.item_ok).setVisibility(View.VISIBLE);
		if(!isAdd){
			totalCheck.setVisibility(View.VISIBLE);
		}
		btnOk.setOnClickListener(this);
		totalCheck.setOnClickListener(this);
		// This label is provisional; calculateCount at the end of initView overwrites it from the
		// actual counts.
		if(!ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK) {
			totalCheck.setText("全选");
		}else {
			totalCheck.setText("取消");
		}
		titleBtnLeft.setOnClickListener(this);
		patientAdapter = new GroupChatSearchResultAdapter(getContext(), null, 0,isAdd);
		patientAdapter.setOnCheckResultChangeListener(this);
		patientsList.setAdapter(patientAdapter);
		letterBar.setOnPinyinSelectionListener(this);
		Util.toSetCenterHint(etSearch, getContext());
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editer) {
			}

			@Override
			public void beforeTextChanged(CharSequence value, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence value, int start, int before, int count) {
				searchText = etSearch.getEditableText().toString();
				// The typed text is passed through Util.sqlFormat before getWhere splices it into
				// its LIKE clauses.
				searchText = Util.sqlFormat(searchText);
				if (TextUtils.isEmpty(searchText)) {
					patientsList.setVisibility(View.GONE);
					epGroupList.setVisibility(View.VISIBLE);
					// An empty search restores the grouped view from the letter table in insertion
					// order. groupAdapter is still null if loadData has not run yet.
					Cursor mCursor =PatientLetterOrderDao.getInstance().getCursorByString("1=1  order by insertDt asc");
					if (groupAdapter != null) {
						groupAdapter.setGroupCursor(mCursor);
					}
					if(!isAdd){
						totalCheck.setVisibility(View.VISIBLE);
					}

				} else {
					patientsList.setVisibility(View.VISIBLE);
					epGroupList.setVisibility(View.GONE);
					if(!isAdd){
						totalCheck.setVisibility(View.GONE);
					}
				}
				// Runs for both branches, so clearing the search also reloads the flat list and
				// resets the empty-state text.
				loadCursor();
			}

		});
		totalMember=PatientListDao.getInstance().getNumCount();
		calculateCount();
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		ThreadHandler.postUiThread(new Runnable() {
			@Override
			public void run() {
				// Delayed refresh so that check marks reflect flag changes made while the fragment
				// was paused.
				if (groupAdapter != null)
					groupAdapter.notifyDataSetChanged();
			}
		}, 300);
	}

	private void loadData() {
		Cursor cursor = PatientListDao.getInstance().getDistinctPinyinHead();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String pinyin =cursor.getString(cursor.getColumnIndex("pinyinHead"));
				orderLetterList.add(pinyin);
				PatientLetterOrderDao.getInstance().insertOnlyPinyin(pinyin);
			}
			while (cursor.moveToNext());
			// "#" groups go to the end of the letter list
			if ("#".equals(orderLetterList.get(0))) {
				// Only the first letter is checked. For example, [#,A,B] becomes [A,B,#].
				orderLetterList.remove(0);
				orderLetterList.add("#");
			}
			Cursor mCursor = PatientLetterOrderDao.getInstance().getCursorByString("1=1  order by insertDt asc");
			groupAdapter = new PatientLetterOrderAddAdapter(mCursor, getContext(), orderLetterList,isAdd);
			groupAdapter.setOnCheckResultChangeListener(this);
			epGroupList.setAdapter(groupAdapter);
		}
		// The cursor is closed whether or not it had rows; groupAdapter gets its own cursor from
		// the letter table.
		if (cursor != null) {
			cursor.close();
		}
		// The sidebar is set even when there are no letters, in which case it gets an empty list.
		letterBar.setData(orderLetterList);
		// Every group starts expanded; the null check skips the loop when no patients were found.
		for (int i = 0; groupAdapter != null && i < groupAdapter.getGroupCount(); i++) {
			epGroupList.expandGroup(i);
		}
		epGroupList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group header clicks, so groups cannot be collapsed.
				return true;
			}
		});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.title_btn_left:
				onBackPress();
				break;
			case R.id.btn_ok:
                this.toChatMembersFragment();
				break;
			case R.id.tv_title_right:
				// The current label decides the direction: "全选" selects every patient in the
				// mode's flag column, and anything else clears that column.
				if ("全选".equals(totalCheck.getText().toString())) {
					totalCheck.setText("取消");
					ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK = true;
					if(isAdd) {
						PatientListDao.getInstance().secondTotalCheck();
					}else {
						PatientListDao.getInstance().firstTotalCheck();
					}
				} else {
					totalCheck.setText("全选");
					ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK = false;
					if(isAdd) {
						PatientListDao.getInstance().deleteSecondTimeGroupChatMark();
					}else {
						PatientListDao.getInstance().deleteAllGroupChatMark();
					}
				}
				// The count is recomputed before refreshing, so the button label and the check
				// marks agree.
				this.calculateCount();
				if (groupAdapter != null) {
					groupAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}

	}
	public void toChatMembersFragment() {
		if(isAdd){
			Bundle bundle = new Bundle();
			bundle.putBoolean("needRefresh", true);
			// In add mode the selection is already stored in the DAO, so the screen only returns
			// and asks the caller to refresh.
			FragmentMrg.toBack(getActivity(), bundle);
		}else {
			// calculateCount also refreshes the labels. With 1 patient selected the toast shows;
			// with 2 the chat opens.
			if(this.calculateCount() < 2) {
				showToast("至少选择两个患者,才能群发消息...");
			} else {
				FragmentMrg.toFragment(getActivity(), GroupChatFragment.class, null, true);
			}
		}
	}
	/**
	 * Counts the rows with either flag set in the current studio. If that equals totalMember, the
	 * label becomes "取消" and the global flag is set to true. Example: totalMember 5 and 5 checked
	 * gives "取消"; 4 checked gives "全选" and "确定(4)".
	 */
	public long calculateCount(){
		long count= PatientListDao.getInstance().getNumCount(getCountWhere());
		if(count==totalMember){
			totalCheck.setText("取消");
			ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK=true;
		}else {
			totalCheck.setText("全选");
			ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK=false;
		}
		btnOk.setText("确定(" + count + ")");
		return count;
	}
	private String getCountWhere() {
		// Either flag counts, so patients checked in the first pass or the second pass both
		// contribute.
		String sql = "(isChecked='1' or secondTimeChecked='1') and studioId="
                + ConfigParams.CURRENT_STUDIO_ID
                +" order by pinyinHead asc";
		return sql;
	}

	@Override
	public boolean onBackPress() {
		// Always reports the back press as handled and pops this fragment itself.
		FragmentMrg.toBack(getActivity());
		return true;
	}
	private void loadCursor() {
		// Captured before the thread starts, so the UI callback can tell whether a newer search
		// has begun since.
		final int generation = ++loadGeneration;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The query runs off the UI thread; only the adapter and view updates are
					// posted back.
					final Cursor mCursor = PatientListDao.getInstance().getCursorByString(getWhere());
					if (mCursor != null) {
						ActivityMain.staticAcitivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// A stale result is closed and dropped, so during fast typing only
								// the last query's cursor is shown.
								if (generation != loadGeneration) {
									mCursor.close();
									return;
								}
								patientAdapter.changeCursor(mCursor);
								// The empty-state layout follows the row count of the current
								// query.
								if (mCursor.getCount() <= 0) {
									layout_without_patients.setVisibility(View.VISIBLE);
								} else {
									layout_without_patients.setVisibility(View.GONE);
								}
								// 首次空数据时特殊处理
								if (ConfigUserManager.getUserFirstInitPatientsLoad(DoctorApplication.getInstance())) {
									if (mCursor.getCount() == 0) {
										layout_without_patients.setVisibility(View.VISIBLE);
									} else {
										layout_without_patients.setVisibility(View.GONE);
									}
								}
								// The same layout says "no patients yet" when there is no search
								// term and "patient not found" when there is one.
								if (TextUtils.isEmpty(searchText)) {
									tv_no_patient.setText("您还没有患者");
								} else {
									tv_no_patient.setText("未找到该患者");
								}
							}
						});
					}
				} catch (Exception e) {
					// A failed query is only printed; the list keeps whatever it showed before.
					e.printStackTrace();
				}
			}
		}).start();
	}
	public String getWhere() {
		// Matches the search text as a substring of pinyin, showName or userNo within the current
		// studio. For example, "li" becomes '%li%' in all three clauses.
		String sql = "(pinyin like '%" + searchText + "%' or showName"
				+ " like '%" + searchText + "%' or userNo like '%" + searchText + "%') and "
				+ "studioId=" + ConfigParams.CURRENT_STUDIO_ID+" order by pinyinHead asc";
		Log.e(sql);
		return sql;
	}

	@Override
	public void onCurrentSelect(int position) {
		if (epGroupList != null) {
			// A negative or zero position from the letter bar selects the first group.
			if (position <= 0) {
				epGroupList.setSelectedGroup(0);
			} else {
				epGroupList.setSelectedGroup(position);
			}
		}
	}
	@Override
	public void isResultChange() {
		this.calculateCount();
	}

	@Override
	public void isChange() {
		this.calculateCount();
	}
}
