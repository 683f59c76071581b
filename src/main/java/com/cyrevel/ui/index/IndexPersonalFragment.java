/*
 * Drives the doctor's personal home tab. It rebuilds a menu whose items depend on whether the
 * doctor is a lead doctor, fills in cached money, bonus points, unread count, verification status
 * and avatar from the user config, and sends menu taps to other screens. onStart runs init before
 * onResume touches the views that init assigns, then fires two network requests whose results come
 * back through onCallBack, keyed by request id, and update both the config store and the labels.
 * Sign-in posts a request and adds the earned points to the stored and shown totals. canClickFlag
 * blocks repeat invite requests until a reply arrives or the fragment pauses.
 */
package com.cyrevel.ui.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.InviteDoctorNetAdapter;
import com.privano.doctor.dao.LoadBindedAccountNetAdapter;
import com.privano.doctor.dao.LoadTotalMoneyAndBonusNetAdapter;
import com.privano.frame.BaseFragmentActivity;
import com.privano.frame.FragmentMrg;
import com.privano.util.UITool;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.log.PrivanoLog;
import com.cyrevel.model.SignInRequestCallbackInfo;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.bonus.PersonalBonusFragment;
import com.cyrevel.ui.bonus.PersonalWalletFragment;
import com.cyrevel.ui.calendar.CalendarIndexFragment;
import com.cyrevel.ui.discover.MyCollectionFrag;
import com.cyrevel.ui.doctorStudio.DoctorStudioDetailFrg;
import com.cyrevel.ui.download.MyDownLoadFrag;
import com.cyrevel.ui.index.model.CheckServerModel;
import com.cyrevel.ui.inform.ServiceSettingFrag;
import com.cyrevel.ui.learn.LearnTaskFrag;
import com.cyrevel.ui.message.MyMessageFragment;
import com.cyrevel.ui.more.PersonalInfoFragment;
import com.cyrevel.ui.more.PersonalSetFragment;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.patientCase.MyPatientCaseFragment;
import com.cyrevel.ui.signIn.SignInDialogFragment;
import com.cyrevel.ui.signIn.SignInRecordFragment;
import com.cyrevel.ui.user.UserCertificationEditFragment;
import com.cyrevel.ui.user.UserEditInforFragment;

import org.json.JSONObject;

/**
 * 医生  个人设置首页
 */
public class IndexPersonalFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener {

    /**
     * Menu container re-created on every init call, so the views found inside it must be looked up
     * again after each rebuild.
     */
    private IndexPersonalIsLeadLayout lin_addView;

    @Override
    public int getViewLayoutId() {
        return R.layout.index_personal_fragment;
    }

    public static IndexPersonalFragment newInstance() {
        return new IndexPersonalFragment();
    }

    /**
     * True while no invite request is pending. It is cleared before the invite request and set
     * again on its reply, success or failure, and on pause.
     */
    private boolean canClickFlag = true;

