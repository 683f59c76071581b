/*
 * Shows the result of a cash request: the amount, the way text, the login name, the date text from
 * the reply, and a fixed notice. The tail of the notice is a clickable span that opens a dialog to
 * dial or copy a number. Back returns to the wallet. It pops to a PersonalWalletFragment already
 * in the stack, or otherwise opens a new one with the stored total minus the requested amount.
 */
package com.cyrevel.ui.bonus;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.ui.BaseFragment;

/**
 * 若在个人钱包中跳转进来。。。 用stack记录
 * 
 *         提现结果展示
 */
public class CashConvertRequestSuccessFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * All three come from the launch bundle as strings. cashNum must parse as an integer for
	 * onBackPress.
	 */
	private String cashNum, cashWay, cashDate;
	private TextView tvCashResultText;

	/**
	 * 跳转到提现结果界面
	 * 
	 * @param ctx
	 */
	public static void toFragment(FragmentActivity ctx, String moneyNum,
			String cashWay, String cashDate) {
		Bundle bundle = new Bundle();
		bundle.putString("cashNum", moneyNum);
		bundle.putString("cashWay", cashWay);
		bundle.putString("cashDate", cashDate);
		FragmentMrg.toFragment(ctx, CashConvertRequestSuccessFragment.class,
				bundle, true);
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		cashNum = dataBundle.getString("cashNum");
		cashWay = dataBundle.getString("cashWay");
		cashDate = dataBundle.getString("cashDate");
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
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.bonus_cash_convert_request_success_layout;
	}

	@Override
	public boolean onBackPress() {
		//取出栈中的PersonalWalletFragment跳转
		if (FragmentMrg.indexOfFragment(PersonalWalletFragment.class) >= 0) {
			if (!FragmentMrg.popBackToFragment(getActivity(),
					PersonalWalletFragment.class, new Bundle())) {
				// The new balance is the stored total minus the amount, computed in BigDecimal.
				// For example, "350.5" minus "100" gives "250.5". toPlainString keeps the result
				// out of exponent notation.
				PersonalWalletFragment.toFragment(getActivity(), BigDecimal
						.valueOf(Double.parseDouble(ConfigUserManager
								.getPersonalTotalMoney())).subtract(BigDecimal.valueOf(Integer
								.valueOf(cashNum))).toPlainString());
			}
		} else {
			PersonalWalletFragment.toFragment(getActivity(), BigDecimal
					.valueOf(Double.parseDouble(ConfigUserManager
							.getPersonalTotalMoney())).subtract(BigDecimal.valueOf(Integer
							.valueOf(cashNum))).toPlainString());
		}
		return true;
	}

	private void initViews() {
		TextView tvCashNum = (TextView) findViewById(R.id.id_convert_cash_num);
		TextView tvCashWay = (TextView) findViewById(R.id.id_convert_cash_way);
		TextView tvCashDate = (TextView) findViewById(R.id.id_convert_cash_date);
		tvCashResultText = (TextView) findViewById(R.id.id_convert_cash_result);
		TextView tvMoney = (TextView) findViewById(R.id.tv_money);
		findViewById(R.id.title_btn_left).setOnClickListener(this);

		tvMoney.setText(cashNum);
		tvCashNum.setText(cashWay);
		tvCashWay.setText(ConfigUserManager.getLoginName(DoctorApplication.getInstance()));
		tvCashDate.setText(cashDate);
		initTextView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPress();
			break;
		}
	}

	public void initTextView() {
		String info = "※申请提现后，我方打款时间统一为每月1日，15日(遇节假日顺延)请注意查收，如有疑问可拨打客服热线:4001234567";
		// The clickable span starts at the fixed character offset 50 and runs to the end.
		// Rewording the text before the number means moving that offset.
		SpannableString spanableInfo = new SpannableString(info);
		// 热线号码部分可点击
		spanableInfo.setSpan(new Clickable(click), 50, info.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvCashResultText.setText(spanableInfo);
		// LinkMovementMethod is needed for the ClickableSpan to receive taps.
		tvCashResultText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * The class is non-static so updateDrawState can reach the fragment's resources, which
	 * requires the fragment to be attached. Taps go to the listener passed in.
	 */
	class Clickable extends ClickableSpan {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);// 取消超链接的下划线
			// The span is drawn in color_blue instead of the default link color.
			ds.setColor(getResources().getColor(R.color.color_blue));
		}
	}

	/**
	 * Field initializers run during construction, so this listener already exists when
	 * initTextView uses it, even though it is declared below.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showCallOrCopyDialog("4001234567");
		}
	};

	private void showCallOrCopyDialog(final String s) {
		// The item order fixes the cases below: index 0 dials and index 1 copies.
		new AlertDialog.Builder(getContext()).setTitle(s)
				.setItems(new String[] { "拨打电话", "复制文本" },
						new DialogInterface.OnClickListener() {
							@Override
							@TargetApi(Build.VERSION_CODES.HONEYCOMB)
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									// Dashes are stripped for the tel: URI. ACTION_DIAL opens the
									// dialer with the number filled in and does not place the
									// call.
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri.parse("tel:"
													+ s.replaceAll("-", "")));
									startActivity(intent);
									break;
								case 1:
									// This is the android.content ClipboardManager, whose setText
									// needs API 11, hence the TargetApi annotation. It copies the
									// trimmed string as plain text.
									ClipboardManager cmb = (ClipboardManager) getContext()
											.getSystemService(
													Context.CLIPBOARD_SERVICE);
									cmb.setText(s.trim());
									break;
								default:
									break;
								}
							}
						}).show();
	}
}
