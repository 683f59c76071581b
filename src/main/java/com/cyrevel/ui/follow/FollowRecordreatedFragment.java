/*
 * Shows one follow-up record of a patient in two tabs: a tree of follow-up log entries flattened
 * into one list, and action items split into three categories. On the first resume it requests the
 * details and the actions from the server through DaoFactory. The callbacks replace the whole
 * local tables of logs, action types and action details, then rebuild the views from those tables.
 * The info tab is built from the level-1 logs, each followed by its descendants. The action tab
 * reads this follow-up's types and details and maps three localized category labels to type codes.
 * The tabname field carries the chosen tab across resumes and decides whether an arriving action
 * result switches the view, while a failed request navigates back to the patient message screen.
 */
package com.cyrevel.ui.follow;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.FinalDb;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.adapter.FollowActionJueceAdapter;
import com.cyrevel.adapter.FollowActionOtherAdapter;
import com.cyrevel.adapter.FollowActionTaskAdapter;
import com.cyrevel.adapter.FollowInfoAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.model.FollowActionPlanDetail;
import com.cyrevel.model.FollowActionType;
import com.cyrevel.model.FollowUp;
import com.cyrevel.model.FollowUpLog;
import com.cyrevel.model.FollowUpLogComparator;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类说明：随访信息展示界面
 */
