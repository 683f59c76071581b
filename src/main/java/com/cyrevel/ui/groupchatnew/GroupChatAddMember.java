/*
 * Lets the user pick patients for a group message, using patient groups and patients cached in the
 * local database. Selection state lives in database columns rather than in memory: isChecked holds
 * the first pick and secondTimeChecked holds a later addition when isAdd is true. Counts and
 * checkboxes are re-derived by counting queries. If a paged patient download is still unfinished,
 * only a notice dialog is shown. Otherwise the list is built from local groups, or the groups and
 * patient pages are fetched first and loadLocalData runs once both are done. Confirming either
 * opens GroupChatFragment or goes back with needRefresh.
 */
package com.cyrevel.ui.groupchatnew;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.DbUtil;
import com.cyrevel.db.PatientGroupDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.dialog.SendPlanDialog;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.Page;
import com.cyrevel.tool.ExpandableListViewInfiniteUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.groupchatnew.model.GroupChatAddMemberLvAdapter;
import com.cyrevel.ui.groupchatnew.model.GroupChatSearchResultAdapter;
import com.cyrevel.ui.groupchatnew.presenter.GroupChatAddMemberPresener;
import com.cyrevel.ui.patient.PatientOrderByLetterAddFragment;
import com.cyrevel.ui.patient.PatientOrderBySugarTypeAddFragment;
import com.cyrevel.ui.patient.PatientOrderBySugarTypeFragment;
import com.cyrevel.widget.PinnedHeaderExpandableListViewNeedHeadView;

/**
 * 分界面添加 或者 掉用其它界面前添加
 * 目前用于群发消息
 */
