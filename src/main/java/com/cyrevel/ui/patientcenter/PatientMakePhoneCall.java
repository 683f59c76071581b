/*
 * Asks the server to place a call between this device's number and a patient's number, then shows
 * a 15-second countdown while the incoming call is awaited. onLaunch reads phoneNumber and
 * memberId from the bundle, registers a call-state listener and runs initView. initView reads the
 * device's line number as doctorPhone and sends the call request at once if a number is present. A
 * successful reply starts the countdown, and when it ends the screen switches to a failed state
 * whose retry button sends the request again. The listener goes back to the previous screen when a
 * ringing call comes from one fixed number; it is removed in onStop and registered again in
 * onStart.
 */
package com.cyrevel.ui.patientcenter;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.widget.CountdownView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class PatientMakePhoneCall extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.title_btn_left)
    View titleBtnLeft;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_cancel_or_retry)
    TextView tvCancelOrRetry;
    @BindView(R.id.tv_call_info)
    TextView tvCallInfo;
    @BindView(R.id.iv_status_img)
    ImageView ivStatusImg;
    @BindView(R.id.tv_second)
    TextView tvSecond;
    @BindView(R.id.m_countdown_view)
    CountdownView mCountdownView;
    private String phoneNumber;
    private String memberId;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private Subscription countdownSubscription;
    private final String TAG = "lololo";
    /**
     * Set by checkNativePhone from this device's line number and sent as doctorPhone with every
     * call request.
     */
    private String doctorPhone;


    @Override
    public int getViewLayoutId() {
        return R.layout.patient_make_a_phone_call;
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        ButterKnife.bind(this, mRoot);
        if (dataBundle != null) {
            phoneNumber = dataBundle.getString("phoneNumber");
            memberId = dataBundle.getString("memberId");
        }
        // The listener is registered before initView because initView may already send the call
        // request.
        createPhoneListener();
        initView();
    }

    // 监听来电
    class OnePhoneStateListener extends PhoneStateListener {
        // state 来电状态
        // incomingNumber 来电号码
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // 等待接电话
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "[Listener]等待接电话:" + incomingNumber);
                    // Only a ringing call from this one fixed number closes the screen. Every
                    // other call state is only logged.
                    if ("13000000000".equals(incomingNumber)) {
                        FragmentMrg.toBack(getActivity());
                    }
                    break;
                // 打电话，通话中
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, "[Listener]通话中:" + incomingNumber);
                    break;
                // 挂断
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "[Listener]电话挂断:" + incomingNumber);
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    private void initView() {
        // getNativePhoneNumber reads through this field, so it must be set before checkNativePhone
        // runs below.
        telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        titleName.setText("即将来电");
        titleBtnLeft.setOnClickListener(this);
        tvCancelOrRetry.setOnClickListener(this);
        checkNativePhone();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                FragmentMrg.toBack(getActivity());
                break;
            case R.id.tv_cancel_or_retry:
                makePhoneCall();
                break;
            default:
                break;
        }
    }

    public void checkNativePhone() {
        // With no line number only a warning is shown, and no call request is sent from here.
        if (TextUtils.isEmpty(getNativePhoneNumber())) {
            showToast("注意：本机无电话卡，请确认！！");
        } else {
            // A mismatch with the login name only adds a warning. Both branches use the device
            // number as doctorPhone.
            if (getNativePhoneNumber().equals(ConfigUserManager.getLoginName(getContext()))) {
                doctorPhone = getNativePhoneNumber();
            } else {
                showToast("注意：本机号码与用户名不一致！！");
                doctorPhone = getNativePhoneNumber();
            }
            Log.d("ppppp", "checkNativePhone() returned: " + doctorPhone);
            Log.d("ppppp", "checkNativePhone() returned: " + ConfigUserManager.getLoginName(getContext()));
            makePhoneCall();
        }

    }

    public void makePhoneCall() {
        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.setCommon();
        loader.putPostValue("memberPhone", phoneNumber);
        loader.putPostValue("doctorPhone", doctorPhone);
        // Only a success changes the screen. On failure the view stays as it was.
        loader.loadObject(String.class, ConfigUrlManager.CALL_MEMBER, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                showView();

            }

            @Override
            public boolean onFail(int code) {
                return super.onFail(code);
            }
        });
    }


    public String getNativePhoneNumber() {
        return telephonyManager.getLine1Number();
    }

    public void showView() {
        tvCancelOrRetry.setVisibility(View.GONE);
        tvCallInfo.setText("将呼叫你与患者，请注意接听");
        ivStatusImg.setImageResource(R.drawable.calling);
        mCountdownView.setNormalColor();
        mCountdownView.startWave();
        // Ticks 0 to 15 arrive once per second, starting at once, and are delivered on the main
        // thread. map turns tick t into 15 - t, so tick 5 shows 10s. take(16) ends after the value
        // 0, and then onCompleted runs.
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long tick) {
                        return 15 - tick.intValue();
                    }
                })
                .take(16)
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // Reaching zero is always treated as a failed call. The retry button
                        // reappears and the countdown view takes its failed colour.
                        tvCancelOrRetry.setVisibility(View.VISIBLE);
                        tvCallInfo.setText("来电失败，请重新发起通话");
                        ivStatusImg.setImageResource(R.drawable.call_failed);
                        mCountdownView.setFailedColor();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer secondsLeft) {
                        tvSecond.setText(secondsLeft + "s");
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (phoneStateListener != null) {
            // Registers the listener again after onStop removed it, so calls are watched again
            // while the fragment is started.
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Service.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the wave animation and removes the listener. The countdown keeps ticking until
        // onRceycle unsubscribes it.
        mCountdownView.stopWave();
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Service.TELEPHONY_SERVICE);
        if (phoneStateListener != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

    }

    @Override
    public void onRceycle() {
        // Unsubscribing stops the ticks, so no callback updates the views after the fragment is
        // recycled.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
            countdownSubscription = null;
        }
        super.onRceycle();
    }

    public void createPhoneListener() {
        // 获取电话通讯服务
        TelephonyManager tpManager = (TelephonyManager) getActivity().getSystemService(Service.TELEPHONY_SERVICE);
        // 创建一个监听对象，监听电话状态改变事件
        if (phoneStateListener == null) {
            // Created once and reused, so onStart and onStop register and remove the same
            // instance.
            phoneStateListener = new OnePhoneStateListener();
        }
        tpManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
