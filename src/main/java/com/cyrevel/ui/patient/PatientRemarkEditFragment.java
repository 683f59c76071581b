/*
 * Screen for editing a patient's remark name, group and optional device serial. Each resume reads
 * the arguments, fills the views, loads the group list for the chooser dialog, and either fetches
 * the remark record after a short delay or reuses the group just returned by the group editor.
 * Saving needs that record, because its sid goes into the update together with the group id, the
 * remark text and an MD5 of the serial. A successful save writes the name to the local patient
 * list store and the message station's static name, then goes back with a change flag. The load,
 * the dialog choice and the group editor callback all set groupId.
 */
package com.cyrevel.ui.patient;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.GroupInfo;
import com.cyrevel.model.RemarkInfo;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.MD5Util;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.PatientMessageStationFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 修改患者备注名
 * 
 */
public class PatientRemarkEditFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener, PatientGroupEditFragment.GroupSelectedCallBack {

	/**
	 * Key of the boolean set to true in the bundle handed back after a successful save.
	 */
	public static String REMARK_NAME_CHANGE="change";
	/**
	 * Set by onInputCallBack; when true, init takes the group from remarkInfo instead of fetching
	 * the record again.
	 */
	private boolean fromCallBack = false;
	/**
	 * Id of the last clicked view, read by the dialog listener.
	 */
	private int clickId;
	private EditText et_remark;
	private ArrayList<GroupInfo> list;
	/**
	 * Labels for the single-choice dialog; a single default entry until loadDatas replaces them.
	 */
	private String[] groupList = { "默认分组" };

	/**
	 * Dialog index last chosen; -1 means none yet, and the dialog then opens at 0.
	 */
	private int lastCheck = -1;
	/**
	 * groupId stays "0" when the loaded record has no group name.
	 */
	private String memberId, remarkContent, groupId = "0";
	/**
	 * Null until REMART_GET succeeds, and saving does nothing while it is null.
	 */
	private RemarkInfo remarkInfo;
	// 保存修改前数据以备不时之需
	String originRemarkName = "", originGroupId = "";

	/**
	 * 患者页面使用
	 * 
	 * @param memberId
	 * @param pagename
	 *            套餐名称
	 * @param memberName
	 * @param url
	 * @return
	 */
	public static PatientRemarkEditFragment newInstance(String memberId, String pagename, String memberName, String url) {
		PatientRemarkEditFragment fragment = new PatientRemarkEditFragment();
		Bundle bundle = new Bundle();
		bundle.putString("memberId", memberId);
		bundle.putString("pagename", pagename);
		bundle.putString("memberName", memberName);
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	// 页面加载
	@Override
	public int getViewLayoutId() {
		return R.layout.remark_edit_fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the group editor, so views are refilled
		// and the group list is fetched again.
		init();
		loadDatas();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a still-pending delayed requestRemarkInfo so it can't run once the view is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	// 初始化数据
	private void init() {
		memberId = getArguments().getString("memberId");
		String pagename = getArguments().getString("pagename");
		String remarkName = getArguments().getString("remarkName");
		/* ******** 设置患者头像、姓名和备注******** */
		String url = getArguments().getString("url");
		// The package line is shown only when a name was passed, prefixed with a localized label.
		if (!TextUtils.isEmpty(pagename)) {
			pagename = getResources().getString(R.string.txt_patient_package) + pagename;
			((TextView) findViewById(R.id.patients_package)).setText(pagename);
		}
		et_remark = (EditText) findViewById(R.id.remark_name);
		/****************** 设置长度监听器 *********************/
		if (remarkName != null) {
			et_remark.setText(remarkName);
		}
		et_remark.addTextChangedListener(watchStrLenth);

		ImageLoaderUtil.loadImage(BaseApplication.getInstance(), (ImageView) findViewById(R.id.img_patients_head), url,
				1);
		if (fromCallBack) {
			((TextView) findViewById(R.id.remark_groupselected)).setText(remarkInfo.getGroupName());
			groupId = remarkInfo.getGroupId();
		} else {
			//请求数据
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					requestRemarkInfo();
				}
			}, 350);
		}

