/*
 * Change-password form. A submit is sent only if the old and new passwords are non-empty and the
 * repeat matches the new one. Both passwords go to the server as MD5 hashes. On result code 0 the
 * app clears the logged-in flag, auto-login and the saved password, then sends the user to the
 * login screen. Otherwise it shows the server's message. Network failures go to the shared error
 * parser.
 */
package com.cyrevel.ui.user;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.privano.frame.FragmentMrg;
import com.privano.util.UITool;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.http.PrivanoHttpErrorControl;
import com.cyrevel.http.PrivanoHttpRequest;
import com.cyrevel.http.PrivanoHttpRequestListener;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.tool.MD5Util;
import com.cyrevel.ui.BaseFragment;

public class UserChangePwdFragment extends BaseFragment implements PrivanoHttpRequestListener, OnClickListener {
	private EditText edtOldPwd;
	private EditText edtNewPwd;
	private EditText edtRepeatPwd;

	public static UserChangePwdFragment newInstance() {
		return new UserChangePwdFragment();
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.user_change_pwd_fragment;
	}

	/**
	 * Views and listeners are bound in onStart, so they are looked up again each time the fragment
	 * starts.
	 */
	@Override
	public void onStart() {
		super.onStart();
		this.findViewById(R.id.title_btn_left).setOnClickListener(this);
		this.edtOldPwd = ((EditText) findViewById(R.id.edt_old_pwd));
		this.edtNewPwd = ((EditText) findViewById(R.id.edt_new_pwd));
		this.edtRepeatPwd = ((EditText) findViewById(R.id.edt_repeat_pwd));
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	/**
	 * Uses thread ID 1 for the request; the listener here ignores the ID.
	 */
	private void requestSumit(String oldPwd, String newPwd) {
		PrivanoHttpRequest http = new PrivanoHttpRequest(getApplicationContext(), ConfigUrlManager.USER_CHANGE_PWD);
		http.setPostValueForKey("oldPwd", MD5Util.getMD5String(oldPwd));
		http.setPostValueForKey("newPwd", MD5Util.getMD5String(newPwd));
		http.setOnHttpListener(1, this);
		http.startAsynchronous();
	}

	@Override
	public void onSussece(int nThreadID, byte[] b, boolean fromCache) {
		// Parse failures are only printed, so the user sees no message in that case.
		try {
			PrivanoPacket packet = PrivanoPacket.fromJsonString(b);
			if (packet.getResultCode() == 0) {
				showToast(R.string.msg_modify_succes);
				ConfigUserManager.setAlreadyLogin(getApplicationContext(), false);
				ConfigUserManager.setAoutoLogin(getApplicationContext(), false);
				// Clearing these forces the next login to use the new password.
				ConfigUserManager.setLoginPwd(getApplicationContext(), "");
				toFragment(UserLoginFragment.newInstance(), false);
			} else {
				showToast(packet.getResultMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFialed(int nThreadID, int nErrorCode) {
		PrivanoHttpErrorControl.parseError(getActivity(), nErrorCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			FragmentMrg.toBack(this);
			break;
		// Any click other than the left title button is treated as the submit button.
		default:// btn_submit
			String newPwd = this.edtNewPwd.getText().toString();
			String oldPwd = this.edtOldPwd.getText().toString();
			String repeatPwd = this.edtRepeatPwd.getText().toString();

			if (TextUtils.isEmpty(oldPwd)) {
				UITool.showEditError(edtOldPwd, getString(R.string.msg_no_old_pwd));
				return;
			}
			if (TextUtils.isEmpty(newPwd)) {
				UITool.showEditError(edtNewPwd, getString(R.string.msg_no_new_pwd));
				return;
			}
			// Text is not trimmed, so "abc " and "abc" count as different.
			if (!newPwd.equals(repeatPwd)) {
				UITool.showEditError(edtRepeatPwd, getString(R.string.msg_no_repeat_pwd));
				return;
			}
			requestSumit(oldPwd, newPwd);
			break;
		}
	}
}
