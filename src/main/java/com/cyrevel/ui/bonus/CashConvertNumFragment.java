/*
 * Lets the user choose a whole amount, up to the available total, with a seek bar before
 * conversion. The total arrives as text in the launch bundle; it is parsed as a float and
 * truncated for the seek bar's maximum. The seek bar listener is the only writer of convertCashNum
 * and drives the next button, which is enabled only at 100 or more. Next opens CashConvertFragment
 * with the chosen amount.
 */
package com.cyrevel.ui.bonus;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

/**
 * 
 *         兑现界面
 */
public class CashConvertNumFragment extends BaseFragment implements
		View.OnClickListener, DaoCallBackListener {

	private float totalNum;
	private String totalNumStr;
	private TextView tvSeekBarNum, tvCashConvertNum;
	private Button btnNext;
	private int convertCashNum;

	/**
	 * 跳转到兑现金额界面
	 * 
	 * @param ctx
	 */
	public static void toFragment(FragmentActivity ctx, String totalNum) {
		Bundle bundle = new Bundle();
	    bundle.putString("totalNum", totalNum); 
		FragmentMrg.toFragment(ctx, CashConvertNumFragment.class, bundle, true);
	}

	@Override
	public void onLaunch(Bundle dataBundle) {
		super.onLaunch(dataBundle);
		totalNumStr = dataBundle.getString("totalNum");
        // parseFloat throws on a null or non-numeric string. For example, "250.5" gives 250.5, and
        // the bar's maximum becomes 250.
        totalNum = Float.parseFloat(totalNumStr);
		initViews();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The 100 threshold is applied again on return, using the last amount the listener stored.
		changeButtonStatus(convertCashNum >= 100);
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
		return R.layout.bonus_cash_convert_num_fragment;
	}

	private void initViews() {
		TextView tvCanConvertNum = (TextView) findViewById(R.id.id_cash_count_now);
		tvSeekBarNum = (TextView) findViewById(R.id.id_cash_convert_num);
		tvCashConvertNum = (TextView) findViewById(R.id.id_cash_convert_total_num);
		TextView tvSeekBarMaxNum = (TextView) findViewById(R.id.cash_max_can_convert);
		SeekBar sbCashNum = (SeekBar) findViewById(R.id.cash_seekbar);
		btnNext = (Button) findViewById(R.id.id_cash_convert_num_next);

		// The cast drops the fraction, so the selectable range is 0 to the whole part of the
		// total.
		sbCashNum.setMax((int) totalNum);
		tvSeekBarMaxNum.setText("" + (int) totalNum);
		tvCanConvertNum.setText(totalNumStr + Util.getContextRes().getString(R.string.personal_money_unit));

		btnNext.setOnClickListener(this);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		sbCashNum.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// 这个方法只是提供进度的变就回调函数
				if (progress < 100) {
					// Amounts under 100 keep the button disabled. For example, a total of 80 caps
					// the bar at 80, so the button never enables.
					changeButtonStatus(false);
				} else {
					changeButtonStatus(true);
				}
				tvSeekBarNum.setText("" + progress);
				tvCashConvertNum.setText("￥" + progress);
				// This is the only place convertCashNum changes. onResume and the next button both
				// read it.
				convertCashNum = progress;
			}
		});

		// Set after the listener is attached, so the listener fires and the amount starts at the
		// full total. When the total truncates to 0 the progress does not change, the listener is
		// not called, and onResume sets the button state.
		sbCashNum.setProgress((int) totalNum);
	}

	private void changeButtonStatus(boolean enable) {
		btnNext.setPressed(!enable);
		btnNext.setEnabled(enable);
		btnNext.setClickable(enable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onBackPress();
			break;
		case R.id.id_cash_convert_num_next:
			// The amount is passed as an int, so it always satisfies CashConvertFragment's amount
			// path and never its -1 mode.
			CashConvertFragment.toFragment(getActivity(), convertCashNum);
			break;
		}
	}

	@Override
	public boolean onBackPress() {
		FragmentMrg.toBack(getActivity());
		return true;
	}

	@Override
	public void onCallBack(int requestId, int responseId, Object... objects)
			throws Exception {
		cancelProgressDialog();
		if (responseId == 100) {
			CashConvertRequestSuccessFragment.toFragment(getActivity(), ""
					+ convertCashNum, Util.getContextRes().getString(
					R.string.ali_pay_txt), objects[0].toString());
		}
	}
}
