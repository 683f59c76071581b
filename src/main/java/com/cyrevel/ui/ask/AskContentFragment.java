/*
 * Shows one patient's conversation and sends new messages in it. A CursorLoader reads that
 * member's rows from the message content provider into AskContentAdapter. Server pages are
 * requested through DaoFactory and answered in onCallBack, which restarts the loader so the list
 * shows what was stored. Outgoing text, photos, gallery images and voice clips are first written
 * locally with sendStatus 2 by contentInsert or fileInsert, then handed to AskSendService; a
 * long-press popup lets the user copy, delete or resend a message. The first onLoadFinished after
 * a launch, gated by the static isContentLaunch flag, starts the network load through initData,
 * and the per-member draft text is saved on pause and restored in init.
 */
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
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privano.doctor.dao.BaseDaoAdapter;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.privano.frame.FragmentMrg;
import com.privano.voiceinteraction.MediaPlayerUtils;
import com.privano.voiceinteraction.ui.RecordButton;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.adapter.AskContentAdapter;
import com.cyrevel.adapter.AskQuickReplyAdapter;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.ContentDao;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.MsgContentProvider;
import com.cyrevel.http.PrivanoHttpRequestListener;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.MemberSchedule;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.News;
import com.cyrevel.model.Page;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.follow.FollowCreateFragment;
import com.cyrevel.ui.follow.FollowEditBasicInfoFragment;
import com.cyrevel.ui.follow.FollowListFragment;
import com.cyrevel.ui.follow.FollowRecordUntreatedFragment;
import com.cyrevel.ui.follow.FollowRecordreatedFragment;
import com.cyrevel.ui.index.IndexMainFragment;
import com.cyrevel.ui.patientcenter.PatientCenterFragment;
import com.cyrevel.ui.record.PatientsAbnormalFrag;
import com.cyrevel.ui.remind.Remind_Create_New_Fragment;
import com.cyrevel.ui.task.TaskIntroducedFragment;
import com.cyrevel.ui.task.TaskPatientForAddFragment;
import com.cyrevel.ui.task.TaskRemindListFragment;
import com.cyrevel.umeng.DoctorPushIntentService;
import com.cyrevel.widget.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.chenai.util.BitmapUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话详情
 */