    private LinearLayout lin_lead;
    /**
     * Raw wallet and bonus strings from the 900042 reply. They stay null until that reply arrives
     * and are handed to the wallet and bonus screens.
     */
    private String moneyNumStr, bonusNumStr;
    private TextView moneyNum;
    private TextView bonusNum;
    private TextView messageUnreadCount;
    /**
     * Cached verification status read in init. 1 is treated as verified and 4 as already applied
     * when the avatar is tapped.
     */
    private int verifyStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // init must run before the requests and before onResume, because onResume uses tvSignIn
        // and iv, which init assigns.
        init();
        loadTotalMoneyAndBonus();//加载啊，总的金币和总的积分信息
        loadAccountInfo();
        // Pans the window instead of resizing it when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onStart();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Re-enables the invite entry, so a request that never calls back while the fragment is
        // away cannot leave it blocked after the user returns.
        canClickFlag = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets the host activity's background type, paired with the 3 set in onResume.
        ActivityMain.staticAcitivity.setBgType(0);
    }

    @Override
    public boolean onBackPress() {
        // Hands back presses to the host activity's exit handling and returns true so the press
        // counts as consumed even when no activity is attached.
        if (getActivity() != null)
            ((BaseFragmentActivity) getActivity()).tryExit();
        return true;
    }

    private int dismissCount;
    /**
     * Counts every message it gets whatever its code. requestSignIn resets the count to 0 before
     * each dialog, so the timer always starts from zero.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissCount++;
        }
    };

    private View notice;
    private View cover;

    private void dismissDialogFragment(final DialogFragment dialogFragment) {
        Runnable timerRunnable = new Runnable() {
            public void run() {
                // The runnable reposts itself every 1000 ms, and each run queues one message that
                // raises dismissCount. The check runs before that run's message is handled: at 0 s
                // the count reads 0, at 1 s it reads 1, and at 2 s it reads 2, so the dialog is
                // dismissed about 2 s after it was shown, and the repost is removed so the timer
                // stops there.
                mHandler.postDelayed(this, 1000);
                mHandler.sendEmptyMessage(10001); //发送个消息
                if (dismissCount >= 2) {
                    dialogFragment.dismiss();
                    dismissCount = 0;
                    mHandler.removeCallbacks(this);
                }
            }
        };
        mHandler.post(timerRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityMain.staticAcitivity.setBgType(3);
        // Both branches hide sign-in and the home tip. The verification section set here is set
        // again by the init call at the end, based on verifyStatus.
        if (ConfigUserManager.getIsLead(BaseApplication.getInstance()) == 0) {//是否是次要医生,次要医生不需要认证
            tvSignIn.setVisibility(View.GONE); //隐藏掉签到
            findViewById(R.id.lin_dissmiss).setVisibility(View.GONE); //隐藏掉首页提示
            findViewById(R.id.id_doctor_verify_parent).setVisibility(View.GONE);//隐藏认证
            iv.setClickable(false);
        } else {// 主治医生
            tvSignIn.setVisibility(View.GONE); //隐藏掉签到
            findViewById(R.id.lin_dissmiss).setVisibility(View.GONE); //隐藏掉首页提示
            findViewById(R.id.id_doctor_verify_parent).setVisibility(View.VISIBLE); //显示出认证信息
        }
        init();
    }

    private void init() { //根据是否主治医生加载菜单布局并绑定数据
        lin_lead = (LinearLayout) findViewById(R.id.lin_lead);
        // Clears the previous menu so that repeated calls from onStart and onResume leave exactly
        // one menu in the container.
        lin_lead.removeAllViews();
        lin_addView = new IndexPersonalIsLeadLayout(BaseApplication.getInstance());
        // The lead flag from the user config picks which menu layout is inflated.
        lin_addView.setXLayout(ConfigUserManager.getIsLead(BaseApplication.getInstance()));
        lin_lead.addView(lin_addView);

        // Must come after addView: the parent supplies LinearLayout params on add, which is what
        // makes this cast valid.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lin_addView.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lin_addView.setLayoutParams(layoutParams);


        TextView updateText = (TextView) lin_addView.findViewById(R.id.personal_setting_menu);
        moneyNum = (TextView) findViewById(R.id.money_num);
        bonusNum = (TextView) findViewById(R.id.bonus_num);
        messageUnreadCount = (TextView) lin_addView.findViewById(R.id.message_unread_count);
        // Shows the cached total at once; the 900042 reply overwrites it when it arrives.
        moneyNum.setText(ConfigUserManager.getPersonalTotalMoney());

        // The float total is truncated for display, so 12.7 points shows as "12".
        bonusNum.setText((int) ConfigUserManager.getPersonalTotalBonusNum() + "");
        if (ConfigUserManager.getDoctorMessageUnreadCount() > 0) {
            messageUnreadCount.setVisibility(View.VISIBLE);
        } else {
            messageUnreadCount.setVisibility(View.GONE);
        }
        TextView tv_verifyStatus = (TextView) findViewById(R.id.personal_unverify); //获取当前认证的状态
        String[] statusArr = Util.getContextRes().getStringArray(R.array.doctor_verify_status);
        verifyStatus = ConfigUserManager.getDoctorVerifyStatus(DoctorApplication.getInstance());
        // Only a lead doctor sees the verification section, and only while not verified (status
        // other than 1).
        if (ConfigUserManager.getIsLead(BaseApplication.getInstance()) == 1) {// 是主治医生
            if (verifyStatus == 1) {
                findViewById(R.id.id_doctor_verify_parent).setVisibility(View.GONE);
            } else {
                findViewById(R.id.id_doctor_verify_parent).setVisibility(View.VISIBLE);
                // Guards the array index. If verifyStatus is past the end of the status array (for
                // example 4 with four entries), the status text is left as it is and the rest of
                // init still runs.
                if (statusArr.length > verifyStatus)
                    tv_verifyStatus.setText(statusArr[verifyStatus]);
            }

        } else {//是次要医生
            findViewById(R.id.id_doctor_verify_parent).setVisibility(View.GONE);
        }
        // A positive stored flag puts a red dot to the right of the settings text; otherwise any
        // drawable is cleared.
        if (ConfigUserManager.getHasUpdateRedIcon(getApplicationContext()) > 0) {//是否有更新红色标志
            updateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.curve_red_circle, 0);// 设置文字右侧图片
        } else {
            updateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        //设置医生头像
        iv = ((ImageView) findViewById(R.id.iv_doc_photo));
        String photo_url = ConfigPersonalManager.getPhoto(DoctorApplication.getInstance());
        // Only values starting with "http" (which includes https) are loaded as a remote image;
        // empty or other values fall back to the default head icon.
        if (!TextUtils.isEmpty(photo_url) &&photo_url.startsWith("http")) {
            Log.d("photo", "init() returned: " + ConfigPersonalManager.getPhoto(DoctorApplication.getInstance()));
            ImageLoaderUtil.loadImage(getContext(), iv, ConfigPersonalManager.getPhoto(DoctorApplication.getInstance()), 2); //设置医生头像
        }else{
            //设置成默认头像
            iv.setImageResource(R.drawable.icon_doctor_head);
        }

        lin_addView.findViewById(R.id.personal_schedule_menu_parent).setOnClickListener(this); //日程
        lin_addView.findViewById(R.id.personal_studio_menu_parent).setOnClickListener(this); //工作室
        lin_addView.findViewById(R.id.personal_setting_menu_parent).setOnClickListener(this);//设置
        lin_addView.findViewById(R.id.personal_collection_menu_parent).setOnClickListener(this);//我的收藏
        // The service-time entry is wired only for lead doctors.
        if (ConfigUserManager.getIsLead(BaseApplication.getInstance()) == 1) {
            lin_addView.findViewById(R.id.personal_service_time).setOnClickListener(this);//服务时间设置
        }

        iv.setOnClickListener(this);  //头像点击事件
        // The two menu layouts need not contain the same entries. When an id is absent,
        // findViewById returns null and the exception is swallowed, leaving that entry without a
        // listener.
        try {
            lin_addView.findViewById(R.id.personal_invite_menu_parent).setOnClickListener(this);//邀请好友
        } catch (Exception e) {

        }
        try {
            lin_addView.findViewById(R.id.personal_case_menu_parent).setOnClickListener(this);//我的病例
        } catch (Exception e) {

        }

        lin_addView.findViewById(R.id.personal_message_menu_parent).setOnClickListener(this); //我的消息
        try {
            lin_addView.findViewById(R.id.personal_learn_menu_parent).setOnClickListener(this);//学习任务
        } catch (Exception e) {

        }
        try {
            lin_addView.findViewById(R.id.personal_studio_menu_parent).setOnClickListener(this);//我的工作室
        } catch (Exception e) {

        }

        lin_addView.findViewById(R.id.personal_down_menu_parent).setOnClickListener(this);//我的下载
        findViewById(R.id.id_my_bonus).setOnClickListener(this); //积分
        findViewById(R.id.id_my_wallet).setOnClickListener(this); //钱包

        tvSignIn = (TextView) findViewById(R.id.sign_in_btn); //签到按钮
        tvSignIn.setOnClickListener(this);
        // Label comes from the cached sign-in status until the 900042 reply refreshes it.
        tvSignIn.setText(ConfigUserManager.getDoctorSignInStatus() ? Util.getContextRes().getString(R.string.doctor_already_sign_in) : Util.getContextRes().getString(R.string.doctor_sign_in_ready));//设置状态是否签到

        // Marks the personal tab as the selected one in the bottom bar.
        findViewById(R.id.img_personal).setBackgroundResource(R.drawable.menu_personal_pressed);
        ((TextView) findViewById(R.id.txt_personal)).setTextColor(getActivity().getResources().getColor(R.color.color_blue));

        // Name and post title are joined by two spaces.
        UITool.setTextView(mRoot, R.id.tv_doc_name, ConfigPersonalManager.getName(getApplicationContext()) + "  " + ConfigPersonalManager.getPostText(DoctorApplication.getInstance()));

        BottomBarListener bottomBarListener = new BottomBarListener();
        bottomBarListener.bindFragment(this);
    }

    private TextView tvSignIn;

    ImageView iv;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_doc_photo: //点击图片
                // Lead doctors go to the profile when verified, to the certification web page when
                // status is 4, or to the certification form seeded with the current status. Other
                // doctors go to the profile edit screen.
                if (ConfigUserManager.getIsLead(BaseApplication.getInstance()) == 1) {//是主治医生
                    if (verifyStatus == 1) { //已认证
                        toFragment(PersonalInfoFragment.newInstance(), true, true);
                    } else if (verifyStatus == 4) {//已申请
                        EventUtil.recordClickEvent("event004", "eventin007");
                        toFragment(WebFragment.newInstance(Util.getContextRes().getString(R.string.doctor_certification_web_title), ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_attestation") + "?appType=android"), true, true);
                    } else { //未认证
                        toFragment(UserCertificationEditFragment.newInstance(verifyStatus, true, "", IndexPersonalFragment.class.getName()), true, true);
                    }
                } else { //次要医生
                    FragmentMrg.toFragment(getActivity(), UserEditInforFragment.class, null, true);
                }
                break;
            case R.id.sign_in_btn:
                // Reads the status fresh from the config rather than the field cached by init.
                int state = ConfigUserManager.getDoctorVerifyStatus(getActivity());
                if (state != 1) {
                    // Unverified doctors get an overlay notice with a cover. Tapping the cover
                    // hides both, and the certify link opens the certification web page.
                    notice = findViewById(R.id.certify_notice);
                    cover = findViewById(R.id.layout_cover);
                    TextView title = (TextView) notice.findViewById(R.id.notice_title);
                    TextView content = (TextView) notice.findViewById(R.id.notice_content);
                    TextView to_certify = (TextView) notice.findViewById(R.id.to_certify);
                    title.setText("你还没有进行身份认证~");
                    content.setText("认证通过后动动手指轻松签到，积分天天送。赶快行动吧！");
                    notice.setVisibility(View.VISIBLE);
                    cover.setVisibility(View.VISIBLE);

                    to_certify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toFragment(WebFragment.newInstance(Util.getContextRes().getString(R.string.doctor_certification_web_title), ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "doctor_attestation") + "?appType=android"), true, true);
                        }
                    });

                    cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notice.setVisibility(View.GONE);
                            cover.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Already signed in today opens the sign-in record. Otherwise a sign-in
                    // request is sent.
                    if (ConfigUserManager.getDoctorSignInStatus()) {
                        SignInRecordFragment.toFragment(getActivity());
                    } else {
                        EventUtil.recordClickEvent("event116", "eventin070");
                        requestSignIn();
                        // Redraws from the stored total before the request returns; the success
                        // callback then adds the earned points on top.
                        bonusNum.setText((int) ConfigUserManager.getPersonalTotalBonusNum() + "");
                    }
                }
                break;

            case R.id.id_my_wallet:
                EventUtil.recordClickEvent("event117", "eventin071");
                // moneyNumStr is still null if the 900042 reply has not arrived yet.
                PersonalWalletFragment.toFragment(getActivity(), moneyNumStr);
                break;
            case R.id.id_my_bonus: //点击积分
                EventUtil.recordClickEvent("event120", "eventin075");
                PersonalBonusFragment.toFragment(getActivity(), bonusNumStr, false);
                break;
            case R.id.personal_studio_menu_parent: //我的工作室
                DoctorStudioDetailFrg.toFragment(getActivity(), true, null);
                break;

            case R.id.personal_invite_menu_parent://我的邀请好友
                // Ignores taps while an invite request is pending, so only one request is in
                // flight.
                if (canClickFlag) {
                    loadInviteUrlAndJump();
                }
                break;
            case R.id.personal_case_menu_parent://我的病例
                MyPatientCaseFragment.toFragment(getActivity());
                break;
            case R.id.personal_message_menu_parent: //我的消息
                MyMessageFragment.toFragment(getActivity());
                break;
            case R.id.personal_schedule_menu_parent:
                toFragment(CalendarIndexFragment.newInstance(2), false, true); //日程
                break;
            case R.id.personal_collection_menu_parent: //我的收藏
                MyCollectionFrag.toFragment(getActivity());
                break;

            case R.id.personal_down_menu_parent: //我的下载
                MyDownLoadFrag.toFragment(getActivity());
                break;
            case R.id.personal_learn_menu_parent: //我的学习
                LearnTaskFrag.toFragment(getActivity());
                break;
            case R.id.personal_service_time:
                // Asks the server whether a phone service exists, then opens the service settings
                // with that answer as "hasServer".
                ObjectLoader<CheckServerModel> loader = new ObjectLoader<CheckServerModel>();
                loader.setCommon();
                loader.loadObject(CheckServerModel.class, ConfigUrlManager.CHECK_HAVE_PHONE_SERVER,
                        loader.new CallBack() {
                            @Override
                            public void onBodyObjectSuccess(boolean fromCache, CheckServerModel object) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("hasServer", object.isHasPhone());
                                toFragment(ServiceSettingFrag.class, bundle, true);

                            }
                        });

                break;

            case R.id.personal_setting_menu_parent: //设置
                toFragment(PersonalSetFragment.newInstance(), true, true);
                break;
            case R.id.btn_consult:
                // Returns to an IndexMainFragment already in the back stack instead of stacking a
                // second one.
                if (FragmentMrg.indexOfFragment(IndexMainFragment.class) >= 0) {
                    FragmentMrg.popBackToFragment(getActivity(), IndexMainFragment.class, null, false);
                } else {
                    toFragment(IndexMainFragment.newInstance(), true);
                }
                break;

        }
    }

    private void requestSignIn() {//签到

        ObjectLoader<SignInRequestCallbackInfo> loader = new ObjectLoader<SignInRequestCallbackInfo>();
        loader.setCommon();
        loader.loadObject(SignInRequestCallbackInfo.class, ConfigUrlManager.DOCTOR_SIGN_IN, loader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean fromCache, final SignInRequestCallbackInfo object) {

                // Restarts the auto-dismiss count for this dialog.
                dismissCount = 0;
                final SignInDialogFragment dialog = SignInDialogFragment.newInstance(object.isFirst.equalsIgnoreCase("1"), object.count, object.record);
                dialog.show(getFragmentManager(), "SignInDialog");

                // Only a first sign-in, isFirst "1" in any case, starts the timer that closes the
                // dialog; other dialogs stay until the user closes them.
                if (object.isFirst.equalsIgnoreCase("1")) {
                    dismissDialogFragment(dialog);
                }
                tvSignIn.setText(Util.getContextRes().getString(R.string.doctor_already_sign_in));
                ConfigUserManager.setDoctorSignInStatus(true);
                // Adds the earned points to the stored total: stored 120 with record "5" becomes
                // 125.
                ConfigUserManager.setPersonalTotalBonusNum(ConfigUserManager.getPersonalTotalBonusNum() + Float.parseFloat(object.record));
                // The label is updated from its own current text, not from the config: "120" plus
                // 5.0 gives 125.0, shown as "125".
                bonusNum.setText((int) (Float.parseFloat(bonusNum.getText().toString()) + Float.parseFloat(object.record)) + "");
            }

            @Override
            public boolean onFail(int statusCode) {
                return super.onFail(statusCode);
            }
        });
    }

    private void loadAccountInfo() {
        LoadBindedAccountNetAdapter adapter = new LoadBindedAccountNetAdapter();
        // 900081 is the request id that onCallBack matches to store the bound account names.
        adapter.startThisRequest(900081, this);
    }

    private void loadTotalMoneyAndBonus() {//加载 总的钱，总的积分信息
        LoadTotalMoneyAndBonusNetAdapter loadTotalMoneyAndBonusNetAdapter = new LoadTotalMoneyAndBonusNetAdapter();// 金币和积分信息
        // 900042 is the id that onCallBack matches to read money, bonus, sign-in flag and unread
        // count.
        loadTotalMoneyAndBonusNetAdapter.startRequest(900042, this);
    }

    private void loadInviteUrlAndJump() {
        canClickFlag = false;
        PrivanoLog.onEvent("10032", "");
        // The reply arrives under ConfigThreadId.INVITE_LOAD, which restores canClickFlag and
        // opens the invite page.
        new InviteDoctorNetAdapter().startNetRequest(ConfigThreadId.INVITE_LOAD, this);

    }


    @Override
    public void onCallBack(int what, int statusCode, Object... object)
            throws Exception {
        // Only status 100 is treated as success. On any other status only the invite flag is
        // restored, so the cached values stay as they are.
        if (statusCode == 100) {
            switch (what) {
                case 900042:// 钱包和积分
                    // Reply layout by position: 0 money, 1 bonus, 2 sign-in flag, 3 unread count.
                    moneyNumStr = (String) object[0];
                    bonusNumStr = (String) object[1];
                    int hasSignIn = 0;
                    int unreadCount = Integer.parseInt((String) object[3]);
                    if (object.length > 2) {
                        hasSignIn = Integer.parseInt((String) object[2]);
                    }

                    ConfigUserManager.setPersonalTotalMoney(moneyNumStr);
                    // An empty bonus string is stored as 0 rather than parsed.
                    if (!TextUtils.isEmpty(bonusNumStr)) {
                        ConfigUserManager.setPersonalTotalBonusNum(Float.parseFloat(bonusNumStr));
                    } else {
                        ConfigUserManager.setPersonalTotalBonusNum(0);
                    }

                    // Any positive flag means signed in, so 1 gives true and 0 gives false.
                    ConfigUserManager.setDoctorSignInStatus(hasSignIn > 0 ? true : false);
                    ConfigUserManager.setDoctorMessageUnreadCount(unreadCount);

                    if (hasSignIn > 0) {
                        tvSignIn.setText(Util.getContextRes().getString(R.string.doctor_already_sign_in));
                    } else {
                        tvSignIn.setText(Util.getContextRes().getString(R.string.doctor_sign_in_ready));
                    }

                    moneyNum.setText(ConfigUserManager.getPersonalTotalMoney());
                    bonusNum.setText((int) ConfigUserManager.getPersonalTotalBonusNum() + "");
                    if (unreadCount > 0) {//有未读消息显示
                        messageUnreadCount.setVisibility(View.VISIBLE);
                        messageUnreadCount.setText(unreadCount + "");
                    } else {
                        messageUnreadCount.setVisibility(View.GONE);
                    }
                    break;

                case 900081:
                    // The account names at positions 2 and 3 are stored only when position 0 is
                    // non-empty; otherwise the stored names are left unchanged.
                    if (!TextUtils.isEmpty(((CharSequence) object[0]))) {
                        ConfigUserManager.setAccountName((String) object[2]);
                        ConfigUserManager.setAccountPersonalName((String) object[3]);
                    }
                    break;
                case ConfigThreadId.INVITE_LOAD:// 获得分享url
                    canClickFlag = true;
                    PrivanoPacket packet = (PrivanoPacket) object[0];
                    JSONObject body = packet.optJSONObject("body");
                    // The html_url gets "&appType=android" appended, while the share url, title
                    // and abstract from the reply body are passed as they are.
                    WebFragment.toDoctorInviteFragment(getActivity(), Util.getContextRes().getString(R.string.
                                    personal_invite_menu_txt), body.optString("invateUrl"),
                            body.optString("html_url") + "&appType=android",
                            body.optString("title"),
                            body.optString("abstract"));
                    break;
            }
        } else {
            switch (what) {
                case ConfigThreadId.INVITE_LOAD:// 获得分享url
                    canClickFlag = true;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
