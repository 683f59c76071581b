/*
 * Lets the user choose how many bonus points to exchange for cash with a seek bar, then submits
 * the exchange. toFragment packs the total points and the conversion ratio into the bundle that
 * onLaunch reads before building the views. The seek bar listener recomputes the cash preview and
 * the confirm button state on every move and stores the position in globalProgress, which onResume
 * uses to restore the button. Exchanging needs at least ten times the ratio in points, and a
 * successful reply carries the new total back to PersonalBonusFragment.
 */
package com.cyrevel.ui.bonus;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privano.doctor.dao.BonusExchangeNetAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;

import org.json.JSONObject;

public class BonusMallFragment extends BaseFragment implements
        View.OnClickListener, DaoCallBackListener {

    private TextView tvBonusNumNow, tvBonusSeekBarNum, tvConvertCashNum,
            tvCanConvertMaxBonus, tv_notify;

    private Button btnConvert;

    private int totalBonusNum; // 总共的积分数
    private SeekBar bonusSeekBar;
    private int conversionRatio;
    /**
     * Last seek bar position, kept so that onResume can restore the button state.
     */
    private int globalProgress;// 进度值

    /**
     * @param activity
     * @param totalBonusNum
     * @param conversionRatio 积分兑换比例
     */
    public static void toFragment(FragmentActivity activity,
                                  int totalBonusNum, int conversionRatio) {
        Bundle bundle = new Bundle();
        bundle.putInt("totalBonus", totalBonusNum);
        bundle.putInt("conversionRatio", conversionRatio);
        FragmentMrg.toFragment(activity, BonusMallFragment.class, bundle, true);
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        totalBonusNum = dataBundle.getInt("totalBonus");
        conversionRatio = dataBundle.getInt("conversionRatio");
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a ratio of 10 the threshold is 100, so a last position of 120 enables the button
        // and 80 disables it.
        changeButtonStatus(globalProgress >= conversionRatio * 10);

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
        return R.layout.bonus_convert_cash_mall_fragment;
    }

    private void initViews() {
        tvBonusNumNow = (TextView) findViewById(R.id.id_bonus_count_now);
        tvBonusSeekBarNum = (TextView) findViewById(R.id.id_bonus_convert_num);
        tvConvertCashNum = (TextView) findViewById(R.id.id_bonus_convert_cash_num);
        tvCanConvertMaxBonus = (TextView) findViewById(R.id.bonus_max_can_convert);
        tv_notify = (TextView) findViewById(R.id.tv_notify); // 提示文本
        bonusSeekBar = (SeekBar) findViewById(R.id.bonus_seekbar);
        btnConvert = (Button) findViewById(R.id.id_bonus_confirm_convert_cash);

        // 小于设置的积分值直接默示 不能兑换积分
        tv_notify.setText("温馨提示：满" + conversionRatio * 10 + "积分方可兑换哦~");
        // This initial state uses a strict greater-than test. The setProgress call below fires the
        // listener whenever the total differs from the current position, and the listener applies
        // the at-least rule instead.
        if (totalBonusNum > conversionRatio * 10) {
            btnConvert.setBackgroundResource(R.drawable.ask_msg_doctor_bg);
            btnConvert.setEnabled(true);
            btnConvert.setClickable(true);
        } else {
            btnConvert.setBackgroundResource(R.drawable.btn_color_default);
            btnConvert.setEnabled(false);
            btnConvert.setClickable(false);
        }

        // The bar runs from 0 to the full total, so any amount up to the whole balance can be
        // chosen.
        bonusSeekBar.setMax(totalBonusNum);
        tvCanConvertMaxBonus.setText(totalBonusNum + "");
        tvBonusNumNow.setText(totalBonusNum + "");
        bonusSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        tvBonusSeekBarNum.setText(progress + "");
                        try {
                            tvConvertCashNum
                                    .setText("￥"+Util.remain((progress * 1.0)
                                            / conversionRatio, 2) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Below the threshold the button is shown pressed, disabled and grey. At
                        // or above it, the button becomes active again.
                        if (progress < conversionRatio * 10) {
                            btnConvert.setPressed(true);
                            btnConvert.setEnabled(false);
                            btnConvert.setClickable(false);
                            btnConvert.setBackgroundResource(R.drawable.btn_color_default);
                        } else {
                            btnConvert.setPressed(false);
                            btnConvert.setEnabled(true);
                            btnConvert.setClickable(true);
                            btnConvert.setBackgroundResource(R.drawable.ask_msg_doctor_bg);
                        }
                        globalProgress = progress;
                    }
                });
        // Starting at the full total fills the cash preview and the button state for the whole
        // balance.
        bonusSeekBar.setProgress(totalBonusNum);

        btnConvert.setOnClickListener(this);
        findViewById(R.id.title_btn_left).setOnClickListener(this);

    }

    /**
     * 确认当前账户的积分是否能兑换，可以则请求兑换
     */
    private void confirmConvert() {
        // This check uses the whole balance, not the selected amount. The amount actually sent is
        // the bar position, read in requestExchangeBonus.
        if (totalBonusNum < conversionRatio * 10) {
            showToast("当前积分数值小于" + (conversionRatio * 10) + "不能兑换");
        } else {
            EventUtil.recordStartCircleEvent("event121", "eventin075");
            requestExchangeBonus();
        }
    }

    /**
     * 改变按钮效果 点击 不点击
     *
     * @param canClick true 可以兑换 false 不可以点击
     */
    private void changeButtonStatus(boolean canClick) {
        // Pressed is set to the opposite of canClick, matching the look the seek bar listener
        // gives a disabled button.
        btnConvert.setPressed(!canClick);
        btnConvert.setEnabled(canClick);
        btnConvert.setEnabled(canClick);
    }

    /**
     * 请求兑换积分
     */
    private void requestExchangeBonus() {
        showProgressDialog(Util.getContextRes().getString(R.string.txt_loading));
        BonusExchangeNetAdapter adapter = new BonusExchangeNetAdapter();
        int convertBonusNum = bonusSeekBar.getProgress();
        // The amount is sent negated, so a position of 250 becomes "-250". The result arrives in
        // onCallBack because this fragment is passed as the listener.
        adapter.startThisRequest(900109, "-" + convertBonusNum, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_bonus_confirm_convert_cash: // 确定兑换
                confirmConvert();
                break;
            case R.id.title_btn_left: // 返回
                onBackPress();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onBackPress() {
        // When PersonalBonusFragment is on the stack, back returns to it, with a plain back step
        // if that pop fails. Otherwise it just steps back. The press is always reported as
        // handled.
        if (FragmentMrg.indexOfFragment(PersonalBonusFragment.class) >= 0) {
            if (!FragmentMrg.popBackToFragment(getActivity(), PersonalBonusFragment.class, null)) {
                FragmentMrg.toBack(getActivity());
            }
        } else {
            FragmentMrg.toBack(getActivity());
        }
        return true;
    }

    @Override
    public void onCallBack(int mark, int what, Object... obj) throws Exception {
        // The progress dialog is dismissed for every outcome before the result is inspected.
        cancelProgressDialog();
        switch (what) {
            case 100:// 数据获取成功
                EventUtil.completeCircleEvent("true");
                showToast(Util.getContextRes().getString(R.string.bonus_exchange_success_txt));
                // 把兑换后的积分带到上一个Fragment里面
                Bundle bundle = new Bundle();
                // For a what of 100, the first payload is cast to JSONObject. Its totalPoint
                // string, which is empty when absent, goes in the bundle popped back to
                // PersonalBonusFragment.
                bundle.putString("totalPoint", ((JSONObject) obj[0]).optString("totalPoint"));
                FragmentMrg.popBackToFragment(getActivity(), PersonalBonusFragment.class, bundle);
                break;
            default:
                // Any other what value closes the event as failed and leaves the user on this
                // screen.
                EventUtil.completeCircleEvent("false");
                break;
        }

    }

}
