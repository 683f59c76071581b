/*
 * Shows a doctor's bonus points as two tabs over one list: tasks and earning details. onLaunch
 * reads the point total and tab flag, binds views and starts the task request. onCallBack then
 * chains the detail request, repeating it until the response's fourth value is -1, and only then
 * builds both adapters. Task buttons come back through onTaskCompleteClick. onFragmentResult
 * reruns the whole launch with the total returned by a child screen.
 */
package com.cyrevel.ui.bonus;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privano.doctor.dao.BonusObtainDetailNetAdapter;
import com.privano.doctor.dao.BonusTaskNetAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.InviteDoctorNetAdapter;
import com.privano.frame.FragmentMrg;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.adapter.BonusTaskAdapter;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.BonusObtainDetailInfo;
import com.cyrevel.model.BonusTaskInfo;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.index.IndexPersonalFragment;
import com.cyrevel.ui.more.PersonalSetFragment;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.patient.PatientQRCodeScanFragment;
import com.cyrevel.widget.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class PersonalBonusFragment extends BaseFragment implements View.OnClickListener, BonusTaskAdapter.BonusTaskButtonClickListener, DaoCallBackListener, XListView.IXListViewListener {
	/**
	 * Static, so the double-click window is shared by every instance of this fragment.
	 */
	private static long lastClickTime;
	private ListView bonusListView;
	private TextView tvBonusCount;
	private BonusTaskAdapter adapter;
	private BonusTaskAdapter detailAdapter;
	private int totalBonusNum;
	private boolean isConvertIn = false;

	private ArrayList<BonusTaskInfo> taskList;
	private ArrayList<BonusObtainDetailInfo> bonusDetailList;
	private BonusObtainDetailNetAdapter detailNetAdapter;
	private int conversionRatio;

	/**
	 * Returns true for a click within 800 ms of the last accepted one and leaves lastClickTime
	 * unchanged, so the window counts from the accepted click: after a click at 1000 ms, one at
	 * 1500 is rejected and one at 1900 is accepted and becomes the new reference. A difference of
	 * zero or less counts as a new click.
	 */
	private static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * A null total is sent as 0; any other string must parse as an int or Integer.valueOf throws
	 * NumberFormatException.
	 */
	public static void toFragment(FragmentActivity act, String totalBonusNum, boolean isConvertIn) {
		Bundle bundle = new Bundle();
		bundle.putInt("totalBonusNum", Integer.valueOf(totalBonusNum == null ? "0" : totalBonusNum));
		bundle.putBoolean("isConvertIn", isConvertIn);
		FragmentMrg.toFragment(act, PersonalBonusFragment.class, bundle, true);
	}

	@Override
	public void onFragmentResult(Bundle data) {
		super.onFragmentResult(data);

		// Rebuilds the launch bundle from the child's totalPoint string, keeping the current tab
		// flag, then relaunches so views and both lists reload.
		String bonus = data == null ? null : data.getString("totalPoint");
		Bundle bundle = new Bundle();
		bundle.putInt("totalBonusNum", Integer.valueOf(bonus == null ? "0" : bonus));
		bundle.putBoolean("isConvertIn", isConvertIn);
		onLaunch(bundle);
		// Runs before the asynchronous reload answers, so it shows the task tab with whatever task
		// adapter is already set; bindData may still switch to the detail tab when isConvertIn is
		// true.
		changeTab(0);
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		totalBonusNum = dataBundle.getInt("totalBonusNum", 0);
		isConvertIn = dataBundle.getBoolean("isConvertIn", false);

		initViews();
		loadData();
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
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.personal_bonus_fragment;
	}

	private void initViews() {
		tvBonusCount = (TextView) findViewById(R.id.total_bonus_count);
		bonusListView = (ListView) findViewById(R.id.bonus_fragment_listview);
		bonusListView.setEmptyView(findViewById(R.id.layout_calendar_nodata));

		findViewById(R.id.btn_bonus_convert_cash).setOnClickListener(this);
		findViewById(R.id.id_bonus_task_tab).setOnClickListener(this);
		findViewById(R.id.id_bonus_detail_tab).setOnClickListener(this);
		findViewById(R.id.title_text_right).setOnClickListener(this);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
	}

	/**
	 * Called once the detail loop ends. Mode 0 gets the task list and the button listener, mode 1
	 * gets the detail list; the detail tab opens only when isConvertIn is true.
	 */
	private void bindData() {
		adapter = new BonusTaskAdapter(taskList, null, 0);
		adapter.setOnBonusTaskButtonClickListener(this);
		detailAdapter = new BonusTaskAdapter(null, bonusDetailList, 1);
		bonusListView.setAdapter(adapter);
		if (isConvertIn) {
			changeTab(1);
		}
	}

	private void loadData() {
		showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
		new BonusTaskNetAdapter().startThisRequest(200008, this);
	}

	/**
	 * Position 0 highlights the task tab and shows the task adapter; any other value highlights
	 * the detail tab and shows the detail adapter. Before bindData has run both adapters are null.
	 */
	private void changeTab(int position) {
		ImageView taskIcon = (ImageView) findViewById(R.id.id_bonus_task_icon);
		ImageView detailIcon = (ImageView) findViewById(R.id.id_bonus_detail_icon);
		TextView taskTxt = (TextView) findViewById(R.id.id_bonus_task_txt);
		TextView detailTxt = (TextView) findViewById(R.id.id_bonus_detail_txt);
		if (position == 0) {
			taskIcon.setImageResource(R.drawable.bonus_task_icon_blue);
			detailIcon.setImageResource(R.drawable.bonus_detail_icon_gray);
			taskTxt.setTextColor(Util.getContextRes().getColor(R.color.color_blue));
			detailTxt.setTextColor(Util.getContextRes().getColor(R.color.text_default));
			bonusListView.setAdapter(adapter);
		} else {
			taskIcon.setImageResource(R.drawable.bonus_task_icon_gray);
			detailIcon.setImageResource(R.drawable.bonus_detail_icon_blue);
			taskTxt.setTextColor(Util.getContextRes().getColor(R.color.text_default));
			detailTxt.setTextColor(Util.getContextRes().getColor(R.color.color_blue));
			bonusListView.setAdapter(detailAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPress();
			break;
		case R.id.title_text_right:

			// Opens the bonus rules page at the URL held under the online config key
			// doctor_task_rule_url.
			toFragment(WebFragment.newInstance(Util.getContextRes().getString(R.string.personal_bonus_rules_txt), ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_task_rule_url")), 
					true,
true);
			break;
		case R.id.btn_bonus_convert_cash:
			// conversionRatio stays 0 unless a detail response supplied a value other than null or
			// -1.
			BonusMallFragment.toFragment(getActivity(), totalBonusNum, conversionRatio);
			break;
		case R.id.id_bonus_task_tab:
			changeTab(0);
			break;
		case R.id.id_bonus_detail_tab:
			changeTab(1);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBackPress() {
		// Leaves this screen first, then pops back to an existing personal index, or pushes a new
		// one when none is on the stack or the pop fails. Always reports the back press as
		// handled.
		FragmentMrg.toBack(getActivity());
		if (FragmentMrg.indexOfFragment(IndexPersonalFragment.class) >= 0) {
			if (!FragmentMrg.popBackToFragment(getActivity(), IndexPersonalFragment.class, null)) {
				toFragment(IndexPersonalFragment.newInstance(), true, true);
			}
		} else {
			toFragment(IndexPersonalFragment.newInstance(), true, true);
		}
		return true;
	}

	@Override
	public void onTaskCompleteClick(String type) {
		// type must be a numeric string: 1 loads the invite page, 2 opens certification, 3 opens
		// the QR scanner, and any other number asks the user to update the app.
		if (isFastDoubleClick()) return;
		switch (Integer.valueOf(type)) {
		case 1:
			loadInviteUrlAndJump();
			break;
		case 2:
			toFragment(WebFragment.newInstance(Util.getContextRes().getString(R.string.doctor_certification_web_title), 
					ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_attestation") + "?appType=android"), true, true);
			break;
		case 3:
			PatientQRCodeScanFragment.toFragment(getActivity(), true);
			break;
		default:
			needUpdateVersion();
			break;
		}
	}

	/**
	 * The negative button, labelled as the update action, opens personal settings; the positive
	 * button only closes the dialog.
	 */
	private void needUpdateVersion() {
		PrivanoAlertDialog.Builder builder = new PrivanoAlertDialog.Builder(getActivity());
		builder.setMessage(Util.getContextRes().getString(R.string.version_not_support_update))
				.setNegativeButton(Util.getContextRes().getString(R.string.go_update_version_txt), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						toFragment(PersonalSetFragment.newInstance(), true, true);
						dialog.dismiss();
					}
				}).setPositiveButton(Util.getContextRes().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void loadInviteUrlAndJump() {
		// The response returns through onCallBack, which opens the invite web page from the packet
		// body.
		InviteDoctorNetAdapter adapter = new InviteDoctorNetAdapter();
		adapter.startNetRequest(ConfigThreadId.INVITE_LOAD, this);
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// Only status 100 is handled as success; any other status just closes the progress dialog.
		if (status == 100) {
			switch (what) {
			case 200008:
				if (obj[0] != null) {
					// The list is taken from obj[1] only when obj[0] is non-null, so a null marker
					// keeps any earlier list.
					taskList = (ArrayList<BonusTaskInfo>) obj[1];
				}
				detailNetAdapter = new BonusObtainDetailNetAdapter();
				detailNetAdapter.startThisRequest(200009, this);
				break;
			case 200009:
				if (obj[2] != null) {
					bonusDetailList = (ArrayList<BonusObtainDetailInfo>) obj[2];
				}
				if (!(obj[4] == null || ((Integer) obj[4]).intValue() == -1))
					conversionRatio = (Integer) obj[4];
				// While obj[3] is not -1, the total in obj[1] is shown and stored and the same
				// detail adapter is asked again; the progress dialog closes and the adapters are
				// built only when obj[3] is -1. obj[1] must then be a numeric string.
				if (!(((Integer) obj[3]).intValue() == -1)) {
					tvBonusCount.setText((CharSequence) obj[1]);
					totalBonusNum = Integer.valueOf((String) obj[1]);
					detailNetAdapter.startThisRequest(200009, this);
				} else {
					cancelProgressDialog();
					bonusDetailList = (ArrayList<BonusObtainDetailInfo>) obj[2];
					bindData();
				}
				break;
			case 900108:
				// The invite link, page URL, title and summary all come from the body object;
				// html_url gets the android app type appended.
				JSONObject body = ((PrivanoPacket) obj[0]).optJSONObject("body");
				WebFragment.toDoctorInviteFragment(getActivity(), Util.getContextRes().getString(R.string.personal_invite_menu_txt), (body.optString("invateUrl")), (body.optString("html_url") + "?appType=android"),
						(body.optString("title")), (body.optString("abstract")));
				break;
			default:
				cancelProgressDialog();
				break;
			}
		} else {
			cancelProgressDialog();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
}