public class AskContentFragment extends BaseFragment implements View.OnClickListener, DaoCallBackListener,
        PrivanoHttpRequestListener, AskContentAdapter.ToPatientPersonal, IAsk, LoaderManager.LoaderCallbacks<Cursor>,
        AskContentAdapter.OnResendBtnListener, XListView.IXListViewListener {

    /**
     * Rows per page for the server requests made by initData, loadAsk and onRefresh; the 100012
     * branch of onCallBack passes a literal 20 instead.
     */
    private final int ROW = 20;
    /**
     * The provider URI queried by onCreateLoader; restarting loader 0 reruns the query against it.
     */
    private final Uri MsgContentUri = Uri.parse(MsgContentProvider.URI);
    /**
     * 选取一张图片
     */
    private final int IMG = 0;

    /**
     * 录制一段声音
     */
    private final int VOICE = 1;

    /**
     * 拍摄一张照片
     */
    private final int TAKEPHOTO = 5;

    /**
     * 带图片数据的返回结果
     */
    private final int RESULT = 6;

    /**
     * Message codes for mHandler; both only stop the list's pull-to-refresh header, while 3001 is
     * a separate code that scrolls to the last row.
     */
    private final int SEND_SUCCESS = 1001;
    private final int SEND_FAILED = 1002;

    private EditText edit_way_txt;
    private ImageView edit_way_icon;
    private TextView btn_send_msg;
    private RecordButton btn_edit_way_voice;
    private Button iv_more;
    private XListView mListView;

    private TextView title_name;
    private View ask_loding_layout;
    private TextView msgUnreadNoti;
    private TextView msg_noti_bubble;
    /**
     * Long-press popup, built anew by initContentPop each time it opens and closed by
     * closePopwindow before any of its actions runs.
     */
    PopupWindow contentPop;

    /**
     * True while the text box is shown and false while the voice record button is shown;
     * inputModeChange stores the new mode here after switching the views.
     */
    private boolean inputmode;

    /**
     * Mirrors whether the edit box holds text, as kept by mTextWatcher; inputModeChange reuses it
     * so switching modes shows the right send or more button.
     */
    private boolean state = false;
    private String newsId;

    private String memberId;
    private String memberName;
    private String memberAvatar;
    private String scheduleId;
    /**
     * Text picked on the quick-reply screen, stored by mycallback; onResume and init put it into
     * the edit box, and onPause clears it.
     */
    private String callBackValue;
    /**
     * Static, so it is shared across instances: once true, onLoadFinished skips its first-load
     * block, and the attachment actions in onClick set it back to false so that block runs again
     * after returning.
     */
    public static boolean isContentLaunch;
    public static boolean isContentFollow;
    /**
     * Set by mycallback and read once by init, which then applies callBackValue and shows the send
     * button.
     */
    private boolean isFromCallback = false;
    /**
     * True while the attachment menu was opened from iv_more, so the keyboard layout listener does
     * not close it; touching the edit box or closing the menu from iv_more clears it.
     */
    private boolean itemFlag;
    /**
     * True while pull-to-refresh loads older history; loadNewAskFragment then skips the loading
     * overlay and onLoadFinished skips its jump to the bottom.
     */
    private boolean loadMoreDate;
    /**
     * Chooses the refresh request over the initial load in loadNewAskFragment; set after a load
     * succeeds or local rows exist, and reset by onPause and onRefresh.
     */
    private boolean hasData;
    /**
     * Text of the long-pressed message, copied to the clipboard by the copy action.
     */
    private String originStr;
    /**
     * Insert time of cursor row 0, which is the oldest row because the query sorts ascending;
     * passed to the initial-load request.
     */
    private String loadLastDate;
    /**
     * Taken in onLaunch; onCallBack uses it to keep the loading overlay up for at least 800 ms.
     */
    private long mLaunchTime;
    private View mLayoutRootView;
    /**
     * Stored together with mLayoutRootView so removeLayoutListener can detach exactly the listener
     * that init added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    private AskContentAdapter adapter;
    ImageLoader mAskImageLoader;
    /**
     * The message being sent, resent, deleted or shown in the popup; each new send or long press
     * overwrites it, so the popup actions act on the last item pressed.
     */
    private NewAskModel tempStatusItem;
    /**
     * Registered in onAttach and unregistered in onDestroy.
     */
    AskStatusRefreshReciver statusReceiver;

    /**
     * Page that the next pull-to-refresh requests; set to currentPage + 1 after each successful
     * page load, so after page 1 arrives it is 2.
     */
    private int pageSizeNow = 1;
    /**
     * Count of loadAsk calls while the last row is off screen, shown in the bubble; reset when
     * scrolling stops on the last row.
     */
    private int msgBubbleNum;

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text, spaces included, switches the bar to the send button; clearing
            // the box switches back to the more button.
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
     * Creates the fragment without an arguments bundle; the four-argument factory is the one that
     * fills the keys initDefaultConfig reads.
     */
    public static AskContentFragment newInstance() {
        return new AskContentFragment();
    }

    /**
     * Packs the member id, name, avatar and news id under the keys that initDefaultConfig reads
     * back in onLaunch.
     */
    public static AskContentFragment newInstance(String _memberId, String _memeberName, String _memberAvatar,
                                                 String _newsId) {
        AskContentFragment frag = new AskContentFragment();
        Bundle b = new Bundle();
        b.putString("memberId", _memberId);
        b.putString("memberName", _memeberName);
        b.putString("memberAvatar", _memberAvatar);
        b.putString("newsId", _newsId);
        frag.setArguments(b);
        return frag;
    }

    /**
     * Must run before init, which uses memberName for the title and memberId for the draft and
     * loader.
     */
    private void initDefaultConfig() {
        memberId = getArguments().getString("memberId");
        memberName = getArguments().getString("memberName");
        memberAvatar = getArguments().getString("memberAvatar");
        newsId = getArguments().getString("newsId");
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.ask_content_fragment;
    }

    /**
     * Shows the first-run mask layer when the config flag asks for it, and registers the refresh
     * receiver.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (ConfigUserManager.getContentFirstInit(DoctorApplication.getInstance())) {
            Util.initMaskLayer(activity,
                    LayoutInflater.from(activity).inflate(R.layout.content_mask_layer_layout, null), 2);
        }

        // The null check keeps a re-attach of the same instance from registering a second
        // receiver.
        if (statusReceiver == null) {
            statusReceiver = new AskStatusRefreshReciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("refreshAskFrag");
            activity.registerReceiver(statusReceiver, filter);
        }
    }

    /**
     * Reads the arguments before wiring the views, because init and the unread banner depend on
     * memberId and memberName, and records the launch time used by the 800 ms overlay delay.
     */
    @Override
    public void onLaunch() {
        super.onLaunch();
        inputmode = true;
        initDefaultConfig();
        mLaunchTime = System.currentTimeMillis();

        edit_way_txt = (EditText) findViewById(R.id.edit_way_txt);
        edit_way_txt.addTextChangedListener(mTextWatcher);
        edit_way_icon = (ImageView) findViewById(R.id.edit_way_icon);
        btn_send_msg = (TextView) findViewById(R.id.btn_send_msg);
        btn_edit_way_voice = (RecordButton) findViewById(R.id.btn_edit_way_voice);
        iv_more = (Button) findViewById(R.id.iv_more);
        mListView = (XListView) this.findViewById(R.id.ask_content_list_view);
        title_name = (TextView) findViewById(R.id.title_name);
        msgUnreadNoti = (TextView) findViewById(R.id.message_unread_noti);
        msg_noti_bubble = (TextView) findViewById(R.id.ask_content_msg_noti);

        // The per-member count of unhandled follow-ups kept in config; a positive count shows the
        // banner with that number.
        int msgUnreadNum = ConfigUserManager.getMemUnDealFollowNum(getApplicationContext(), memberId);
        if (msgUnreadNum > 0) {
            msgUnreadNoti.setVisibility(View.VISIBLE);
            msgUnreadNoti.setText(String.format(Util.getRes(DoctorApplication.getInstance()).getString(
                    R.string.ask_undeal_follow), msgUnreadNum));
        }

        init();
    }

    /**
     * ADJUST_RESIZE makes the window shrink when the keyboard opens, which is what the height
     * check in init's layout listener detects.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Registers this fragment with the push service so new messages can call loadAsk; onPause
     * clears it again.
     */
    @Override
    public void onResume() {
        super.onResume();

        DoctorPushIntentService.setiAsk(this);
        // createImgLoader is called with 2 here and with 1 in onPause, passing the current loader
        // in each time.
        mAskImageLoader = ImageLoaderUtil.createImgLoader(mContext, mAskImageLoader, 2);
        // Applies text picked on the quick-reply screen when coming back from it.
        if (!TextUtils.isEmpty(callBackValue)) {
            edit_way_txt.setText(callBackValue);
        }
        isContentFollow = true;
    }

    /**
     * Stops voice playback, hides the keyboard, saves the draft and clears per-visit state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (MediaPlayerUtils.tempList != null) {
            MediaPlayerUtils.tempList.clear();
        }

        MediaPlayerUtils.getInstance(DoctorApplication.getInstance()).releasePlayer();
        mAskImageLoader = ImageLoaderUtil.createImgLoader(mContext, mAskImageLoader, 1);
        Util.closeInputKeyboard(getActivity());
        String tempEditStr = edit_way_txt.getText().toString();

        // Writing an empty string when the box is empty replaces any older draft, so init then has
        // nothing to restore.
        if (!TextUtils.isEmpty(tempEditStr)) {
            ConfigUserManager.setUserTempEditStr(mContext, memberId, tempEditStr);
        } else {
            ConfigUserManager.setUserTempEditStr(mContext, memberId, "");
        }

        DoctorPushIntentService.setiAsk(null);
        cancelProgressDialog();
        closeItemMenu(false);
        // With hasData false, the next loadNewAskFragment takes the initial-load path with
        // loadLastDate.
        hasData = false;
        callBackValue = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unregisters the receiver and the layout listener, and drops queued handler work so a pending
     * mUpdateRun does not touch views after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (statusReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(statusReceiver);
        }
        removeLayoutListener();
        mHandler.removeCallbacksAndMessages(null);
        if (MediaPlayerUtils.tempList != null) {
            MediaPlayerUtils.tempList.clear();
        }
    }

    /**
     * DAO results, dispatched by request id; every call first closes the progress dialog.
     */
    @Override
    @TargetApi(11)
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        cancelProgressDialog();
        if (status == BaseDaoAdapter.MSG_SUCCESS) {
            // After request 100012 succeeds, resets the send button and reloads page 1 with 20
            // rows.
            if (what == 100012) {
                state = false;
                setBtnSendMsg(state);
                loadNewAskFragment(memberId, 1, 20);
            } else if (what == ConfigThreadId.NEW_ASK_FRAG) {
                mUpdateRun = new Runnable() {
                    @Override
                    public void run() {
                        ask_loding_layout.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(SEND_SUCCESS);
                        // The next pull-to-refresh then asks for the page after the one just
                        // loaded.
                        pageSizeNow = ((Page) obj[0]).getCurrentPage() + 1;
                        ConfigUserManager.setMemUnDealFollowNum(getApplicationContext(), memberId, (Integer) obj[1]);
                        IndexMessageDao dao = IndexMessageDao.getInstance();
                        dao.updateCount(memberId);
                        hasData = true;
                        showUndealFollowBar(ConfigUserManager.getMemUnDealFollowNum(mContext, memberId));
                        // Restarts the loader so rows stored by the DAO appear in the list.
                        refreshLoader(AskContentFragment.this);
                    }
                };
                // Delays the update until 800 ms after launch: a reply after 300 ms is posted with
                // a 500 ms delay, and one after 1200 ms is posted at once.
                long time = System.currentTimeMillis() - mLaunchTime;// 加载时间
                if (time < 800) {
                    mHandler.postDelayed(mUpdateRun, (800 - time));
                } else {
                    mHandler.post(mUpdateRun);
                }

            } else if (what == ConfigThreadId.LOAD_SCHEDULE) {
                // Reply to requestLoadSchedule; opens the reminder editor in mode 2 with the
                // scheduleId saved by the item click.
                MemberSchedule member = (MemberSchedule) obj[0];
                member.setMemberIdStr(memberId);
                toFragment(Remind_Create_New_Fragment.newInstance(member, 2, scheduleId), true, true);
            } else if (what == 0 || what == 1) {
                JSONArray body = ((PrivanoPacket) obj[1]).optJSONArray("body");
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
                refreshLoader(this);
            }
        } else if (status == BaseDaoAdapter.MSG_ERROR) {
            mHandler.sendEmptyMessage(SEND_FAILED);
        } else {
            mHandler.sendEmptyMessage(SEND_FAILED);
            showToast((String) obj[0]);
        }
    }

    /**
     * Wires listeners, restores the draft, sets up the adapter and the keyboard listener, then
     * starts the cursor loader.
     */
    private void init() {
        mListView.setOnScrollListener(AskListViewScrollListener);
        // Touching the list closes the keyboard 200 ms later and hides the attachment menu at
        // once; returning false lets the list still scroll and take clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Util.closeInputKeyboard(getActivity());
                        }
                    }, 200);
                }

                closeItemMenu(true);
                return false;
            }
        });
        // Pull-to-refresh starts disabled and onLoadFinished enables it once the loading overlay
        // is hidden; load-more stays off.
        mListView.setHeaderRefreshTimeVisivible(View.GONE);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        edit_way_icon.setOnClickListener(this);
        msgUnreadNoti.setOnClickListener(this);
        ask_loding_layout = findViewById(R.id.load_pager);
        findViewById(R.id.title_btn_left).setOnClickListener(this);
        findViewById(R.id.tv_sendImage).setOnClickListener(this);
        findViewById(R.id.tv_queicReply).setOnClickListener(this);
        findViewById(R.id.tv_takePhoto).setOnClickListener(this);
        findViewById(R.id.tv_task_recommend).setOnClickListener(this);
        findViewById(R.id.tv_followup_plan).setOnClickListener(this);
        findViewById(R.id.tv_schdule_remind).setOnClickListener(this);
        findViewById(R.id.title_btn_menu).setOnClickListener(this);
        title_name.setText(memberName);

        // Restores the draft saved for this member in onPause.
        String getTempStr = ConfigUserManager.getUserTempEditStr(mContext, memberId);
        if (!TextUtils.isEmpty(getTempStr)) {
            edit_way_txt.setText(getTempStr);
        }

        // Clearing itemFlag here lets the next keyboard show close the attachment menu.
        edit_way_txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                itemFlag = false;
                return false;
            }
        });

        btn_edit_way_voice.setOnFinishedRecordListener(contentRecordFinishedListener);
        // The quick-reply text wins over the restored draft and is applied only once, as
        // isFromCallback is reset.
        if (isFromCallback && !TextUtils.isEmpty(callBackValue)) {
            edit_way_txt.setText(callBackValue);
            setBtnSendMsg(true);
            isFromCallback = false;
        } else {
            setBtnSendMsg(false);
        }

        // The adapter survives relaunches of the same instance; it starts with no cursor until the
        // loader delivers one.
        if (adapter == null) {
            adapter = new AskContentAdapter(getActivity(), null, 0, this, memberName, memberAvatar);
        }

        mListView.setAdapter(adapter);
        adapter.setResendListener(this);
        mListView.setOnItemClickListener(onAskListItemClickListener);
        mListView.setOnItemLongClickListener(onAskListLongClickListener);
        // Watches the activity's content root to notice when the keyboard opens.
        if (getActivity() != null) {
            final View rootView = getRootView(getActivity());
            removeLayoutListener();
            mLayoutRootView = rootView;
            mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The outer root height minus the content height: a 1920-pixel root with
                    // 1100-pixel content gives 820, which counts as the keyboard being open.
                    int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();

                    // a height difference over 300 pixels probably means the soft keyboard is shown
                    if (heightDiff > 300 && getActivity() != null) {

                        // Waits 30 ms so the resized list is laid out before it jumps to the last
                        // row.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        mListView.setSelection(adapter.getCount());
                                    }
                                }, 30);

                                // Closes the menu when the keyboard opens, unless the menu was
                                // just opened from iv_more.
                                if (findViewById(R.id.attachment).isShown() && !itemFlag) {
                                    closeItemMenu(true);
                                }
                            }
                        });
                    }
                }
            };
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        // restartLoader rather than initLoader so each launch reruns the query for the current
        // memberId.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Called before init adds a listener and from onDestroy, so at most one layout listener stays
     * attached.
     */
    private void removeLayoutListener() {
        if (mLayoutRootView != null && mGlobalLayoutListener != null) {
            mLayoutRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
        mGlobalLayoutListener = null;
    }

    /**
     * Shows the banner with the count when it is positive and hides it at zero or below.
     */
    private void showUndealFollowBar(int unreadCount) {
        if (unreadCount > 0) {
            if (msgUnreadNoti.getVisibility() == View.GONE || msgUnreadNoti.getVisibility() == View.INVISIBLE) {
                msgUnreadNoti.setVisibility(View.VISIBLE);
            }
            msgUnreadNoti.setText(String.format(Util.getRes(DoctorApplication.getInstance()).getString(
                    R.string.ask_undeal_follow), unreadCount));
        } else {
            msgUnreadNoti.setVisibility(View.GONE);
        }
    }
    /**
     * Sets the voice recorder's save path for this member and requests page 1; a restored draft
     * brings back the send button.
     */
    private void initData() {
        btn_edit_way_voice.setSavePath(memberId);
        loadMoreDate = false;
        loadNewAskFragment(memberId, 1, ROW);
        if (edit_way_txt.getText().length() > 0) {
            setBtnSendMsg(true);
        }
    }

    /**
     * With hasData true it asks for a refresh using the member's saved content date; otherwise it
     * does the initial load from loadLastDate, showing the overlay unless older history is being
     * fetched.
     */
    private void loadNewAskFragment(String _memberId, int page, int rows) {
        if (hasData) {
            DaoFactory.refreshNewAskFragment(ConfigThreadId.NEW_ASK_FRAG, _memberId, page, rows,
                    ConfigUserManager.getMemContentDate(getApplicationContext(), memberId), this);
        } else {
            if (!loadMoreDate) {
                ask_loding_layout.setVisibility(View.VISIBLE);
            }
            DaoFactory.loadNewAskFragment(ConfigThreadId.NEW_ASK_FRAG, _memberId, page, rows,
                    loadLastDate, this);
        }
    }

    /**
     * Handles the fragment's own views and the three popup buttons, which also register this as
     * their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                onBackPress();
                break;
            case R.id.title_btn_menu:
                toFragment(PatientCenterFragment.newInstance(memberId, this.getClass().getName(), false), true, true);
                break;
            case R.id.edit_way_icon:
                inputModeChange(!inputmode);
                break;

            case R.id.btn_send_msg:
                sendContent();
                break;
            // Scrolls to the last row after 50 ms and closes the keyboard, then after 30 ms
            // toggles the attachment menu by its visibility at that moment.
            case R.id.iv_more:
                mHandler.sendEmptyMessageDelayed(3001, 50);
                if (getActivity() != null) {
                    Util.closeInputKeyboard(getActivity());
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (findViewById(R.id.attachment).isShown()) {
                            itemFlag = false;
                            closeItemMenu(false);
                        } else {
                            itemFlag = true;
                            openItemMenu();
                        }
                    }
                }, 30);

                break;
            // Each attachment action clears isContentLaunch so the first-load block in
            // onLoadFinished runs again on return.
            case R.id.tv_sendImage:
                toSendImage();
                isContentLaunch = false;
                break;
            case R.id.tv_takePhoto:
                toTakePhoto();
                isContentLaunch = false;
                break;
            case R.id.tv_queicReply:
                toFragment(AskQuickReplyFragment.newInstance(mycallback), true);
                isContentLaunch = false;
                break;
            // Builds the schedule with reminder target 2 and the conversation's news id; a null
            // newsId becomes the text "null".
            case R.id.tv_schdule_remind:
                MemberSchedule memSchedule = new MemberSchedule();
                memSchedule.setMemberNameStr(memberName);
                memSchedule.setMemberIdStr(memberId);
                memSchedule.setNewsId(newsId + "");
                memSchedule.setRemindPeople(2);
                toFragment(Remind_Create_New_Fragment.newInstance(memSchedule, 1), true);
                isContentLaunch = false;
                break;
            case R.id.tv_task_recommend:
                toFragment(TaskPatientForAddFragment.newInstance(memberId), true);
                isContentLaunch = false;
                break;
            case R.id.tv_followup_plan:
                toFragment(FollowCreateFragment.newInstance(memberId, memberName, memberAvatar, false), true);
                isContentLaunch = false;
                break;
            case R.id.message_unread_noti:
                toFragment(FollowListFragment.newInstance(memberId, memberAvatar, null, memberName), true, true);
                break;
            // A null content is replaced by an empty string, the item is marked with status 2, and
            // resendMsgBtn sends it again.
            case R.id.resend_layout:
                closePopwindow(contentPop);
                String resendContent = tempStatusItem.getContent();
                if (TextUtils.isEmpty(resendContent)) {
                    tempStatusItem.setContent("");
                }

                if (TextUtils.isEmpty(tempStatusItem.getAttachUrl())) {
                    tempStatusItem.setSendStatus(2);
                    resendMsgBtn(tempStatusItem);
                } else {
                    tempStatusItem.setSendStatus(2);
                    resendMsgBtn(tempStatusItem);
                }
                break;

            case R.id.copy_layout:
                closePopwindow(contentPop);
                Util.TextCopy(mContext, originStr);
                break;
            // Removes the pressed message from the local table and reloads the list.
            case R.id.delete:
                closePopwindow(contentPop);
                ContentDao dao = ContentDao.getInstance();
                dao.delete(tempStatusItem);
                refreshLoader(this);
                break;
        }
    }

    /*
	 * 多媒体文件上传
	 */
    private void fileUpload(String filePath, int type) {
        tempStatusItem.setAttachUrl(filePath.replaceAll("file:///", ""));
        tempStatusItem.setAttachType(type + "");
        if (type == 0) {
            tempStatusItem.setContent(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_picture_content));
            tempStatusItem.setMsgContent(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_picture_content));
        } else if (type == 1) {
            tempStatusItem.setContent(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_voice_content));
            tempStatusItem.setMsgContent(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_voice_content));
        }
        startServiceForSend(tempStatusItem, true);
    }

    /**
     * When Util.checkEdit rejects the box, only the button is reset; otherwise the text is stored
     * locally, sent, and the box cleared, which flips the button back through mTextWatcher.
     */
    private void sendContent() {
        // 发送文本消息：
        if (!Util.checkEdit(edit_way_txt)) {
            state = false;
            setBtnSendMsg(false);
        } else {
            String answerCon = edit_way_txt.getText().toString();
            tempStatusItem = contentInsert(answerCon);
            startServiceForSend(tempStatusItem, false);
            edit_way_txt.setText("");

            // Broadcasts a refresh action to the app after the text is stored and handed to the
            // service.
            Intent intent = new Intent("com.privano.refresh");
            getApplicationContext().sendBroadcast(intent);
        }
    }

    /**
     * The service gets the member name and avatar, the upload flag and the message itself as
     * extras.
     */
    private void startServiceForSend(NewAskModel sendItem, boolean isFile) {
        Intent serviceIntent = new Intent(getApplicationContext(), AskSendService.class);
        serviceIntent.putExtra("memberName", memberName);
        serviceIntent.putExtra("memberAvatar", memberAvatar);
        serviceIntent.putExtra("isFileUpload", isFile);
        serviceIntent.putExtra("sendMsgItem", sendItem);
        getActivity().startService(serviceIntent);
    }

    /**
     * 点击发图片打开相册
     */
    private void toSendImage() {
        if (!org.chenai.util.Util.SDCardExists()) {
            Toast.makeText(getApplicationContext(),
                    Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_cannot_use_photos), Toast.LENGTH_SHORT).show();
        } else {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
            galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(galleryIntent, IMG);
        }
    }

    /**
     * 点击拍照调用系统camera
     */
    private void toTakePhoto() {
        if (!org.chenai.util.Util.SDCardExists()) {
            showToast(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_cannot_use_extern_card));
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, TAKEPHOTO);
        }
    }

    /**
     * Any result other than RESULT_OK is ignored. Every handled path inserts the image locally
     * first, then uploads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != android.app.Activity.RESULT_OK) {
            Log.e("", "resultCode != Activity.RESULT_OK");
            return;
        }
        if (requestCode == TAKEPHOTO) {
            // Setting hasData makes later loads take the refresh path.
            hasData = true;
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            long tempTime = System.currentTimeMillis();
            try {
                // Names the file from the current time, so time 12345 gives "ask12345.png" in the
                // image cache folder.
                BitmapUtil.saveBitmap(photo, ConfigParams.IMG_CACHE_PATH, "ask" + tempTime + ".png");
                tempStatusItem = fileInsert(ConfigParams.IMG_CACHE_PATH + "/ask" + tempTime + ".png", 0, "0");
                fileUpload(ConfigParams.IMG_CACHE_PATH + "/ask" + tempTime + ".png", 0);
            } catch (Exception e) {
                showToast(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_picture_selected_wrong));
                e.printStackTrace();
                return;
            }
        } else if (requestCode == IMG) {
            hasData = true;
            try {
                // Resolves the picked URI to a file path; an empty path shows the error toast and
                // nothing is stored.
                String picPath = Util.getAbsoluteImageFromUri(getActivity(), data.getData());
                if (TextUtils.isEmpty(picPath)) {
                    showToast(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_picture_selected_wrong));
                } else {
                    tempStatusItem = fileInsert(picPath, 0, "0");
                    fileUpload(picPath, 0);
                }
            } catch (Exception e) {
                showToast(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_picture_selected_wrong));
                e.printStackTrace();
            }
        } else if (requestCode == RESULT) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = extras.getParcelable("data");
                try {
                    // Uses the fixed name "ask.png", so each such result overwrites the previous
                    // file.
                    BitmapUtil.saveBitmap(bitmap, ConfigParams.IMG_CACHE_PATH, "ask.png");

                    tempStatusItem = fileInsert(ConfigParams.IMG_CACHE_PATH + "/ask.png", 0, "0");
                    fileUpload(ConfigParams.IMG_CACHE_PATH + "/ask.png", 0);
                } catch (Exception e) {
                    showToast(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_picture_selected_wrong));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Exactly one of the more and send buttons is visible, and only the visible one keeps this as
     * its click listener.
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
     * true shows the text box and false the voice button; setBtnSendMsg(state) then restores the
     * correct send or more button, which setTextInputView had just changed.
     */
    private void inputModeChange(boolean mode) {
        if (mode) {// value = true-->文字录入, 其他值语音录入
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
     * Dismisses the popup if it is already open; otherwise builds a new one at the given screen
     * position.
     */
    private void getContentPop(View v, int xPos, int yPos, boolean sendSuss) {
        if (contentPop != null && contentPop.isShowing()) {
            contentPop.dismiss();
        } else {
            initContentPop(v, xPos, yPos, sendSuss);
        }
    }

    /**
     * Does nothing when the menu is hidden. A fast close hides it at once; otherwise the edit bar
     * plays its out animation and the menu is hidden 300 ms later.
     */
    private void closeItemMenu(boolean ifFastClose) {
        if (findViewById(R.id.attachment).isShown()) {
            if (ifFastClose) {
                findViewById(R.id.attachment).setVisibility(View.GONE);
            } else {
                findViewById(R.id.edit_message_view).startAnimation(
                        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ask_pop_out));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.attachment).setVisibility(View.GONE);
                    }
                }, 300);
            }
        }
    }

    /**
     * Shows the menu, animates the edit bar up and scrolls the list to its end 10 ms later.
     */
    private void openItemMenu() {
        findViewById(R.id.attachment).setVisibility(View.VISIBLE);
        findViewById(R.id.edit_message_view).startAnimation(
                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ask_pop_up));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollToPosition(adapter.getCount());
            }
        }, 10);
    }

    /**
     * The resend row appears only for messages not marked sent. The popup is 60 dp tall and placed
     * 50 dp right of the anchor's x and at y minus its height plus 10 dp; at 2 pixels per dp, an
     * anchor at (100, 800) puts it at (200, 700).
     */
    @SuppressLint("InflateParams")
    private void initContentPop(View v, int xPos, int yPos, boolean sendSuss) {
        View contentPopLayout = LayoutInflater.from(getActivity()).inflate(R.layout.content_pop_layout, null);
        contentPop = new PopupWindow(contentPopLayout, ViewGroup.LayoutParams.WRAP_CONTENT, Util.Dip2Px(mContext, 60), true);
        contentPop.setAnimationStyle(R.style.popmsg_anim_style);
        if (sendSuss) {
            contentPopLayout.findViewById(R.id.resend_layout).setVisibility(View.GONE);
        } else {
            contentPopLayout.findViewById(R.id.resend_layout).setVisibility(View.VISIBLE);
            contentPopLayout.findViewById(R.id.resend_layout).setOnClickListener(this);
        }
        contentPopLayout.findViewById(R.id.copy_layout).setOnClickListener(this);
        contentPopLayout.findViewById(R.id.delete).setOnClickListener(this);
        // A focusable popup with a transparent background drawable closes when touched outside.
        contentPop.setOutsideTouchable(true);
        contentPop.setBackgroundDrawable(new ColorDrawable(0));
        contentPop.showAtLocation(v, android.view.Gravity.NO_GRAVITY, Util.Dip2Px(mContext, 50) + xPos, yPos
                - contentPop.getHeight() + Util.Dip2Px(mContext, 10));
    }

    private void closePopwindow(PopupWindow popWin) {
        if (popWin != null && popWin.isShowing()) {
            popWin.dismiss();
        }
    }

    /**
     * Also toggles the send button, which the caller's following setBtnSendMsg call corrects.
     */
    private void setTextInputView(int visibility) {
        edit_way_txt.setVisibility(visibility);
        btn_send_msg.setVisibility(visibility);
    }

    private void setVoiceInputView(int visibility) {
        btn_edit_way_voice.setVisibility(visibility);
    }

    /**
     * Checks upload replies for ids 0 and 1 the same way onCallBack does; a parse failure shows
     * the error toast.
     */
    @Override
    public void onSussece(int nThreadID, byte[] b, boolean fromCache) {
        if (nThreadID == 0 || nThreadID == 1) {
            try {
                JSONArray body = PrivanoPacket.fromJsonString(b).getJSONArray("body");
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

    /**
     * Any failed request shows the error toast and stops the refresh header through SEND_FAILED.
     */
    @Override
    public void onFialed(int nThreadID, int nErrorCode) {
        Toast.makeText(mContext, BaseDaoAdapter.MSG_ERROR_STRING, Toast.LENGTH_SHORT).show();
        Message msg = new Message();
        msg.what = SEND_FAILED;
        mHandler.sendMessage(msg);
    }

    Runnable mUpdateRun;
    /**
     * Built on the main thread as a field, so its messages run on the UI thread; the isAdded
     * checks keep them from touching the list after detach.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3001:
                    mListView.setSelection(adapter.getCount());
                    break;
                case SEND_SUCCESS:
                    if (isAdded()) {
                        mListView.stopRefresh();
                    }
                    break;
                case SEND_FAILED:
                    if (isAdded()) {
                        mListView.stopRefresh();
                    }
                    break;
            }
        }
    };

    /**
     * Adapter callback for tapping the patient; opens the same patient screen as the title menu
     * button.
     */
    @Override
    public void toPatientPersonal() {
        toFragment(PatientCenterFragment.newInstance(memberId, this.getClass().getName(), false), true, true);
    }

    /**
     * The reply arrives in onCallBack under LOAD_SCHEDULE.
     */
    private void requestLoadSchedule(String _newsId) {
        DaoFactory.loadSchedule(ConfigThreadId.LOAD_SCHEDULE, getActivity(), _newsId, this);
    }

    /**
     * Only stores the picked text; onResume and init apply it when this fragment is shown again.
     */
    private AskQuickReplyAdapter.OnClickCallBack mycallback = new AskQuickReplyAdapter.OnClickCallBack() {
        @Override
        public void onInputCallBack(String input) {
            callBackValue = input;
            isFromCallback = true;
        }

    };

    /**
     * Lets the push service ask which member this conversation belongs to.
     */
    @Override
    public String getMemberId() {
        return memberId;
    }

    /**
     * Called by the push service for new messages: fetches page 1 and, when the last row is off
     * screen, shows the count of such calls in the bubble, so two arrivals while scrolled up show
     * "2".
     */
    @Override
    public void loadAsk() {
        loadMoreDate = false;
        loadNewAskFragment(memberId, 1, ROW);
        msgBubbleNum++;
        if (mListView.getLastVisiblePosition() != mListView.getCount() - 1) {
            msg_noti_bubble.setVisibility(View.VISIBLE);
            msg_noti_bubble.setText(msgBubbleNum + "");
        }

    }

    /*
	 * 多媒体的更新 ContentVaule及 iterm 的更新
	 */
    private NewAskModel fileInsert(String path, int voice, String type) throws JSONException {
        NewAskModel voiceItem = new NewAskModel();
        News indexItem = new News();
        String sidByTime = System.currentTimeMillis() + "";
        voiceItem.setMemberId(memberId);
        voiceItem.setAttachUrl(path);
        if (type.equals("0")) {

            path = "file:///" + path;
            indexItem.setContentText(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_picture_content));
            indexItem.setMsgContent(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_picture_content));
            voiceItem.setContent(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_picture_content));
            voiceItem.setMsgContent(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_picture_content));
        } else if (type.equals("1")) {
            indexItem.setContentText(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_voice_content));
            indexItem.setMsgContent(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_voice_content));
            voiceItem.setContent(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_voice_content));
            voiceItem.setMsgContent(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_voice_content));

        }
        indexItem.setSid(sidByTime);
        indexItem.setMemberId(memberId);
        indexItem.setMemberName(memberName);
        indexItem.setHeadImageUrl(memberAvatar);
        indexItem.setInsertDt(Util.getStringDateByMillions(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        indexItem.setNewsType(0);
        indexItem.setSendStatus(2);

        voiceItem.setAttachList(createJson(path, voice, type));
        voiceItem.setAttachType(type);
        voiceItem.setAttachUrl(path);
        voiceItem.setVoiceMins(voice);
        voiceItem.setSid(sidByTime);
        voiceItem.setInsertDt(Util.getStringDateByMillions(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        voiceItem.setSendStatus(2);
        // msgType 4 with ownerType 2 is the combination the long-press handler treats as a
        // doctor's own message.
        voiceItem.setMsgType(4);
        voiceItem.setOwnerType(2);
        voiceItem.setReqNum(System.currentTimeMillis() + "");
        ContentDao dao = ContentDao.getInstance();
        IndexMessageDao indexMsgDao = IndexMessageDao.getInstance();
        // Updates the conversation index, inserts the message, then reloads the list so the
        // pending item shows at once.
        indexMsgDao.update(indexItem);
        dao.insert(voiceItem);
        refreshLoader(this);
        return voiceItem;
    }

    /**
     * The text counterpart of fileInsert: the same index and message fields with attachType "2"
     * and no attachment list.
     */
    private NewAskModel contentInsert(String content) {
        NewAskModel item = new NewAskModel();
        News indexItem = new News();
        String sidByTime = System.currentTimeMillis() + "";

        indexItem.setMemberId(memberId);
        indexItem.setMemberName(memberName);
        indexItem.setHeadImageUrl(memberAvatar);
        indexItem.setSid(sidByTime);
        indexItem.setContentText(content);
        indexItem.setMsgContent(content);
        indexItem.setInsertDt(Util.getStringDateByMillions(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        indexItem.setNewsType(0);
        indexItem.setSendStatus(2);

        item.setMemberId(memberId);
        item.setContent(content);
        item.setMsgType(4);
        item.setOwnerType(2);
        item.setAttachType("2");
        item.setSid(sidByTime);
        item.setInsertDt(Util.getStringDateByMillions(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        item.setSendStatus(2);
        item.setReqNum(System.currentTimeMillis() + "");
        ContentDao dao = ContentDao.getInstance();
        IndexMessageDao indexMsgDao = IndexMessageDao.getInstance();
        indexMsgDao.update(indexItem);
        dao.insert(item);
        refreshLoader(this);
        return item;
    }

    /**
     * The ordering clause rides inside the selection string with memberId bound as an argument, so
     * rows come oldest first and position 0 is the oldest.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursor = new CursorLoader(getApplicationContext());
        cursor.setUri(MsgContentUri);
        cursor.setSelection("memberId=? order by insertDt asc");
        cursor.setSelectionArgs(new String[]{String.valueOf(memberId)});
        return cursor;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        btn_edit_way_voice.setSavePath(memberId);
        // An empty cursor does not replace the adapter's current one.
        if (cursor.getCount() > 0) {
            adapter.swapCursor(cursor);
        }

        // First load after launch: resets the unhandled follow-up count, sets the overlay by
        // whether local rows exist, takes loadLastDate and starts the network load.
        if (!AskContentFragment.isContentLaunch) {

            ConfigUserManager.setMemUnDealFollowNum(mContext, memberId, 0);

            if (cursor.getCount() > 0) {
                hasData = true;
                ask_loding_layout.setVisibility(View.GONE);
            } else {
                ask_loding_layout.setVisibility(View.VISIBLE);
            }

            if (adapter.getCount() > 0) {
                // Row 0 is the oldest; its insertDt, or its recordTime when insertDt is empty,
                // becomes the starting date for the initial load.
                String tempLastDate = adapter.getItemByCursor(0).getInsertDt();
                if (!TextUtils.isEmpty(tempLastDate)) {
                    loadLastDate = tempLastDate;
                } else {
                    loadLastDate = adapter.getItemByCursor(0).getRecordTime();
                }
            }
            // Runs after hasData is set, so existing local rows make the request take the refresh
            // path.
            initData();
            AskContentFragment.isContentLaunch = true;
            mListView.setSelection(mListView.getBottom());
        }

        // Jumps to the bottom after each reload unless older history is being fetched.
        if (hasData && !loadMoreDate) {
            mListView.setSelection(mListView.getBottom());
        }

        // Pull-to-refresh is turned on only once the loading overlay is hidden.
        if (ask_loding_layout.getVisibility() == View.GONE || ask_loding_layout.getVisibility() == View.INVISIBLE) {
            mListView.setPullRefreshEnable(true);
        }
    }

    /**
     * Drops the adapter's cursor before the loader's data goes away.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursor) {
        adapter.swapCursor(null);
        cursor.reset();
    }

    /**
     * Only the idle state matters: stopping on the last row hides the new-message bubble and
     * resets its count.
     */
    private AbsListView.OnScrollListener AskListViewScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                        msg_noti_bubble.setVisibility(View.GONE);
                        msgBubbleNum = 0;
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Reloads the list on the refreshAskFrag broadcast and jumps to the last row.
     */
    public class AskStatusRefreshReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFrag();
            if (adapter != null) {
                mListView.setSelection(adapter.getCount());
            }
        }

    }

    /**
     * Opens the screen for the tapped message type; position - 1 maps list positions, shifted by
     * the list's header row, to cursor rows.
     */
    private AdapterView.OnItemClickListener onAskListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            NewAskModel askItem = adapter.getItemByCursor(position - 1);
            switch (askItem.getMsgType()) {
                // Types 1, 2 and 3 open the abnormal-record screen with codes "10", "12" and "11"
                // respectively.
                case 1:
                    toFragment(PatientsAbnormalFrag.newInstance(memberId, askItem.getForeignId() + "", askItem,
                            "10", 1, memberName, memberAvatar), true, true);
                    break;
                case 2:
                    toFragment(PatientsAbnormalFrag.newInstance(memberId, askItem.getForeignId() + "", askItem, "12",
                            2, memberName, memberAvatar), true, true);
                    break;
                case 3:
                    toFragment(PatientsAbnormalFrag.newInstance(memberId, askItem.getForeignId() + "", askItem, "11",
                            3, memberName, memberAvatar), true, true);
                    break;
                case 5:
                    // A comma in jobList means several tasks, so "a,b" opens the task list and a
                    // single id opens that task's page.
                    String jobList = askItem.getJobList();
                    if (jobList.contains(",")) { // 多个任务就跳到每日任务列表
                        toFragment(TaskRemindListFragment.newInstance(memberId, jobList), true, true);
                    } else {
                        toFragment(TaskIntroducedFragment.newInstance(memberId, jobList), true, true);
                    }
                    break;
                case 6:
                    // For types 6 and 7, isDispose 0 opens the unhandled editor and any other
                    // value opens the handled record.
                    if (askItem.getIsDispose() == 0) {
                        toFragment(
                                FollowEditBasicInfoFragment.newInstance(askItem.getForeignId() + "", memberId,
                                        memberAvatar, "", memberName), true, true);

                    } else { // 服务记录
                        toFragment(FollowRecordreatedFragment.newInstance(askItem.getForeignId() + "", memberId,
                                memberName), true, true);
                    }
                    break;
                case 7:
                    if (askItem.getIsDispose() == 0) {
                        toFragment(FollowRecordUntreatedFragment.newInstance(askItem.getForeignId() + "", memberId,
                                null, memberName), true, true);
                    } else { // 服务记录
                        toFragment(FollowRecordreatedFragment.newInstance(askItem.getForeignId() + "", memberId,
                                memberName), true, true);
                    }
                    break;
                case 8:
                    // Saves the schedule id so the LOAD_SCHEDULE reply can pass it to the reminder
                    // editor.
                    scheduleId = askItem.getForeignId() + "";
                    requestLoadSchedule(scheduleId);
                    break;
            }
        }
    };

    /**
     * Remembers the item and its text for the popup actions; only a doctor's own messages (msgType
     * 4, ownerType 2) get the popup, and sendStatus 0 counts as sent. Always returns true so no
     * click follows.
     */
    private AdapterView.OnItemLongClickListener onAskListLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            int[] loc = new int[2];
            final NewAskModel item = adapter.getItemByCursor(position - 1);
            tempStatusItem = item;
            boolean sendSuss = false;
            if (item.getSendStatus() == 0) {
                sendSuss = true;
            } else {
                sendSuss = false;
            }

            originStr = item.getContent();
            if (item.getMsgType() == 4 && item.getOwnerType() == 2) {

                View v = view.findViewById(R.id.tv_content_right); // 医生发送
                View vVoice = view.findViewById(R.id.iv_voice_play_right);
                View vVoiceText = view.findViewById(R.id.tv_voicetime_right);
                View vImage = view.findViewById(R.id.iv_content_right);
                // Anchors the popup on the first view the row has: the text, then the voice icon,
                // then the voice length, then the image.
                if (v == null) {
                    if (vVoice == null) {
                        if (vVoiceText != null) {
                            vVoiceText.getLocationOnScreen(loc);
                            getContentPop(vVoiceText, loc[0], loc[1], sendSuss);
                        } else {
                            vImage.getLocationOnScreen(loc);
                            getContentPop(vImage, loc[0], loc[1], sendSuss);
                        }
                    } else {
                        vVoice.getLocationOnScreen(loc);
                        getContentPop(vVoice, loc[0], loc[1], sendSuss);
                    }
                } else {
                    v.getLocationOnScreen(loc);
                    getContentPop(v, loc[0], loc[1], sendSuss);
                }
                return true;
            }

            return true;
        }
    };

    RecordButton.OnFinishedRecordListener contentRecordFinishedListener = new RecordButton.OnFinishedRecordListener() {

        // A finished recording is stored locally as type "1" with its length, then uploaded.
        @Override
        public void onFinishedRecord(String audioPath, int recordTime) {
            try {
                tempStatusItem = fileInsert(audioPath, recordTime, "1");
                fileUpload(audioPath, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Wraps one attachment in a one-element JSON array, for example attachType "1", attachUrl
     * "/a.amr" and voiceMins 5.
     */
    private String createJson(String url, int mins, String type) throws JSONException {
        JSONObject map = new JSONObject();
        map.put("attachType", type);
        map.put("attachUrl", url);
        map.put("voiceMins", mins);
        JSONArray arr = new JSONArray();
        arr.put(map);
        return arr.toString();
    }

    /**
     * Fills an empty label from the attachment type, treats a missing type as text "2", marks the
     * item with status 2, sends text through the service and files through fileUpload, then
     * updates the stored row.
     */
    @Override
    public void resendMsgBtn(NewAskModel newsItem) {
        tempStatusItem = newsItem;
        String content = tempStatusItem.getContent();
        String aType = tempStatusItem.getAttachType();
        if (TextUtils.isEmpty(content)) {
            if (aType.equals("0")) {
                tempStatusItem.setMsgContent(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_picture_content));
                tempStatusItem.setContent(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_picture_content));
            } else if (aType.equals("1")) {
                tempStatusItem.setMsgContent(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_voice_content));
                tempStatusItem.setContent(Util.getRes(DoctorApplication.getInstance()).getString(R.string.ask_voice_content));
            }
        }

        if (TextUtils.isEmpty(aType)) { // 纯文本的话attType = null
            tempStatusItem.setAttachType("2");
            aType = "2";
        }

        tempStatusItem.setSendStatus(2);
        if (aType.equals("2")) {
            startServiceForSend(tempStatusItem, false);
        } else {
            // The stored attachment type "0" or "1" is parsed to choose the picture or voice label
            // in fileUpload.
            fileUpload(tempStatusItem.getAttachUrl(), Integer.valueOf(tempStatusItem.getAttachType()));
        }

        ContentDao dao = ContentDao.getInstance();
        dao.update(tempStatusItem);
        refreshLoader(this);
    }

    /**
     * Pull-to-refresh: asks for page pageSizeNow on the initial-load path with loadLastDate,
     * without the overlay and without jumping to the bottom.
     */
    @Override
    public void onRefresh() {
        hasData = false;
        loadMoreDate = true;
        loadNewAskFragment(memberId, pageSizeNow, ROW);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * getLoaderManager needs the fragment attached, so a reload after detach is skipped.
     */
    private void refreshLoader(LoaderManager.LoaderCallbacks<Cursor> loader) {
        if (isAdded()) {
            getLoaderManager().restartLoader(0, null, loader);
        }
    }

    public void refreshFrag() {
        refreshLoader(this);
    }

    /**
     * The first child of the activity's content frame, whose height shrinks under ADJUST_RESIZE
     * when the keyboard opens.
     */
    private View getRootView(Activity act) {
        ViewGroup contentViewGroup = (ViewGroup) act.findViewById(android.R.id.content);
        return contentViewGroup.getChildAt(0);
    }

    /**
     * Returns to the main index screen if it is in the stack, otherwise opens a new one; always
     * reports the back press as handled.
     */
    @Override
    public boolean onBackPress() {
        if (FragmentMrg.indexOfFragment(IndexMainFragment.class) >= 0) {

            FragmentMrg.popBackToFragment(getActivity(), IndexMainFragment.class, null);
        } else {
            toFragment(IndexMainFragment.newInstance(), true, true);
        }
        return true;
    }
}
