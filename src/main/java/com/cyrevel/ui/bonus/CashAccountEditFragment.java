/*
 * Lets the user enter or edit a payout account and a real name, confirmed by an SMS verification
 * code sent to the login phone. initView pre-fills both fields from ConfigUserManager. The right
 * title button checks the inputs, then sends a bind request when no account name is stored yet and
 * a modify request otherwise. A shared Handler drives a 60-second resend countdown on the send
 * button. onCallBack receives every network result, saves the new account locally on success and
 * goes back with a refresh flag.
 */
package com.cyrevel.ui.bonus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privano.doctor.dao.CashAccountBindNetAdapter;
import com.privano.doctor.dao.CashAccountModifyNetAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

public class CashAccountEditFragment extends BaseFragment implements
		View.OnClickListener, DaoCallBackListener {
	private TextView mSendVerifyCodeSuccess;
	private TextView etVerifyCode;
	private TextView mSendVerity;
	private EditText etAccount;
	private EditText etName;
	private ImageView accountClearBtn;
	private ImageView nameClearBtn;
	private TextView mTitleName;
	/**
	 * Seconds left before the send button is enabled again; reset to 60 on each send and lowered
	 * by one each second by the timer runnable.
	 */
	private int timeOutNum = 60;
	private String phoneNum;
	/**
	 * Runs on the thread that creates the fragment, so view updates from the timer and from the
	 * failure path all happen there. 1001 shows the remaining seconds and disables the button,
	 * 1002 restores the normal label and enables it, and 999 is posted when a verification-code
	 * request fails.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				mSendVerity.setText("(" + timeOutNum + ")"
						+ Util.getContextRes().getString(R.string.request_verify_code_again));
				mSendVerity.setBackgroundColor(Util.getContextRes().getColor(
						R.color.color_password));
				mSendVerity.setClickable(false);

				break;
			case 1002:
				mSendVerity.setText(Util.getContextRes().getString(R.string.request_verify_code));
				mSendVerity.setBackgroundColor(Util.getContextRes().getColor(
						R.color.color_blue));
				mSendVerity.setClickable(true);

				break;
			case 999:
				// Only this result code cuts the countdown short: with timeOutNum at 0, the
				// running timer's next tick sees a value not above 1 and stops.
				if (msg.arg1 == 20017) {
					timeOutNum = 0;
					sendEmptyMessage(1002);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public int getViewLayoutId() {
		return R.layout.cash_account_edti_frag;
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		// The title is set only when a bundle is passed; otherwise the layout's own title stays.
		if (dataBundle != null) {
			mTitleName = (TextView) findViewById(R.id.title_name);
			mTitleName.setText("财务信息");
		}
		initView();

	}

	private void initView() {
		mSendVerifyCodeSuccess = (TextView) findViewById(R.id.id_verify_send_phone);
		etVerifyCode = (TextView) findViewById(R.id.account_verify_code);
		findViewById(R.id.title_btn_right).setOnClickListener(this);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		mSendVerity = (TextView) findViewById(R.id.account_send_verify);
		mSendVerity.setOnClickListener(this);
		TextView tvPhone = (TextView) findViewById(R.id.id_obligate_phone);
		// The login name serves as the phone number, both for display and for the bind request.
		phoneNum = ConfigUserManager.getLoginName(DoctorApplication
				.getInstance());
		tvPhone.setText(phoneNum);

		etAccount = (EditText) findViewById(R.id.id_ali_pay_account);
		etName = (EditText) findViewById(R.id.id_account_real_name);

		Log.d("ddddddd", "initView() returned: "
				+ ConfigUserManager.getAccountName());
		Log.d("ddddddd", "initView() returned: "
				+ ConfigUserManager.getAccountPersonalName());

		// Pre-filled from stored values; an empty stored account name later selects bind instead
		// of modify.
		etAccount.setText(ConfigUserManager.getAccountName());
		etName.setText(ConfigUserManager.getAccountPersonalName());

		accountClearBtn = (ImageView) findViewById(R.id.id_account_clear_btn);
		nameClearBtn = (ImageView) findViewById(R.id.id_name_clear_btn);
		accountClearBtn.setOnClickListener(this);
		nameClearBtn.setOnClickListener(this);
		accountClearBtn.setVisibility(View.VISIBLE);
		nameClearBtn.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_left:
			onBackPress();
			break;
		case R.id.title_btn_right:

			// Checks run in a fixed order, verify code first and then account and name, so only
			// the first missing input is reported.
			if (TextUtils.isEmpty(etVerifyCode.getText().toString())) {
				showToast("验证码不能为空!");
			} else {
				if (TextUtils.isEmpty(etAccount.getText().toString())
						|| TextUtils.isEmpty(etName.getText().toString())) {
					showToast("账号或姓名不能为空！");
				} else {
					// The choice rests on the stored name, not the edited one: a user with nothing
					// saved binds, and a user with a saved account modifies.
					if (TextUtils.isEmpty(ConfigUserManager.getAccountName())) {
						bindAccountInfo();
					} else {
						modifyAccountInfo();
					}

				}

			}
			break;
		case R.id.id_account_clear_btn:
			etAccount.setText("");
			break;
		case R.id.id_name_clear_btn:
			etName.setText("");
			break;
		case R.id.account_send_verify:
			// The countdown starts at once and does not wait for the server reply.
			DaoFactory.requestVerifyCode(ConfigThreadId.REQUEST_VERIFY_CODE, DoctorApplication
					.getInstance(), 3, ConfigUserManager.getLoginName(DoctorApplication
					.getInstance()), this);
			timeOutNum = 60;
			requestVerifyCodeTimer();
			break;
		default:
			break;
		}
	}

	private void bindAccountInfo() {
		showProgressDialog(Util.getContextRes().getString(R.string.personal_cash_convert_request_wait_txt));
		CashAccountBindNetAdapter cashAccountBindNetAdapter = new CashAccountBindNetAdapter();
		// Bind sends the phone number along with account, name and code; its result comes back
		// with sign 900110.
		cashAccountBindNetAdapter.startThisRequest(900110, etAccount.getText()
				.toString(), etName.getText().toString(), etVerifyCode
				.getText().toString(), phoneNum, this);
	}

	private void modifyAccountInfo() {
		showProgressDialog(Util.getContextRes().getString(R.string.personal_cash_convert_request_wait_txt));
		CashAccountModifyNetAdapter cashAccountModifyNetAdapter = new CashAccountModifyNetAdapter();
		// Modify leaves out the phone number; its result comes back with sign 1004.
		cashAccountModifyNetAdapter.startThisRequest(1004,
				etAccount.getText().toString(), etName.getText().toString(),
				etVerifyCode.getText().toString(), this);
	}

	/**
	 * Starting from 60, the first run happens at once, drops the value to 59 and shows (59). Each
	 * later run, a second apart, drops it by one more. The run that finds 1 posts 1002 and does
	 * not reschedule, so the button stays blocked for about 59 seconds.
	 */
	private void requestVerifyCodeTimer() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (timeOutNum > 1) {
					--timeOutNum;

					mHandler.postDelayed(this, 1000);
					mHandler.sendEmptyMessage(1001);
				} else {
					mHandler.sendEmptyMessage(1002);
				}
			}
		};
		mHandler.post(runnable);
	}

	@Override
	public void onCallBack(int sign, int state, Object... data)
			throws Exception {
		// The progress dialog is closed for every result, including verification-code results,
		// which never opened one. State 100 means success; any other state shows data[0] as a
		// toast.
		cancelProgressDialog();
		if (state == 100) {
			switch (sign) {
			case ConfigThreadId.REQUEST_VERIFY_CODE:
				showToast(Util.getContextRes().getString(R.string.request_verify_code_success));
				mSendVerifyCodeSuccess.setText(Html.fromHtml(String.format(Util.getContextRes().getString(R.string.personal_verify_code_send),
						Util.returnOmitPhoneNum(phoneNum))));
				break;
			case 900110:
				// Saving the new values makes the next open of this screen pre-fill them and pick
				// modify.
				ConfigUserManager.setAccountName(etAccount.getText().toString());
				ConfigUserManager.setAccountPersonalName(etName.getText()
						.toString());
				showToast(Util.getContextRes().getString(R.string.personal_account_bind_success));
				onBackPress();
				break;
			case 1004:
				showToast(Util.getContextRes().getString(R.string.msg_modify_succes));
				ConfigUserManager.setAccountName(etAccount.getText().toString());
				ConfigUserManager.setAccountPersonalName(etName.getText()
						.toString());
				showToast("修改成功...");
				onBackPress();
				break;
			default:
				break;
			}
		} else {
			if (sign == ConfigThreadId.REQUEST_VERIFY_CODE) {
				// A failed code request posts 999 so the handler can end the countdown and enable
				// the button again.
				mHandler.sendEmptyMessage(999);
			}
			showToast(data[0].toString());
		}
	}

	@Override
	public void onDestroy() {
		// Drops pending timer runs so none of them touch views after the fragment is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onBackPress() {
		// Every exit, by back key or after a successful save, passes needRefresh so the previous
		// screen can reload.
		Bundle bundle = new Bundle();
		bundle.putBoolean("needRefresh", true);
		FragmentMrg.toBack(getActivity(), bundle);
		return true;
	}
}
