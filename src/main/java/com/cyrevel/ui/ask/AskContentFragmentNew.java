package com.cyrevel.ui.ask;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.util.Log;
import com.privano.voiceinteraction.MediaPlayerUtils;
import com.privano.voiceinteraction.ui.RecordButton;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.ContentDao;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.http.PrivanoHttpRequestListener;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.log.PrivanoLog;
import com.cyrevel.model.MemberSchedule;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.Page;
import com.cyrevel.model.PatientDatasModel;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.model.AskContentAdapterNew;
import com.cyrevel.ui.ask.presenter.AskContentNewPresenter;
import com.cyrevel.ui.doctorStudio.ServiceContentFragment;
import com.cyrevel.ui.follow.FollowCreateFragment;
import com.cyrevel.ui.follow.FollowEditBasicInfoFragment;
import com.cyrevel.ui.follow.FollowListFragment;
import com.cyrevel.ui.follow.FollowRecordUntreatedFragment;
import com.cyrevel.ui.follow.FollowRecordreatedFragment;
import com.cyrevel.ui.inform.PackageDetailFragment;
import com.cyrevel.ui.monitoringprogramme.SugarMonitoringPlanDetailFrag;
import com.cyrevel.ui.monitoringprogramme.SugarMonitoringPlanSettingFrag;
import com.cyrevel.ui.more.PrescriptionWebFragment;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.patient.PatientTargetFragment;
import com.cyrevel.ui.patientcenter.PatientCenterAllFrag;
import com.cyrevel.ui.patientcenter.UseMedicinePlanShowFragment;
import com.cyrevel.ui.record.PatientsAbnormalFrag;
import com.cyrevel.ui.record.glycate.SugarRecordHistoryFrag;
import com.cyrevel.ui.remind.Remind_Create_New_Fragment;
import com.cyrevel.ui.task.TaskIntroducedFragment;
import com.cyrevel.ui.task.TaskPatientForAddFragmentNew;
import com.cyrevel.ui.task.TaskRemindListFragment;
import com.cyrevel.ui.workbench.BloodSugarAWeekDataFragment;
import com.cyrevel.ui.workbench.BloodSugarAbnormalAll;
import com.cyrevel.widget.xlistview.XListView;

import java.io.File;

import org.chenai.util.BitmapUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与患者聊天界面
 *
 */
public class AskContentFragmentNew extends BaseFragment implements View.OnClickListener, DaoCallBackListener, PrivanoHttpRequestListener, AskContentAdapterNew.ToPatientPersonal, AskContentAdapterNew.OnResendBtnListener, XListView.IXListViewListener {
    /**
     * Public static flag shared by every instance. When it is set, the next localDataLoadFinished
     * scrolls to the bottom whatever page was loaded, and clears the flag again.
     */
    public static boolean isPopBackRefresh = false;
    /**
     * ListView加载更新
     */
    private final static int SEND_SUCCESS = 1001;
    /**
     * Handler message codes. SEND_SUCCESS only ends the pull-to-refresh animation. SEND_FAILED
     * also hides the loading layer, so a failed server load never leaves the overlay on screen.
     */
    private final static int SEND_FAILED = 1002;
    /**
     * Static, so it is shared by every chat screen. onResume sets it to true, and the static
     * accessors below expose it to other screens.
     */
    private static boolean isContentFollow = false;
    /**
     * Static first-launch marker. While it is false, localDataLoadFinished runs its one-time setup
     * and then sets it to true. The attachment-panel actions reset it to false, so that
     * onFragmentResult calls initData again when the user comes back.
     */
    private static boolean isContentLaunch = false;

    /**
     * The next page number for pull-to-refresh, starting at 1. After the server answers with a
     * Page whose current page is 2, it becomes 3.
     */
    private int pageSizeNow = 1;
    /**
     * Selects the server request in loadNewAskFragment. true means an incremental refresh keyed on
     * the stored content date. false means a full load keyed on loadLastDate, with the loading
     * layer shown.
     */
    private boolean hasData = false;
    /**
     * Set only by onRefresh. The NEW_ASK_FRAG callback then reloads local page pageSizeNow instead
     * of page 1 and clears the flag. loadNewAskFragment also skips the loading layer while it is
     * set.
     */
    private boolean loadMoreDate = false;
    private String memberId;
    /**
     * Static, so opening another chat overwrites it for all instances. It is passed to the
     * adapter, to the send service and to most of the screens opened from here.
     */
    public static String memberName;
    private String familyId;
    private String memberAvatar;
    /**
     * Set once in onLaunch. onCallBack measures elapsed time from it so the loading layer stays up
     * for at least 800 ms.
     */
    private long mLaunchTime;
    private Runnable mUpdateRun;
    private ImageView edit_way_icon;
    private XListView mListView;
    private TextView btn_send_msg, msg_noti_bubble;
    private TextView msgUnreadNoti;
    /**
     * 当前操作的消息
     */
    private NewAskModel statusItem;
    private AskContentNewPresenter presenter;
    private RecordButton btn_edit_way_voice;
    private EditText edit_way_txt;
    /**
     * Counter behind the message bubble. Within this class it is only ever reset to 0, in
     * dealBubbleView.
     */
    private int msgBubbleNum;
    /**
     * true means the text keyboard is showing, false means the voice record button is showing. The
     * edit_way_icon click flips it through inputModeChange.
     */
    private boolean inputmode = true;

    /**
     * Mirrors whether the text box holds text. inputModeChange passes it to setBtnSendMsg so the
     * send/more button is restored correctly after a mode switch.
     */
    private boolean state = false;
    private PopupWindow contentPop;
    private Button iv_more;
    /**
     * Page size for pull-to-refresh loads. The initial and post-send loads pass a literal 20
     * instead.
     */
    private  static final int ROW=20;

    /**
     * Packs the chat arguments into a Bundle whose keys initDefaultConfig reads back, then opens
     * this fragment through FragmentMrg. Only this entry point supplies "sex".
     */
    public static void toFragment(FragmentActivity activity, String memberId, String memberName, String memberAvatar, String newsId, String sex) {
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        bundle.putString("memberName", memberName);
        bundle.putString("memberAvatar", memberAvatar);
        bundle.putString("newsId", newsId);
        bundle.putString("sex", sex);
        FragmentMrg.toFragment(activity, AskContentFragmentNew.class, bundle, true);
    }

    /**
     * Builds the fragment with the same argument keys as toFragment, minus "sex". The caller is
     * responsible for showing it.
     */
    public static AskContentFragmentNew newInstance(String memberId, String memeberName, String memberAvatar, String newsId) {
        AskContentFragmentNew frag = new AskContentFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        bundle.putString("memberName", memeberName);
        bundle.putString("memberAvatar", memberAvatar);
        bundle.putString("newsId", newsId);
        frag.setArguments(bundle);
        return frag;
    }

    public static boolean isContentFollow() {
        return isContentFollow;
    }

    public static void setIsContentFollow(boolean isContentFollow) {
        AskContentFragmentNew.isContentFollow = isContentFollow;
    }

    public static boolean isContentLaunch() {
        return isContentLaunch;
    }

