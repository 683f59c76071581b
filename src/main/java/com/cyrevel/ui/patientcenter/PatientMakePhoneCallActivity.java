/*
 * Requests a server-placed call between the logged-in doctor and a patient, and shows a waiting
 * screen with a 15-second countdown. onCreate reads the patient number from the intent and
 * registers a call-state listener, then initView sizes the status image and sends the first
 * request through makePhoneCall. A successful response makes showView switch to the calling layout
 * and start a countdown. When the countdown completes, the screen turns to the failed state, where
 * retry reruns makePhoneCall. The activity finishes with RESULT_CANCELED from the back button or
 * from a ringing call from one fixed number, and onDestroy ends the countdown and unregisters the
 * listener.
 */
package com.cyrevel.ui.patientcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.R;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.Util;
import com.cyrevel.tool.statusbar.StatusBarCompat;
import com.cyrevel.widget.CountdownView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class PatientMakePhoneCallActivity extends Activity implements View.OnClickListener {
    @BindView(R.id.title_btn_left)
    View titleBtnLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.tv_call_info)
    TextView tvCallInfo;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_second)
    TextView tvSecond;
    @BindView(R.id.tv_cancel_or_retry)
    TextView tvCancelOrRetry;
    @BindView(R.id.iv_status_img)
    ImageView ivStatusImg;
    @BindView(R.id.m_countdown_view)
    CountdownView mCountdownView;

    /**
     * Patient number from the phoneNumber intent extra, sent as memberPhone; stays null when there
     * is no intent.
     */
    private String phoneNumber;

    /**
     * Side length in pixels of the square status image while calling, computed once in initView
     * and applied in showView.
     */
    private int imageHeight;

    /**
     * Handle to the countdown started by the latest showView; onDestroy unsubscribes it so its
     * callbacks stop touching views after teardown.
     */
    private Subscription countdownSubscription;

    /**
     * Kept so onDestroy can unregister this same instance with LISTEN_NONE.
     */
    private OnePhoneStateListener phoneListen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_make_phone_call);
        ButterKnife.bind(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#3d86ff"));
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
        }
        // Registered before initView, so the listener is already active when the first call
        // request goes out.
        createPhoneListener();
        initView();
    }

    private void initView() {
        // Screen height minus 45 dp, scaled by 0.6923 * 0.6134 (about 0.4247); e.g. a 1920 px
        // height with 45 dp as 135 px gives 1785 * 0.4247, about 758.01, cast down to 758 px.
        imageHeight = (int) ((Util.getScreenHeight(PatientMakePhoneCallActivity.this) - Util.dip2Px(PatientMakePhoneCallActivity.this, 45)) * 0.6923 * 0.6134);
        titleName.setText("即将来电");
        titleBtnLeft.setOnClickListener(PatientMakePhoneCallActivity.this);
        tvCancelOrRetry.setOnClickListener(PatientMakePhoneCallActivity.this);
        // The first call request goes out as soon as the screen is built, without any user action.
        makePhoneCall();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_left:
                setResult(RESULT_CANCELED);
                PatientMakePhoneCallActivity.this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.tv_cancel_or_retry:
                // Retry sends a fresh request, and showView hides this button again once that
                // request succeeds.
                makePhoneCall();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the patient number and the logged-in doctor's login name to the call endpoint. Only a
     * successful body leads to showView; a failure goes to the loader's default handling and
     * leaves the screen as it is.
     */
    public void makePhoneCall() {
        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.setCommon();
        loader.putPostValue("memberPhone", phoneNumber);
        loader.putPostValue("doctorPhone", ConfigUserManager.getLoginName(PatientMakePhoneCallActivity.this));
        loader.loadObject(String.class, ConfigUrlManager.CALL_MEMBER, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String object) {
                showView();
            }

            @Override
            public boolean onFail(int requestCode) {
                return super.onFail(requestCode);
            }
        });
    }

    /**
     * Switches to the calling state: hides retry, turns the status image into an imageHeight
     * square with zero margins, starts the wave, then starts the countdown.
     */
    public void showView() {
        tvCancelOrRetry.setVisibility(View.GONE);
        tvCallInfo.setText("将呼叫你与患者，请注意接听");
        ivStatusImg.setImageResource(R.drawable.calling);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivStatusImg.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.height = imageHeight;
        layoutParams.width = imageHeight;
        // The params object is changed in place, so requestLayout is what makes the new size and
        // margins take effect.
        ivStatusImg.requestLayout();
        mCountdownView.setNormalColor();
        mCountdownView.startWave();
        // interval emits 0, 1, 2, ... once a second, starting at once; map turns tick t into 15 -
        // t, and take(16) stops after the value 0, so the label reads 15s down to 0s over about 15
        // seconds before onCompleted runs.
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long tick) {
                        return (int) (15 - tick);
                    }
                })
                .take(16)
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // Completion means the wait ran out: retry shows again, and the image goes
                        // back to wrap_content size with a -10 dp bottom margin and the failed
                        // colors.
                        tvCancelOrRetry.setVisibility(View.VISIBLE);
                        tvCallInfo.setText("来电失败，请重新发起通话");
                        ivStatusImg.setImageResource(R.drawable.call_failed);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivStatusImg.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, Util.dipToPx(PatientMakePhoneCallActivity.this, -10));
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        ivStatusImg.requestLayout();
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
    public void onStop() {
        super.onStop();
        // Only the wave animation stops here; the countdown keeps running until onDestroy.
        mCountdownView.stopWave();
    }

    @Override
    protected void onDestroy() {
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        if (phoneListen != null) {
            // Passing LISTEN_NONE with the same listener instance stops its call-state updates.
            TelephonyManager telephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(phoneListen, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    public void createPhoneListener() {
        TelephonyManager telephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        phoneListen = new OnePhoneStateListener();
        telephony.listen(phoneListen, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Only the ringing state is acted on; every state is still passed to the superclass
     * afterwards.
     */
    class OnePhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://响铃
                    // A ringing call from exactly this number closes the screen with the same
                    // cancel result and animation as the back button; any other number, or a null
                    // one, is ignored.
                    if ("0100000000".equals(incomingNumber)) {
                        PatientMakePhoneCallActivity.this.setResult(RESULT_CANCELED);
                        PatientMakePhoneCallActivity.this.finish();
                        PatientMakePhoneCallActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