public class FollowRecordreatedFragment extends BaseFragment implements
		View.OnClickListener, DaoCallBackListener {

	private TextView tab_info, tab_action;
	private View tab_list;
	private ListView infolView, followaction_juece, followaction_task, followaction_other;
	private View title_juece, title_task, title_other;
	
	/**
	 * Label of the selected tab; the code compares it with the detail string to decide which tab a
	 * resume or an action result shows.
	 */
	private String tabname = Util.getContextRes().getString(R.string.asis_detail);
	private int tabId = R.id.tab_info;

	/**
	 * followUpId and memberId come from the arguments; memberName stays null with the two-argument
	 * factory until bingdingTitle takes it from the patient, and packageName is set only by the
	 * FOLLOW_INFO callback.
	 */
	private String followUpId, memberId, memberName,packageName;
	private Handler mHandler = new Handler();
	/**
	 * False until the first delayed resume task runs, so the server is asked only once per
	 * fragment instance and later resumes reuse cached data.
	 */
	private boolean isStart;

	private FollowInfoAdapter adapterinfo;
	private Patient patient;
	private FollowUp followUp;
	/**
	 * Holds the server's log list, which is saved to the database and then cleared and refilled by
	 * bingdingInfo with the flattened tree, so the same object also serves as adapter data.
	 */
	private List<FollowUpLog> list;
	private FinalDb db;
	private FollowActionJueceAdapter jueceadapter;
	private FollowActionTaskAdapter taskadapter;
	private FollowActionOtherAdapter otheradapter;
	private List<FollowActionType> types;
	private List<FollowActionPlanDetail> details;

	public static FollowRecordreatedFragment newInstance(String followupId,
			String memberId, String memberName) {
		FollowRecordreatedFragment mFragment = new FollowRecordreatedFragment();
		Bundle b = new Bundle();
		b.putString("followupId", followupId);
		b.putString("memberId", memberId);
		b.putString("memberName", memberName);
		mFragment.setArguments(b);
		return mFragment;
	}

	/**
	 * Without memberName the header falls back to the name of the fetched patient.
	 */
	public static FollowRecordreatedFragment newInstance(String followupId,
			String memberId) {
		FollowRecordreatedFragment mFragment = new FollowRecordreatedFragment();
		Bundle b = new Bundle();
		b.putString("followupId", followupId);
		b.putString("memberId", memberId);
		mFragment.setArguments(b);
		return mFragment;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.follow_record_reated_fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the database handle, arguments, views and all four adapters are
		// rebuilt each time, with the action adapters starting empty.
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The 350 ms delay gives the start-time setup a head start before the first requests, and
		// onDestroyView drops the task if the view goes away first.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The first run fetches both the details and the actions from the server; later
				// resumes only rebind the header and reshow the tab chosen through tabname, the
				// action tab refilled from the local tables.
				if (!isStart) {
					isStart = true;	
					initFollowInfo();
					loadAction();
				} else {
					bingdingTitle();	
					if(tabname.equals(Util.getContextRes().getString(R.string.asis_detail)))
						showView(R.id.tab_info);
					else
						initData();
				}
			}
		}, 350);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initView() {
		db = FinalDb.create(getActivity(), "doctorcomvee.db", true);
		followUpId = getArguments().getString("followupId");
		memberId = getArguments().getString("memberId");
		memberName = getArguments().getString("memberName");

		tab_info = (TextView) findViewById(R.id.tab_info);
		tab_action = (TextView) findViewById(R.id.tab_action);
		tab_list = findViewById(R.id.tab_list);
		infolView = (ListView) findViewById(R.id.followuplog_list);		
		followaction_juece = (ListView) findViewById(R.id.followaction_juece);
		followaction_task =(ListView) findViewById(R.id.followaction_task);
		followaction_other = (ListView) findViewById(R.id.followaction_other);
		title_juece = findViewById(R.id.title_juece);
		title_task = findViewById(R.id.title_task);
		title_other = findViewById(R.id.title_other);
		
		tab_info.setOnClickListener(this);
		tab_action.setOnClickListener(this);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		
		jueceadapter = new FollowActionJueceAdapter(
				getActivity(), null,db);
		jueceadapter.setShow(false);
		followaction_juece.setAdapter(jueceadapter);
		taskadapter = new FollowActionTaskAdapter(
				getActivity(), null);
		taskadapter.setShow(false);
		followaction_task.setAdapter(taskadapter);
		otheradapter = new FollowActionOtherAdapter(
				getActivity(), null);
		otheradapter.setShow(false);
		followaction_other.setAdapter(otheradapter);
		
		// list is still null on the first start; bingdingInfo later gives the adapter a real list.
		adapterinfo = new FollowInfoAdapter(getActivity(), list);
		infolView.setAdapter(adapterinfo);
	}

	private void initFollowInfo() {
		loadInfo();
		// The info tab is shown at once, before the request returns, and fills in when the
		// callback binds the logs.
		showView(R.id.tab_info);
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// Every callback closes the dialog, so with the detail and action requests both pending,
		// whichever returns first hides it.
		cancelProgressDialog();
		if (BaseDaoAdapter.MSG_SUCCESS == status) {

			switch (what) {
			case ConfigThreadId.FOLLOW_INFO:
				patient = (Patient) obj[0];
				followUp = (FollowUp) obj[1];
				list = (List<FollowUpLog>) obj[2];
				packageName = (String) obj[3];
				// The empty condition deletes every cached log row, not only this follow-up's,
				// before the new list is saved.
				db.deleteByWhere(FollowUpLog.class, "");
				db.saveList(list);
				bingdingTitle();
				bingdingInfo();
				break;
			case ConfigThreadId.FOLLOW_ACTION_DETAILE:				
				List<FollowActionType> types=(List<FollowActionType>)obj[0];
				List<FollowActionPlanDetail> details=(List<FollowActionPlanDetail>)obj[1];
				saveAction(types, details);
				break;
			default:
				break;
			}
		} else {
			// Any failed request leaves the screen.
			onBackPress();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPress();
			break;
		case R.id.tab_info:
			tabname = Util.getContextRes().getString(R.string.asis_detail);
			// Rebuilds from the cached logs rather than asking the server again.
			bingdingInfo();
			break;
		case R.id.tab_action:
			tabname = Util.getContextRes().getString(R.string.follow_action_course);
			initData();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBackPress() {
		// Pops back to a message station fragment already on the stack, otherwise opens one on the
		// ask content page for this member; returning true consumes the back press.
		if (FragmentMrg.indexOfFragment(PatientMessageStationFragment.class) >= 0) {
			FragmentMrg.popBackToFragment(getActivity(),
					PatientMessageStationFragment.class, null);
		} else {
			Bundle b = new Bundle();
			b.putString("memberId", memberId);
			b.putString("pageTo", PatientMessageStationFragment.PAGE_ASK_CONTENT);
			FragmentMrg.toFragment(getActivity(),
					PatientMessageStationFragment.class, b, true);
		}
		return true;
	}

	/**
	 * 获取随访详细
	 */
	private void loadInfo() {
		showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
		DaoFactory.followInfo(ConfigThreadId.FOLLOW_INFO, getActivity(), followUpId, memberId, this);
	}

	
	/**
	 * 获取随访的行动数据
	 */
	private void initData() {								
		sqliteActionTypes(followUpId);
		sqliteActionDetails(followUpId);
		// Only a non-empty cached type list counts as cached; otherwise the actions are requested
		// from the server, and saveAction comes back here when the result holds types.
		if(types!=null && types.size()>0){
			//觉策
			int type=getType(Util.getContextRes().getString(R.string.follow_recommend_action_course));
			if(type!=-1)
				jueceadapter.update(getListForType(type));
			//     任务
			type=getType(Util.getContextRes().getString(R.string.follow_recommend_task));
			if(type!=-1)
				taskadapter.update(getListForType(type));
			//其他
			type=getType(Util.getContextRes().getString(R.string.follow_action_other));
			if(type!=-1)
				otheradapter.update(getListForType(type));
			
			// Switches only when the action tab is the selected one, so a result arriving in the
			// background does not pull the user off the info tab.
			if(!tabname.equals(Util.getContextRes().getString(R.string.asis_detail)))
				showView(R.id.tab_action);
		}else{
			loadAction();
		}
	}
	
	/**
	 * Keeps the details whose type equals the code, in stored order; for detail types 1, 2, 1 and
	 * code 1 it returns the first and third, and details must already be loaded.
	 */
	private List<FollowActionPlanDetail> getListForType(int type){
		List<FollowActionPlanDetail> temp=new ArrayList<FollowActionPlanDetail>();
		for(int i=0;i<details.size();i++){
			if(type==details.get(i).getType())
				temp.add(details.get(i));
		}
		return temp;
	}
	
	/**
	 * Scans every type without stopping, so when several share the text the last one's code wins;
	 * returns -1 when none matches.
	 */
	private int getType(String typeText){
		int type=-1;
		for(int i=0;i<types.size();i++){
			if(types.get(i).getTypeText().equals(typeText))
				type=types.get(i).getType();
		}
		return type;
		
	}
	
	
	/**
	 * 从数据库中读取
	 */
	private void sqliteActionTypes(String followUpId) {		
		 // The id is pasted into the where clause, so it is escaped first.
		 types=db.findAllByWhere(
				FollowActionType.class, String.format("followupId='%s'", escapeSql(followUpId)));
	}
	
	private void sqliteActionDetails(String followUpId) {		
		 details=db.findAllByWhere(
				FollowActionPlanDetail.class, String.format("followId='%s'", escapeSql(followUpId)));
	}

	/**
	 * Doubles each single quote so the value stays one SQL string literal, e.g. ab'c becomes
	 * ab''c; null passes through.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}


	/**
	 * 从服务器更新随访的行动数据
	 */
	private void loadAction() {
		showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
		DaoFactory.followActionInfo(ConfigThreadId.FOLLOW_ACTION_DETAILE, getActivity(), followUpId, this);
	}
	
	private void saveAction(List<FollowActionType> types,
			List<FollowActionPlanDetail> details) {			
		// Replaces every cached action type and detail, then initData reads back the rows for this
		// follow-up when any action types arrived.
		db.deleteByWhere(FollowActionType.class,"");
		db.deleteByWhere(FollowActionPlanDetail.class,"");
		db.saveList(types);	
		db.saveList(details);
		// With no types the adapters keep their old rows, yet the action tab is still brought up
		// when it is the selected one.
		if(types!=null && types.size()>0)
			initData();
		else if(!tabname.equals(Util.getContextRes().getString(R.string.asis_detail)))
			showView(R.id.tab_action);
	}


	private void bingdingTitle() {
		// 绑定数据
		if (patient != null) {
			ImageLoaderUtil.loadImage(getApplicationContext(), (ImageView) findViewById(R.id.img_patients_head),
					patient.getPicUrl() + patient.getPicPathS(), 1);
			// A name given in the arguments wins over the patient's own name.
			if(TextUtils.isEmpty(memberName)){
				memberName = patient.getMemberName();
			}
			((TextView) findViewById(R.id.patients_name)).setText(memberName);
		}
		//绑定随访包的名称
		if(packageName!=null)
			((TextView) findViewById(R.id.patients_package)).setText(packageName);
		// The fill date is reformatted to keep only its date part.
		if (followUp != null) {
			((TextView) findViewById(R.id.tv_time)).setText(Util
					.getStringDateFormat(followUp.getFillDate(),
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
			((TextView) findViewById(R.id.follow_type)).setText(followUp.getTypeName());
		}
	}

	/**
	 * Rebuilds list from the level-1 logs as a depth-first flattening, also before the 900025
	 * callback has set it.
	 */
	private void bingdingInfo() {
		// The tab may be bound before the detail callback has set list, so an empty one is created
		// here.
		if (list == null)
			list = new ArrayList<FollowUpLog>();
		list.clear();
		// Roots come from the cache, so this shows whatever the last detail callback saved.
		List<FollowUpLog> roots = db.findAllByWhere(
				FollowUpLog.class, "level=1");
		Collections.sort(roots, new FollowUpLogComparator());
		sortList(roots);
		adapterinfo.update(list);
		showView(R.id.tab_info);
	}

	/**
	 * Appends each log, then queries the cache for entries one level deeper whose parentPath
	 * equals its path, marking it as having children or not; for root R with child C, and C with
	 * child D, the result is R, C, D.
	 */
	private void sortList(List<FollowUpLog> temp) {
		if (temp == null || temp.size() <= 0)
			return;
		for (int i = 0; i < temp.size(); i++) {
			list.add(temp.get(i));
			List<FollowUpLog> children = db.findAllByWhere(
					FollowUpLog.class, String.format(
							"level=%d AND parentPath='%s'",
							temp.get(i).getLevel() + 1, escapeSql(temp.get(i).getPath())));
			if (children == null) {
				list.get(list.size() - 1).setMhasChild(0);
			} else if (children.size() == 0) {
				list.get(list.size() - 1).setMhasChild(0);
			} else {
				Collections.sort(children, new FollowUpLogComparator());
				list.get(list.size() - 1).setMhasChild(1);
				// When a log with children is flagged as having a parent, the first level-1 entry
				// already in list whose path equals its parentPath is dropped; in the example
				// above, if C is so flagged, R is removed and the result is C, D.
				if(list.get(list.size() - 1).getMhasParent()==1){
					String parent = list.get(list.size() - 1).getParentPath();
					int size=list.size();
					for(int j=0;j<size;j++){
						if(list.get(j).getLevel()==1 && list.get(j).getPath().equals(parent)){
							list.remove(j);//将与整个的设置项重名的移除
							break;
						}
					}
				}
				// Recursing before the next sibling places every log's descendants right after it.
				sortList(children);
			}
		}
	}

	private void showView(int id) {
		tabId = id;
		// Both tabs are reset to the unselected style first, then the chosen one is highlighted.
		tab_info.setBackgroundResource(R.drawable.ask_check_item_2);
		tab_action.setBackgroundResource(R.drawable.ask_check_item_2);

		tab_info.setTextColor(getResources().getColor(R.color.color_blue));
		tab_action.setTextColor(getResources().getColor(R.color.color_blue));
		switch (id) {
		case R.id.tab_info:
			tab_list.setVisibility(View.GONE);
			infolView.setVisibility(View.VISIBLE);
			tab_info.setTextColor(getResources().getColor(R.color.white));
			tab_info.setBackgroundResource(R.drawable.follow_record_tab_left);

			break;
		case R.id.tab_action:
			tab_list.setVisibility(View.VISIBLE);
			infolView.setVisibility(View.GONE);
			title_juece.setVisibility(View.VISIBLE);
			title_task.setVisibility(View.VISIBLE);
			title_other.setVisibility(View.VISIBLE);
			followaction_juece.setVisibility(View.VISIBLE);
			followaction_task.setVisibility(View.VISIBLE);
			followaction_other.setVisibility(View.VISIBLE);
			// The add buttons stay hidden, so the action lists here are display only.
			findViewById(R.id.btn_juece_add).setVisibility(View.GONE);
			findViewById(R.id.btn_task_add).setVisibility(View.GONE);
			tab_action.setTextColor(getResources().getColor(R.color.white));
			tab_action.setBackgroundResource(R.drawable.follow_record_tab_right);
			break;
		default:
			break;
		}
	}
}
