/*
 * Runs the Android screen where a user creates a follow-up for one or more patients. On each
 * resume, onResume rebuilds the patient list, either from the fragment arguments or from the
 * stored Patient table. It then loads follow types from the local FinalDb or, if none are stored,
 * requests them through DaoFactory. init and bingingQuestion flatten the stored question tree for
 * the selected type into qList, and item clicks spread check state up and down that tree.
 * createFollow sends the chosen patients and checked leaf questions, and onCallBack handles every
 * asynchronous result by its ConfigThreadId, sharing the type, oldetype, entrance and selectedList
 * fields with the rest of the class.
 */
package com.cyrevel.ui.follow;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.FinalDb;
import com.privano.dialog.CustomDatePickDialog;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.Log;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.adapter.FollowPatientsAdapter;
import com.cyrevel.adapter.FollowQuestionsAdapter;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.dialog.CustomRemindRepeateDialog;
import com.cyrevel.model.FollowQuestion;
import com.cyrevel.model.FollowQuestionComparator;
import com.cyrevel.model.FollowType;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.groupchat.GroupChatSelectPatientFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建随访
 * 
 */

public class FollowCreateFragment extends BaseFragment implements
		DaoCallBackListener, View.OnClickListener, GroupChatSelectPatientFragment.OnInputCallBack2 {
	/** 已选的用户 */
	private ArrayList<Patient> selectedList = new ArrayList<Patient>();
	/** 类型列表 */
	private ArrayList<String> followTypes = new ArrayList<String>();
	/**
	 * followList holds the FollowType rows read from the local database, and typemap maps each
	 * type's display text to its type id; if two types share the same text, the later id
	 * overwrites the earlier one.
	 */
	private ArrayList<FollowType> followList = new ArrayList<FollowType>();
	private Map<String, Integer> typemap = new HashMap<String, Integer>();
	private Calendar calendar;
	/** 随访问题列表 */
	private List<FollowQuestion> qList = new ArrayList<FollowQuestion>();
	private FinalDb db;
	/**
	 * type is normally an index into followTypes and starts at -1 for none chosen, but
	 * loadQuestion can overwrite it with a type id; oldetype starts at -2 so the first
	 * bingingQuestion call always differs from type and builds the list.
	 */
	private int type = -1;
	private int oldetype = -2;
	private TextView tv_time, tv_name;
	private View question_view;
	private ListView qlistView, plistView;
	private FollowQuestionsAdapter qadapter;
	private FollowPatientsAdapter padapter;
	/**
	 * When tempPatient is non-null, onResume shows only that patient; onInputCallBack sets it to
	 * null so the stored patient list is used from then on.
	 */
	private Patient tempPatient;
	private boolean canChangePatient = true;
	/**
	 * Makes initDefaultConfig copy the arguments into tempPatient only once, so resuming after the
	 * patient picker does not bring back the argument patient.
	 */
	private boolean defaultConfigDone = false;

	private CustomRemindRepeateDialog.WheelListener wheelListener = new CustomRemindRepeateDialog.WheelListener() {

		@Override
		public void finish(Dialog dlg, int position) {
			// position is the wheel index into followTypes; the type id for that text is looked up
			// in typemap and passed to loadQuestion.
			type = position;
			tv_name.setText(followTypes.get(position));
			loadQuestion(typemap.get(followTypes.get(position)));
		}
	};

	/**
	 * Stores the patient's id, name and avatar as arguments; when canChange is false, the user
	 * cannot add or remove patients on this screen.
	 */
	public static FollowCreateFragment newInstance(String _memberId,
			String _memberName,String memberAvatar,boolean canChange) {
		FollowCreateFragment fragment = new FollowCreateFragment();
		Bundle b = new Bundle();
		b.putString("memberId", _memberId);
		b.putString("memberName", _memberName);
		b.putString("memberAvatar", memberAvatar);
		b.putBoolean("canChange", canChange);
		fragment.setArguments(b);
		return fragment;
	}
	/**
	 * Sets no arguments, so initDefaultConfig does nothing and onResume shows the patients saved
	 * in the Patient table.
	 */
	public static FollowCreateFragment newInstance() {
		FollowCreateFragment fragment = new FollowCreateFragment();
		fragment.clearPatient();
		return fragment;
	}
	
	private void clearPatient(){
		tempPatient = null;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.follow_create_fragment;
	}
	private void initDefaultConfig(){
		// 无参数创建时不设默认患者，改为读取数据库中已选患者
		if(!defaultConfigDone && tempPatient==null && getArguments()!=null){
			defaultConfigDone = true;
			tempPatient = new Patient();
			tempPatient.setMemberId(getArguments().getString("memberId"));
			tempPatient.setMemberName(getArguments().getString("memberName"));
			tempPatient.setPicUrl(getArguments().getString("memberAvatar"));
			canChangePatient = getArguments().getBoolean("canChange");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initDefaultConfig();
		// The database and all view lookups are redone on every resume, so the adapters and
		// listeners are bound again each time the fragment is shown.
		db = FinalDb.create(getApplicationContext(), "doctorcomvee.db", true);
		this.selectedList.clear();
		if(tempPatient!=null){
			this.selectedList.add(tempPatient);
		}else{
			// With no argument patient, this replaces the list object with every stored Patient
			// row.
			this.selectedList = (ArrayList<Patient>) db.findAll(Patient.class);
		}
		
		calendar = Calendar.getInstance();
		tv_time = (TextView) findViewById(R.id.follow_time_value);
		tv_name = (TextView) findViewById(R.id.follow_name_value);
		question_view = findViewById(R.id.question_view);
		qlistView = (ListView) findViewById(R.id.questions_list);
		plistView = (ListView) findViewById(R.id.patients_list);
		qadapter = new FollowQuestionsAdapter(getActivity(), qList);
		qlistView.setAdapter(qadapter);
		qlistView.setOnItemClickListener(onqItemClicklistener);
		padapter = new FollowPatientsAdapter(getActivity(), selectedList);
		plistView.setAdapter(padapter);
		plistView.setOnItemClickListener(onpItemClicklistener);

		// Calendar.MONTH is zero-based, so one is added; for example, a month value of 2 is shown
		// as "03".
		tv_time.setText(String.format("%d-%02d-%02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH)));
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.follow_time_view).setOnClickListener(this);
		findViewById(R.id.follow_diagnosis_view).setOnClickListener(this);
		findViewById(R.id.follow_name_view).setOnClickListener(this);
		findViewById(R.id.patient_add_btn).setOnClickListener(this);
		findViewById(R.id.tv_doc_fill).setOnClickListener(this);
		findViewById(R.id.tv_patient_fill).setOnClickListener(this);
		findViewById(R.id.title_btn_right).setOnClickListener(this);
		// Uses the stored types when any exist; otherwise initFollowType fetches them, and the
		// FOLLOW_TYPE_GET callback fills the type name in later.
		if(db.findAll(FollowType.class).size()>0){
			followList = (ArrayList<FollowType>) db.findAll(FollowType.class);
			followTypes.clear();
			if (type < 0) {
				type = 0;
			}
			for (int i = 0; i < followList.size(); i++) {
				followTypes.add(followList.get(i).getTypeText());
				typemap.put(followList.get(i).getTypeText(), followList.get(i).getTypeId());
				// Shows the text of the type at index type; type was reset to 0 just above if it
				// was still -1, so the first type is shown by default.
				if (i == type) {
					tv_name.setText(followTypes.get(i));
					type = i;
				}
			}
		}else{
			initFollowType();
		}
		// Runs even while the types are still being fetched, binding the questions for the current
		// type value.
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			FragmentMrg.toBack(FollowCreateFragment.this);
			break;
		case R.id.title_btn_right:
			// The list of existing follow-ups opens only for a patient passed in the arguments;
			// with no such patient, the button does nothing.
			if(tempPatient==null){
				break;
			}
			Bundle b=new Bundle();
			b.putString("memberId", tempPatient.getMemberId());
			b.putString("memberHealImage", tempPatient.getPicUrl());
			b.putString("memberName", tempPatient.getMemberName());
			FragmentMrg.toFragment(getActivity(), FollowListFragment.class, b, true);
			break;
		case R.id.follow_time_view:
			showTimeDialogDate();
			break;
		case R.id.follow_name_view:
			showTypeDialogDate();
			break;
		case R.id.patient_add_btn:
			if(canChangePatient){
				requestPatients();
			}else{
				showToast(R.string.follow_cannot_change_patient);
			}
			
			break;
		case R.id.tv_doc_fill:
			//只支持一个病人来创建
			if (selectedList.size() == 1) {
				sendNewFollow(2);
			} else {
				showToast(Util.getContextRes().getString(R.string.follow_only_one_patient_create));
			}
			break;
		case R.id.tv_patient_fill:
			sendNewFollow(1);
			break;
		default:
			break;
		}

	}
	private void requestPatients(){
		toFragment(GroupChatSelectPatientFragment.newInstance(PatientListDao.getInstance().getPatientList(), 3, null, this), true);
		// Saving the current type as oldetype makes the next bingingQuestion call skip rebuilding
		// qList, so check marks survive the trip to the picker.
		oldetype = type;
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// The progress dialog is closed for every result; on failure, obj[0] is shown as the
		// message.
		cancelProgressDialog();
		if (BaseDaoAdapter.MSG_SUCCESS == status) {
			switch (what) {
			case ConfigThreadId.FOLLOW_TYPE_GET:
				// Rebuilds the type texts and the text-to-id map, loads the questions for the
				// selected index, then replaces the stored FollowType table by deleting every row
				// and saving the new list.
				List<FollowType> temp = (List<FollowType>) obj[0];
				if (temp != null) {
					followTypes.clear();
					if (type < 0) {
						type = 0;
					}
					for (int i = 0; i < temp.size(); i++) {
						followTypes.add(temp.get(i).getTypeText());
						typemap.put(temp.get(i).getTypeText(), temp.get(i).getTypeId());
						if (i == type) {
							tv_name.setText(followTypes.get(i));
							type = i;
							loadQuestion(typemap.get(followTypes.get(type)));
						}
					}
					db.deleteByWhere(FollowType.class, "");
					db.saveList(temp);
				}
				break;
			case ConfigThreadId.PATIENT_LIST:
				toFragment(GroupChatSelectPatientFragment.newInstance((List<Patient>) obj[0], 3, null, this), true);
				oldetype = type;
				break;
			case ConfigThreadId.FOLLOW_QUESTION_GET:
				saveQuestion((List<FollowQuestion>) obj[0]);
				break;
			// entrance is set by createFollow: 1 goes back with needRefresh set, and 2 opens the
			// basic-info editor for the first patient with obj[0] as its first argument; the
			// remark is preferred over the member name when it is not empty.
			case ConfigThreadId.FOLLOW_NEW:
				// 随访创建成功
				showToast(Util.getContextRes().getString(R.string.follow_add_success));
				if (entrance == 1) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("needRefresh", true);
					FragmentMrg.toBack(getActivity(), bundle);
				}
				if (entrance == 2) {
					// 患者名
					String name = "";
					if (TextUtils.isEmpty(selectedList.get(0).getRemarkContent())) {
						name = selectedList.get(0).getMemberName();
					} else {
						name = selectedList.get(0).getRemarkContent();
					}
					toFragment(FollowEditBasicInfoFragment.newInstance(((String) obj[0]), selectedList.get(0)
							.getMemberId(),selectedList.get(0).getPicUrl()+selectedList.get(0).getPicPathS(),
									"", name), false);
				}
				break;
			default:
				break;
			}
		} else {
			showToast(obj[0].toString());
		}
	}

	private void showTypeDialogDate() {
		CustomRemindRepeateDialog.Builder dialog = new CustomRemindRepeateDialog.Builder(
				getActivity());
		dialog.setWheelListener(wheelListener);
		if (type < 0) {
			type = 0;
		}
		// Opens the type wheel on the current index, falling back to 0 when none has been chosen.
		dialog.setDefaultRule(type, followTypes);
		dialog.create().show();
	}

	private void showTimeDialogDate() {
		int eYear = calendar.get(Calendar.YEAR);
		CustomDatePickDialog.Builder dialog = new CustomDatePickDialog.Builder(
				getActivity());
		dialog.setOnTimeChangeListener(onTimeChangeListener);
		// Years run from the current year to 120 years later; if the text in tv_time cannot be
		// parsed, the exception is printed and the dialog keeps its own default time.
		dialog.setLimitTime(eYear, eYear + 120);
		try {
			dialog.setDefaultTime(Util.stringToCalendar(tv_time.getText().toString(), "yyyy-MM-dd"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.create().show();
	}

	private CustomDatePickDialog.OnTimeChangeListener onTimeChangeListener = new CustomDatePickDialog.OnTimeChangeListener() {

		@Override
		public void onChange(Dialog dialog, int year, int monthOfYear,
				int dayOfMonth) {
			// Writes the picked date back into tv_time in year-month-day form, which
			// showTimeDialogDate parses as its next default.
			tv_time.setText(String.format("%d-%02d-%02d", year, monthOfYear,
					dayOfMonth));
		}
	};

	private AdapterView.OnItemClickListener onqItemClicklistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only items whose default-check value is 0 can be toggled; after a toggle, the new
			// state is passed up to the parents and down to the children before the adapter
			// refreshes.
			if (qList.get(position).getDefualtCheck() == 0) {
				if (qList.get(position).getCheck() == 1) {
					qList.get(position).setCheck(0);
				} else {
					qList.get(position).setCheck(1);
				}
				setParentNodeCheck(qList.get(position));
				setChildNodeCheck(qList.get(position));
				qadapter.update(qList);
			} else {
				showToast(Util.getContextRes().getString(R.string.follow_item_cannot_edit));
			}
		}

	};

	private AdapterView.OnItemClickListener onpItemClicklistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(canChangePatient){
				if (position >= 0 && position < selectedList.size()) {
					// Removing a patient also deletes its stored row, so a later resume without
					// arguments does not show it again.
					Patient p=selectedList.remove(position);
					padapter.update(selectedList);
					Util.setListViewHeightBasedOnChildren(plistView);
					db.deleteById(Patient.class, p.getMemberId());
					showToast(Util.getContextRes().getString(R.string.follow_patient_removed) + p.getMemberName() + "!");
				}
			}else{
				showToast(R.string.follow_cannot_change_patient);
			}
			
		}
	};
	/**
	 * Holds the submission path, 1 for patient fill and 2 for doctor fill, for the FOLLOW_NEW
	 * callback to read.
	 */
	private int entrance = 0;

	private void initFollowType() {
		// 初始化类型
		this.showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
		DaoFactory.getFollowTypes(ConfigThreadId.FOLLOW_TYPE_GET, getActivity(), this);
	}

	private void loadQuestion(int type) {
		// If any questions are stored, the type id replaces type and the list is rebound;
		// otherwise question sets 1 to 4 are each requested, and each result is saved and bound
		// through saveQuestion.
		if(db.findAll(FollowQuestion.class).size()>0){
			this.type = type;
			init();
		}else{
			this.showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
			DaoFactory.followQuestions(ConfigThreadId.FOLLOW_QUESTION_GET, getActivity(), 1, this);
			DaoFactory.followQuestions(ConfigThreadId.FOLLOW_QUESTION_GET, getActivity(), 2, this);
			DaoFactory.followQuestions(ConfigThreadId.FOLLOW_QUESTION_GET, getActivity(), 3, this);
			DaoFactory.followQuestions(ConfigThreadId.FOLLOW_QUESTION_GET, getActivity(), 4, this);
		}
	}

	private void saveQuestion(List<FollowQuestion> questions) {
		// Appends the fetched questions to the stored table and rebinds, so each of the four
		// replies triggers its own rebuild.
		db.saveList(questions);
		init();
	}

	private void init() {
		question_view.setVisibility(View.VISIBLE);
		bingingQuestion();
		padapter.update(selectedList);
		Util.setListViewHeightBasedOnChildren(plistView);
	}

	// 动态绑定问题列表
	private void bingingQuestion() {
		// Rebuilds qList only when type differs from oldetype; type 0 shares type 1's questions,
		// so it queries "level=1 AND type=1".
		if (oldetype != type) {
			if(qList==null){
				qList=new ArrayList<FollowQuestion>();
			}
			qList.clear();
			int bindingType=type;
			// 类型0使用类型1的问题列表
			if(bindingType==0){
				bindingType++;
			}
			List<FollowQuestion> roots=db.findAllByWhere(FollowQuestion.class, String.format("level=%d AND type=%d", 1, bindingType));
			// A null result starts a fetch for that type; the FOLLOW_QUESTION_GET reply saves the
			// questions and calls init again.
			if (roots == null) {
				showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
				DaoFactory.followQuestions(ConfigThreadId.FOLLOW_QUESTION_GET, getActivity(), bindingType, this);
			}else{
				Collections.sort(roots, new FollowQuestionComparator());
				sortList(roots,bindingType);
			}
		}
		qadapter.update(qList);
		Util.setListViewHeightBasedOnChildren(qlistView);
	}

	/**
	 * Flattens the tree depth first: each node is appended, then its sorted children (one level
	 * deeper, with parent equal to the node's path) are handled recursively. A root A with
	 * children B and C gives A, B, C. A node with no children is marked mhasChild 0.
	 */
	private void sortList(List<FollowQuestion> temp,int type) {
		Log.e(""+type);
		if (temp == null || temp.size() <= 0) {

		} else {
			for (int i = 0; i < temp.size(); i++) {
				qList.add(temp.get(i));
				List<FollowQuestion> children = db.findAllByWhere(FollowQuestion.class, String.format("level=%d AND parent='%s' AND type=%d", 
						temp.get(i).getLevel()+1, temp.get(i).getPath(),type));
				if (children == null) {
					qList.get(qList.size() - 1).setMhasChild(0);
				} else if (children.size()==0){
					qList.get(qList.size() - 1).setMhasChild(0);
				}else{
					Collections.sort(children, new FollowQuestionComparator());
					String parent;
					int size;
					qList.get(qList.size() - 1).setMhasChild(1);
					// When a node with children has a parent, the first level-1 entry whose path
					// equals that parent is taken out of qList.
					if (qList.get(qList.size() - 1).getMhasParent() == 1) {
						parent = qList.get(qList.size() - 1).getParent();
						size = qList.size();
						for (int j = 0; j < size; j++) {
							if (qList.get(j).getLevel() == 1&& qList.get(j).getPath().equals(parent)) {
								qList.remove(j);
								break;
							}
						}
					}
					sortList(children,type);
				}

			}
		}
	}


	// 父子联动
	private void setParentNodeCheck(FollowQuestion question) {
		// Gathers the check values of every item with the same parent, keyed by path and including
		// the clicked item, and finds the parent's index. The parent becomes 1 only if no sibling
		// is 0: siblings 1 and 1 give 1, while 1 and 0 give 0. The change repeats upward, but
		// stops at a parent whose default-check value is not 0.
		if (question.getMhasParent() == 1) {
			int position = -1;
			Map<String, Integer> temp = new HashMap<String, Integer>();
			for (int i = 0; i < qList.size(); i++) {
				FollowQuestion tempQuestion = qList.get(i);
				if (tempQuestion.getParent().equals(question.getParent())) {
					temp.put(tempQuestion.getPath(), tempQuestion.getCheck());
				} else if (tempQuestion.getPath().equals(question.getParent())) {
					position = i;
				}
			}
			if (position != -1) {
				int check = 0;// 默认没有
				if (!temp.containsValue(check)) {
					check = 1;// 有选中
				}
				if (qList.get(position).getDefualtCheck() == 0) {
					qList.get(position).setCheck(check);
					if (qList.get(position).getMhasParent() == 1) {
						setParentNodeCheck(qList.get(position));
					}
				}
			}
			temp.clear();
		}
	}

	private void setChildNodeCheck(FollowQuestion question) {
		// Copies the node's check value to each direct child whose default-check value is 0, and
		// recurses into those children that have their own children.
		if (question.getMhasChild() == 1) {
			for (int i = 0; i < qList.size(); i++) {
				FollowQuestion tempQuestion = qList.get(i);
				if (tempQuestion.getParent().equals(question.getPath())) {
					if (qList.get(i).getDefualtCheck() == 0) {
						qList.get(i).setCheck(question.getCheck());
						if (qList.get(i).getMhasChild() == 1) {
							setChildNodeCheck(qList.get(i));
						}
					}
				}
			}
		}
	}

	private void sendNewFollow(int id) {
		// With no patients, only a toast is shown; otherwise the names are joined with commas for
		// the confirmation text, for example "A,B".
		if (selectedList == null || selectedList.isEmpty()) {
			showToast(Util.getContextRes().getString(R.string.follow_please_add_patient));
		} else {
			String patients = "";
			for (int i = 0; i < selectedList.size(); i++) {

				if (patients.length() > 0) {
					patients += ",";
				}
				patients += selectedList.get(i).getMemberName();
			}
			if(id==2){
				// 直接创建，无需确认
				createFollow(id);
			}else{
				// The negative button carries the confirm label and creates the follow-up; the
				// positive button carries the cancel label and only closes the dialog.
				new PrivanoAlertDialog.Builder(getActivity()).setMessage(String.format(Util.getContextRes().getString(R.string.follow_confirm_send_message), patients))
				.setNegativeButton(
						Util.getContextRes().getString(R.string.dialog_btn_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								
								createFollow(id);
								dialog.cancel();
							}
						}).setPositiveButton(
								Util.getContextRes().getString(R.string.dialog_btn_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						}).show();
			}
		}
	}

	private void createFollow(int id) {
		entrance = id;
		showProgressDialog(Util.getContextRes().getString(R.string.follow_creating));
		// Builds a JSON-style array by hand, for example ids a and b give ["a","b"]; the length
		// check against 1 skips the comma before the first entry.
		String memberList = "[";
		for (int i = 0; i < selectedList.size(); i++) {
			if (memberList.length() > 1) {
				memberList += ",";
			}
			memberList += "\"" + selectedList.get(i).getMemberId() + "\"";
		}
		memberList += "]";
		String followUpTopicList = "[";
		for (int i = 0; i < qList.size(); i++) {
			// Sends only leaf items that are checked or checked by default; parent items are never
			// sent, and with no match the value is "[]".
			if ((qList.get(i).getMhasChild() == 0) && ((qList.get(i).getCheck() == 1) || (qList.get(i).getDefualtCheck() == 1))) {
				if (followUpTopicList.length() > 1) {
					followUpTopicList += ",";
				}
				followUpTopicList += "\"" + qList.get(i).getItemCode() + "\"";
			}
		}
		followUpTopicList += "]";
		
		
		// Records one click event for each pair of submission path and type index from 0 to 3; any
		// other type value records nothing.
		if(id == 1){
			//填写问卷类
			switch (type) {
			case 0:
				EventUtil.recordClickEvent("event051", "eventin017");
				break;
			case 1:
				EventUtil.recordClickEvent("event052", "eventin017");
				break;
			case 2:
				EventUtil.recordClickEvent("event053", "eventin017");
				break;
			case 3:
				EventUtil.recordClickEvent("event054", "eventin017");
				break;
			}
		}else{
			//手动添加计数
			switch (type) {
			case 0:
				EventUtil.recordClickEvent("event047", "eventin017");
				break;
			case 1:
				EventUtil.recordClickEvent("event048", "eventin017");
				break;
			case 2:
				EventUtil.recordClickEvent("event049", "eventin017");
				break;
			case 3:
				EventUtil.recordClickEvent("event050", "eventin017");
				break;
			}
		}
		
		int tempType=type;
		// A positive index is lowered by one before the lookup, so type 2 sends the id of
		// followTypes.get(1), while type 0 stays at 0.
		if(tempType>0){
			tempType--;
		}
		DaoFactory.followNew(ConfigThreadId.FOLLOW_NEW, getActivity(), typemap.get(followTypes.get(tempType)), memberList, followUpTopicList, entrance, this);
	}

	@Override
	public void onInputCallBack(List<Patient> list) {
		// The old list is emptied and then replaced by the picker's list. The Patient table is
		// overwritten with the new list, and tempPatient is cleared so that onResume and a
		// no-argument start both show this selection.
		selectedList.clear();
		selectedList = (ArrayList<Patient>) list;
		padapter.update(selectedList);
		Util.setListViewHeightBasedOnChildren(plistView);
		db.deleteByWhere(Patient.class, "");
		db.saveList(selectedList);
		tempPatient=null;
	}

}
