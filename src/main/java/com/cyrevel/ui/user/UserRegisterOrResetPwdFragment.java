/*
 * Registers a new account by phone number or resets a password, chosen by a boolean argument set
 * in newInstance. Tapping the send-code label starts a 60-second countdown on mHandler and asks
 * DaoFactory for a verification code. The submit button validates phone, password and code, hashes
 * the password with MD5, and sends either a register or a reset request. Each result comes back
 * through onCallBack, which moves to another fragment on success and, on failure, posts a message
 * to mHandler that ends the countdown. The send-code label's text, color and clickability change
 * only inside mHandler, and the countdown state lives in timeCount.
 */
package com.cyrevel.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.MD5Util;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.more.WebFragment;

/**
 * Acts as its own click listener and DAO callback, so the views and every DaoFactory call receive
 * this fragment as "this".
 */
public class UserRegisterOrResetPwdFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener {
    /**
     * Seconds left before another code may be requested. Each request resets it to 60, the timer
     * runnable lowers it, and a failed callback forces it to 0.
     */
    private int timeCount = 60;//重新请求验证码倒计时

    private TextView tv_getVerify, tv_protocol, tv_title;
    private EditText et_phoneNum, et_verifyCode, et_userPwd;
    private Button btn_post;
    /**
     * Read from the arguments in initData. It selects the code request type, the submit call and
     * the texts shown.
     */
    private boolean isRegisterFrag;

