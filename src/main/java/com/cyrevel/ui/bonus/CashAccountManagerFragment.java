/*
 * Confirms a payout account that is passed in, with its owner name and an amount, using an SMS
 * verification code. It then binds or updates the account and, when an amount is given, asks for a
 * cash conversion. The resend countdown starts at launch, and a Handler shared with the timer
 * updates the send button. A cashNum of -1 marks the account-only flow: it modifies when an
 * account is already stored, stops after saving and returns toward the personal info screen. Any
 * other value always binds first and then chains the conversion request, whose success opens the
 * result screen.
 */
package com.cyrevel.ui.bonus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privano.doctor.dao.CashAccountBindNetAdapter;
import com.privano.doctor.dao.CashAccountModifyNetAdapter;
import com.privano.doctor.dao.CashConvertNetAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.more.PersonalInfoFragment;

public class CashAccountManagerFragment extends BaseFragment implements
		View.OnClickListener, DaoCallBackListener {
	private TextView tvSendVerifyCodeSuccess;
	private TextView tvGetVerifyCode;
	private EditText etVerifyCode;
	private int timeOutNum = 60;
	/**
	 * Amount to convert, or -1 when the screen only sets up the account; this value picks the
	 * request and the back route.
	 */
	private int cashNum;
	private String account;
	private String accountName;
	private String phoneNum;
	private Button btnOk;

	public static void toFragment(FragmentActivity activity, String account,
			String accountName, int cashNum) {
		// The arguments are read back under the same keys in onLaunch.
		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		bundle.putString("accountName", accountName);
		bundle.putInt("cashNum", cashNum);
		FragmentMrg.toFragment(activity, CashAccountManagerFragment.class,
				bundle, true);
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		phoneNum = ConfigUserManager.getLoginName(DoctorApplication
				.getInstance());
		// dataBundle is read without a null check, so this screen relies on being opened through
		// toFragment.
		account = dataBundle.getString("account");
		accountName = dataBundle.getString("accountName");
		cashNum = dataBundle.getInt("cashNum");
		initViews();

	}

	@Override
	public void onStart() {
		super.onStart();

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
		// Removing pending timer runs here keeps them from updating the send button after its view
		// is torn down.
		mHandler.removeCallbacksAndMessages(null);

	}

	@Override
	public int getViewLayoutId() {
		return R.layout.cash_account_manager_layout;
	}

	private void initViews() {
		tvSendVerifyCodeSuccess = (TextView) findViewById(R.id.id_verify_send_phone);
		tvGetVerifyCode = (TextView) findViewById(R.id.account_send_verify);
		etVerifyCode = (EditText) findViewById(R.id.account_verify_code);
		btnOk = (Button) findViewById(R.id.id_account_manager_btn);

		tvGetVerifyCode.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		// The countdown starts from the initial 60, and the label reports a code sent to the
		// masked phone number. No code request is made here; one is made only when the send button
		// is clicked.
		requestVerifyCodeTimer();
		tvSendVerifyCodeSuccess.setText(Html.fromHtml(String.format(Util.getContextRes().getString(R.string.personal_verify_code_send),
				Util.returnOmitPhoneNum(phoneNum))));
	}

	private void requestVerifyCode() {
		DaoFactory.requestVerifyCode(ConfigThreadId.REQUEST_VERIFY_CODE, DoctorApplication.getInstance(),
				3, phoneNum, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPress();
			break;
		case R.id.account_send_verify:
			// The counter is reset before the timer starts, so the new countdown shows (59) first.
			timeOutNum = 60;
			requestVerifyCodeTimer();
			requestVerifyCode();
			break;
		case R.id.id_account_manager_btn:
			if (!TextUtils.isEmpty(etVerifyCode.getText().toString())) {
				// Modify is chosen only in the account-only flow with an account already stored.
				// With an amount, the account is always bound first, even when one is stored.
				if (cashNum == -1
						&& !TextUtils.isEmpty(ConfigUserManager.getAccountName())) {
					modifyAccountInfo();
				} else {
					bindAccountInfo();
				}
			} else {
				showToast(Util.getContextRes().getString(R.string.verify_code_cannot_be_null));
			}
			break;
		}
	}

	private void bindAccountInfo() {
		showProgressDialog(Util.getContextRes().getString(R.string.personal_cash_convert_request_wait_txt));
		CashAccountBindNetAdapter cashAccountBindNetAdapter = new CashAccountBindNetAdapter();
		cashAccountBindNetAdapter.startThisRequest(900110, account, accountName,
				etVerifyCode.getText().toString(), phoneNum, this);
	}

	/**
	 * Sent only after a successful bind; its result comes back with sign 900111.
	 */
	private void requestConvertCash() {
		showProgressDialog(Util.getContextRes().getString(R.string.personal_cash_convert_request_wait_txt));
		CashConvertNetAdapter cashConvertNetAdapter = new CashConvertNetAdapter();
		cashConvertNetAdapter.startThisRequest(900111, cashNum, this);
	}

	private void modifyAccountInfo() {
		showProgressDialog(Util.getContextRes().getString(R.string.personal_cash_convert_request_wait_txt));
		CashAccountModifyNetAdapter cashAccountModifyNetAdapter = new CashAccountModifyNetAdapter();
		cashAccountModifyNetAdapter.startThisRequest(1004, account, accountName,
				etVerifyCode.getText().toString(), this);
	}

	/**
	 * Same countdown as on the edit screen: from 60, the ticks run one second apart and show 59
	 * down to 1, and the run that finds 1 posts 1002 and stops rescheduling.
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

	/**
	 * Declared after the methods but created when the fragment is constructed, before onLaunch can
	 * start the timer.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				tvGetVerifyCode.setText("(" + timeOutNum + ")"
						+ Util.getContextRes().getString(R.string.request_verify_code_again));
				tvGetVerifyCode.setBackgroundColor(Util.getContextRes().getColor(
						R.color.color_password));
				tvGetVerifyCode.setClickable(false);

				break;
			case 1002:
				tvGetVerifyCode.setText(Util.getContextRes().getString(R.string.request_verify_code));
				tvGetVerifyCode.setBackgroundColor(Util.getContextRes().getColor(
						R.color.color_blue));
				tvGetVerifyCode.setClickable(true);

				break;
			case 999:
				// Only this result code ends the countdown early; at 0, the next tick enables the
				// button and stops.
				if (msg.arg1 == 20017) {
					timeOutNum = 0;
					sendEmptyMessage(1002);
				}
				break;
			default:
				break;
			}

		};
	};

	@Override
	public boolean onBackPress() {
		// In the account-only flow, back lands on PersonalInfoFragment. It pops to that screen
		// when it is in the stack, and opens a new one when it is absent or the pop fails.
		if (cashNum == -1) {
			if (FragmentMrg.indexOfFragment(PersonalInfoFragment.class) >= 0) {
				if (!FragmentMrg.popBackToFragment(getActivity(),
						PersonalInfoFragment.class, null)) {
					FragmentMrg.toFragment(getActivity(),
							PersonalInfoFragment.newInstance(), true, true);
				}
			} else {
				FragmentMrg.toFragment(getActivity(),
						PersonalInfoFragment.newInstance(), true, true);
			}
		} else {
			// With an amount, back simply returns to the previous screen.
			FragmentMrg.toBack(getActivity());
		}
		return true;
	}

	@Override
	public void onCallBack(int sign, int state, Object... data)
			throws Exception {
		// Closes the dialog for every result, including verification-code results, which never
		// opened one.
		cancelProgressDialog();
		if (state == 100) {
			switch (sign) {
			case ConfigThreadId.REQUEST_VERIFY_CODE:
				showToast(Util.getContextRes().getString(R.string.request_verify_code_success));
				break;
			case 900110:
				ConfigUserManager.setAccountName(account);
				ConfigUserManager.setAccountPersonalName(accountName);
				// With an amount, a successful bind is not the end: the saved account is used
				// right away for the conversion request.
				if (cashNum == -1) {
					showToast(Util.getContextRes().getString(R.string.personal_account_bind_success));
					onBackPress();
				} else {
					requestConvertCash();
				}
				break;
			case 1004:
				showToast(Util.getContextRes().getString(R.string.msg_modify_succes));
				ConfigUserManager.setAccountName(account);
				ConfigUserManager.setAccountPersonalName(accountName);
				onBackPress();
				break;
			case 900111:
				// The amount is passed as text, so 50 becomes "50", together with the server's
				// data[0].
				CashConvertRequestSuccessFragment.toFragment(getActivity(), cashNum + "", Util.getContextRes().getString(R.string.ali_pay_txt), data[0].toString());
				break;
			default:
				break;
			}
		} else {
			// Other failures close the dialog without a toast; only a failed code request is acted
			// on, by posting 999 to the handler.
			if (sign == ConfigThreadId.REQUEST_VERIFY_CODE) {
				mHandler.sendEmptyMessage(999);
			}
		}
	}
}