		regiestListener();
	}


	/* --------------------- 分组选择列表 ------------------------------- */
	private DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Only a choice made from the group selector changes anything.
			switch (clickId) {
			case R.id.remark_groupselected:
				lastCheck = which;
				// Index which matches list because labels are built from the same reversed list;
				// before the list arrives, only lastCheck is kept.
				if (list != null) {
					groupId = list.get(which).getGroupId();
					((TextView) findViewById(R.id.remark_groupselected)).setText(list.get(which).getGroupName());
				}
				break;
			}
			dialog.dismiss();
		}
	};

	private void loadDatas() {
		ObjectLoader<GroupInfo> objectLoader = new ObjectLoader<GroupInfo>();
		objectLoader.setThreadId(2);
		objectLoader.loadArray(GroupInfo.class, ConfigUrlManager.LOAD_GROUP_LIST_INFO, objectLoader.new CallBack() {
			@Override
			public void onBodyArraySuccess(boolean isFromCache, ArrayList<GroupInfo> lists) {
				list = lists;
				if (list != null) {
					// Reversed in place before the labels are built, so label i names list element
					// i.
					Collections.reverse(list);
					groupList = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						groupList[i] = list.get(i).getGroupName();
					}
				} else {
					// A null result falls back to the single default label.
					groupList = new String[] { "默认分组" };
				}

			}

		});
	}

	private void regiestListener() {
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.title_btn_right).setOnClickListener(this);
		findViewById(R.id.remark_groupselected).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stored before the switch so the dialog listener can tell which view opened it.
		clickId = v.getId();
		switch (v.getId()) {
		case R.id.title_btn_left:
			FragmentMrg.toBack(this);
			break;
		case R.id.title_btn_right:
			requestUpdateRemarkInfo();
			break;
		case R.id.remark_groupselected:
			PrivanoAlertDialog.Builder groupDialog = new PrivanoAlertDialog.Builder(getActivity());
			if (lastCheck == -1)
				lastCheck = 0;
			groupDialog.setSingleChoiceItems(groupList, lastCheck, onItemClickListener).create().show();
			break;
		default:
			break;
		}
	}

	private void requestRemarkInfo() {
		showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
		// The result comes back through onCallBack with REMART_GET.
		DaoFactory.loadMemberRemark(ConfigThreadId.REMART_GET, getActivity(), memberId, this);
	}

	private void requestUpdateRemarkInfo() {
		if (remarkInfo == null) {
			return;
		}
		remarkContent = ((EditText) findViewById(R.id.remark_name)).getText().toString();
		String snCode = ((EditText) findViewById(R.id.remark_sn)).getText().toString();
		String snMD5Code;
		// An empty serial is sent as null; otherwise only its MD5 string is sent and a click event
		// is recorded.
		if (TextUtils.isEmpty(snCode)) {
			snMD5Code = null;
		} else {
			snMD5Code = MD5Util.getMD5String(((EditText) findViewById(R.id.remark_sn)).getText().toString());
			EventUtil.recordClickEvent("event060", "eventin034");
		}
		showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
		// If the record had no group name, originGroupId is "" while groupId is "0", so this event
		// is logged even with no change.
		if(!originGroupId.equals(groupId)){
			EventUtil.recordClickEvent("event059", "eventin034");
		}
		// A null original name counts as "", so leaving an empty remark empty logs no event.
		if(!TextUtils.equals(originRemarkName == null ? "" : originRemarkName, remarkContent)){
			EventUtil.recordClickEvent("event058", "eventin034");
		}
		// The result comes back through onCallBack with REMART_SET.
		DaoFactory.setMemberRemark(ConfigThreadId.REMART_SET, getActivity(), groupId, remarkContent, snMD5Code, memberId, remarkInfo.getSid(), this);
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// The progress dialog closes for every callback, success or failure.
		cancelProgressDialog();
		if (BaseDaoAdapter.MSG_SUCCESS == status) {
			switch (what) {
				case ConfigThreadId.REMART_GET:
					remarkInfo = (RemarkInfo) obj[0];
					// The real name is shown when present, else the member name.
					if (!TextUtils.isEmpty(remarkInfo.getMemberRealName())) {
						((TextView) findViewById(R.id.patients_name)).setText(remarkInfo.getMemberRealName());
					} else {
						((TextView) findViewById(R.id.patients_name)).setText(remarkInfo.getMemberName());
					}
					// May be null; requestUpdateRemarkInfo treats null as "".
					originRemarkName = remarkInfo.getRemarkContent();
					if (!TextUtils.isEmpty(remarkInfo.getRemarkContent())) {
						((EditText) findViewById(R.id.remark_name)).setText(remarkInfo.getRemarkContent());
					}
					if(remarkInfo.getHasMachine() > 0){
						((EditText) findViewById(R.id.remark_sn)).setHint(R.string.txt_sn_binded);
					}
					if (!TextUtils.isEmpty(remarkInfo.getGroupName())) {
						((TextView) findViewById(R.id.remark_groupselected)).setText(remarkInfo.getGroupName());
						// The group is taken only when its name is non-empty; originGroupId is set
						// with it to detect later changes.
						groupId = remarkInfo.getGroupId();
						originGroupId = groupId;
					}
					break;
				case ConfigThreadId.REMART_SET:
					PatientListDao plDao = PatientListDao.getInstance();
					// An empty remark makes the message station show the member's name and clears
					// the stored remark to "".
					if (!TextUtils.isEmpty(remarkContent)) {
						PatientMessageStationFragment.memberName = remarkContent;
						plDao.updateRemarkName(memberId, remarkContent);
					}else {
						PatientMessageStationFragment.memberName = remarkInfo.getMemberName();
						plDao.updateRemarkName(memberId, "");
					}
					Bundle bundle=new Bundle();
					bundle.putBoolean(REMARK_NAME_CHANGE, true);
					// Leaves with REMARK_NAME_CHANGE true so the previous screen can react.
					FragmentMrg.toBack(getActivity(),bundle);
					break;
			}
		} else {
			// On failure, obj[0] is shown as the toast text.
			showToast(obj[0].toString());
		}

	}

	//------------- 备注名称长度监听 -----------------------------
	private Handler mHandler = new Handler();
	private TextWatcher watchStrLenth = new TextWatcher() {
		private String tempStr; // 输入框改变后的内容

		// 在text被改变之后会执行
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			tempStr = s.toString();
		}

		// 在text被改变之前会执行
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// 在text被改变之后会执行
		@Override
		public void afterTextChanged(Editable s) {
			// A 14-character paste is cut to its first 12 characters with the cursor at the end;
			// the setText fires this again, but at length 12 it stops.
			if (et_remark.getText().length() > 12) {
				showToast("名字长度不能超过12个字符...");
				et_remark.setText(et_remark.getText().toString().substring(0, 12));
				et_remark.setSelection(12);
			}
		}

	};

	@Override
	public void onInputCallBack(String groupId, String groupName) {
		// Called by the group editor; needs remarkInfo already loaded, and the next init reads the
		// group from it.
		remarkInfo.setGroupId(groupId);
		remarkInfo.setGroupName(groupName);
		fromCallBack=true;
	}
}