public class GroupChatAddMember extends BaseFragment implements View.OnClickListener,
		GroupChatSearchResultAdapter.OnCheckResultChangeListener,
		GroupChatAddMemberLvAdapter.OnCheckCountChangeListener,
		DaoCallBackListener,
		PinnedHeaderExpandableListViewNeedHeadView.OnHeaderUpdateListener {
	public TextView totalCheck;
	/**
	 * True while the search result list is visible; onBackPress uses it to close the search
	 * instead of leaving the screen.
	 */
	public boolean isShowResult = false;
	public ListView lv_search_result;

	private EditText edit_search_content;
	private PinnedHeaderExpandableListViewNeedHeadView ep_lv_patient;/*展示列表*/
	private GroupChatAddMemberLvAdapter adapter;/*展示page的适配器*/
	private GroupChatSearchResultAdapter patientAdapter;/*搜索的展示*/
	public TextView btnOk;
	/**
	 * Group position last painted into the pinned header. It is static, so it is shared by every
	 * instance; setting it to -1 forces updatePinnedHeader to repaint on its next call.
	 */
	public static int oldGroupPosition = -1;
	public boolean isExpand;
	private View headView, no_patient;
	private GroupChatAddMemberPresener presenter;/*搜索数据库*/
	private View empty_view;
	/**
	 * Also picks which column is written: secondTimeChecked when true, isChecked when false.
	 */
	private boolean isAdd = false;/*判断是第一次选择还是 追加选择*/
	/**
	 * Number of patients returned by PatientListDao.getNumCount() at view setup. calculateCount
	 * compares the checked count against it, and refresh and initView use zero to show the
	 * no-patient layout.
	 */
	private long totalMember;
	
	private final int ROWS = 100;//每页条数
	/**
	 * pageSize is the server's total page count, and pageNow is the next page to request; both are
	 * taken from the last Page received.
	 */
	private int pageSize = 0;
	private int pageNow = 0;
	/**
	 * Join flags for the two server loads; whichever callback finds the other flag already set
	 * calls loadLocalData.
	 */
	private boolean patientListLoadComplete = false;
	private boolean patientGroupLoadComplete = false;

	@Override
	public int getViewLayoutId() {
		return R.layout.patient_group_add_frg_layout;
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		if (dataBundle != null) {
			isAdd = dataBundle.getBoolean("isAdd");
		}
		int patientsLoadPageNum = ConfigUserManager.getPatientsLoadPageNum(getContext());
		if(patientsLoadPageNum != -1){
			ThreadHandler.postUiThread(new Runnable() {
				@Override
				public void run() {
					showDialog();
				}
			},1000);
		}else{
			presenter = new GroupChatAddMemberPresener(this, getContext());
			initView();
		}
	}

	@Override
	public void onLaunch() {
		super.onLaunch();
		if (totalCheck != null) calculateCount();
	}

	private void initView() {
		totalCheck = (TextView) findViewById(R.id.title_btn_right);
		totalCheck.setOnClickListener(this);
		if (isAdd) {
			totalCheck.setVisibility(View.GONE);
		}
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		btnOk = (TextView) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		empty_view = findViewById(R.id.empty_view);
		no_patient = findViewById(R.id.layout_without_patients);
		((TextView) empty_view.findViewById(R.id.tv_none_notice)).setText("暂无患者");

		edit_search_content = (EditText) findViewById(R.id.edit_search_content);
		presenter.initEdittext(edit_search_content);

		ep_lv_patient = (PinnedHeaderExpandableListViewNeedHeadView) findViewById(R.id.ep_lv_patient);
		// A non-empty group cursor for the current studio means local data is present, so no
		// server request is made; the cursor is handed to the adapter.
		Cursor mCursor = PatientGroupDao.getInstance().getCursorByString("studioId = " + ConfigParams.CURRENT_STUDIO_ID + " order by orderNo asc");
		if (mCursor != null && mCursor.getCount() > 0) {
			adapter = new GroupChatAddMemberLvAdapter(mCursor, getContext(), isAdd);
			adapter.setOnCheckCountChangeListener(this);
			addHeadView();
			ep_lv_patient.setAdapter(adapter);
			ep_lv_patient.setOnHeaderUpdateListener(this);
			new ExpandableListViewInfiniteUtil(ep_lv_patient, adapter);
			// Opens the first group so patients are visible at once.
			ep_lv_patient.expandGroup(0);

			// Notifies the adapter again 500 ms after setup.
			ThreadHandler.postUiThread(new Runnable() {
				@Override
				public void run() {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}, 500);
		} else {
			// An empty cursor is not given to any adapter, so it is closed here. Both requests
			// then start, and onCallBack joins their results.
			if (mCursor != null) {
				mCursor.close();
			}
			showProgressDialog("患者列表加载中...");
			requestGroupList();
			requestPatients(1,ROWS);
		}

		lv_search_result = (ListView) findViewById(R.id.lv_search_result);
		patientAdapter = new GroupChatSearchResultAdapter(getContext(), null, 0, isAdd);
		patientAdapter.setOnCheckResultChangeListener(this);
		lv_search_result.setAdapter(patientAdapter);
		// With zero patients, the list and the confirm bar are hidden and the no-patient layout is
		// shown.
		totalMember = PatientListDao.getInstance().getNumCount();
		if (totalMember == 0) {
			no_patient.setVisibility(View.VISIBLE);
			ep_lv_patient.setVisibility(View.GONE);
			findViewById(R.id.item_ok).setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * 搜索结果回调
	 *
	 * @param cursor
	 */
	public void refreshSearchData(Cursor cursor) {
		// In first-pick mode the select-all button is hidden while results are shown; refresh and
		// onBackPress show it again.
		if (!isAdd) {
			totalCheck.setVisibility(View.GONE);
		}
		patientAdapter.changeCursor(cursor);
		lv_search_result.setVisibility(View.VISIBLE);
		isShowResult = true;
		// An empty result shows empty_view and hides no_patient, so only one notice is visible at
		// a time.
		if (cursor.getCount() == 0) {
			no_patient.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
		} else {
			empty_view.setVisibility(View.GONE);
		}
	}

	/**
	 * 从数据库搜索患者，返回取消
	 */
	public void refresh() {
		// Checks made in the search list are already stored in the database. Redrawing and
		// reloading the group cursor makes the group list reflect them.
		adapter.notifyDataSetChanged();/*更新打钩状态*/
		Cursor cursor = getGroupCursor();/*获得组的状态游标*/
		adapter.setGroupCursor(cursor);

		lv_search_result.setVisibility(View.GONE);
		empty_view.setVisibility(View.GONE);
		if (!isAdd) {
			totalCheck.setVisibility(View.VISIBLE);
		}
		Util.closeInputKeyboard(getActivity());
		// no_patient may have been hidden by an empty search, so it is restored when there are no
		// patients at all.
		if (totalMember == 0) {
			no_patient.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onBackPress() {
		// Back works in two stages: the first press closes an open search, and the next press
		// leaves the screen. It always returns true, consuming the event.
		if (isShowResult) {
			lv_search_result.setVisibility(View.GONE);
			empty_view.setVisibility(View.GONE);
			isShowResult = false;
			adapter.notifyDataSetChanged();
			patientAdapter.notifyDataSetChanged();
			Util.closeInputKeyboard(getActivity());
			if (!isAdd) {
				totalCheck.setVisibility(View.VISIBLE);
			}
		} else {
			// Leaving in first-pick mode clears all marks through DbUtil.removeMarks. In add mode
			// only the secondTimeChecked marks are deleted, so the earlier picks survive, and a
			// null result is passed back.
			if (!isAdd) {
				DbUtil.removeMarks();
				FragmentMrg.toBack(getActivity());
			} else {
				PatientListDao.getInstance().deleteSecondTimeGroupChatMark();
				PatientGroupDao.getInstance().deleteSecondTimeGroupChatMark();
				FragmentMrg.toBack(getActivity(), null);
			}
		}

		return true;
	}

	public void addHeadView() {
		if (headView == null) {
			headView = LayoutInflater.from(getContext()).inflate(R.layout.patient_list_head_view, null);
			headView.findViewById(R.id.group_manager_item).setVisibility(View.GONE);
			headView.findViewById(R.id.sugar_type_item).setOnClickListener(this);
			headView.findViewById(R.id.pay_statue_item).setOnClickListener(this);
			headView.findViewById(R.id.order_by_letter_item).setOnClickListener(this);
			headView.findViewById(R.id.tv_center_line).setVisibility(View.GONE);
			ep_lv_patient.addHeaderView(headView);
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
			case R.id.title_btn_left:
				onBackPress();
				break;
			case R.id.title_btn_right:
				// The button's label is the toggle state: "全选" selects everything and "取消" clears.
				// Both the patient and group tables are written, in the column for the current
				// mode; clearing in add mode removes only the second-time marks.
				if ("全选".equals(totalCheck.getText().toString())) {
					totalCheck.setText("取消");
					ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK = true;
					if(isAdd){
						PatientListDao.getInstance().secondTotalCheck();
						PatientGroupDao.getInstance().secondTotalCheck();
					}else{
						PatientListDao.getInstance().firstTotalCheck();
						PatientGroupDao.getInstance().firstTotalCheck();
						
					}
				} else {
					totalCheck.setText("全选");
					ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK = false;
					if (isAdd) {
						PatientListDao.getInstance().deleteSecondTimeGroupChatMark();
						PatientGroupDao.getInstance().deleteSecondTimeGroupChatMark();
					} else {
						PatientListDao.getInstance().deleteAllGroupChatMark();
						PatientGroupDao.getInstance().deleteAllGroupChatMark();
					}
				}
				// Forces the pinned header to repaint its checkbox with the new state.
				oldGroupPosition = -1;
				calculateCount();
				adapter.notifyDataSetChanged();
				break;
			case R.id.btn_ok:
				toChatMembersFragment();
				break;
			case R.id.sugar_type_item:
				bundle = new Bundle();
				bundle.putString("type", PatientOrderBySugarTypeFragment.TYPE_SUGAR);
				// Net effect: the target fragment receives the same isAdd value as this screen.
				bundle.putBoolean("isAdd", false);
				if (isAdd) {
					bundle.putBoolean("isAdd", true);
				}
				FragmentMrg.toFragment(getActivity(), PatientOrderBySugarTypeAddFragment.class, bundle, true);
				break;
			case R.id.pay_statue_item:
				bundle = new Bundle();
				bundle.putString("type", PatientOrderBySugarTypeFragment.TYPE_PACKAGE);
				bundle.putBoolean("isAdd", false);
				if (isAdd) {
					bundle.putBoolean("isAdd", true);
				}
				FragmentMrg.toFragment(getActivity(), PatientOrderBySugarTypeAddFragment.class, bundle, true);
				break;
			case R.id.order_by_letter_item:
				bundle = new Bundle();
				bundle.putBoolean("isAdd", false);
				if (isAdd) {
					bundle.putBoolean("isAdd", true);
				}
				FragmentMrg.toFragment(getActivity(), PatientOrderByLetterAddFragment.class, bundle, true);
				break;
		}
	}

	/**
	 * 选择成员，进入留言界面
	 */
	public void toChatMembersFragment() {
		// In add mode, second-time marks are promoted to first-time in both tables, and the caller
		// is told to refresh. In first-pick mode at least two patients are required; for example,
		// a count of 1 shows the toast and stays here.
		if (isAdd) {
			PatientListDao.getInstance().updateSecondTimeToFirstTime();
			PatientGroupDao.getInstance().updateSecondTimeToFirstTime();
			Bundle bundle = new Bundle();
			bundle.putBoolean("needRefresh", true);
			FragmentMrg.toBack(getActivity(), bundle);
		} else {
			if (calculateCount() < 2) {
				showToast("至少选择两个患者,才能群发消息...");
			} else {
				FragmentMrg.toFragment(getActivity(), GroupChatFragment.class, null, true);
			}
		}
	}

	@Override
	public void isResultChange() {
		calculateCount();
	}

	@Override
	public void isChange() {
		calculateCount();
	}

	/**
	 * 计算多少人选中
	 */
	public long calculateCount() {
		// Counts patients of the current studio that are checked in either column. For example,
		// with totalMember 30, a count of 30 sets "取消" and the global flag to true, while 29 sets
		// "全选" and false. The button then reads "确定(29)".
		long count = PatientListDao.getInstance().getNumCount(getWhere());
		if (count == totalMember) {
			totalCheck.setText("取消");
			ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK = true;
		} else {
			totalCheck.setText("全选");
			ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK = false;
		}
		btnOk.setText("确定(" + count + ")");
		return count;
	}

	private String getWhere() {
		String where = "(isChecked='1' or secondTimeChecked='1') and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
		return where;
	}

	/**
	 * Only the second-time column; checkStatus uses it in add mode to tell whether anything was
	 * added.
	 */
	private String getSecondCheckedWhere() {
		String where = "secondTimeChecked='1' and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by pinyinHead asc";
		return where;
	}

	/**
	 * 从服务器加载分组数据
	 */
	private void requestGroupList() {
		DaoFactory.loadDoctorGrouping(ConfigThreadId.GROUP_LIST, getActivity(), this);
	}

	/**
	 * 从服务器请求患者数据
	 */
	private void requestPatients(int page,int row) {
		// The stored page number drives resumption. 0 starts at the given page, a positive value
		// resumes at the stored page, and -1 means all patients are already stored, so only the
		// completion flag is set.
		int tempPage = ConfigUserManager.getPatientsLoadPageNum(getApplicationContext());
		if(tempPage != -1){
			if(tempPage == 0){
				DaoFactory.loadPatientListAndGroup(ConfigThreadId.PATIENT_LIST, getApplicationContext(), page, row, this);
			}else{
				DaoFactory.loadPatientListAndGroup(ConfigThreadId.PATIENT_LIST, getApplicationContext(), tempPage, row, this);
			}
		}else{
			patientListLoadComplete = true;
		}
	}

	// 数据回调
	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// Only status 100 is handled; any other status leaves both completion flags unchanged, so
		// loadLocalData is not reached and only the progress dialog is closed.
		if (100 == status) {
			switch (what) {
				case ConfigThreadId.PATIENT_LIST: {
					// The next page is the current page + 1, and it is stored so an interrupted
					// load can resume. For example, page 2 of 3 gives pageNow 3 ≤ 3, so page 3 is
					// requested. After page 3, pageNow is 4 > 3, so -1 is stored and the list is
					// marked complete.
					pageSize = ((Page) obj[0]).getTotalPages();
					pageNow = ((Page) obj[0]).getCurrentPage() + 1;

					ConfigUserManager.setPatientsLoadPageNum(getApplicationContext(), pageNow);

					if (pageNow <= pageSize) {
						requestPatients(pageNow, ROWS);
					}else{
						ConfigUserManager.setPatientsLoadPageNum(getApplicationContext(),-1);
						patientListLoadComplete = true;
						if (patientGroupLoadComplete) {
							loadLocalData();
						}
						// The progress dialog closes here once the patient pages are done, even
						// when the group list has not yet arrived.
						cancelProgressDialog();
					}
				}
				break;
				case ConfigThreadId.GROUP_LIST://分组
					// If the patient pages are still loading, this only sets the flag; the
					// PATIENT_LIST branch later calls loadLocalData.
					patientGroupLoadComplete = true;
					if (patientListLoadComplete) {
						loadLocalData();
						cancelProgressDialog();
					}
					break;
			}
		} else {
			cancelProgressDialog();
		}
	}

    /**
     * 加载本地数据
     */
	public void loadLocalData() {
		Cursor mCursor = getGroupCursor();
		// The adapter is null after a server load that started from an empty local cache;
		// otherwise only the group cursor is swapped.
		if(adapter == null){
			adapter = new GroupChatAddMemberLvAdapter(mCursor, getContext(), isAdd);
			adapter.setOnCheckCountChangeListener(this);
			addHeadView();
			ep_lv_patient.setOnHeaderUpdateListener(this);
			ep_lv_patient.setAdapter(adapter);
			new ExpandableListViewInfiniteUtil(ep_lv_patient,adapter);
			ep_lv_patient.expandGroup(0);
            
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }, 500);
		}else{
			adapter.setGroupCursor(mCursor);
		}
	}

	/**
	 * Each call opens a new cursor that the caller owns: updatePinnedHeader closes its own, and
	 * the others are handed to the adapter.
	 */
	public Cursor getGroupCursor(){
		return PatientGroupDao.getInstance().getCursorByString("studioId = " + ConfigParams.CURRENT_STUDIO_ID + " order by orderNo asc");
	}

	@Override
	public View getPinnedHeader() {
		// Inflates a new full-width header view on each call.
		View headView = LayoutInflater.from(getContext()).inflate(R.layout.add_group_chat_member, null);
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return headView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// A change in the top group's expanded state resets the cached position, so the arrow is
		// redrawn even if the top group is the same.
		if (isExpand != ep_lv_patient.isGroupExpanded(firstVisibleGroupPos)) {
			isExpand = ep_lv_patient.isGroupExpanded(firstVisibleGroupPos);
			oldGroupPosition = -1;
		}
		// Repaints only when the top visible group differs from the last one painted, or after a
		// reset to -1.
		if (firstVisibleGroupPos >= 0 && oldGroupPosition != firstVisibleGroupPos) {
			oldGroupPosition = firstVisibleGroupPos;

			final ImageView logo = (ImageView) headerView.findViewById(R.id.iv_arrow_indicator);
			if (ep_lv_patient.isGroupExpanded(firstVisibleGroupPos)) {
				logo.setImageResource(R.drawable.arrow_indicator_down);
			} else {
				logo.setImageResource(R.drawable.arrow_indicator);
			}
			Cursor cursor = getGroupCursor();
			// The group is read from a new cursor positioned at the group index, and the cursor is
			// closed right away.
			cursor.moveToPosition(firstVisibleGroupPos);
			final GroupInfo groupInfo = PatientGroupDao.getInstance().getInfoByCursor(cursor);
			cursor.close();

			TextView groupName = (TextView) headerView.findViewById(R.id.group_item_name);
			groupName.setText(groupInfo.getGroupName());
			TextView memberCount = (TextView) headerView.findViewById(R.id.tv_member_count);
			memberCount.setText(groupInfo.getPeopleNumber());
			final CheckBox cb_group_check = (CheckBox) headerView.findViewById(R.id.cb_group_check);
			// In add mode, a group already checked in the first pick shows a fixed checked image
			// and cannot be clicked; other groups get a live checkbox.
			if (isAdd) {
				if ("1".equals(groupInfo.getIsCheck())) {
					cb_group_check.setBackgroundResource(R.drawable.group_chat_checked);
					cb_group_check.setEnabled(false);
					cb_group_check.setClickable(false);
				} else {
					cb_group_check.setBackgroundResource(R.drawable.check_box_selector);
					cb_group_check.setBackgroundResource(R.drawable.check_box_selector);
					cb_group_check.setEnabled(true);
					cb_group_check.setClickable(true);
					String where = "groupId='" + groupInfo.getGroupId() + "' and studioId=" + ConfigParams.CURRENT_STUDIO_ID;
					String queryWhere = "groupId='" + groupInfo.getGroupId() + "' and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " and (isChecked=1 or secondTimeChecked=1)";
					long total = PatientListDao.getInstance().getNumCount(where);
					long checkCount = PatientListDao.getInstance().getNumCount(queryWhere);
					// Checked only if the group has patients and every one is checked in either
					// column. For example, 5 of 5 is checked, 4 of 5 is not, and 0 of 0 is not.
					if (total!=0&&total == checkCount) {
						cb_group_check.setChecked(true);
					} else {
						cb_group_check.setChecked(false);
					}
					Util.toSetBigClickArea(cb_group_check, 50, 100);
					cb_group_check.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// isChecked already reflects the state after the click. Every patient
							// in the group is marked or cleared in secondTimeChecked, and the
							// group row is saved. Resetting oldGroupPosition makes the header
							// repaint, and isChange recounts.
							if (cb_group_check.isChecked()) {
								PatientListDao.getInstance().checkGroup(groupInfo.getGroupId(), "secondTimeChecked");
								groupInfo.setSecondTimeChecked("1");
							} else {
								ContentValues value = new ContentValues();
								value.put("secondTimeChecked", "0");
								PatientListDao.getInstance().unCheckGroup(groupInfo.getGroupId(), value);
								groupInfo.setSecondTimeChecked("0");
							}
							oldGroupPosition = -1;
							PatientGroupDao.getInstance().update(groupInfo);
							adapter.notifyDataSetChanged();
							isChange();
						}
					});
				}
			} else {
				// Same computation as add mode, but checks and clears write the isChecked column.
				String where = "groupId='" + groupInfo.getGroupId() + "' and studioId=" + ConfigParams.CURRENT_STUDIO_ID;
				String queryWhere = "groupId='" + groupInfo.getGroupId() + "' and studioId=" + ConfigParams.CURRENT_STUDIO_ID + " and (isChecked=1 or secondTimeChecked=1)";
				long total = PatientListDao.getInstance().getNumCount(where);
				long checkCount = PatientListDao.getInstance().getNumCount(queryWhere);
				if (total!=0&&total == checkCount) {
					cb_group_check.setChecked(true);
				} else {
					cb_group_check.setChecked(false);
				}
				Util.toSetBigClickArea(cb_group_check, 50, 100);
				cb_group_check.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (cb_group_check.isChecked()) {
							PatientListDao.getInstance().checkGroup(groupInfo.getGroupId(), "isChecked");
							groupInfo.setIsCheck("1");
						} else {
							ContentValues value = new ContentValues();
							value.put("isChecked", "0");
							PatientListDao.getInstance().unCheckGroup(groupInfo.getGroupId(), value);
							groupInfo.setIsCheck("0");
						}
						oldGroupPosition = -1;
						PatientGroupDao.getInstance().update(groupInfo);
						adapter.notifyDataSetChanged();
						isChange();
					}
				});
			}
		}
	}

	@Override
	public void onFragmentResult(Bundle data) {
		super.onFragmentResult(data);
		// Runs after a sub-screen returns; the count is refreshed before the label is taken from
		// the global select-all flag.
		if (adapter != null) {
			calculateCount();
			if (!ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK) {
				totalCheck.setText("全选");
			} else {
				totalCheck.setText("取消");
			}
			checkStatus();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * If select-all is on, it is applied again for the current mode. Otherwise, when nothing is
	 * checked in the mode's columns, the marks in both tables are cleared. First-pick mode counts
	 * either column, and add mode counts only secondTimeChecked.
	 */
	public void checkStatus() {
		if (ConfigParams.GROUP_CHAT_IS_TOTAL_CHECK) {
			if(isAdd){
				PatientListDao.getInstance().secondTotalCheck();
				PatientGroupDao.getInstance().secondTotalCheck();
			}else{
				PatientListDao.getInstance().firstTotalCheck();
				PatientGroupDao.getInstance().firstTotalCheck();
			}
		} else {
			long count;
			if (isAdd) {
				count = PatientListDao.getInstance().getNumCount(getSecondCheckedWhere());
			} else {
				count = PatientListDao.getInstance().getNumCount(getWhere());
			}
			if (count == 0) {
				if (isAdd) {
					PatientListDao.getInstance().deleteSecondTimeGroupChatMark();
					PatientGroupDao.getInstance().deleteSecondTimeGroupChatMark();
				} else {
					PatientListDao.getInstance().deleteAllGroupChatMark();
					PatientGroupDao.getInstance().deleteAllGroupChatMark();
				}
			}
		}
	}

	/**
	 * The dialog has one button; any choice dismisses it, and a true isCheck also leaves this
	 * screen.
	 */
	public void showDialog(){
		final SendPlanDialog.Builder builder = new SendPlanDialog.Builder(getContext());
		builder.create().show();
		builder.setTitle("患者列表还未加载完成哦，", "请稍后再使用群发功能~");
		builder.setOnlyOneBtn();
		builder.setOnSelectChangeListener(new SendPlanDialog.Builder.OnSelectChangeListener() {
			@Override
			public void onChange(Dialog dialog, boolean isCheck) {
				dialog.dismiss();
				if(isCheck){
					FragmentMrg.toBack(getActivity());
				}

			}
		});
	}


}
