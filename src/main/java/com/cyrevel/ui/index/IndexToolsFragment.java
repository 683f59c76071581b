/*
 * Tools home screen: a list of tool entries built from the tool_list_name string array and a fixed
 * icon array, buttons to the other index screens, and three schedule counts for today, tomorrow
 * and the week. onStart builds the entries once, binds them, shows the cached counts and requests
 * fresh ones with reqWeek. onCallBack parses the three numbers and redraws them. Tapping a tool
 * matches its name against toolsName to open patient selection or the follow creation screen.
 */
package com.cyrevel.ui.index;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.FinalDb;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.BaseFragmentActivity;
import com.cyrevel.R;
import com.cyrevel.adapter.ToolsAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.IconItem;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.calendar.CalendarIndexFragment;
import com.cyrevel.ui.follow.FollowCreateFragment;
import com.cyrevel.ui.groupchat.GroupChatSelectPatientFragment;

import java.util.ArrayList;

public class IndexToolsFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener, DaoCallBackListener {

	private ListView function_listview;

	/**
	 * Three icons, paired with toolsName by index; entries beyond the shorter of the two arrays
	 * are dropped.
	 */
	private int[] toolsIcon = {
	R.drawable.icon_tool_ask, R.drawable.icon_tool_follow, R.drawable.icon_tool_task };

	private ToolsAdapter adapter;

	/**
	 * Counts shown by setTextValue, 0 until the DOCTOR_WEEK_SCHEDULE response arrives.
	 */
	private int tomorrow = 0;
	private int today = 0;
	private int week = 0;

	/**
	 * Both -1 values are passed unchanged to reqWeek.
	 */
	private int dispose = -1;
	private int isRead = -1;

	public static IndexToolsFragment newInstance() {
		IndexToolsFragment fragment = new IndexToolsFragment();
		return fragment;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.index_tool_fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		findViewById(R.id.btn_consult).setOnClickListener(this);
		findViewById(R.id.btn_patient).setOnClickListener(this);
		findViewById(R.id.btn_personal).setOnClickListener(this);
		findViewById(R.id.calendar_view).setOnClickListener(this);
		findViewById(R.id.ll_count).setOnClickListener(this);

		function_listview = (ListView) findViewById(R.id.function_listview);
		Resources res = getActivity().getResources();

		// toolsName lasts as long as the instance, so the entry list is built only on the first
		// start and reused after that; for example, five names and three icons give three entries.
		if (toolsName == null) {
			toolsName = null;
			toolsName = res.getStringArray(com.cyrevel.R.array.tool_list_name);
			int length = toolsName.length;

			if (length > toolsIcon.length)
				length = toolsIcon.length;
			list.clear();
			for (int i = 0; i < length; i++) {
				IconItem object = new IconItem();
				object.setIcon(toolsIcon[i]);
				object.setName(toolsName[i]);
				list.add(object);
			}
		}

		// The adapter and list height are redone on every start; the height is set after
		// setAdapter so it measures the new rows.
		adapter = new ToolsAdapter(mContext, list);
		function_listview.setAdapter(adapter);
		Util.setListViewHeightBasedOnChildren(function_listview);
		function_listview.setOnItemClickListener(this);

		setTextValue();
		/* ---根据类型和是否标记为待处理 请求日程信息（数） */
		reqWeek(dispose, isRead);
	}

	/**
	 * Holds the id last passed to requestPatients; the parameters named id in onItemClick and
	 * requestPatients shadow it.
	 */
	private int id;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {

		if (adapter != null) {
			IconItem item = adapter.getItem(position);

			// Matching is by substring and in order, so a name containing toolsName[0] takes the
			// first branch even if it also contains a later name.
			if (item.getName().indexOf(toolsName[0]) >= 0) {// 咨询
				requestPatients(1);
			} else if (item.getName().indexOf(toolsName[1]) >= 0) {// 画像跟踪
				// Opens the doctorcomvee.db store and calls deleteByWhere for Patient before
				// opening FollowCreateFragment.
				FinalDb db = FinalDb.create(getActivity(), "doctorcomvee.db", true);
				db.deleteByWhere(Patient.class, "");
				toFragment(FollowCreateFragment.newInstance(), true);
			} else if (item.getName().indexOf(toolsName[2]) >= 0) {
				requestPatients(5);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.calendar_view:
			case R.id.ll_count:
				// calendar_view and ll_count both open the calendar.
				toFragment(CalendarIndexFragment.newInstance(0), false, true);
				break;
			case R.id.btn_consult:
				toFragment(IndexMainFragment.newInstance(), false);
				break;
			case R.id.btn_patient:
				toFragment(IndexPatientsFragment.newInstance(), false);
				break;
			case R.id.btn_personal:
				toFragment(IndexPersonalFragment.newInstance(), false);
				break;
		}
	}

	private ArrayList<IconItem> list = new ArrayList<IconItem>();
	private String[] toolsName = null;

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		cancelProgressDialog();
		if (status == BaseDaoAdapter.MSG_SUCCESS) {
			if (what == ConfigThreadId.DOCTOR_WEEK_SCHEDULE) {
				// obj[0] is tomorrow and obj[1] today, the reverse of the display order; a
				// non-numeric value makes parseInt throw out of onCallBack.
				tomorrow = Integer.parseInt(obj[0].toString());
				today = Integer.parseInt(obj[1].toString());
				week = Integer.parseInt(obj[2].toString());

				setTextValue();
			} else if (what == 200001) {
				toFragment(GroupChatSelectPatientFragment.newInstance(PatientListDao.getInstance().getPatientList(),
										id, null, null), true);
			}

		} else {
			showToast(obj[0].toString());

		}
	}

	/**
	 * The selection screen gets the locally stored patient list at once; id is stored after
	 * navigating so the 200001 callback can reuse it.
	 */
	private void requestPatients(int id) {
		toFragment(GroupChatSelectPatientFragment.newInstance(PatientListDao.getInstance().getPatientList(),
								id, null, null), true);
		this.id = id;
	}

	private void reqWeek(int dispose, int isRead) {
		showProgressDialog(getActivity().getResources()
		        .getString(R.string.msg_loading));
		DaoFactory.reqWeek(ConfigThreadId.DOCTOR_WEEK_SCHEDULE, getActivity(), dispose, isRead,
		        IndexToolsFragment.this);
	}

	/**
	 * Writes the three counts as plain decimals; onStart calls it before the request so the last
	 * known values show while loading.
	 */
	private void setTextValue() {
		((TextView) findViewById(R.id.tv_today_count)).setText(String.format(
		        "%d", today));
		((TextView) findViewById(R.id.tv_tomorrow_count)).setText(String
		        .format("%d", tomorrow));
		((TextView) findViewById(R.id.tv_week_count)).setText(String.format(
		        "%d", week));
	}

	@Override
	public boolean onBackPress() {
		((BaseFragmentActivity)getActivity()).tryExit();
		return true;
	}

}
