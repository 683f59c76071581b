/*
 * A form screen that gathers a new patient's name, sex, height, weight, birth and diagnosis dates,
 * disease type, group and service package, then submits them through DaoFactory.addPatient. On
 * launch it reads phone, family and member ids from the launch bundle, binds the views and fetches
 * the group list in the background. Each tap stores the tapped view id in clickId and opens a
 * picker; the shared result listeners then switch on clickId to decide which field the picked
 * value fills. After a successful submit, the returned member id drives two follow-up loads: one
 * caches index data and broadcasts a refresh, the other caches the patient row and opens its
 * message page.
 */
package com.cyrevel.ui.patient;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privano.dialog.CustomSingleNumPickDialog;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.Trans2PinYin;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;
import com.cyrevel.ui.index.IndexMainFragment;
import com.cyrevel.ui.index.model.IndexModel;
import com.cyrevel.ui.index.model.PatientModel;
import com.cyrevel.widget.numberpicker.DatePicker;
import com.cyrevel.widget.numberpicker.SingleNumberPickerDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class PatientEditDataFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener, SingleNumberPickerDialog.Builder.OnResultValueListener, com.cyrevel.widget.numberpicker.DatePicker.Builder.OnResultValueListener {
	private TextView tv_pSex, tv_pHeight, tv_pWeight, tv_pBirthday, tv_pTimeDisease, tv_pDiseaseType, tv_pGroup, edit_service_package;
	private EditText et_pName;
	/**
	 * Stays 0 until a sex is picked; the sex dialog then sets it to the picked index plus one, so
	 * the first entry gives 1 and the second gives 2. Picker defaults and the disease list depend
	 * on it.
	 */
	private int sexCodeNum;
	/**
	 * Null until a disease type is picked; it holds the upload code found at the same index as the
	 * label shown.
	 */
	private String uploadDiseaseTypeCode;
	/**
	 * Gate against double submission: cleared when a request starts, set again by the DAO callback
	 * or a returned fragment result.
	 */
	private boolean requestFlag = true;
	private String pPhone, pFamilyId, pMemberId;
	private String height, weight;
	/**
	 * Id of the last tapped view, read later by the dialog and picker callbacks, so it must be set
	 * before any dialog opens.
	 */
	private int clickId;
	private String[] sexArr = { Util.getContextRes().getString(R.string.txt_patient_boy), Util.getContextRes().getString(R.string.txt_patient_girl) };
	private String[] diseaseTypeArr = Util.getContextRes().getStringArray(R.array.disease_type);
	/**
	 * Placeholder label list, used until the group load replaces it.
	 */
	private String[] groupList = {"默认分组" }; 
	/**
	 * Each upload array must match its display array in length and order, since a picked index
	 * reads both.
	 */
	private String[] diseaseTypeUploadArr = Util.getContextRes().getStringArray(R.array.disease_type_upload);
	private String[] diseaseTypeArrForMan = Util.getContextRes().getStringArray(R.array.disease_type_man);
	private String[] diseaseTypeUploadArrForMan = Util.getContextRes().getStringArray(R.array.disease_type_upload_man);
	/**
	 * Sent as "0" unless a group from the loaded list is picked.
	 */
	private String groupId = "0";
	/**
	 * Null until the group load succeeds; while null, picking a group only changes the label.
	 */
	private ArrayList<GroupInfo> list;
	private String packageId = "";
	/**
	 * Pattern "0" prints whole numbers only, so a value such as 170.6 is shown without its
	 * fraction.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0");

	public static PatientEditDataFragment newInstance() {
		PatientEditDataFragment fragment = new PatientEditDataFragment();
		return fragment;
	}

	@Override
	public void onLaunch(Bundle data) {
		super.onLaunch(data);
		// Assumes the launch bundle is non-null; absent keys leave these ids null, and they are
		// passed as they are to addPatient.
		pPhone = data.getString("phone");
		pFamilyId = data.getString("familyId");
		pMemberId = data.getString("memberId");
		// Views must be bound before any load so that later callbacks find them set.
		initViews();
		loadDatas();
	}

	private void loadDatas() {
		ObjectLoader<GroupInfo> loader = new ObjectLoader<GroupInfo>();
		loader.setThreadId(2);
		loader.loadArray(GroupInfo.class, ConfigUrlManager.LOAD_GROUP_LIST_INFO, loader.new CallBack() {

			@Override
			public void onBodyArraySuccess(boolean isLocalData, ArrayList<GroupInfo> result) {
				list = result;
				if (list != null) {
					// Both groupList and list come from the same reversed list, so index i in the
					// dialog maps to list.get(i) in the item listener.
					Collections.reverse(list);
					groupList = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						groupList[i] = list.get(i).getGroupName();
					}
				} else {
					groupList = new String[] { "默认分组" };
				}

			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.patient_edit_data_fragment;
	}

	private void initViews() {
		tv_pSex = (TextView) findViewById(R.id.p_edit_data_sex);
		tv_pHeight = (TextView) findViewById(R.id.p_edit_data_height);
		tv_pWeight = (TextView) findViewById(R.id.p_edit_data_weight);
		tv_pBirthday = (TextView) findViewById(R.id.p_edit_data_birthday);
		tv_pTimeDisease = (TextView) findViewById(R.id.p_edit_data_time_disease);
		tv_pDiseaseType = (TextView) findViewById(R.id.p_edit_data_disease_type);
		tv_pGroup = (TextView) findViewById(R.id.edit_data_group);
		et_pName = (EditText) findViewById(R.id.p_edit_data_name);
		et_pName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Truncating re-fires this watcher, but the text is then exactly 12 long, so it
				// stops there; pasting 15 characters keeps the first 12 and puts the cursor at the
				// end.
				if(et_pName.getText().length()>12){
					showToast("名字长度不能超过12个字符...");
					et_pName.setText(et_pName.getText().toString().substring(0, 12));
					et_pName.setSelection(12);
				}
			}
		});
		edit_service_package = (TextView) findViewById(R.id.edit_service_package);

		findViewById(R.id.title_btn_left).setOnClickListener(this);
		tv_pSex.setOnClickListener(this);
		tv_pHeight.setOnClickListener(this);
		tv_pWeight.setOnClickListener(this);
		tv_pBirthday.setOnClickListener(this);
		tv_pTimeDisease.setOnClickListener(this);
		tv_pDiseaseType.setOnClickListener(this);
		tv_pGroup.setOnClickListener(this);
		edit_service_package.setOnClickListener(this);
		findViewById(R.id.patient_data_edit_post).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		clickId = v.getId();
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPress();
			return;
		case R.id.p_edit_data_sex:
			// Type codes for fillDateText: 1 height, 2 weight, 3 date, 4 sex, 5 disease type, 6
			// group.
			fillDateText(4);
			break;
		case R.id.p_edit_data_height:
			fillDateText(1);
			break;
		case R.id.p_edit_data_weight:
			fillDateText(2);
			break;
		case R.id.p_edit_data_birthday:
		// Both date fields share type 3; fillDateText and onResult tell them apart by clickId.
		case R.id.p_edit_data_time_disease:
			fillDateText(3);
			break;
		case R.id.p_edit_data_disease_type:
			fillDateText(5);
			break;
		case R.id.edit_service_package:
			Bundle data = new Bundle();
			data.putString("packageId", packageId);
			FragmentMrg.toFragment(getActivity(), PatientAddServiceChoiceFragment.class, data, true);
			break;
		case R.id.edit_data_group:
			fillDateText(6);
			break;
		case R.id.patient_data_edit_post:
			postPatientData();
			break;
		}
	}

	@Override
	public boolean onBackPress() {
		FragmentMrg.toBack(this);
		return true;
	}

	private void fillDateText(int type) {
		switch (type) {
		case 1:
			SingleNumberPickerDialog.Builder heightPickDialog = new SingleNumberPickerDialog.Builder(getContext());
			heightPickDialog.setTiltle("身高");
			// Only sexCodeNum 2 gets the lower default; an unset sex (0) is treated like 1.
			if (sexCodeNum == 2) {
				heightPickDialog.setDefaultValue(160);
			} else {
				heightPickDialog.setDefaultValue(170);
			}
			heightPickDialog.setValue(300, 30);
			heightPickDialog.setOnResultValueListener(this);
			heightPickDialog.create().show();
			break;
		case 2:
			SingleNumberPickerDialog.Builder weightPickDialog = new SingleNumberPickerDialog.Builder(getContext());
			weightPickDialog.setTiltle("体重");
			if (sexCodeNum == 2) {
				weightPickDialog.setDefaultValue(50);
			} else {
				weightPickDialog.setDefaultValue(60);
			}
			weightPickDialog.setValue(300, 0);
			weightPickDialog.setOnResultValueListener(this);
			weightPickDialog.create().show();
			break;
		case 3:
			Calendar mCalendar = Calendar.getInstance();
			int year = mCalendar.get(Calendar.YEAR);
			com.cyrevel.widget.numberpicker.DatePicker.Builder datePickDialog = new com.cyrevel.widget.numberpicker.DatePicker.Builder(getActivity());
			// Dates after today cannot be picked for either field.
			datePickDialog.setNeedLimitToday(true);
			if (clickId == R.id.p_edit_data_birthday) {
				datePickDialog.setTitle(("出生日期"));
				datePickDialog.setDefaultDate(1980, 1, 1);
			} else {
				datePickDialog.setTitle(("确诊日期"));
				// The diagnosis date defaults to January 1 of the previous year, taken from the
				// device clock.
				datePickDialog.setDefaultDate(year - 1, 1, 1);
			}
			datePickDialog.setYearRange(2100, 1800);
			datePickDialog.setOnResultValueListener(this);
			datePickDialog.create().show();

			break;
		case 4:
			PrivanoAlertDialog.Builder sexDialog = new PrivanoAlertDialog.Builder(getActivity());
			// The first entry is always preselected, whatever sex was chosen earlier.
			sexDialog.setSingleChoiceItems(sexArr, 0, onItemClickListener).create().show();
			break;
		case 5:
			PrivanoAlertDialog.Builder typeDialog = new PrivanoAlertDialog.Builder(getActivity());
			// The item listener repeats this same sexCodeNum test, so the label and the upload
			// code come from the same list pair. If the sex changes after a type is chosen, the
			// earlier label and code stay.
			if (sexCodeNum == 1) {
				typeDialog.setSingleChoiceItems(diseaseTypeArrForMan, 0, onItemClickListener).create().show();
			} else {
				typeDialog.setSingleChoiceItems(diseaseTypeArr, 0, onItemClickListener).create().show();
			}
			break;
		case 6:
			PrivanoAlertDialog.Builder groupDialog = new PrivanoAlertDialog.Builder(getActivity());
			// -1 means no group picked yet, so the first entry is preselected; after that the last
			// pick is shown.
			if (lastCheck == -1) {
				lastCheck = 0;
			}
			groupDialog.setSingleChoiceItems(groupList, lastCheck, onItemClickListener).create().show();
			break;
		}
	}

	private CustomSingleNumPickDialog.OnChangeNumListener onChangeNumListener = new CustomSingleNumPickDialog.OnChangeNumListener() {

		@Override
		public void onChange(Dialog dialog, float num) {
			switch (clickId) {
			case R.id.p_edit_data_height:
				height = num + "";
				tv_pHeight.setText(decimalFormat.format(num) + "cm");
				break;
			case R.id.p_edit_data_weight:
				weight = num + "";
				tv_pWeight.setText(decimalFormat.format(num) + "kg");
				break;
			}

		}
	};
	private int lastCheck = -1;
	/**
	 * One listener serves the sex, disease and group dialogs and relies on clickId still holding
	 * the tapped view id.
	 */
	private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			switch (clickId) {
			case R.id.p_edit_data_sex:
				tv_pSex.setText(sexArr[which]);
				// Index 0 gives code 1 and index 1 gives code 2.
				sexCodeNum = which + 1;
				break;
			case R.id.p_edit_data_disease_type:
				if (sexCodeNum == 1) {
					tv_pDiseaseType.setText(diseaseTypeArrForMan[which]);
					uploadDiseaseTypeCode = diseaseTypeUploadArrForMan[which];
				} else {
					tv_pDiseaseType.setText(diseaseTypeArr[which]);
					uploadDiseaseTypeCode = diseaseTypeUploadArr[which];
				}
				break;
			case R.id.edit_data_group:
				lastCheck = which;
				// Without the loaded list, groupId keeps "0" and only the placeholder label is
				// shown.
				if (list == null) {
					tv_pGroup.setText(groupList[which]);
					break;
				}
				groupId = list.get(which).getGroupId();
				tv_pGroup.setText(list.get(which).getGroupName());
				break;
			}
			// Every branch ends here, so the dialog closes on any pick.
			dialog.dismiss();
		}
	};

	@SuppressWarnings("deprecation")
	private void postPatientData() {
		// Taps while a request is in flight do nothing; an empty name shows a toast and leaves the
		// gate open.
		if (requestFlag) {
			if (TextUtils.isEmpty(et_pName.getText().toString())) {
				showToast(Util.getContextRes().getString(R.string.txt_name_cannot_empty));
			} else {
				requestFlag = false;
				EventUtil.recordStartCircleEvent("event091", "eventin011");
				// Height and weight are null if never picked; the dates are sent as the raw
				// TextView text, empty or in year-month-day form.
				DaoFactory.addPatient(ConfigThreadId.ADD_PATIENT, DoctorApplication.getInstance(), packageId, pPhone, pMemberId, pFamilyId, et_pName.getText().toString(), sexCodeNum, height, weight, tv_pBirthday.getText()
						.toString(), tv_pTimeDisease.getText().toString(), uploadDiseaseTypeCode, groupId, PatientEditDataFragment.this);
				showProgressDialog("数据提交中....");
			}
		}
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		if (status == BaseDaoAdapter.MSG_SUCCESS) {
			EventUtil.completeCircleEvent("true");
			// On status 100, obj[0] holds the new member's id; otherwise it holds the message shown
			// to the user.
			String memId = obj[0].toString();
			// Both loads start together. Only loadPatient closes the progress dialog, in both its
			// success and its failure paths.
			loadIndexMessage(memId);
			loadPatient(memId);
		} else {
			cancelProgressDialog();
			EventUtil.completeCircleEvent("false");
			showToast(obj[0].toString());
		}
		// Runs after both branches, so the form can be submitted again.
		requestFlag = true;
	}

	public void loadIndexMessage(final String memberId) {
		ObjectLoader<IndexModel> loader = new ObjectLoader<IndexModel>();
		loader.setCommon();
		loader.putPostValue("memberId", memberId);
		loader.loadObject(IndexModel.class, ConfigUrlManager.LOAD_INDEX_BY_MEMBER, loader.new CallBack() {

			@Override
			public void onBodyObjectSuccess(boolean isLocalData, IndexModel data) {
				IndexMessageDao.getInstance().insert(data);
				// Tells receivers of the "refreshIndexSingle" action that index data for this
				// member is now stored.
				DoctorApplication.getInstance().sendBroadcast(new Intent("refreshIndexSingle"));

			}
		});

	}

	public void loadPatient(final String memberId) {
		ObjectLoader<PatientModel> loader = new ObjectLoader<PatientModel>();
		loader.setCommon();
		loader.putPostValue("memberId", memberId);
		loader.putPostValue("studioId", ConfigParams.CURRENT_STUDIO_ID);
		loader.loadObject(PatientModel.class, ConfigUrlManager.LOAD_MEMBER_BY_MEMBERID, loader.new CallBack() {

			@Override
			public void onBodyObjectSuccess(boolean isLocalData, PatientModel data) {
				PatientModel patient = data;
				// Display name order: the remark if present, then the real name, then the member
				// name.
				if (!TextUtils.isEmpty(patient.getRemarkContent())) {
					patient.setShowName(patient.getRemarkContent());
				} else {
					if (!TextUtils.isEmpty(patient.getMemberRealName())) {
						patient.setShowName(patient.getMemberRealName());
					} else {
						patient.setShowName(patient.getMemberName());
					}
				}
				// An empty member name becomes the member id, and a remark overrides both. Pinyin
				// and its initials are then computed from that final name, so the sort keys follow
				// the name shown.
				if (patient.getMemberName().length() == 0) {
					patient.setMemberName(patient.getMemberId() + "");
				}
				if (!TextUtils.isEmpty(patient.getRemarkContent())) {
					patient.setMemberName((patient.getRemarkContent()));
				}
				patient.setPinyin(Trans2PinYin.trans2PinYin(patient.getMemberName()).toLowerCase());
				patient.setPinyinHead(com.privano.util.Util.getPinyinHead(patient.getMemberName()));
				PatientListDao.getInstance().insert(patient);
				cancelProgressDialog();
				showToast("添加患者成功");
				Bundle bundle = new Bundle();
				bundle.putString("memberId", memberId);
				bundle.putString("pageTo", PatientMessageStationFragment.PAGE_ASK_CONTENT);
				bundle.putBoolean("isNewPatient", true);
				// Opens the new patient's message page, flagged as a new patient, at the
				// ask-content page.
				FragmentMrg.toFragment(getActivity(), PatientMessageStationFragment.class, bundle, true);
			}

			@Override
			public boolean onFail(int flag) {
				cancelProgressDialog();
				// The patient was already added when status 100 arrived; only this detail fetch
				// failed, so success is still reported and the app returns to the index screen.
				showToast("添加患者成功");
				FragmentMrg.popBackToFragment(getActivity(), IndexMainFragment.class, null, true);
				return super.onFail(flag);
			}
		});
	}

	@Override
	public void onFragmentResult(Bundle data) {
		// Receives the choice from the service package screen; a null bundle, such as when the
		// user backs out, changes nothing.
		if (data != null) {
			requestFlag = true;
			packageId = data.getString("packageId");
			edit_service_package.setText(data.getString("packageName"));
		}
	}

	@Override
	public void onResult(String value) {
		switch (clickId) {
		case R.id.p_edit_data_height:
			height = value;
			tv_pHeight.setText(value + "cm");
			break;
		case R.id.p_edit_data_weight:
			weight = value;
			tv_pWeight.setText(value + "kg");
			break;
		}
	}

	@Override
	public void onResult(int year, int month, int day) {
		switch (clickId) {
		case R.id.p_edit_data_birthday:
			// No zero padding is added: year 1980, month 1, day 5 gives "1980-1-5". This text is
			// what postPatientData sends.
			tv_pBirthday.setText(year + "-" + (month + 0) + "-" + day);
			break;
		case R.id.p_edit_data_time_disease:
			tv_pTimeDisease.setText(year + "-" + (month + 0) + "-" + day);
			break;
		}
	}
}