    /**
     * The fragment must be created here, because initData reads the "isRegister" argument from
     * getArguments() and would fail without a bundle.
     */
    public static UserRegisterOrResetPwdFragment newInstance(boolean isRegisterFrag) {
        UserRegisterOrResetPwdFragment fragment = new UserRegisterOrResetPwdFragment();
        Bundle b = new Bundle();
        b.putBoolean("isRegister", isRegisterFrag);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onLaunch() {
        super.onLaunch();
        initViews();
        initData();
    }

    /**
     * Repeats the view setup done in onLaunch, so views, listeners and texts are bound again each
     * time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        initViews();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {

            Util.closeInputKeyboard(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending countdown runnable and any queued 999, 1001 or 1002 messages, so
        // none of them touch the views after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getViewLayoutId() {

        return R.layout.user_register_fragment;
    }

    private void initViews() {
        tv_protocol = (TextView) findViewById(R.id.protocol_agree_text);
        et_phoneNum = (EditText) findViewById(R.id.register_phone_num);
        et_verifyCode = (EditText) findViewById(R.id.register_verify_code);
        tv_getVerify = (TextView) findViewById(R.id.register_send_verify);
        et_userPwd = (EditText) findViewById(R.id.register_login_pwd);
        btn_post = (Button) findViewById(R.id.register_post_btn);
        tv_title = (TextView) findViewById(R.id.register_or_reset_title);
        initAgreement();
        tv_getVerify.setOnClickListener(this);
        btn_post.setOnClickListener(this);
        findViewById(R.id.register_back_btn).setOnClickListener(this);
    }

    private void initData() {
        isRegisterFrag = getArguments().getBoolean("isRegister");
        // Reset mode keeps the submit button's text from the layout and hides the agreement line.
        if (isRegisterFrag) {
            btn_post.setText(Util.getContextRes().getString(R.string.txt_register));
            tv_title.setText(getString(R.string.register_title));
            tv_protocol.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText(getString(R.string.reset_password_title));
            tv_protocol.setVisibility(View.GONE);
        }
    }

    public String getTitle() {
        return tv_title.getText().toString();
    }

    //验证元素
    private boolean checkElementValid() {
        // Checks run in order and stop at the first failure, showing one toast: phone exactly 11
        // characters, password non-empty and at least 6, code non-empty and exactly 6. It returns
        // true only when all pass. For example, a 5-character password fails at the length check
        // even if the code is empty.
        boolean checkStatus = false;
        if (TextUtils.isEmpty(et_phoneNum.getText().toString()) || et_phoneNum.getText().length() != 11) {
            showToast(Util.getContextRes().getString(R.string.please_input_valid_telephone_number));
        } else if (TextUtils.isEmpty(et_userPwd.getText().toString())) {
            showToast(Util.getContextRes().getString(R.string.password_cannot_be_null));
        } else if (et_userPwd.getText().length() < 6) {
            showToast(Util.getContextRes().getString(R.string.input_valid_format_password));
        } else if (TextUtils.isEmpty(et_verifyCode.getText().toString())) {
            showToast(Util.getContextRes().getString(R.string.verify_code_cannot_be_null));
        } else if (et_verifyCode.getText().length() != 6) {
            showToast(Util.getContextRes().getString(R.string.please_input_valid_verify_code));
        } else {
            checkStatus = true;
        }
        return checkStatus;
    }


    /**
     * 请求验证码计时
     */
    private void requestVerifyCodeTimer() {
        // While timeCount is above 1, each run lowers it, sends 1001 and reschedules itself one
        // second later. Starting from 60, the label shows 59 down to 1, then 1002 is sent about 59
        // seconds after the tap with no further rescheduling. If timeCount is set to 0 elsewhere,
        // the next run goes straight to 1002 and stops.
        Runnable timerRunnable = new Runnable() {
            @Override
            public void run() {
                if (timeCount > 1) {
                    timeCount--;
                    mHandler.postDelayed(this, 1000);
                    mHandler.sendEmptyMessage(1001);
                } else {
                    mHandler.sendEmptyMessage(1002);
                }
            }
        };
        mHandler.post(timerRunnable);
    }


    private void initAgreement() {
        String str = "注册即代表已同意《用户协议》和《隐私政策》";
        SpannableString spannableString = new SpannableString(str);
        ClickableSpan clickUserImp = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toFragment(WebFragment.newInstance(getString(R.string.title_statement), ConfigUrlManager.USER_AGREEMENT), true, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_agreement));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toFragment(WebFragment.newInstance("隐私政策", ConfigUrlManager.AGREEMENT), true, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_agreement));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // The offsets are character indices into str. 8 to 14 covers the first bracketed title
        // including its brackets, and 15 to 21 covers the second, ending at the string's length of
        // 21. Changing the text means recomputing both ranges.
        spannableString.setSpan(clickUserImp, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickPrivacy, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protocol.setTextColor(getResources().getColor(android.R.color.black));
        tv_protocol.setText(spannableString);
        // LinkMovementMethod routes touches to the ClickableSpans, and the transparent highlight
        // hides the pressed background.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.register_back_btn:
                onBackPress();
                break;
            case R.id.register_send_verify:
                // Only the length is checked here. The countdown starts before the request is
                // sent, so the label is disabled at once.
                if (et_phoneNum.getText().length() == 11) {
                    timeCount = 60;
                    requestVerifyCodeTimer();
                    //调用获取验证码
                    int type = 1;//注册
                    // Type 1 requests a registration code and type 2 a password-reset code,
                    // matching the mode.
                    if (!isRegisterFrag) {
                        type = 2;//找回密码
                    }
                    DaoFactory.requestVerifyCode(ConfigThreadId.REQUEST_VERIFY_CODE, getApplicationContext(), type, et_phoneNum.getText().toString(), this);
                } else {
                    showToast(Util.getContextRes().getString(R.string.please_input_valid_number));
                }
                break;
            case R.id.register_post_btn:
                //提交信息
                showToast(Util.getContextRes().getString(R.string.txt_posting));
                // The posting toast appears before validation, so a failed check is followed by
                // its own toast.
                postRegisterMsg();
                break;
            case R.id.protocol_agree_text://用户协议
                toFragment(WebFragment.newInstance(getString(R.string.title_statement), ConfigOnLineManager.getConfig(getApplicationContext(), "doctor_statement")), true, true);
                break;
            default:
                break;
        }
    }

    /**
     * 提交注册信息
     */
    private void postRegisterMsg() {
        String md5CodeStr;
        // Both modes send the MD5 hash of the password, not the typed text. An event record is
        // started only for registration; onCallBack completes it with "true" or "false".
        if (checkElementValid()) {
            if (isRegisterFrag) {
                EventUtil.recordStartCircleEvent("event003","eventin003",et_phoneNum.getText().toString());
                md5CodeStr = MD5Util.getMD5String(et_userPwd.getText().toString());
                DaoFactory.registerRequest(ConfigThreadId.DOCTOR_REGISTER, getApplicationContext(), et_phoneNum.getText().toString(), md5CodeStr, et_verifyCode.getText().toString(), this);
            } else {
                md5CodeStr = MD5Util.getMD5String(et_userPwd.getText().toString());
                // 200003 is the request id that onCallBack matches to handle the reset result.
                DaoFactory.findUserPwd(200003, getApplicationContext(), et_phoneNum.getText().toString(), md5CodeStr, et_verifyCode.getText().toString(), this);
            }
        }
    }

    @Override
    public boolean onBackPress() {
        FragmentMrg.toBack(UserRegisterOrResetPwdFragment.this);
        return true;
    }

    @Override
    public void onCallBack(int what, int stateCode, Object... obj) throws Exception {
        // The keyboard is closed on every callback, whether it succeeds or fails.
        if (getActivity() != null) {
            Util.closeInputKeyboard(getActivity());
        }
        // A state code of 100 counts as success. Any other code counts as failure for every
        // request kind.
        if (stateCode == 100) {
            switch (what) {
                case ConfigThreadId.REQUEST_VERIFY_CODE://请求验证码
                    showToast(Util.getContextRes().getString(R.string.request_verify_code_success));
                    break;
                case ConfigThreadId.DOCTOR_REGISTER://注册
                    EventUtil.completeCircleEvent("true");
                    showToast(Util.getContextRes().getString(R.string.register_success));
                    // Stores the phone number and the password text as typed, not its hash, as the
                    // saved login name and password.
                    ConfigUserManager.setLoginName(DoctorApplication.getInstance(), et_phoneNum.getText().toString());
                    ConfigUserManager.setLoginPwd(DoctorApplication.getInstance(), et_userPwd.getText().toString());
                    // obj[1] is cast to String. A missing or differently typed value throws here,
                    // and the exception leaves onCallBack.
                    toFragment(UserCertificationFragment.newInstance(false, (String) obj[1], ""), false, true);
                    break;
                case 200003://重置密码
                    showToast(Util.getContextRes().getString(R.string.reset_password_success));
                    toFragment(UserLoginFragment.newInstance(), false, true);
                    break;
                default:
                    break;
            }
        } else {
            EventUtil.completeCircleEvent("false");
            Message msg = new Message();
            msg.what = 999;

            // For 20017 the message text comes from the packet in obj[0]; otherwise obj[0] itself
            // is passed on. Both branches set arg1 to 20017, so every failure ends the countdown
            // in handleMessage.
            if (stateCode == 20017) {

                msg.obj = ((PrivanoPacket) obj[0]).getResultMsg();
                msg.arg1 = 20017;

            } else {

                msg.obj = obj[0];
                msg.arg1 = 20017;

            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created on the thread that constructs the fragment and bound to its Looper, so the timer
     * runnable and all label updates run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 999://错误提示
                    // Setting timeCount to 0 makes the still-pending timer runnable send 1002 and
                    // stop on its next run, instead of resuming the count.
                    if (msg.arg1 == 20017) {
                        timeCount = 0;
                        sendEmptyMessage(1002);
                    }
                    break;
                case 1001://重新获取验证码计时
                    // For timeCount 42 the label reads "(42)" followed by the retry text, and it
                    // stays unclickable until 1002 arrives.
                    tv_getVerify.setText("(" + timeCount + ")" + Util.getContextRes().getString(R.string.request_verify_code_again));
                    tv_getVerify.setBackgroundColor(Util.getContextRes().getColor(R.color.color_password));
                    tv_getVerify.setClickable(false);
                    break;
                case 1002:
                    tv_getVerify.setText(Util.getContextRes().getString(R.string.request_verify_code));
                    tv_getVerify.setBackgroundColor(Util.getContextRes().getColor(R.color.color_blue));
                    tv_getVerify.setClickable(true);
                    break;
            }
        }
    };
}