    public static void setIsContentLaunch(boolean isContentLaunch) {
        AskContentFragmentNew.isContentLaunch = isContentLaunch;
    }

    /**
     * 监听输入框
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit. Any non-empty text shows the send button and hides the more
            // button; empty text reverses this. state records the result so a later input-mode
            // switch can restore the same button.
            if (edit_way_txt.getText().length() > 0) {
                state = true;
                setBtnSendMsg(true);
            } else {
                state = false;
                setBtnSendMsg(false);
            }
        }
    };

    /**
     * Created in init only when it is still null, so a second init on the same instance keeps the
     * existing list data.
     */
    public AskContentAdapterNew adapter;

    /**
     * Local-broadcast receiver for the "refreshAskFrag" action. Each broadcast reloads the first
     * local page into the list.
     */
    public class AskStatusRefreshReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFrag();
        }
    }

    private String sexStr;

    /**
     * Copies each argument only when it is non-empty. A missing or empty key leaves the field as
     * it was, so isFrom keeps its "" default. Note that the "newsId" argument is stored in
     * familyId.
     */
    private void initDefaultConfig() {
        if (!TextUtils.isEmpty(getArgument().getString("memberId"))) {
            memberId = getArgument().getString("memberId");
        }
        if (!TextUtils.isEmpty(getArgument().getString("memberName"))) {
            memberName = getArgument().getString("memberName");
        }
        if (!TextUtils.isEmpty(getArgument().getString("memberAvatar"))) {
            memberAvatar = getArgument().getString("memberAvatar");
        }
        if (!TextUtils.isEmpty(getArgument().getString("newsId"))) {
            familyId = getArgument().getString("newsId");
        }
        if (!TextUtils.isEmpty(getArgument().getString("sex"))) {
            sexStr = getArgument().getString("sex");
        }
        if (!TextUtils.isEmpty(getArgument().getString("isFrom"))) {
            isFrom = getArgument().getString("isFrom");
        }
    }

    /**
     * Registered in onAttach and unregistered in onDestroy through the same LocalBroadcastManager.
     */
    private AskStatusRefreshReciver statusReceiver;

    @Override
    public int getViewLayoutId() {
        return R.layout.ask_content_fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The null check means a second onAttach on the same instance does not register the
        // receiver twice.
        if (statusReceiver == null) {
            statusReceiver = new AskStatusRefreshReciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("refreshAskFrag");
            LocalBroadcastManager.getInstance(activity).registerReceiver(statusReceiver, filter);
        }
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        // The presenter is built from the raw argument bundle before initDefaultConfig copies
        // those arguments into fields.
        presenter = new AskContentNewPresenter(this, getArgument());
        inputmode = true;
        initDefaultConfig();
        // Start time for the minimum-display rule applied in onCallBack's NEW_ASK_FRAG branch.
        mLaunchTime = System.currentTimeMillis();
        edit_way_txt = (EditText) findViewById(R.id.edit_way_txt);
        edit_way_txt.addTextChangedListener(mTextWatcher);
        /**
         * 不保存输入框状态
         */
        edit_way_txt.setSaveEnabled(false);
        edit_way_icon = (ImageView) findViewById(R.id.edit_way_icon);
        btn_send_msg = (TextView) findViewById(R.id.btn_send_msg);
        btn_edit_way_voice = (RecordButton) findViewById(R.id.btn_edit_way_voice);
        iv_more = (Button) findViewById(R.id.iv_more);
        mListView = (XListView) findViewById(R.id.ask_content_list_view);

        msgUnreadNoti = (TextView) findViewById(R.id.message_unread_noti);
        msg_noti_bubble = (TextView) findViewById(R.id.ask_content_msg_noti);
        // Pending follow-up count stored per member. The banner is made visible only when the
        // count is above 0; otherwise the layout's default visibility is kept.
        int msgUnreadNum = ConfigUserManager.getMemUnDealFollowNum(getApplicationContext(), memberId);
        if (msgUnreadNum > 0) {
            msgUnreadNoti.setVisibility(View.VISIBLE);
            msgUnreadNoti.setText(msgUnreadNum + "条随访计划未处理，点击查看");
        }

        // init relies on every view looked up above already being assigned.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        /**
         * 输入法弹出时调整布局
         */
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private String isFrom = "";

    @Override
    public void onResume() {
        super.onResume();
        // Calls setBgType(0) on the main activity through its static reference each time the chat
        // becomes visible.
        ActivityMain.staticAcitivity.setBgType(0);
        isContentFollow = true;
        InputMethodManager imm = (InputMethodManager) DoctorApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any keyboard left open by the previous screen when returning here.
        if (imm.isActive())
            imm.hideSoftInputFromWindow(mListView.getApplicationWindowToken(), 0);
        // Recomputed from the adapter so the next server load picks an incremental refresh when
        // rows are already shown, and a full load otherwise.
        if (adapter != null && adapter.getCount() > 0) {
            hasData = true;
        } else {
            hasData = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the shared temp list and releases the player, so voice playback started in this
        // chat stops when the screen pauses.
        if (MediaPlayerUtils.tempList != null) {
            MediaPlayerUtils.tempList.clear();
        }
        MediaPlayerUtils.getInstance(DoctorApplication.getInstance()).releasePlayer();
        Util.closeInputKeyboard(getActivity());
        /**
         * 把页面的输入内容存到本地
         */
        String tempEditStr = edit_way_txt.getText().toString();
        if (!TextUtils.isEmpty(tempEditStr)) {
            ConfigUserManager.setUserTempEditStr(mContext, memberId, tempEditStr);
        } else {
            ConfigUserManager.setUserTempEditStr(mContext, memberId, "");
        }
        cancelProgressDialog();
        // Closes the attachment panel with its slide-out animation.
        closeItemMenu(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity may already be detached here, so the receiver is only unregistered when one
        // is still available.
        if (statusReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
        }
        // Drops any pending mUpdateRun and SEND_* messages, so none of them touch views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        // The listener was added to the activity's root view, which outlives this fragment, so it
        // must be removed explicitly here.
        if (mKeyboardRootView != null && mKeyboardLayoutListener != null) {
            mKeyboardRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mKeyboardLayoutListener);
        }
        if (MediaPlayerUtils.tempList != null) {
            MediaPlayerUtils.tempList.clear();
        }
    }

    /**
     * 返回的onCallBack()方法
     */
    @TargetApi(11)
    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        cancelProgressDialog();
        if (status == 100) {
            // After thread 100012 succeeds, the send button is reset and page 1 (20 rows) is
            // fetched again from the server.
            if (what == 100012) {
                state = false;
                setBtnSendMsg(false);
                // 重新加载数据记录
                loadNewAskFragment(memberId, 1,20);
            } else if (what == ConfigThreadId.NEW_ASK_FRAG) {
                // NEW_ASK_FRAG expects obj[0] to be a Page and obj[1] to be an Integer count of
                // pending follow-ups. An exception in any step is printed, and the steps after it
                // are skipped.
                mUpdateRun = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ask_loding_layout.setVisibility(View.GONE);
                            mHandler.sendEmptyMessage(SEND_SUCCESS);
                            if (obj[0] instanceof Page) {
                                // Moves the refresh cursor one page past the server's page. For
                                // example, currentPage 1 gives pageSizeNow 2.
                                pageSizeNow = ((Page) obj[0]).getCurrentPage() + 1;
                            }
                            ConfigUserManager.setMemUnDealFollowNum(getApplicationContext(), memberId, (Integer) obj[1]);
                            IndexMessageDao dao = IndexMessageDao.getInstance();
                            dao.updateCount(memberId);
                            hasData = true;
                            showUndealFollowBar(ConfigUserManager.getMemUnDealFollowNum(mContext, memberId));
                            // After a pull-to-refresh, shows the local page the refresh reached.
                            // After any other load, shows page 1.
                            if (loadMoreDate) {
                                loadMoreDate = false;
                                presenter.loadLocalData(pageSizeNow);
                            } else {
                                presenter.loadLocalData(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                /**
                 * 加载层至少显示800ms
                 */
                long time = System.currentTimeMillis() - mLaunchTime;
                // Keeps the loading layer up for at least 800 ms after launch. For example, a
                // reply at 300 ms is run 500 ms later, while a reply at 1200 ms is posted at once.
                // mLaunchTime is only set in onLaunch, so later loads run without delay.
                if (time < 800) {
                    mHandler.postDelayed(mUpdateRun, 800 - time);
                } else {
                    mHandler.post(mUpdateRun);
                }
            } else if (what == ConfigThreadId.LOAD_SCHEDULE) {
                // The schedule requested by list click case 8 arrives here. It opens the reminder
                // editor in mode 2 with the scheduleId saved at click time.
                MemberSchedule member = (MemberSchedule) obj[0];
                member.setMemberIdStr(memberId);
                toFragment(Remind_Create_New_Fragment.newInstance(member, 2, scheduleId), true, true);
            } else if (what == 0 || what == 1) {
                // Upload result for threads 0 and 1. The address is built from the first body
                // entry as url + "/" + key; for example, url "a" and key "b" give "a/b". It is
                // used only to decide whether to show the error toast.
                PrivanoPacket packet = (PrivanoPacket) obj[1];
                JSONArray body = packet.optJSONArray("body");
                String url = null;
                if (body != null) {
                    int len = body.length();
                    if (len > 0) {
                        JSONObject json = body.optJSONObject(0);
                        url = json.optString("url");
                        String pic = "/" + json.optString("key");
                        url = url + pic;
                    }
                }

                // The toast appears only when the body is missing or empty. If the first entry
                // lacks "url", optString returns "", so the result is "/" plus the key, which is
                // not empty.
                if (TextUtils.isEmpty(url)) {
                    showToast(BaseDaoAdapter.MSG_ERROR_STRING);
                }
                // 重新加载数据记录
                presenter.loadLocalData(1);
            }
        } else if (status == 102) {
            // Status 102 is handled in the same way as any other non-100 status.
            mHandler.sendEmptyMessage(SEND_FAILED);
        } else {
            mHandler.sendEmptyMessage(SEND_FAILED);
        }

    }

    private void init() {
        // The presenter configures the list before this fragment registers as its pull-to-refresh
        // listener.
        presenter.initListView(mListView);
        mListView.setXListViewListener(this);
        edit_way_icon.setOnClickListener(this);
        msgUnreadNoti.setOnClickListener(this);
        // The loading layer must be looked up here, before the delayed load at the end of init or
        // any DAO callback can use it.
        ask_loding_layout = findViewById(R.id.load_pager);
        findViewById(R.id.tv_sendImage).setOnClickListener(this);
        findViewById(R.id.tv_queicReply).setOnClickListener(this);
        findViewById(R.id.tv_takePhoto).setOnClickListener(this);
        findViewById(R.id.tv_task_recommend).setOnClickListener(this);
        findViewById(R.id.tv_followup_plan).setOnClickListener(this);
        findViewById(R.id.tv_schdule_remind).setOnClickListener(this);
        findViewById(R.id.tv_set_target).setOnClickListener(this);
        findViewById(R.id.tv_detection_plan).setOnClickListener(this);
        // Restores the draft saved in onPause. Setting the text fires the watcher, which sets
        // state to true and shows the send button.
        String getTempStr = ConfigUserManager.getUserTempEditStr(mContext, memberId);
        if (!TextUtils.isEmpty(getTempStr)) {
            edit_way_txt.setText(getTempStr);
        }
        // Touching the text box closes the attachment panel at once and clears itemFlag. Returning
        // false lets the EditText still handle the touch.
        edit_way_txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                itemFlag=false;
                closeItemMenu(true);
                return false;
            }
        });
        btn_edit_way_voice.setOnFinishedRecordListener(contentRecordFinishedListener);
        // Overrides the watcher's choice made for a restored draft. initData shows the send button
        // again when the box has text.
        setBtnSendMsg(false);

        if (adapter == null) {
            adapter = new AskContentAdapterNew(getActivity(), this, memberName, memberAvatar);
        }

        // Transcript mode 1 is TRANSCRIPT_MODE_NORMAL: the list follows new rows only while it is
        // already scrolled to the bottom.
        mListView.setAdapter(adapter);
        mListView.setTranscriptMode(1);
        adapter.setResendListener(this);
        mListView.setOnItemClickListener(onAskListItemClickListener);
        mListView.setOnItemLongClickListener(onAskListLongClickListener);
        // Attachment panel. The more button toggles it, and both closeItemMenu and the keyboard
        // listener hide it.
        attach = findViewById(R.id.attachment);

        if (getActivity() != null) {
            // Keeps the view and the listener in fields so onDestroy can remove the listener
            // again.
            final View rootView = getRootView(getActivity());
            mKeyboardRootView = rootView;
            mKeyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Treats a height gap above 300 px between the window root and the content
                    // view as an open keyboard. For example, a 1920 px window with 1100 px of
                    // content gives a gap of 820, so the keyboard counts as open.
                    if (rootView.getRootView().getHeight() - rootView.getHeight() > 300) {
                        if (getActivity() != null) {
                            ThreadHandler.postUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Closes the panel when the keyboard opens, unless the panel
                                    // was just opened from the more button (itemFlag is true).
                                    if (attach.isShown() && !itemFlag) {
                                        closeItemMenu(true);
                                    }
                                    // Jumps to the bottom only when the user is within 4 rows of
                                    // the end. For example, with 50 rows, last visible 46 gives 50
                                    // ≥ 50, so it jumps; last visible 40 does not.
                                    if (mListView.getLastVisiblePosition() + 4 >= adapter.getCount()) {
                                        mListView.setSelection(adapter.getCount());
                                    }
                                }

                            });
                        }
                    }
                }
            };
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardLayoutListener);
        }

        /**
         * 延迟加载本地数据
         */
        ThreadHandler.postUiThread(new Runnable() {

            @Override
            public void run() {
                presenter.loadLocalData(1);
            }
        }, 500);

    }

    /**
     * true while the panel was opened from the more button, so the keyboard listener leaves it
     * open. Cleared by the close paths and by touching the text box.
     */
    private boolean itemFlag;
    private View mKeyboardRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    /**
     * Presenter callback with a cursor for the given local page. It replaces the adapter data with
     * the cursor rows and sets the voice save path per member before anything else.
     */
    public void localDataLoadFinished(Cursor cursor, int page) {
        btn_edit_way_voice.setSavePath(memberId);
        if (cursor.getCount() > 0) {
            // Row count before the swap, minus one. For page 1 (or after a pop-back) the list
            // jumps to the end. Otherwise the selection is new count minus old count plus one; for
            // example, 20 old rows and 40 new rows give selection 21.
            int currentPosition = adapter.getCount() - 1;
            adapter.setData(ContentDao.getListByCursor(cursor));
            if (page == 1 || isPopBackRefresh) {
                isPopBackRefresh = false;
                mListView.setSelection(adapter.getCount());
            } else {
                mListView.setSelection(adapter.getCount() - currentPosition);
            }

        }
        // First-launch block: runs until isContentLaunch becomes true, and again whenever a panel
        // action has reset it.
        if (!isContentLaunch) {
            // Opening the chat clears the stored pending follow-up count for this member.
            ConfigUserManager.setMemUnDealFollowNum(mContext, memberId, 0);

            if (cursor.getCount() > 0) {
                hasData = true;
                ask_loding_layout.setVisibility(View.GONE);
            } else {
                // With no local rows, the loading layer stays visible until the server reply hides
                // it.
                ask_loding_layout.setVisibility(View.VISIBLE);
            }

            // 记录列表第一条的时间
            if (adapter.getCount() > 0) {
                String tempLastDate = adapter.getItem(0).getInsertDt();
                if (!TextUtils.isEmpty(tempLastDate)) {
                    loadLastDate = tempLastDate;
                } else {
                    loadLastDate = adapter.getItem(0).getRecordTime();
                }
            }

            // Starts the server load only after the local rows are shown. Then, 200 ms later, the
            // list scrolls to the end once more, after layout has settled.
            initData();
            isContentLaunch = true;
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(adapter.getCount());
                }
            }, 200);

        }
        // Pull-to-refresh is enabled only once the loading layer is gone, so refresh and the first
        // load do not overlap.
        if (ask_loding_layout.getVisibility() == View.GONE || ask_loding_layout.getVisibility() == View.INVISIBLE) {
            mListView.setPullRefreshEnable(true);
        }
    }

    /**
     * Shows the follow-up banner with the count when it is above 0, and hides it at 0 or below.
     */
    private void showUndealFollowBar(int unreadCount) {
        if (unreadCount > 0) {
            if (msgUnreadNoti.getVisibility() == View.GONE || msgUnreadNoti.getVisibility() == View.INVISIBLE) {
                msgUnreadNoti.setVisibility(View.VISIBLE);
            }
            msgUnreadNoti.setText(unreadCount + "条随访计划未处理，点击查看");
        } else {
            msgUnreadNoti.setVisibility(View.GONE);
        }
    }

    /**
     * Null until a local load yields rows. It is passed as the date anchor for full loads.
     */
    private String loadLastDate;

    /**
     * 加载图文数据
     */
    private void initData() {
        btn_edit_way_voice.setSavePath(memberId);
        /**
         * 先刷新数据记录
         */
        loadNewAskFragment(memberId, 1,20);
        if (edit_way_txt.getText().length() > 0) {
            setBtnSendMsg(true);
        }
    }

    /**
     * Chooses between an incremental refresh and a full load based on hasData. Both requests
     * report back to onCallBack under NEW_ASK_FRAG.
     */
    private void loadNewAskFragment(String memberId, int page,int rows) {
        if (hasData) {
            DaoFactory.refreshNewAskFragment(ConfigThreadId.NEW_ASK_FRAG, memberId, page, rows, ConfigUserManager.getMemContentDate(
                    getApplicationContext(), memberId), this);
        } else {
            // The overlay is shown only for a first load. During pull-to-refresh the list header
            // already shows progress.
            if (!loadMoreDate) {
                ask_loding_layout.setVisibility(View.VISIBLE);
            }
            DaoFactory.loadNewAskFragment(ConfigThreadId.NEW_ASK_FRAG, memberId, page, rows, loadLastDate, this);
        }
    }


    @Override
    public void onClick(View v) {
        // Handles the input-bar buttons, the attachment-panel items, the follow-up banner and the
        // long-press popup rows. initContentPop registers the popup rows.
        switch (v.getId()) {
            case R.id.edit_way_icon:
                // Toggles between text and voice input.
                inputModeChange(inputmode ? false : true);
                break;
            case R.id.btn_send_msg:
                /**
                 * 发送图文消息
                 */
                sendContent();
                break;
            case R.id.iv_more:
                // Closes the keyboard first, then toggles the panel 200 ms later so the layout has
                // settled. itemFlag records an open so the keyboard listener does not close the
                // panel again.
                mHandler.sendEmptyMessageDelayed(3001, 50);
                if (getActivity() != null) {
                    Util.closeInputKeyboard(getActivity());
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (attach.isShown()) {
                            itemFlag=false;
                            closeItemMenu(false);
                        } else {
                            itemFlag=true;
                            openItemMenu();
                        }
                    }
                }, 200);
                break;
            case R.id.tv_sendImage:
                /**
                 * 发送图片
                 */
                PrivanoLog.onEvent("10014", "");
                // Resetting isContentLaunch makes onFragmentResult run initData when the user
                // returns from the picker. The other panel actions below do the same.
                toSendImage();
                isContentLaunch = false;
                break;
            case R.id.tv_takePhoto:
                /**
                 * 拍照消息
                 */
                PrivanoLog.onEvent("10013", "");
                toTakePhoto();
                isContentLaunch = false;
                break;
            case R.id.tv_queicReply:
                /**
                 * 发送快捷回复
                 */
                FragmentMrg.toFragment(getActivity(), AskQuickReplyFragment.class, null, true);
                isContentLaunch = false;
                break;
            case R.id.tv_schdule_remind:
                /**
                 * 发送提醒消息
                 */
                final MemberSchedule memSchedule = new MemberSchedule();
                memSchedule.setMemberNameStr(memberName);
                memSchedule.setMemberIdStr(memberId);
                memSchedule.setNewsId(familyId + "");
                memSchedule.setRemindPeople(2);
                toFragment(
                        Remind_Create_New_Fragment.newInstance(memSchedule, 1),
                        true);
                isContentLaunch = false;
                break;
            case R.id.tv_task_recommend:
                toFragment(TaskPatientForAddFragmentNew.newInstance(memberId, memberName, memberAvatar, familyId), true);
                isContentLaunch = false;
                break;
            case R.id.tv_followup_plan:
                toFragment(FollowCreateFragment.newInstance(memberId, memberName, memberAvatar, false), true);
                isContentLaunch = false;
                break;
            case R.id.tv_set_target:
                /**
                 * 设置目标
                 */
                EventUtil.preEventInCode = "eventin029";
                Bundle bundle = new Bundle();
                bundle.putString("mId", memberId);
                bundle.putString("mName", memberName);
                FragmentMrg.toFragment(getActivity(), PatientTargetFragment.class, bundle, true);
                break;
            case R.id.tv_detection_plan:
                /**
                 * 添加检测计划
                 */
                Bundle planBundle = new Bundle();
                planBundle.putString("mId", memberId);
                // Global flag read by the plan-setting screen, set before navigating to it.
                ConfigParams.isFromAsk = true;
                FragmentMrg.toFragment(getActivity(), SugarMonitoringPlanSettingFrag.class, planBundle, true);
                break;
            case R.id.message_unread_noti:
                /**
                 * 跳转随访列表
                 */
                toFragment(
                        FollowListFragment.newInstance(memberId, memberAvatar, null, memberName), true, true);
                break;
            case R.id.resend_layout:
                /**
                 * 重新发送信息
                 */
                closePopwindow(contentPop);
                // The popup's resend action: an empty content is normalised to "", then
                // resendMsgBtn marks the message as sending and sends it again.
                String resendContent = statusItem.getContent();
                if (TextUtils.isEmpty(resendContent)) {
                    statusItem.setContent("");
                }

                if (TextUtils.isEmpty(statusItem.getAttachUrl())) {
                    statusItem.setSendStatus(2);
                    resendMsgBtn(statusItem);
                } else {
                    statusItem.setSendStatus(2);
                    resendMsgBtn(statusItem);
                }
                break;
            case R.id.copy_layout:
                /**
                 * 复制图文信息
                 */
                closePopwindow(contentPop);
                // Copies the content captured by the last long-press.
                Util.textCopy(mContext, originStr);
                break;
            case R.id.delete:
                /**
                 * 删除信息
                 */
                closePopwindow(contentPop);
                // Removes the long-pressed message from the local database and from the adapter,
                // then redraws the list.
                ContentDao dao = ContentDao.getInstance();
                dao.delete(statusItem);
                adapter.deleteData(statusItem);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 上传语音，聊天图片（普通发送图片的普通逻辑）
     *
     * @param url          文件地址
     * @param attachType   聊天的记录类型 0：图片 1：语音
     */
    private void fileUpload(String url, int attachType) {
        statusItem.setAttachUrl(url.replaceAll("file:///", ""));
        statusItem.setAttachType(attachType + "");
        if (attachType == 0) {
            statusItem.setContent(Util.getContextRes().getString(R.string.ask_picture_content));
            statusItem.setMsgContent(Util.getContextRes().getString(R.string.ask_picture_content));
            /**
             * 图片
             */
            EventUtil.recordClickEvent("event033", "eventin017");
        } else if (attachType == 1) {
            statusItem.setContent(Util.getContextRes().getString(R.string.ask_voice_content));
            statusItem.setMsgContent(Util.getContextRes().getString(R.string.ask_voice_content));
            /**
             * 语音
             */
            EventUtil.recordClickEvent("event034", "eventin017");
        }
        startServiceForSend(statusItem, true);
    }

    /**
     * 发送输入框的信息(普通发送文本信息的普通逻辑)
     */
    private void sendContent() {
        // When checkEdit rejects the box, the send button is reset and nothing is inserted or
        // sent.
        if (!Util.checkEdit(edit_way_txt)) {
            state = false;
            setBtnSendMsg(false);
            return;
        }
        String answerCon = edit_way_txt.getText().toString();
        // The presenter stores the text as a local record and returns the model that the send
        // service will carry.
        statusItem = presenter.contentInsert(answerCon);

        EventUtil.recordClickEvent("event032", "eventin017");

        startServiceForSend(statusItem, false);

        // Clearing the box fires the watcher, which swaps the send button back to the more button.
        edit_way_txt.setText("");

    }

    /**
     * Sending runs in AskSendService, so it continues after this screen pauses. The service gets
     * the member name, avatar, the file flag and the message model.
     */
    private void startServiceForSend(NewAskModel item, boolean isFile) {
        /**
         * 使用service发送消息
         */
        final Intent serviceIntent = new Intent(getApplicationContext(), AskSendService.class);
        serviceIntent.putExtra("memberName", memberName);
        serviceIntent.putExtra("memberAvatar", memberAvatar);
        serviceIntent.putExtra("isFileUpload", isFile);
        serviceIntent.putExtra("sendMsgItem", item);
        getActivity().startService(serviceIntent);
    }

    /**
     * 从相册获取图片发送
     */
    private void toSendImage() {
        // Without external storage only a toast is shown. Otherwise the gallery picker opens, and
        // its result comes back under IMG.
        if (!org.chenai.util.Util.SDCardExists()) {
            Toast.makeText(getApplicationContext(), Util.getContextRes().getString(R.string.ask_cannot_use_photos), Toast.LENGTH_SHORT)
                    .show();

        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, IMG);
        }
    }

    /**
     * 相机拍照发送
     */
    private void toTakePhoto() {
        if (!org.chenai.util.Util.SDCardExists()) {
            showToast(Util.getContextRes().getString(R.string.ask_cannot_use_extern_card));

        } else {
            // Every photo goes to the fixed file ask.png in the image cache, and the parent
            // directory is created first when the file is absent. The camera writes the full image
            // there through EXTRA_OUTPUT.
            File path = new File(ConfigParams.IMG_CACHE_PATH + "/ask.png");
            if (!path.exists()) {
                File dir = path.getParentFile();
                dir.mkdirs();
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(path));
            startActivityForResult(intent, TAKEPHOTO);
        }
    }

    /**
     * IMG, TAKEPHOTO and RESULT are activity request codes. VOICE is used as attachment type 1 in
     * fileUpload.
     */
    private static final int IMG = 0;
    private static final int VOICE = 1;
    private static final int TAKEPHOTO = 5;
    private static final int RESULT = 6;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancel, is only logged.
        if (resultCode != Activity.RESULT_OK) {
            Log.e("resultCode != Activity.RESULT_OK");
        } else if (requestCode == TAKEPHOTO) {
            hasData = true;
            // 获取拍照后的bitmap
            Bitmap photo = Util.getScaleBitmap(ConfigParams.IMG_CACHE_PATH + "/ask.png", 1440.0, 1920.0);

            long tempTime = System.currentTimeMillis();
            try {
                BitmapUtil.saveBitmap(
                        Util.rotateBitmap(photo, Util.readPictureDegree(ConfigParams.IMG_CACHE_PATH + "/ask.png")),
                        ConfigParams.IMG_CACHE_PATH, "ask" + tempTime + ".png");
                // fileInsert takes the path, a record time of 0 and type "0" for an image; voice
                // passes "1". Any failure in this sequence shows the picture error toast.
                statusItem = presenter.fileInsert(ConfigParams.IMG_CACHE_PATH + "/ask" + tempTime + ".png", 0, "0");
                fileUpload(ConfigParams.IMG_CACHE_PATH + "/ask" + tempTime + ".png", 0);
            } catch (Exception e) {
                showToast(Util.getContextRes().getString(R.string.ask_picture_selected_wrong));
                e.printStackTrace();
            }
        } else if (requestCode == IMG) {
            hasData = true;
            try {
                // Resolves the gallery URI to a file path. An empty path shows a toast and no
                // message is inserted.
                String picPath = Util.getAbsoluteImageFromUri(getActivity(), data.getData());
                if (TextUtils.isEmpty(picPath)) {
                    showToast(Util.getContextRes().getString(R.string.ask_picture_selected_wrong));
                } else {
                    statusItem = presenter.fileInsert(picPath, 0, "0");
                    fileUpload(picPath, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == RESULT) {
            // Handles a result that carries the bitmap in the "data" extra. The bitmap is saved as
            // the fixed ask.png and sent as an image.
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = extras.getParcelable("data");
                try {
                    BitmapUtil.saveBitmap(bitmap, ConfigParams.IMG_CACHE_PATH, "ask.png");
                    statusItem = presenter.fileInsert(ConfigParams.IMG_CACHE_PATH + "/ask.png", 0, "0");
                    fileUpload(ConfigParams.IMG_CACHE_PATH + "/ask.png", 0);
                } catch (Exception e) {
                    showToast(Util.getContextRes().getString(R.string.ask_picture_selected_wrong));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置发送按钮及更多按钮的显示状态
     *
     * @param state 是否显示发送按钮
     */
    private void setBtnSendMsg(boolean state) {
        if (state) {
            iv_more.setVisibility(View.GONE);
            btn_send_msg.setVisibility(View.VISIBLE);
            iv_more.setOnClickListener(null);
            btn_send_msg.setOnClickListener(this);
        } else {
            iv_more.setVisibility(View.VISIBLE);
            btn_send_msg.setVisibility(View.GONE);
            iv_more.setOnClickListener(this);
            btn_send_msg.setOnClickListener(null);
        }
    }

    /**
     * 文字语音输入模式切换
     *
     * @param mode true--文字输入，false--语音输入
     */
    private void inputModeChange(boolean mode) {
        if (mode) {
            edit_way_icon.setImageResource(R.drawable.ask_edit_way_voice);
            setTextInputView(View.VISIBLE);
            setVoiceInputView(View.INVISIBLE);
            setBtnSendMsg(state);
        } else {
            edit_way_icon.setImageResource(R.drawable.ask_edit_way_text);
            setTextInputView(View.INVISIBLE);
            setVoiceInputView(View.VISIBLE);
            setBtnSendMsg(state);
        }
        if (getActivity() != null) {
            Util.closeInputKeyboard(getActivity());
        }
        closeItemMenu(false);
        inputmode = mode;
    }

    /**
     * Set on each long-press and used by the popup's copy action.
     */
    private String originStr;// 复制的数据



    /**
     * Subtracts one to turn the list position into an adapter index, because position 0 belongs to
     * the list's header. Each message type then opens its own detail screen.
     */
    private AdapterView.OnItemClickListener onAskListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NewAskModel askItem = adapter.getItem(position - 1);
            switch (askItem.getMsgType()) {
                case 1:
                    /**
                     * 血糖warning的情况
                     */
                    BloodSugarAWeekDataFragment.CrossBean model = new BloodSugarAWeekDataFragment.CrossBean();
                    model.setMemberId(memberId);
                    model.setRecordTime(askItem.getRecordTime());
                    model.setBatchId(askItem.getBatchId());
                    model.setMemberName(memberName);
                    model.setBloodglucoseValue(askItem.getBloodglucoseValue());
                    model.setParamCode(askItem.getParamCode());
                    model.setParamLevel(askItem.getParamLevel());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", model);
                    // 预统计事件
                    EventUtil.recordClickEvent("event007", "eventin014");
                    FragmentMrg.toFragment(getActivity(), BloodSugarAbnormalAll.class, bundle, true);
                    break;
                case 2:
                    toFragment(PatientsAbnormalFrag.newInstance(memberId, askItem.getForeignId() + "", askItem,
                            "12", 2, memberName, memberAvatar), true, true);
                    /**
                     * 这里的位置添加的的异常
                     */
                    break;
                case 3:
                    toFragment(PatientsAbnormalFrag.newInstance(memberId, askItem.getForeignId() + "", askItem,
                            "11", 3, memberName, memberAvatar), true, true);
                    /**
                     * 这里的位置添加的的异常评估
                     */
                    break;
                case 5:
                    // 新增任务详情介绍
                    String jobList = askItem.getJobList();
                    // A comma means several jobs. For example, "12,15" opens the task list, while
                    // "12" opens the single-task introduction.
                    if (jobList.contains(",")) {
                        // 多个任务
                        toFragment(TaskRemindListFragment.newInstance(memberId, jobList), true, true);
                    } else {
                        // 一个任务
                        toFragment(TaskIntroducedFragment.newInstance(memberId, jobList, memberName, memberAvatar, familyId), true, true);
                    }
                    break;
                case 6:
                    // A dispose flag of 0 opens the editable or untreated follow-up screen. Any
                    // other value opens the treated record.
                    if (askItem.getIsDispose() == 0) {
                        toFragment(FollowEditBasicInfoFragment.newInstance(askItem.getForeignId() + "", memberId,
                                memberAvatar, "", memberName), true, true);
                    } else {
                        toFragment(
                                FollowRecordreatedFragment.newInstance(askItem.getForeignId() + "", memberId, memberName), true,
                                true);
                    }
                    break;
                case 7:
                    if (askItem.getIsDispose() == 0) {
                        toFragment(FollowRecordUntreatedFragment.newInstance(askItem.getForeignId() + "", memberId, null,
                                memberName), true, true);
                    } else {
                        toFragment(
                                FollowRecordreatedFragment.newInstance(askItem.getForeignId() + "", memberId, memberName),
                                true, true);
                    }
                    break;

                case 8:

                    // The schedule is fetched asynchronously. onCallBack's LOAD_SCHEDULE branch
                    // then opens the editor using this saved id.
                    scheduleId = askItem.getForeignId() + "";

                    requestLoadSchedule(scheduleId);

                    break;
                case 20:
                    // 获取血糖报告详情
                    toFragment(SugarRecordHistoryFrag.newInstance(memberId), true, true);
                    break;
                case 21:
                    /**
                     * 跳转套餐详情
                     */
                    Bundle packageBundle = new Bundle();
                    packageBundle.putString("mId", memberId);
                    packageBundle.putString("familyId", askItem.getFamilyId());
                    packageBundle.putString("mPackageId", askItem.getForeignId() + "");
                    packageBundle.putBoolean("isContentIn", true);
                    FragmentMrg.toFragment(getActivity(), PackageDetailFragment.class, packageBundle, true);
                    break;

                case 30:
                    Bundle planBundle = new Bundle();
                    planBundle.putString("memberId", memberId);
                    FragmentMrg.toFragment(getActivity(), SugarMonitoringPlanDetailFrag.class, planBundle, true);
                    break;
                case 31:
                    /**
                     * 检测计划信息点击类型推送
                     */
                    EventUtil.preEventInCode = "eventin030";
                    Bundle targetBundle = new Bundle();
                    targetBundle.putString("mId", memberId);
                    targetBundle.putString("mName", memberName);
                    FragmentMrg.toFragment(getActivity(), PatientTargetFragment.class, targetBundle, true);
                    break;
                case 33:
                    // Appends the doctor id and appType=1 as query parameters. This assumes the
                    // stored URL has no query string of its own.
                    String psw=askItem.getUrl()+"?doctorId="+ConfigUserManager.getDoctorId(getContext())+"&appType=1";
                    String t=askItem.getTitle();
                    WebFragment.toFollowupWebViewFragment(getActivity(), psw, t, null);
                    break;
                case 37:
                    /**
                     * 跳转到处方详情
                     */
                    PatientDatasModel patientModel = new PatientDatasModel();
                    patientModel.setMemberName(memberName);
                    patientModel.setPicUrl(memberAvatar);
                    Bundle prescriptionBundle = new Bundle();
                    prescriptionBundle.putString(PrescriptionWebFragment.URL, askItem.getUrl());
                    /**
                     * 添加参数，应对web页面
                     */
                    prescriptionBundle.putString("type", "0");
                    prescriptionBundle.putString(PrescriptionWebFragment.MEMBERID, memberId);
                    prescriptionBundle.putString(PrescriptionWebFragment.PRESCRIPTION_ID, askItem.getForeignId() + "");
                    prescriptionBundle.putSerializable("model",patientModel);
                    FragmentMrg.toFragment(getActivity(), PrescriptionWebFragment.class, prescriptionBundle, true);
                    break;

                case 38:
                    /**
                     * 跳转到处方详情
                     *
                     * 传入id进行获取
                     */
                    PatientDatasModel prescriptionPatient = new PatientDatasModel();
                    prescriptionPatient.setMemberName(memberName);
                    prescriptionPatient.setPicUrl(memberAvatar);
                    Bundle prescriptionDetailBundle = new Bundle();
                    prescriptionDetailBundle.putString(PrescriptionWebFragment.URL, askItem.getUrl());
                    prescriptionDetailBundle.putString("type", "1");
                    prescriptionDetailBundle.putString(PrescriptionWebFragment.MEMBERID, memberId);
                    prescriptionDetailBundle.putString(PrescriptionWebFragment.PRESCRIPTION_ID, askItem.getForeignId() + "");
                    prescriptionDetailBundle.putSerializable("model",prescriptionPatient);
                    FragmentMrg.toFragment(getActivity(), PrescriptionWebFragment.class, prescriptionDetailBundle, true);
                    break;
                case 39:
                    /**
                     * 跳转用药方案详情
                     */
                    Bundle medicinePlanBundle = new Bundle();
                    // The member id is taken from the message itself rather than from this
                    // screen's field.
                    medicinePlanBundle.putString("memberId", askItem.getMemberId());
                    medicinePlanBundle.putString("memberName", memberName);
                    medicinePlanBundle.putString("oldSchemeId", askItem.getForeignId() + "");
                    FragmentMrg.toFragment(getActivity(), UseMedicinePlanShowFragment.class, medicinePlanBundle, true);
                    break;
                case 42:{
                    Bundle serviceBundle = new Bundle();
                    // Passes the whole message as a Parcelable. Type 43 sends the same data plus
                    // isCancel.
                    serviceBundle.putParcelable("data",askItem);
                    serviceBundle.putString("memberId", askItem.getMemberId());
                    FragmentMrg.toFragment(getActivity(), ServiceContentFragment.class, serviceBundle, true);
                    break;
                }
                case 43:{
                    Bundle cancelServiceBundle = new Bundle();
                    cancelServiceBundle.putParcelable("data",askItem);
                    cancelServiceBundle.putString("memberId", askItem.getMemberId());
                    cancelServiceBundle.putBoolean("isCancel", true);
                    FragmentMrg.toFragment(getActivity(), ServiceContentFragment.class, cancelServiceBundle, true);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemLongClickListener onAskListLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Records the pressed message and its content for the popup actions. Send status 0
            // counts as delivered, which hides the resend row.
            NewAskModel item = adapter.getItem(position - 1);
            statusItem = item;
            /**
             * 判断消息是否发成功
             */
            boolean sendSuss = false;
            if (item.getSendStatus() == 0) {
                sendSuss = true;
            }
            originStr = item.getContent();

            // Only type 4 messages with owner type 2 get the popup. It is anchored at the first
            // view found among the text, voice icon, voice time and image, in that order.
            if (item.getMsgType() == 4 && item.getOwnerType() == 2) {
                int[] loc = new int[2];
                View v = view.findViewById(R.id.tv_content_right);
                View vVoice = view.findViewById(R.id.iv_voice_play_right);
                View vVoiceText = view.findViewById(R.id.tv_voicetime_right);
                View vImage = view.findViewById(R.id.iv_content_right);
                if (v != null) {
                    v.getLocationOnScreen(loc);
                    getContentPop(v, loc[0], loc[1], sendSuss);
                } else if (vVoice != null) {
                    vVoice.getLocationOnScreen(loc);
                    getContentPop(vVoice, loc[0], loc[1], sendSuss);
                } else if (vVoiceText != null) {
                    vVoiceText.getLocationOnScreen(loc);
                    getContentPop(vVoiceText, loc[0], loc[1], sendSuss);
                } else {
                    vImage.getLocationOnScreen(loc);
                    getContentPop(vImage, loc[0], loc[1], sendSuss);
                }
            }
            // Returning true consumes the long-press, so the item click does not fire as well.
            return true;
        }
    };

    private String scheduleId;
    private View ask_loding_layout;
    /**
     * Created in a field initializer, so it runs on the looper of the thread that builds the
     * fragment. The isAdded checks skip view work once the fragment is detached.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_SUCCESS:
                    if (isAdded()) {
                        mListView.stopRefresh();
                    }
                    break;
                case SEND_FAILED:
                    if (isAdded()) {
                        mListView.stopRefresh();
                        ask_loding_layout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /*
     * 以下为控件处理代码部分
     */
    private RecordButton.OnFinishedRecordListener contentRecordFinishedListener = new RecordButton.OnFinishedRecordListener() {
        // Each finished recording is stored with its duration and type "1", then uploaded as a
        // voice message.
        @Override
        public void onFinishedRecord(String audioPath, int recordTime) {
            try {
                statusItem = presenter.fileInsert(audioPath, recordTime, "1");
                fileUpload(audioPath, VOICE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A second long-press while the popup is showing only dismisses it; it does not open a new
     * one.
     */
    private void getContentPop(View v, int xPos, int yPos, boolean sendSuss) {
        if (contentPop != null && contentPop.isShowing()) {
            contentPop.dismiss();
        } else {
            initContentPop(v, xPos, yPos, sendSuss);
        }
    }

    /**
     * Hides the new-message bubble and resets its count to 0.
     */
    public void dealBubbleView() {
        msg_noti_bubble.setVisibility(View.GONE);
        msgBubbleNum = 0;
    }

    /**
     * Does nothing before the view exists or while the panel is hidden. A fast close hides it at
     * once; otherwise the input area slides out and the panel is hidden after 300 ms.
     */
    public void closeItemMenu(boolean ifFastClose) {
        if (mRoot != null) {
            if (attach.isShown()) {
                if (ifFastClose) {
                    attach.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.edit_message_view).startAnimation(
                            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ask_pop_out));
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            attach.setVisibility(View.GONE);
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * Shows the panel and plays the slide-up animation on the input area.
     */
    private void openItemMenu() {
        attach.setVisibility(View.VISIBLE);
        findViewById(R.id.edit_message_view).startAnimation(
                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ask_pop_up));
    }


    @SuppressLint("InflateParams")
    private void initContentPop(View v, int xPos, int yPos, boolean sendSuss) {
        View contentPopLayout = LayoutInflater.from(getActivity()).inflate(R.layout.content_pop_layout, null);
        // A focusable popup 60 dp high that wraps its content horizontally.
        contentPop = new PopupWindow(contentPopLayout, ViewGroup.LayoutParams.WRAP_CONTENT, Util.dip2Px(mContext, 60), true);
        contentPop.setAnimationStyle(R.style.popmsg_anim_style);
        if (sendSuss) {
            contentPopLayout.findViewById(R.id.resend_layout).setVisibility(View.GONE);
        } else {
            contentPopLayout.findViewById(R.id.resend_layout).setVisibility(View.VISIBLE);
            contentPopLayout.findViewById(R.id.resend_layout).setOnClickListener(this);
        }
        contentPopLayout.findViewById(R.id.copy_layout).setOnClickListener(this);
        contentPopLayout.findViewById(R.id.delete).setOnClickListener(this);
        contentPop.setOutsideTouchable(true);
        // The transparent background together with outside-touchable lets a tap outside dismiss
        // the popup.
        contentPop.setBackgroundDrawable(new ColorDrawable(0));

        // Placed 50 dp to the right of the anchor and above it by the popup height less 10 dp. For
        // example, an anchor at (100, 800) at density 2 gives x 200 and y 800 − 120 + 20 = 700.
        contentPop.showAtLocation(v, Gravity.NO_GRAVITY, Util.dip2Px(mContext, 50) + xPos, yPos - contentPop.getHeight()
                + Util.dip2Px(mContext, 10));
    }

    private void closePopwindow(PopupWindow popWin) {
        if (popWin != null) {
            if (popWin.isShowing()) {
                popWin.dismiss();
            }
        }
    }

    private void setTextInputView(int visibility) {
        edit_way_txt.setVisibility(visibility);
        btn_send_msg.setVisibility(visibility);
    }

    View attach;

    private void setVoiceInputView(int visibility) {
        btn_edit_way_voice.setVisibility(visibility);
    }

    /*
	 * 以下 onSussece onFialed 为上传文件的回调
	 */
    @Override
    public void onSussece(int nThreadID, byte[] b, boolean fromCache) {
        if (nThreadID == 0 || nThreadID == 1) {
            try {
                PrivanoPacket packet = PrivanoPacket.fromJsonString(b);
                JSONArray body = packet.getJSONArray("body");
                String url = null;
                if (body != null) {
                    int len = body.length();
                    if (len > 0) {
                        JSONObject json = body.optJSONObject(0);
                        url = json.optString("url");
                        String pic = "/" + json.optString("key");
                        url = url + pic;
                    }
                }

                if (TextUtils.isEmpty(url)) {
                    showToast(BaseDaoAdapter.MSG_ERROR_STRING);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, BaseDaoAdapter.MSG_ERROR_STRING, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFialed(int nThreadID, int nErrorCode) {
        Toast.makeText(mContext, BaseDaoAdapter.MSG_ERROR_STRING, Toast.LENGTH_SHORT).show();
        Message msg = new Message();
        msg.what = SEND_FAILED;
        mHandler.sendMessage(msg);
    }

    @Override
    public void toPatientPersonal() {
        // Adapter callback that opens this member's patient centre.
        PatientCenterAllFrag.toFragment(getActivity(), memberId);
    }

    /**
     * The result arrives in onCallBack as LOAD_SCHEDULE.
     */
    private void requestLoadSchedule(String newsId) {
        DaoFactory.loadSchedule(ConfigThreadId.LOAD_SCHEDULE, getActivity(), newsId, this);
    }

    /**
     * 重新发送信息
     *
     * @param newsItem
     */
    @Override
    public void resendMsgBtn(NewAskModel newsItem) {
        statusItem = newsItem;
        String content = statusItem.getContent();
        String aType = statusItem.getAttachType();
        if (TextUtils.isEmpty(content)) {
            if (aType.equals("0")) {
                statusItem.setMsgContent(Util.getContextRes().getString(R.string.ask_picture_content));
                statusItem.setContent(Util.getContextRes().getString(R.string.ask_picture_content));
            } else if (aType.equals("1")) {
                statusItem.setMsgContent(Util.getContextRes().getString(R.string.ask_voice_content));
                statusItem.setContent(Util.getContextRes().getString(R.string.ask_voice_content));
            }
        }
        if (TextUtils.isEmpty(aType)) {
            statusItem.setAttachType("2");
            aType = "2";
        }
        statusItem.setSendStatus(2);
        if (aType.equals("2")) {
            startServiceForSend(statusItem, false);
        } else {
            fileUpload(statusItem.getAttachUrl(), Integer.valueOf(statusItem.getAttachType()));
        }
        ContentDao dao = ContentDao.getInstance();
        dao.update(statusItem);
        presenter.loadLocalData(1);
    }

    @Override
    public void onRefresh() {
        // Pull-down forces a full load from loadLastDate. loadMoreDate makes the callback show
        // local page pageSizeNow and keeps the overlay hidden.
        hasData = false;
        loadMoreDate = true;
        loadNewAskFragment(memberId, pageSizeNow,ROW);
    }

    @Override
    public void onLoadMore() {


    }

    public void refreshFrag() {
        presenter.loadLocalData(1);
    }

    /**
     * Returns the second child of the activity's R.id.root container. That view's height is
     * compared with its root view's height to detect the keyboard.
     */
    private View getRootView(Activity act) {
        View contentView;
        contentView = ((ViewGroup) act.findViewById(R.id.root)).getChildAt(1);
        return contentView;
    }

    @Override
    public void onFragmentResult(final Bundle data) {
        super.onFragmentResult(data);
        if (data != null && data.getBoolean("ScrollToBottom")) {
            mListView.smoothScrollToPosition(adapter.getCount() - 1);
        }

        if ((data != null && data.getBoolean("needRefresh")) || !isContentLaunch) {
            if (adapter != null && adapter.getCount() > 0) {
                hasData = true;
            }
            initData();
            isContentLaunch = true;
        }

        if (data != null && !TextUtils.isEmpty(data.getString("replyData"))) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            edit_way_txt.setText(data.getString("replyData"));
            attach.setVisibility(View.GONE);
            inputModeChange(true);
            setBtnSendMsg(true);
            state = true;
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {
                    edit_way_txt.setSelection(data.getString("replyData").length());
                    inputModeChange(true);
                    attach.setVisibility(View.GONE);
                    Util.openInputKeyboard(edit_way_txt);
                }
            }, 500);
        }
    }
}
