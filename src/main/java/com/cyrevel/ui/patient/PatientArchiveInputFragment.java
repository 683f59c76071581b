/*
 * Shows a single-field text editor. The title and initial text come from the arguments, and
 * confirm passes the typed text with the caller's what code to OnInputCallBack before popping the
 * screen. The callback and code are held in fields, not in the argument bundle.
 */
package com.cyrevel.ui.patient;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.frame.FragmentMrg;
import com.privano.util.UITool;
import com.cyrevel.R;
import com.cyrevel.ui.BaseFragment;

/**
 * 患者信息 输入框
 */
public class PatientArchiveInputFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener
{

	private String title, value;
	private EditText edtInput;
	private OnInputCallBack mCallBack;
	private int what;

	public static PatientArchiveInputFragment newInstance(int what, String title, String value, OnInputCallBack callBack)
	{
		PatientArchiveInputFragment fragment = new PatientArchiveInputFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("value", value);
		// Only title and value go into the arguments; the callback and what code live in plain
		// fields of this instance.
		fragment.setCallBack(what, callBack);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setCallBack(int what, OnInputCallBack callBack)
	{
		this.what = what;
		mCallBack = callBack;
	}

	@Override
	public int getViewLayoutId()
	{
		return R.layout.input_fragment;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		title = getArguments().getString("title");
		value = getArguments().getString("value");

		EditText input = (EditText) findViewById(R.id.edt_input);
		// True when the view was inflated anew. The value is prefilled only then, so text typed
		// earlier is not overwritten when onStart runs again on the same view.
		boolean freshView = input != edtInput;
		edtInput = input;

		if (!TextUtils.isEmpty(title))
		{
			((TextView) findViewById(R.id.title_name)).setText(title);
		}
		if (freshView && !TextUtils.isEmpty(value))
		{
			edtInput.setText(value);
		}
		((TextView) findViewById(R.id.title_btn_right)).setText("确定");
		UITool.setEditWithClearButton(edtInput, R.drawable.btn_txt_clear);
		UITool.autoOpenInputMethod(getApplicationContext(), edtInput);
		findViewById(R.id.title_btn_right).setOnClickListener(this);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_btn_left:
				FragmentMrg.toBack(this);
				break;
			case R.id.title_btn_right:
				if (mCallBack != null)
					mCallBack.onInputCallBack(what, edtInput.getText().toString());
				FragmentMrg.toBack(this);
				break;
		}

	}

	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception
	{
		cancelProgressDialog();
		// Status 100 pops the screen. Any other status only closes the progress dialog.
		switch (status)
		{
			case 100:
				FragmentMrg.toBack(this);
				break;
		}
	}

	@Override
	public void onDestroyView()
	{
		// Closes the keyboard that onStart opened, while the view still exists.
		UITool.closeInputMethodManager(getApplicationContext(), edtInput.getWindowToken());
		super.onDestroyView();
	}

	public interface OnInputCallBack
	{
		public void onInputCallBack(int what, String value);
	}
}
