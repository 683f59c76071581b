/*
 * Runs the login screen: on start it reads the auto-login and already-logged-in flags and fills
 * the phone and password fields, and on resume it either jumps to the workbench, replays the
 * stored login, or waits for input, then runs a chain of privacy and permission dialogs. A login
 * from the button, the Enter key or stored credentials goes through requestLogin, which starts an
 * 800 ms Timer that posts to mHandler to animate dots, and sends the request with this fragment as
 * the callback. onCallBack stops the timer, restores the button through mHandler and routes to the
 * workbench or a certification screen. A layout listener scrolls the root while the keyboard
 * covers the bottom items, and an address picker swaps the base URL.
 */
package com.cyrevel.ui.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.util.UITool;
import com.comveealert.PrivanoAlertDialog;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.dialog.AskPermissionDialog;
import com.cyrevel.dialog.CustomDialog;
import com.cyrevel.dialog.PrivacyDialog;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.SharedPreferencesUtils;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.more.WebFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Fragment
 */
public class UserLoginFragment extends BaseFragment implements OnClickListener,
        OnKeyListener, DaoCallBackListener, AnimationListener {
    /**
     * The view fields are looked up again on every onStart through init; edtPwd and btnLogin are
     * nulled in onDestroyView.
     */
    private EditText edtPwd;
    private EditText edtUserName;
    private RelativeLayout btnLogin;
    private TextView loginText, loginLoadText;
    private View vGuide;
    /**
     * isAutoLogin and isAlreadyLogin are reloaded from ConfigUserManager in init. isLancher comes
     * only from setLancher, decides whether the guide image is shown, and is reset in
     * onDestroyView.
     */
    private boolean isAutoLogin, isAlreadyLogin, isLancher;
    /**
     * Credentials of the login in progress, set by requestLogin and saved to ConfigUserManager by
     * onCallBack when the login succeeds.
     */
    private String strUserName, strPwd;
    private Message failedMsg;
    /**
     * Step of the "logging in" dot animation, cycled 0 to 3 by mHandler and reset to 0 when a
     * login finishes.
     */
    private int loginCount;
    private Timer timer;
    private View rootView;
    private LinearLayout quickItemLayout;
    /**
     * Scroll offset last applied by loginViewMoveListener; 0 means none recorded yet, and onPause
     * clears it so the next keyboard opening measures again.
     */
    private int recordMoveNum;
    private TextView address_switch, txvAgreement;
    /**
     * addressList and addressName are parallel arrays: the picker shows addressName[i] and applies
     * addressList[i], so both must keep the same length (13) and the same order.
     */
    private String[] addressList;
    private String[] addressName;
    private CheckBox checkLoginPrivacy;
    /**
     * Preference keys: HAS_READ_PRIVACY gates the privacy dialog and HAS_PERMISSIONS_OK gates the
     * permission dialog.
     */
    public static final String HAS_READ_PRIVACY = "HAS_READ_PRIVACY";
    public static final String HAS_PERMISSIONS_OK = "HAS_PERMISSIONS_OK";
    private static final int REQUEST_PHONE_PERMISSIONS = 0;
    /**
     * Number of permissions found missing by the last requestPermission call, compared against the
     * granted count in onRequestPermissionsResult.
     */
    private int askPermissionCount = 0;
    /**
     * Mirrors the agreement checkbox; both login paths refuse to send a request while it is false.
     */
    private boolean isPrivacy;


    @Override
    public int getViewLayoutId() {
        return R.layout.user_login_fragment;
    }

    public static UserLoginFragment newInstance() {
        return new UserLoginFragment();
    }

    /**
     * Set before the fragment is shown; only affects whether vGuide starts visible.
     */
    public void setLancher(boolean isLancher) {
        this.isLancher = isLancher;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Background type 2 is set while this screen is resumed, and onStop sets it back to 0.
        ActivityMain.staticAcitivity.setBgType(2);
        // Auto-login only tries to jump straight to the workbench; loadMain does nothing unless a
        // doctor id and a studio id are both stored, and the form is filled either way.
        if (isAutoLogin) {
            vGuide.setVisibility(isLancher ? View.VISIBLE : View.GONE);
            loadMain();
            showInpuView();
        }
        // An already-logged-in session replays the stored name and password through requestLogin
        // instead of waiting for the user.
        if (isAlreadyLogin) {
            vGuide.setVisibility(isLancher ? View.VISIBLE : View.GONE);
            strUserName = ConfigUserManager.getLoginName(getApplicationContext());
            strPwd = ConfigUserManager.getLoginPwd(getApplicationContext());
            requestLogin(strUserName, strPwd);
            showInpuView();
        }
        //隐私协议弹窗
        showPrivacyDialog();

    }


    /**
     * 隐私协议弹窗
     */
    private void showPrivacyDialog() {
        boolean hasReadPrivacy = (boolean) SharedPreferencesUtils.getParam(getActivity(), HAS_READ_PRIVACY, false);
        if (hasReadPrivacy) {
            showPermissionDialog();
        } else {
            PrivacyDialog privacyDialog = PrivacyDialog.newInstance();
            privacyDialog.show(getActivity().getSupportFragmentManager(), "privacyDialog");
            privacyDialog.setOnClickListener(new PrivacyDialog.OnClickListener() {
                @Override
                public void onIKnow(Dialog dialog) {
                    showPrivacyDialog();
                }
            });
        }
    }

    /**
     * 显示开启手机权限弹窗
     */
    private void showPermissionDialog() {
        // Runtime permissions exist only from API 23, so on older devices the chain ends after the
        // privacy dialog.
        if(Build.VERSION.SDK_INT >= 23){
            boolean hasPermissionOk = (boolean) SharedPreferencesUtils.getParam(getActivity(), HAS_PERMISSIONS_OK, false);
           if (!hasPermissionOk){
               AskPermissionDialog askPermissionDialog = AskPermissionDialog.newInstance();
               askPermissionDialog.show(getActivity().getSupportFragmentManager(), "privacyDialog");
               askPermissionDialog.setOnClickListener(new AskPermissionDialog.OnClickListener() {
                   @Override
                   public void onIKnow(Dialog dialog) {
                       // The counter is reset before requestPermission counts the missing
                       // permissions. If it stays 0, everything is already granted and no system
                       // request is made, so the flag is stored here; otherwise
                       // onRequestPermissionsResult decides.
                       askPermissionCount = 0;
                       requestPermission(getActivity());
                       if (askPermissionCount == 0) {
                           SharedPreferencesUtils.setParam(getActivity(), HAS_PERMISSIONS_OK, true);
                       }
                   }

                   @Override
                   public void onClose(Dialog dialog) {
                        // Closing without granting leads to a confirm dialog: cancel reruns the
                        // dialog chain, confirm finishes the activity.
                        showNoOpenPermissionDialog();
                   }
               });
           }
        }
    }

    /**
     * 不开启手机权限弹窗
     */
    private void showNoOpenPermissionDialog() {
        new CustomDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage("不开启手机权限将会关闭掌控糖尿病，确定不开启吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Going back through showPrivacyDialog reaches the permission dialog
                        // again, because the privacy flag is already set at this point.
                        showPrivacyDialog();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Each missing permission is counted and added to the list, so askPermissionCount equals the
     * list size. For example, if only CAMERA and RECORD_AUDIO are missing, the count is 2 and one
     * request with those two is sent. The fragment's requestPermissions is used so the result
     * comes back to this fragment's onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission(Activity activity){
        List<String> permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //相机
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                askPermissionCount ++;
                permissionsList.add(Manifest.permission.CAMERA);
            }
            //手机状态
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                askPermissionCount ++;
                permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            }
            //录音
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                askPermissionCount ++;
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
            //存储权限
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                askPermissionCount ++;
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            //定位权限
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                askPermissionCount ++ ;
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // Nothing is requested when every permission is already granted.
            if (permissionsList.size() != 0){
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PHONE_PERMISSIONS);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_PHONE_PERMISSIONS:
                // Counts granted results and stores HAS_PERMISSIONS_OK only when all asked
                // permissions were granted. With 2 asked and 1 granted, flag is 1, nothing is
                // stored, and the permission dialog returns on the next onResume.
                int flag = 0;
                //处理用户允许的权限
                for (int i=0;i<grantResults.length;i++){
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        flag++;
                    }
                }
                if(flag == askPermissionCount){
                    SharedPreferencesUtils.setParam(getActivity(), HAS_PERMISSIONS_OK, true);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Goes to the workbench only when both a doctor id and a latest studio id are stored, then
     * clears the already-logged-in flag in preferences and in the field, so onResume does not
     * replay the login as well.
     */
    private void loadMain() {
        //判断是否有doctorId和有studioId
        if (!TextUtils.isEmpty(ConfigUserManager.getDoctorId(getApplicationContext())) &&
                !TextUtils.isEmpty(ConfigUserManager.getLatestStudioId())) {
            // Without an attached activity, the static ActivityMain reference is used to switch
            // screens.
            if (getActivity() != null) {
                ((ActivityMain) getActivity()).toWorkBenchFragment();
                ConfigUserManager.setAlreadyLogin(mContext, false);
                isAlreadyLogin = false;
            } else {
                ActivityMain.staticAcitivity.toWorkBenchFragment();
                ConfigUserManager.setAlreadyLogin(mContext, false);
                isAlreadyLogin = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        recordMoveNum = 0;
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer and dropping queued handler messages stops pending animation ticks
        // from touching views of a destroyed layout. Removing the layout listener keeps it from
        // running against the old root.
        super.onDestroyView();
        isLancher = false;
        edtPwd = null;
        strUserName = strPwd = null;
        btnLogin = null;
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (rootView != null) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(loginViewMoveListener);
        }
    }

    /**
     * Called from onStart on every start, so flags, arrays, listeners and the agreement text are
     * rebuilt each time the fragment becomes visible.
     */
    private void init() {
        // Every non-EditText view in the tree gets a touch listener that hides the keyboard, so
        // tapping outside the fields closes it.
        setupUI(findViewById(R.id.root));
        isAutoLogin = ConfigUserManager.isAutoLogin(getApplicationContext());
        isAlreadyLogin = ConfigUserManager.isAlreadyLogin(getApplicationContext());
        addressList = new String[]{
                ConfigUrlManager.YU_DUI,
                "http://192.168.20.219:8080/cyrevel",
                "http://192.168.2.4:8080/cyrevel",
                "http://test-server.example:8089/cyrevel",
                ConfigUrlManager.OFFICIAL_HOST_NEW,
                "http://192.168.20.218:8088/cyrevel",
                ConfigUrlManager.HOST_2_5, "http://192.168.2.4:8083/cyrevel",
                ConfigUrlManager.YU_DUI_PRE_HOST,
                ConfigUrlManager.YU_DUI_8080,
                ConfigUrlManager.NO_NETWORK,
                ConfigUrlManager.YuDuiCeShi,
                ConfigUrlManager.HOST_2_5_in
        };
        addressName = new String[]{"雨堆地址20.242:9080",
                "友智219",
                "预上线内网地址2.4:8080",
                "预上线外网地址:test-server.example:8089",
                "正式地址",
                "友智20.218:8088",
                "2.5地址:test-server.example:9090",
                "预上线8083",
                "雨堆 2.4:8080",
                "雨堆 20.242：8080",
                "纯内网",
                "雨堆8083",
                "2.5内网"};
        // The root stays disabled until onAnimationEnd enables it.
        mRoot.setEnabled(false);
        vGuide = findViewById(R.id.img_guide);
        txvAgreement = (TextView) findViewById(R.id.txvAgreement);
        initAgreement();
        edtUserName = (EditText) findViewById(R.id.edt_username);
        edtPwd = (EditText) findViewById(R.id.edt_pwd);
        // Each touch on either field reapplies the clear-button drawable to both fields. The
        // listener returns true, which marks the touch as handled.
        edtUserName.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UITool.setEditWithClearButton(edtUserName,
                        R.drawable.btn_txt_clear_login);
                UITool.setEditWithClearButton(edtPwd,
                        R.drawable.btn_txt_clear_login);
                return true;
            }
        });
        edtPwd.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UITool.setEditWithClearButton(edtUserName,
                        R.drawable.btn_txt_clear_login);
                UITool.setEditWithClearButton(edtPwd,
                        R.drawable.btn_txt_clear_login);
                return true;
            }
        });
        UITool.openInputMethodManager(getApplicationContext(), edtUserName);

        loginText = (TextView) findViewById(R.id.text_login);
        loginLoadText = (TextView) findViewById(R.id.text_login_loading);
        btnLogin = (RelativeLayout) findViewById(R.id.btn_login_layout);
        quickItemLayout = (LinearLayout) findViewById(R.id.quick_item_layout);
        findViewById(R.id.reset_pwd).setOnClickListener(this);
        findViewById(R.id.quick_register).setOnClickListener(this);
        rootView = findViewById(R.id.root);
        // The keyboard-avoiding scroll is installed only when both Util.isPad and
        // Util.isPadWithLength return false.
        if (!Util.isPad(getContext()) && !Util.isPadWithLength(getContext())) {
            controlKeyboardLayout(rootView, quickItemLayout);
        }
        // For a manual login the form is filled at once, and the guide, if shown, is hidden after
        // 1500 ms.
        if (!isAutoLogin) {
            vGuide.setVisibility(isLancher ? View.VISIBLE : View.GONE);
            showInpuView();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    vGuide.setVisibility(View.GONE);
                }
            }, 1500);
        }
        address_switch = (TextView) findViewById(R.id.address_switch);
        address_switch.setOnClickListener(this);

        checkLoginPrivacy = (CheckBox) findViewById(R.id.check_login_privacy);
        // The checkbox state is only copied into isPrivacy here; it is not persisted.
        checkLoginPrivacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //是否勾选同意协议
                isPrivacy = isChecked;
            }
        });
    }

    /**
     * Span offsets are character indices into the text. In "登录即代表已同意《用户协议》和《隐私政策》", index 8 is the
     * first 《 and 14 is 和, so 8 to 14 covers 《用户协议》. 15 to 21 covers 《隐私政策》 up to the end, which
     * is 21 characters long. Changing the text means recounting both ranges.
     */
    private void initAgreement() {
        String text = "登录即代表已同意《用户协议》和《隐私政策》";
        SpannableString spannableString = new SpannableString(text);
        // 设置可点击文本的范围和点击以后的动作
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the user agreement page in a WebFragment.
                toFragment(WebFragment.newInstance(getString(R.string.title_statement), ConfigUrlManager.USER_AGREEMENT), true, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_agreement));
                // 去掉下划线，如果不需要下划线style这个可以不写
                ds.setUnderlineText(false);
                ds.clearShadowLayer();


            }
        }, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the privacy policy page in a WebFragment.
                toFragment(WebFragment.newInstance("隐私政策", ConfigUrlManager.AGREEMENT), true, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_agreement));
                // 去掉下划线，如果不需要下划线style这个可以不写
                ds.setUnderlineText(false);
                ds.clearShadowLayer();

            }
        }, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txvAgreement.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        txvAgreement.setMovementMethod(LinkMovementMethod.getInstance());  // 开始响应点击事件

        // 设置这个就不会有背景
        txvAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));

    }


    /**
     * 显示输入框并填入账号密码
     */
    private void showInpuView() {
        // Both login triggers are attached here rather than in init, so neither the button nor
        // Enter is wired until the form is shown.
        btnLogin.setOnClickListener(this);
        edtPwd.setOnKeyListener(this);
        // Credentials held from the current login attempt win; otherwise the fields are filled
        // from the values saved by the last successful login.
        if (!TextUtils.isEmpty(strPwd) && !TextUtils.isEmpty(strUserName)) {
            setValue(strUserName, strPwd);
        } else {
            edtUserName.setText(ConfigUserManager
                    .getLoginName(getApplicationContext()));
            edtPwd.setText(ConfigUserManager
                    .getLoginPwd(getApplicationContext()));
        }
    }

    public void setValue(String phone, String pwd) {
        edtUserName.setText(phone);
        edtPwd.setText(pwd);
    }

    /**
     * 请求登录
     *
     * @param strPhone
     * @param strPwd
     */
    private void requestLogin(String strPhone, String strPwd) {
        // Stored in fields so onCallBack can save exactly the credentials that were sent.
        strUserName = strPhone;
        this.strPwd = strPwd;
        loginText.setText(mContext.getResources().getString(R.string.txt_logining));
        // A new Timer is made for each attempt. It posts message 1000 every 800 ms starting at
        // once, and mHandler turns each message into the next dot step.
        timer = new Timer();
        //显示登录状态动画
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1000);
            }

        }, 0, 800);
        // With a non-empty phone and password, the request is sent with this fragment as the
        // callback. Otherwise the animation is stopped, message 2001 restores the button, and the
        // form is shown.
        if (!TextUtils.isEmpty(strPhone) && !TextUtils.isEmpty(strPwd)) {
            EventUtil.recordStartCircleEvent("event001", "eventin001");
            DaoFactory.createLoginRequest(ConfigThreadId.LOGIN, getApplicationContext(),
                    ConfigUrlManager.LOGIN, "", strPhone,
                    strPwd, this);
            closeInputMethodManager(edtUserName.getWindowToken());
            closeInputMethodManager(edtPwd.getWindowToken());
        } else {
            timer.cancel();
            mHandler.sendEmptyMessage(2001);
            showInpuView();
            vGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_layout:
                //先判断是否勾选隐私协议
                if (!isPrivacy) {
                    Toast.makeText(getActivity(),"请阅读并勾选同意用户协议",Toast.LENGTH_SHORT).show();
                } else {
                    if (Util.checkEdit(edtUserName) && Util.checkEdit(edtPwd)) {
                        if (!Util.isElevenNum(edtUserName.getText().toString())) {
                            UITool.showEditError(edtUserName, Util.getContextRes()
                                    .getString(R.string.please_edit_phone));
                            return;
                        }
                        String strPhone = edtUserName.getText().toString();
                        String strPwd = edtPwd.getText().toString();
                        //判断网络是否可用
                        if (Util.isNetWorkStatus(mContext)) {
                            requestLogin(strPhone, strPwd);
                        } else {
                            showToast(mContext.getResources().getString(R.string.network_useless));
                        }
                    }
                }
                break;
            case R.id.quick_register:
                toFragment(UserRegisterOrResetPwdFragment.newInstance(true), true, true);
                break;
            case R.id.reset_pwd:
                toFragment(UserRegisterOrResetPwdFragment.newInstance(false), true, true);
                break;
            case R.id.address_switch:
                PrivanoAlertDialog.Builder groupDialog = new PrivanoAlertDialog.Builder(getActivity());
                // Picking entry i shows addressName[i] and applies addressList[i] both as the new
                // host and as the base URL. The choice is not stored here, and the picker always
                // opens with entry 0 checked.
                groupDialog.setSingleChoiceItems(addressName, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        address_switch.setText(addressName[which]);
                        ConfigUrlManager.changenewHost(addressList[which]);
                        ConfigUrlManager.setBaseUrl(addressList[which]);
                        dialog.dismiss();
                    }
                }).create().show();
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * After the entry animation the root becomes enabled; auto-login then tries the workbench
     * jump, while a manual login only hides the guide.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        mRoot.setEnabled(true);
        if (isAutoLogin) {
            loadMain();
        } else {
            vGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public boolean onBackPress() {
        // edtPwd is nulled in onDestroyView, so closing the keyboard can throw here; the exception
        // is caught so that back still exits.
        try {
            closeInputMethodManager(edtUserName.getWindowToken());
            closeInputMethodManager(edtPwd.getWindowToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //返回键退出应用
        ((ActivityMain) getActivity()).tryExit();
        // Returning true marks back as handled after tryExit is called.
        return true;

    }


    @Override
    public void onStop() {
        super.onStop();
        ActivityMain.staticAcitivity.setBgType(0);
        // Clears the activity's IS_TO_LOGIN flag when this screen stops.
        ActivityMain.IS_TO_LOGIN = false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter is handled. The key-up half returns true without acting, so one press
        // triggers a single login. Any other key returns false so the field still receives it.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            // 监听到回车键的处理
            if (!isProgressDialogShowing()) {
                // Same checks as the login button except the network check. A login is not started
                // while the progress dialog is showing, and failed empty-field checks return
                // false.
                if (!isPrivacy) {
                    Toast.makeText(getActivity(),"请阅读并勾选同意用户协议",Toast.LENGTH_SHORT).show();
                } else if (Util.checkEdit(edtUserName) && Util.checkEdit(edtPwd)) {
                    if (!Util.isElevenNum(edtUserName.getText().toString())) {
                        UITool.showEditError(edtUserName, Util.getContextRes()
                                .getString(R.string.please_edit_phone));
                        return true;
                    }
                    String strPhone = edtUserName.getText().toString();
                    String strPwd = edtPwd.getText().toString();
                    requestLogin(strPhone, strPwd);
                } else {
                    return result;
                }
            }
            return true;
        }
        return result;
    }

    @Override
    public void onCallBack(int what, int status, Object... obj)
            throws JSONException {
        // A reply of either kind stops the dot timer, and message 2001 restores the button text
        // and clickability before the status is examined.
        timer.cancel();
        mHandler.sendEmptyMessage(2001);
        Util.closeInputKeyboard(getActivity());
        // Status 100 is success: the credentials sent by requestLogin are saved and the workbench
        // opens if an activity is attached.
        if (100 == status) {
            EventUtil.completeCircleEvent("true");
            ConfigUserManager.setLoginName(getApplicationContext(), strUserName);
            ConfigUserManager.setLoginPwd(getApplicationContext(), strPwd);
            if (getActivity() != null) {
                ActivityMain.isStudioShow = false;
                ((ActivityMain) getActivity()).toWorkBenchFragment();
            }
        } else {
            EventUtil.completeCircleEvent("false");
            loginFailed(status, obj);
            // For status 20017, obj[0] is a JSON packet string. Its body.obj fields origin and
            // remark, plus the session id, are read, and the typed credentials are saved. origin
            // "1" (any case) opens UserCertificationFragment with the remark; any other value
            // opens UserCertificationEditFragment.
            if (status == 20017) {
                PrivanoPacket packet = PrivanoPacket.fromJsonString((String) obj[0]);
                JSONObject jsonObject = packet.optJSONObject("body");
                JSONObject body = jsonObject.optJSONObject("obj");
                ConfigUserManager.setLoginName(DoctorApplication.getInstance(),
                        edtUserName.getText().toString());
                ConfigUserManager.setLoginPwd(DoctorApplication.getInstance(),
                        edtPwd.getText().toString());
                String origin = body.optString("origin");
                String remark = body.optString("remark");
                ConfigUserManager.setSessionId(getApplicationContext(),packet.optString("sessionID"));
                if (!TextUtils.isEmpty(origin) && origin.equalsIgnoreCase("1")) {
                    toFragment(UserCertificationFragment.newInstance(false, remark, "1"), false, true);
                } else {
                    toFragment(UserCertificationEditFragment.newInstance(0, false, "", UserLoginFragment.class.getName()), false, true);
                }
            }
        }
    }


    /**
     * 登录失败处理，登录异常处理
     */
    private void loginFailed(int status, Object... obj) {
        // A failed auto-login falls back to manual entry: the form is shown and isAutoLogin is
        // cleared so later steps treat the screen as manual.
        vGuide.setVisibility(View.GONE);
        if (isAutoLogin) {
            showInpuView();
            isAutoLogin = false;
        }
        // Status 20017 is handled by onCallBack's certification routing; every other failure sends
        // message -1, which restores the login button.
        if (status != 20017) {
            failedMsg = new Message();
            failedMsg.what = -1;
            failedMsg.obj = obj[0];
            mHandler.sendMessage(failedMsg);
        }
    }

    /**
     * Runs on the looper of the thread that constructs the fragment; the Timer thread only sends
     * messages, so every view change happens here. Each message first advances the dots ("", ".",
     * "..", "...") and disables the button. Messages 2001 and -1 then reset the count, restore the
     * submit text and enable the button again.
     */
    private Handler mHandler = new Handler() {
        /* 处理异步消息 */
        @Override
        public void handleMessage(Message msg) {
            switch (loginCount) {
                case 0:
                    loginLoadText.setText("");
                    break;
                case 1:
                    loginLoadText.setText(".");
                    break;
                case 2:
                    loginLoadText.setText("..");
                    break;
                case 3:
                    loginLoadText.setText("...");
                    break;
            }
            loginCount++;
            if (loginCount == 4) {
                loginCount = 0;
            }
            if (btnLogin != null)
                btnLogin.setClickable(false);

            // 有返回消息成功或者失败
            if (msg.what == 2001) {
                loginCount = 0;
                loginText.setText(mContext.getResources().getString(R.string.txt_login_submit));
                loginLoadText.setText("");
                if (btnLogin != null)
                    btnLogin.setClickable(true);
            }
            // 登录失败
            if (msg.what == -1) {
                loginCount = 0;
                loginText.setText(mContext.getResources().getString(R.string.txt_login_submit));
                loginLoadText.setText("");
                if (btnLogin != null)
                    btnLogin.setClickable(true);

            }
        }
    };

    @Override
    public void onStart() {
        // init runs before super.onStart, so the views and flags are ready before the base class's
        // start logic.
        init();
        super.onStart();
    }

    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // Removing before adding keeps repeated onStart calls from stacking duplicate listeners on
        // the same tree.
        root.getViewTreeObserver().removeGlobalOnLayoutListener(loginViewMoveListener);
        root.getViewTreeObserver().addOnGlobalLayoutListener(loginViewMoveListener);
    }

    /**
     * A gap of more than 240 px between the root's height and the visible frame's bottom is
     * treated as the keyboard being open. The root then scrolls so the bottom of quickItemLayout
     * sits above the keyboard plus a margin from Util.dip2Px(context, 10). For example, with the
     * layout top at 1500, height 200 and visible bottom 1200, srollHeight is 500; with a margin of
     * 30 it scrolls to 530.
     */
    private OnGlobalLayoutListener loginViewMoveListener = new OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int screenHeightDiff = rootView.getRootView().getHeight() - rect.bottom;
            if (screenHeightDiff > 240) {
                int[] xy = new int[2];
                quickItemLayout.getLocationOnScreen(xy);
                int srollHeight = xy[1] + quickItemLayout.getHeight() - rect.bottom;
                // Once scrolled, the layout's measured overflow shrinks, so a new srollHeight no
                // larger than the recorded one reuses that offset instead of adding the margin
                // again.
                if (recordMoveNum > 0 && srollHeight <= recordMoveNum) {
                    rootView.scrollTo(0, recordMoveNum);
                } else {
                    recordMoveNum = Util.dip2Px(getApplicationContext(), 10) + srollHeight;
                    rootView.scrollTo(0, recordMoveNum);
                }
            } else {
                // Keyboard closed: scroll back to the top.
                rootView.scrollTo(0, 0);
            }
        }
    };

    /**
     * Recurses through every descendant of the given view. The listener returns false, so each
     * view still handles its own touches after the keyboard is closed. EditTexts get no listener
     * so tapping a field keeps the keyboard open.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    closeInputMethodManager(v.getWindowToken());
                    return false;
                }

            });
        }
        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }

    }
}
