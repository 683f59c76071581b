/*
 * Screen shown when a phone lookup finds no patient. It displays the number passed in under
 * "phone" and offers a button that opens the edit-data screen with that number filled in. A
 * successful ADD_PATIENT callback shows a success toast and moves on to adding a remark for the
 * returned patient. Any failure status shows obj[0] as a toast.
 */
package com.cyrevel.ui.patient;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.log.PrivanoLog;
import com.cyrevel.ui.BaseFragment;

public class PatientNoResultFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener {

	/**
	 * The phone is stored in arguments, so onStart can read it back with getArguments.
	 */
	public static PatientNoResultFragment newInstance(String phone) {
		PatientNoResultFragment fragment = new PatientNoResultFragment();
		Bundle b = new Bundle();
		b.putString("phone", phone);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.patients_by_phone_result;
	}

	private String phone;

	@Override
	public void onStart() {
		super.onStart();
		phone = getArguments().getString("phone");
		// An empty phone leaves the layout's default text in place.
		if (!TextUtils.isEmpty(phone)) {
			((TextView) findViewById(R.id.tv_phone)).setText(phone);
		}
		findViewById(R.id.btn_add_by_phone).setOnClickListener(this);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.title_btn_left:
			FragmentMrg.toBack(this);
			break;
		case R.id.btn_add_by_phone:
			// The analytics event is logged before navigating, so it is recorded on every tap.
			PrivanoLog.onEvent("10005", "");
			Bundle b = new Bundle();
			b.putString("phone", phone);
			toFragment(PatientEditDataFragment.class, b, true);
			break;
		}
	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		cancelProgressDialog();
		if (BaseDaoAdapter.MSG_SUCCESS == status) {
			switch (what) {
			case ConfigThreadId.ADD_PATIENT:
				showToast(R.string.add_patient_success);
				// obj[0] is converted to a string and handed to the remark screen.
				toFragment(PatientRemarkAddFragment.newInstance(obj[0].toString()), true, true);

				break;

			default:
				break;
			}
		} else {
			showToast(obj[0].toString());
		}
	}
}
