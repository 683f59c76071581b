/*
 * Shows the daily sign-in result in a borderless dialog. newInstance packs the consecutive-sign-in
 * flag, day count and bonus into the arguments, and onCreate reads them back. onCreateDialog then
 * builds one of two layouts: a consecutive-day view with a title and the bonus text, or a
 * first-day view with an OK button and the bonus text moved lower. A tap on the layout or outside
 * it dismisses the dialog.
 */
package com.cyrevel.ui.signIn;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.tool.Util;

/**
 * 签到对话框
 */
public class SignInDialogFragment extends DialogFragment{
	
	/**
	 * Copied from the arguments in onCreate, so the values come back whenever the fragment is
	 * re-created from its arguments.
	 */
	private boolean isContinueSignIn;
	private int continueDays;
	private int recordNum;
	
	public static SignInDialogFragment newInstance(boolean isContinueSignIn, int continueDays, String bonusNum) {
		SignInDialogFragment signInDialogFragment = new SignInDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("isContinueSignIn", isContinueSignIn);
		args.putInt("continueDays", continueDays);
		// A null or empty bonus becomes 0. Any other text must parse as an integer, or
		// Integer.valueOf throws NumberFormatException; for example, "15" stores 15.
		args.putInt("recordNum", Integer.valueOf(TextUtils.isEmpty(bonusNum) ? "0" : bonusNum));
		signInDialogFragment.setArguments(args);
		return signInDialogFragment;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isContinueSignIn = getArguments().getBoolean("isContinueSignIn", false);
		continueDays = getArguments().getInt("continueDays");
		recordNum = getArguments().getInt("recordNum");
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Colour 0 is fully transparent, so only the layout's own background image is visible
		// around the content.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	/**
	 * 创建Dialog，根据是否连续签到来决定最后显示的布局
	 * */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);

		View mView = LayoutInflater.from(getActivity()).inflate(R.layout.sign_in_dialog_layout, null);
		TextView tvTitle = (TextView) mView.findViewById(R.id.id_sign_continue_days);
		TextView tvDesc = (TextView) mView.findViewById(R.id.id_gain_bonus_num);
        // The consecutive view hides OK and fills both texts, with the day count and bonus
        // inserted into their format strings; for example, 5 days and 10 points give the two
        // formatted lines.
        if(isContinueSignIn){
			mView.setBackgroundDrawable(Util.getContextRes().getDrawable(R.drawable.sign_in_dialog_bg_continue));
        	mView.findViewById(R.id.tv_ok).setVisibility(View.GONE);
			tvTitle.setText(String.format(Util.getContextRes().getString(R.string.sign_in_continue_days_num), continueDays));
        	tvTitle.setVisibility(View.VISIBLE);
        	tvDesc.setVisibility(View.VISIBLE);
			tvDesc.setText(String.format(Util.getContextRes().getString(R.string.sign_in_gain_bonus_current), recordNum));
        }else{
			mView.setBackgroundDrawable(Util.getContextRes().getDrawable(R.drawable.sign_in_dialog_bg_first));
			mView.findViewById(R.id.tv_ok).setVisibility(View.VISIBLE);
        	// INVISIBLE rather than GONE keeps the title's space, so the BELOW rule can still
        	// anchor the bonus text under it with a 65dp top margin converted to pixels.
        	tvTitle.setVisibility(View.INVISIBLE);
        	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        	layoutParams.addRule(RelativeLayout.BELOW, R.id.id_sign_continue_days);
			layoutParams.setMargins(0, Util.dipToPx(DoctorApplication.getInstance(), 65), 0, 0);
			tvDesc.setLayoutParams(layoutParams);
			tvDesc.setText(String.format(Util.getContextRes().getString(R.string.sign_in_gain_bonus_current), recordNum));
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(null);
        // A tap anywhere on the root layout closes the dialog, in addition to touches outside it.
        mView.findViewById(R.id.signInDialogLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(mView);
		dialog.show();
		
		return dialog;
	}
}
