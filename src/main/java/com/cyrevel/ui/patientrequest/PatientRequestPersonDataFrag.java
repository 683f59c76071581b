/*
 * Shows one patient request. newInstance packs the ids, name, avatar, status and the applicant's
 * JSON profile into the arguments. onLaunch reads them back, fills the header and the profile
 * rows, and uses showDealStatus to show either the buttons or a status label. Accepting or
 * refusing starts a request with this fragment as the callback; onCallBack turns the what code
 * into the new status, stores it locally and goes back. dealStatus is shared between launch,
 * display and callback.
 */
package com.cyrevel.ui.patientrequest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.JsonHelper;
import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.db.PatientRequestAddDao;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.index.LoadDataService;
import com.cyrevel.ui.patientrequest.model.PatientRequestSecondModel;

/**
 * 患者申请详情：显示申请人的资料，医生接受或拒绝。
 * 处理后本地申请记录改为已接受(1)/已拒绝(2)；接受后由 LoadDataService 重新加载患者列表。
 */
public class PatientRequestPersonDataFrag extends BaseFragment implements DaoCallBackListener, View.OnClickListener {

	/**
	 * Callback code for the refuse request; onCallBack compares what with it to tell a refusal
	 * from an acceptance, which uses a shared config id instead.
	 */
	private static final int REFUSE_PATIENT_REQUEST = 900092;

	private String memberId;
	private String requestId;
	private String dataStr;
	/**
	 * 0 means not yet handled, 1 accepted and 2 refused, as onCallBack sets it.
	 */
	private int dealStatus;

	public static PatientRequestPersonDataFrag newInstance(String memberId, String requestId, String memberName,
			String avatar, int dealStatus, String dataStr) {
		PatientRequestPersonDataFrag frag = new PatientRequestPersonDataFrag();
		Bundle b = new Bundle();
		b.putString("memberId", memberId);
		b.putString("requestId", requestId);
		b.putString("memberName", memberName);
		b.putString("avatar", avatar);
		b.putInt("dealStatus", dealStatus);
		b.putString("dataStr", dataStr);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.feature_patient_request_person;
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		// The arguments come from newInstance; a missing key gives null for the strings and 0 for
		// dealStatus, and 0 shows the buttons.
		memberId = dataBundle.getString("memberId");
		requestId = dataBundle.getString("requestId");
		dataStr = dataBundle.getString("dataStr");
		dealStatus = dataBundle.getInt("dealStatus");

		((TextView) findViewById(R.id.title_name)).setText("患者资料");
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.btn_accept_request).setOnClickListener(this);
		findViewById(R.id.btn_refuse_request).setOnClickListener(this);
		ImageLoaderUtil.loadImage(getContext(), (ImageView) findViewById(R.id.patient_icon), dataBundle.getString("avatar"), 1);
		((TextView) findViewById(R.id.patient_name)).setText(dataBundle.getString("memberName"));

		// An empty or absent dataStr skips parsing, so the profile rows keep the text from the
		// layout.
		PatientRequestSecondModel data = TextUtils.isEmpty(dataStr) ? null
				: JsonHelper.<PatientRequestSecondModel>getObjectByJsonObject(PatientRequestSecondModel.class, dataStr);
		if (data != null) {
			// Sex code "1" maps to male, "2" to female, and any other value, null included, to an
			// empty string.
			String sex = "1".equals(data.getSex()) ? "男" : "2".equals(data.getSex()) ? "女" : "";
			setText(R.id.patient_sex, "性别：", sex);
			setText(R.id.patient_age, "年龄：", data.getAge());
			setText(R.id.patient_birthday, "出生日期：", data.getBirthday());
			setText(R.id.patient_sugar_type, "糖尿病类型：", data.getSugarType());
			setText(R.id.patient_phone, "手机号码：", data.getPhone());
			setText(R.id.patient_height, "身高(cm)：", data.getHeight());
			setText(R.id.patient_weight, "体重(kg)：", data.getWeight());
			setText(R.id.patient_diabetes_dt, "确诊日期：", data.getHasDiabetesDt());
		}
		// Runs after dealStatus is read, so the buttons and the label match the status passed in.
		showDealStatus();
	}

	private void setText(int id, String label, String value) {
		((TextView) findViewById(id)).setText(label + (value == null ? "" : value));
	}

	/** 未处理(0)显示接受/拒绝按钮，已处理显示结果 */
	private void showDealStatus() {
		boolean undealt = dealStatus == 0;
		findViewById(R.id.btn_accept_request).setVisibility(undealt ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_refuse_request).setVisibility(undealt ? View.VISIBLE : View.GONE);
		TextView status = (TextView) findViewById(R.id.patient_deal_status);
		status.setVisibility(undealt ? View.GONE : View.VISIBLE);
		// The label is only visible when dealStatus is not 0, and any value other than 1 reads as
		// refused.
		status.setText(dealStatus == 1 ? "已接受" : "已拒绝");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			FragmentMrg.toBack(this);
			break;
		case R.id.btn_accept_request:
			showProgressDialog("正在提交...");
			// Accepting sends memberId and the whole profile JSON; refusing, below, sends memberId
			// and requestId instead.
			DaoFactory.acceptPatientRequest(ConfigThreadId.ACCEPT_PATIENT_REQUEST, getApplicationContext(), "", memberId,
					dataStr, this);
			break;
		case R.id.btn_refuse_request:
			showProgressDialog("正在提交...");
			DaoFactory.refusePatientRequest(REFUSE_PATIENT_REQUEST, getApplicationContext(), memberId, requestId, this);
			break;
		}
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// The progress dialog closes first, whatever the outcome.
		cancelProgressDialog();
		if (status != BaseDaoAdapter.MSG_SUCCESS) {
			// On failure obj[0] becomes the toast text and dealStatus stays as it was, so the
			// buttons remain usable.
			showToast(obj[0].toString());
			return;
		}
		// Any successful callback other than the refuse code counts as an acceptance.
		dealStatus = what == REFUSE_PATIENT_REQUEST ? 2 : 1;
		// The local record is keyed by memberId, not requestId.
		PatientRequestAddDao.getInstance().updateDispose(memberId, dealStatus);
		if (dealStatus == 1) {
			// 新患者加入：重新加载患者列表(完成后广播 refreshPatientList)
			getApplicationContext().startService(new Intent(getApplicationContext(), LoadDataService.class));
		}
		showToast(obj[0].toString());
		// Goes back right after the toast, without calling showDealStatus again.
		FragmentMrg.toBack(this);
	}
}
