/*
 * Runs the doctor-side chat screen with one patient. onLaunch reads the member and group ids from
 * the bundle, binds the views and creates a ChatPresenter. That presenter loads stored messages
 * and calls back into the showMessage overloads, which fill, extend or refresh the adapter.
 * ChatInput calls back into this class to send text, voice and pictures, or to open related
 * screens. Send results are written to ContentDao before the adapter is redrawn. onRceycle saves
 * any unsent text, drops the image-picker subscription, unbinds the views and stops the presenter.
 */
package com.cyrevel.ui.imui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.privano.BaseApplication;
import com.privano.ThreadHandler;
import com.privano.frame.FragmentMrg;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigOnLineManager;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.ContentDao;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.dialog.CommonCenterDialog;
import com.cyrevel.model.MemberSchedule;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.Patient;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.JumpPermissionManagement;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.BaseFragment;
import com.cyrevel.ui.ask.AskQuickReplyFragment;
import com.cyrevel.ui.ask.model.AskContentAdapterNew;
import com.cyrevel.ui.doctorStudio.ServiceRecommendFragment;
import com.cyrevel.ui.follow.FollowCreateFragment;
import com.cyrevel.ui.follow.FollowListFragment;
import com.cyrevel.ui.imui.widget.ChatInput;
import com.cyrevel.ui.imui.widget.VoiceSendingView;
import com.cyrevel.ui.monitoringprogramme.SugarMonitoringPlanSettingFrag;
import com.cyrevel.ui.more.WebFragment;
import com.cyrevel.ui.patient.PatientTargetFragment;
import com.cyrevel.ui.patientcenter.PatientCenterAllFrag;
import com.cyrevel.ui.remind.Remind_Create_New_Fragment;
import com.cyrevel.ui.task.TaskPatientForAddFragmentNew;
import com.cyrevel.ui.tim.RecorderUtil;
import com.cyrevel.widget.photoselect.activity.TotalImageSelectActivity;
import com.cyrevel.widget.photoselect.bean.ImageFolderBean;
import com.cyrevel.widget.photoselect.core.ImageSelectObservable;
import com.cyrevel.widget.xlistview.XListView;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.io.File;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class TimChatFragment extends BaseFragment implements View.OnClickListener, LocalChatView, AskContentAdapterNew.ToPatientPersonal, XListView.IXListViewListener {
    /**
     * Status codes shared with the presenter: STATUS_LOAD fills the list, STATUS_LOAD_ONE replaces
     * one row, STATUS_REFRESH asks for rows after the newest shown and STATUS_LOAD_OLD for rows
     * before the oldest shown; showMessage(int) treats any other value, STATUS_ERROR included, as
     * a failed load.
     */
    public static int STATUS_LOAD = 0, STATUS_LOAD_ONE = -1, STATUS_REFRESH = 1, STATUS_LOAD_OLD = 2, STATUS_ERROR = -100;
    @BindView(R.id.list)
    XListView listView;
    /**
     * Static, so one value is shared by every instance of this fragment, and each onLaunch with a
     * bundle overwrites it; message rows built here take the name from it.
     */
    public static String memberName;
    @BindView(R.id.input_panel)
    ChatInput input;
    @BindView(R.id.voice_sending)
    VoiceSendingView voiceSendingView;

    /**
     * Subscription to the image picker's RxBus events; it is created on the first sendImage call
     * and released in onRceycle.
     */
    private Subscription subscribe;
    /**
     * Records voice notes between startSendVoice and endSendVoice or cancelSendVoice; its path and
     * duration are read after it stops.
     */
    private RecorderUtil recorder = new RecorderUtil();
    public LocalChatAdapter adapter;
    private ChatPresenter presenter;
    private int firstItem;
    private TextView msgUnreadNoti;
    private PopupWindow contentPop;
    /**
     * Row last long-pressed, kept so the popup's delete action knows what to remove.
     */
    private LocalMessage tempStatusItem;
    /**
     * Text of the long-pressed message, which the popup's copy action puts on the clipboard.
     */
    private String originStr;

    @Override
    public int getViewLayoutId() {
        return R.layout.chat_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onLaunch(Bundle dataBundle) {
        super.onLaunch(dataBundle);
        if (dataBundle != null) {
            identify = dataBundle.getString("identify");
            memberAvatar = dataBundle.getString("memberAvatar");
            memberId = dataBundle.getString("memberId");
            memberName = dataBundle.getString("memberName");
            newsId = dataBundle.getString("newsId");
            imGroupId = dataBundle.getString("imGroupId");
        }
        bind = ButterKnife.bind(this, mRoot);
        initView();
    }

    /**
     * Held so onRceycle can release the ButterKnife view bindings.
     */
    private Unbinder bind;
    /**
     * Filled from the launch bundle; initView can replace imGroupId and identify with values from
     * the stored patient record.
     */
    private String memberId, memberAvatar, identify, newsId, imGroupId;

    /**
     * Must run after the bundle fields are read and the views are bound, because it reads memberId
     * and imGroupId and uses the bound list and input views.
     */
    private void initView() {
        input = (ChatInput) findViewById(R.id.input_panel);
        // Registers this fragment as the callback target for the input panel's send and menu
        // actions.
        input.setChatView(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // The adapter starts with no data; the presenter's first STATUS_LOAD callback fills it.
        adapter = new LocalChatAdapter(getActivity(), null, this);
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // A touch on the list collapses the input panel, and returning false lets the list still
        // scroll and take clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        input.setInputMode(ChatInput.InputMode.NONE);
                        break;
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The stored firstVisibleItem is not read anywhere else in this class.
                firstItem = firstVisibleItem;
                if (listView != null) {
                    // Near the bottom, the list auto-scrolls to new rows; farther up, it keeps
                    // still while the user reads history. Example: 50 rows, first visible 40, 9
                    // visible gives 50 - 49 = 1, under 2, so the list auto-scrolls.
                    if (totalItemCount - (firstVisibleItem + visibleItemCount) < 2) {
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    } else {
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(onAskListLongClickListener);
        // With no group id passed in, it is looked up from the stored patient. If no patient is
        // found, start is never called and presenter stays null, so the presenter-guarded actions
        // below do nothing.
        if (TextUtils.isEmpty(imGroupId)) {
            Patient patient = PatientListDao.getInstance().getPatientByMemberId(memberId);
            if (patient != null) {
                imGroupId = patient.getImGroupId();
                identify = patient.getIdentifier();
                start();
            }
        } else {
            start();
        }
        // Clears the unread badge for this member on entry; onRceycle clears it again on exit.
        IndexMessageDao.getInstance().updateAppDotToZero(memberId);

        msgUnreadNoti = (TextView) findViewById(R.id.follow_undeal_notify);
    }

    /**
     * Creates a new presenter wired to the shared adapter and starts it; the presenter delivers
     * messages back through the showMessage callbacks.
     */
    public void start() {
        presenter = new ChatPresenter(this, memberId, memberName, memberAvatar, imGroupId, adapter);
        presenter.start();
    }

    /**
     * 检查随访计综
     */
    public void checkFollowPlan() {
        // The count of unhandled follow-up plans comes from stored per-member config. A count
        // above zero shows the banner with that number and makes it clickable; zero or less hides
        // it.
        int msgUnreadNum = ConfigUserManager.getMemUnDealFollowNum(getApplicationContext(), memberId);
        if (msgUnreadNum > 0) {
            msgUnreadNoti.setVisibility(View.VISIBLE);
            msgUnreadNoti.setText(msgUnreadNum + "条随访计划未处理，点击查看");
            msgUnreadNoti.setOnClickListener(this);
        } else {
            msgUnreadNoti.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the follow-up banner and the two actions of the long-press popup; both popup actions
     * close the popup first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_undeal_notify:
                toFragment(FollowListFragment.newInstance(memberId, memberAvatar, null, memberName), true, true);
                break;
            // Copies the text saved in originStr by the last long press.
            case R.id.copy_layout:
                closePopwindow(contentPop);
                Util.textCopy(mContext, originStr);
                break;
            // Removes the row from the database and from the adapter, so it stays gone when the
            // list is reloaded.
            case R.id.delete:
                closePopwindow(contentPop);
                ContentDao dao = ContentDao.getInstance();
                dao.delete(tempStatusItem.getMessage());
                adapter.deleteData(tempStatusItem);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private AdapterView.OnItemLongClickListener onAskListLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts 1 because the list's position 0 is its pull-to-refresh header, so list
            // position 1 maps to adapter item 0.
            tempStatusItem = adapter.getItem(position - 1);
            NewAskModel item = tempStatusItem.getMessage();
            // A send status of 0 marks a delivered message; onSendMessageSuccess sets 0 and
            // onSendMessageFail sets 1.
            boolean ifsend = (item.getSendStatus() == 0 ? true : false);
            originStr = item.getContent();
            // only text messages sent by the doctor get the copy/delete popup
            if (item.getMsgType() == 4 && item.getOwnerType() == 2) {
                // The popup is anchored on the screen position of the message's right-side bubble.
                int[] loc = new int[2];
                View v = view.findViewById(R.id.rightMessage);
                v.getLocationOnScreen(loc);
                getContentPop(v, loc[0], loc[1], ifsend);
            }
            // Returns true in every case, so a long press never also counts as a click, even when
            // no popup is shown.
            return true;
        }
    };

    /**
     * Acts as a toggle: a long press while the popup is showing only dismisses it, and the next
     * long press builds a new one.
     */
    private void getContentPop(View v, int xPos, int yPos, boolean sendSuss) {
        if (contentPop != null && contentPop.isShowing()) {
            contentPop.dismiss();
        } else {
            initContentPop(v, xPos, yPos, sendSuss);
        }
    }

    @SuppressLint("InflateParams")
    private void initContentPop(View v, int xPos, int yPos, boolean sendSuss) {
        View contentPopLayout = LayoutInflater.from(getActivity()).inflate(R.layout.content_pop_layout, null);
        // The third argument makes the popup focusable, so it takes touches and the back key while
        // shown; its height is fixed at 60dp.
        contentPop = new PopupWindow(contentPopLayout, ViewGroup.LayoutParams.WRAP_CONTENT, Util.dip2Px(mContext, 60), true);
        contentPop.setAnimationStyle(R.style.popmsg_anim_style);
        // The resend entry is always hidden, so only copy and delete remain.
        contentPopLayout.findViewById(R.id.resend_layout).setVisibility(View.GONE);
        contentPopLayout.findViewById(R.id.copy_layout).setOnClickListener(this);
        contentPopLayout.findViewById(R.id.delete).setOnClickListener(this);
        // Outside touches plus a non-null transparent background let a tap outside dismiss the
        // popup.
        contentPop.setOutsideTouchable(true);
        contentPop.setBackgroundDrawable(new ColorDrawable(0));
        // Places the popup 50dp right of the bubble and just above it. Example at 3x density:
        // bubble top 800px, height 180px, offset 30px gives y = 800 - 180 + 30 = 650.
        contentPop.showAtLocation(v, 0, xPos + Util.dip2Px(mContext, 50), yPos - contentPop.getHeight() + Util.dip2Px(mContext, 10));
    }

    private void closePopwindow(PopupWindow popWin) {
        if (popWin != null && popWin.isShowing()) {
            popWin.dismiss();
        }
    }


    /**
     * Adds the model only when the adapter doesn't already hold it, then jumps to the bottom. A
     * duplicate only redraws the list, so a message sent twice doesn't appear twice.
     */
    @Override
    public void showMessage(NewAskModel model) {
        if (!adapter.isContain(model)) {
            adapter.addData(LocalMessageFactory.getMessage(model, memberName, memberAvatar, newsId));
            adapter.notifyDataSetChanged();
            // Resets the retry counter so scrollToBottom makes its full series of jumps again.
            scrollTime = 0;
            scrollToBottom();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only LocalTIMMessage carries a NewAskModel; any other message is ignored. Unlike the model
     * overload, this one does not scroll.
     */
    @Override
    public void showMessage(TIMMessage message) {
        if (message != null && message instanceof LocalTIMMessage) {
            NewAskModel model = ((LocalTIMMessage) message).model;
            if (!adapter.isContain(model)) {
                adapter.addData(LocalMessageFactory.getMessage(model, memberName, memberAvatar, newsId));
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Counts the delayed re-jumps made by scrollToBottom; callers reset it to 0 before calling.
     */
    int scrollTime = 0;

    /**
     * Jumps to the end, then after 500ms restores any saved draft and repeats. Starting from
     * scrollTime 0, it jumps four times at about 0, 500, 1000 and 1500ms, and the run at 2000ms
     * stops because scrollTime has reached 3.
     */
    public void scrollToBottom() {
        if (listView != null) {
            listView.setSelection(adapter.getCount());
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {
                    if (input != null) {
                        // Restores the unsent text that onRceycle saved for this member, then
                        // clears it so it is restored only once.
                        if (!TextUtils.isEmpty(ConfigUserManager.getUserTempEditStr(getContext(), memberId))) {
                            input.setText(ConfigUserManager.getUserTempEditStr(getContext(), memberId));
                            ConfigUserManager.setUserTempEditStr(getContext(), memberId, "");
                        }
                        if (scrollTime < 3) {
                            scrollTime++;
                            scrollToBottom();
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * Called with a status that asks for data; the results come back through showMessage(Cursor,
     * int). It does nothing until start has created a presenter.
     */
    @Override
    public void showMessage(int status) {
        if (presenter != null) {
            if (status == STATUS_LOAD) {
                presenter.getMessage(null, status);
                checkFollowPlan();
            } else if (status == STATUS_REFRESH) {
                // Uses the newest row's timestamp, so the adapter must already hold at least one
                // item.
                String timeStamp = adapter.getItem(adapter.getCount() - 1).getMessage().getTimeStamp();
                presenter.getMessage(timeStamp, status);
            } else if (status == STATUS_LOAD_OLD) {
                // Uses the oldest row's timestamp as the boundary for older messages; the list
                // must not be empty here either.
                String timeStamp = adapter.getItem(0).getMessage().getTimeStamp();
                presenter.getMessage(timeStamp, status);
                listView.stopRefresh();
            } else {
                // Every status other than the three above ends the pull-to-refresh spinner with a
                // failure toast.
                ToastUtil.show("加载失败...");
                listView.stopRefresh();
            }
        }
    }

    /**
     * Turns database rows into list rows. LOAD replaces the whole list, REFRESH merges rows one by
     * one, LOAD_ONE replaces a single row, and LOAD_OLD puts older rows on top.
     */
    @Override
    public void showMessage(Cursor cursor, int status) {
        if (status == STATUS_LOAD || status == STATUS_REFRESH || status == STATUS_LOAD_ONE) {
            List<LocalMessage> localMessage = ContentDao.getLocalMessageByCursor(cursor, memberName, memberAvatar, newsId);
            // Takes only the first row, so the cursor must hold at least one.
            if (status == STATUS_LOAD_ONE) {
                adapter.replaceData(localMessage.get(0));
            } else if (status == STATUS_REFRESH || status == STATUS_LOAD) {
                if (localMessage.size() > 0) {
                    if (status == STATUS_LOAD) {
                        // On the first load the list is replaced outright; on refresh each row
                        // goes through replaceData one at a time.
                        adapter.setData(localMessage);
                    } else {
                        for (int i = 0; i < localMessage.size(); i++) {
                            adapter.replaceData(localMessage.get(i));
                        }
                    }
                    // After the first load, the last row is written back as the conversation's
                    // latest news entry. Its doctor text falls back to the message content when
                    // empty.
                    if (status == STATUS_LOAD) {
                        NewAskModel model = localMessage.get(localMessage.size() - 1).message;
                        if (TextUtils.isEmpty(model.getDoctorMsg())) {
                            model.setDoctorMsg(model.getMsgContent());
                        }
                        ContentDao.getInstance().updateNews(model);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            scrollTime = 0;
            scrollToBottom();
        } else if (status == STATUS_LOAD_OLD) {
            // The older rows are put straight into the adapter's data list, and only
            // notifyDataSetChanged redraws them.
            List<LocalMessage> originData = adapter.getData();
            List<LocalMessage> newData = ContentDao.getLocalMessageByCursor(cursor, memberName, memberAvatar, newsId);
            // Each row is inserted at index 0, which reverses the cursor order. For rows A, B, C
            // the list starts C, B, A, so the cursor must give the newest of the older messages
            // first.
            for (int i = 0; i < newData.size(); i++) {
                originData.add(0, newData.get(i));
            }
            adapter.notifyDataSetChanged();
            // Keeps the row that was on top before the load in view. With 10 old rows and 5 new
            // ones the list holds 15, and position 6 is the header plus 5 new rows. If the list is
            // no longer than that, it goes to the top.
            if (newData.size() + 1 < originData.size()) {
                listView.setSelection(newData.size() + 1);
            } else {
                listView.setSelection(0);
            }
        }
    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {

    }

    /**
     * Empties the adapter's data list in place and redraws it.
     */
    @Override
    public void clearAllMessage() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * On a confirmed send, the row is marked delivered and given the server time. The SDK
     * timestamp is in seconds, so it is multiplied by 1000 and stored as a millisecond string.
     */
    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        if (message instanceof LocalTIMMessage) {
            NewAskModel model = ((LocalTIMMessage) message).model;
            model.setSendStatus(0);
            model.setTimeStamp(message.timestamp() * 1000 + "");
            ContentDao dao = ContentDao.getInstance();
            // Updates both the message row and the conversation's latest news entry, so the list
            // and the conversation summary agree.
            dao.update(model);
            dao.updateNews(model);
            showMessage(message);
        }
    }

    /**
     * Marks the message failed (status 1) in the database and news entry, then marks the matching
     * list row by sid so the redraw shows it as failed.
     */
    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        if (message instanceof LocalTIMMessage) {
            NewAskModel model = ((LocalTIMMessage) message).model;
            model.setSendStatus(1);
            ContentDao dao = ContentDao.getInstance();
            dao.update(model);
            dao.updateNews(model);
            LocalMessage failedMessage = adapter.getMessageBySid(model.getSid());
            failedMessage.message.setSendStatus(1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void sending() {
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }

    /**
     * Opens quick replies; onFragmentResult puts any returned replyData into the input.
     */
    @Override
    public void quickReply() {
        FragmentMrg.toFragment(getActivity(), AskQuickReplyFragment.class, null, true);
    }

    @Override
    public void taskRecommend() {
        toFragment(TaskPatientForAddFragmentNew.newInstance(memberId, memberName, memberAvatar, newsId), true);
    }

    @Override
    public void followupPlan() {
        toFragment(FollowCreateFragment.newInstance(memberId, memberName, memberAvatar, false), true);
    }

    /**
     * Builds a reminder prefilled with this member and conversation; remind people is set to 2.
     */
    @Override
    public void scheduleRemind() {
        MemberSchedule memSchedule = new MemberSchedule();
        memSchedule.setMemberNameStr(memberName);
        memSchedule.setMemberIdStr(memberId);
        memSchedule.setNewsId(newsId + "");
        memSchedule.setRemindPeople(2);
        toFragment(Remind_Create_New_Fragment.newInstance(memSchedule, 1), true);
    }

    @Override
    public void setTarget() {
        // Sets the static event code before opening the target screen.
        EventUtil.preEventInCode = "eventin029";
        Bundle b = new Bundle();
        b.putString("mId", memberId);
        b.putString("mName", memberName);
        FragmentMrg.toFragment(getActivity(), PatientTargetFragment.class, b, true);
    }

    @Override
    public void detectionPlan() {
        Bundle b = new Bundle();
        b.putString("mId", memberId);
        // Sets a global flag before opening the monitoring plan screen; it stays set after this
        // call.
        ConfigParams.isFromAsk = true;
        FragmentMrg.toFragment(getActivity(), SugarMonitoringPlanSettingFrag.class, b, true);
    }

    /**
     * Subscribes to the picker's result event once per fragment, then opens the picker; later
     * calls reuse the same subscription.
     */
    @Override
    public void sendImage() {
        if (subscribe == null) {
            subscribe = RxBus.getDefault().toObserverable(RxBusCrossModel.class)
                    .subscribe(new Action1<RxBusCrossModel>() {
                        @Override
                        public void call(RxBusCrossModel rxBusCrossModel) {
                            // On a "pickPic" event, each selected path is checked and sent.
                            if ("pickPic".equals(rxBusCrossModel.name)) {
                                List<ImageFolderBean> selectImages = ImageSelectObservable.getInstance().getSelectImages();
                                if (selectImages != null) {
                                    input.setInputMode(ChatInput.InputMode.NONE);
                                    for (int i = 0; i < selectImages.size(); i++) {
                                        checkFile(selectImages.get(i).path);
                                    }
                                }
                                // Clears the picker's shared selection and folder lists, so the
                                // next pick starts empty.
                                ImageSelectObservable.getInstance().clearSelectImgs();
                                ImageSelectObservable.getInstance().clearFolderImages();
                            }
                        }
                    });
        }
        TotalImageSelectActivity.startPhotoSelectGridActivity(getActivity(), false, 9, 1);
    }

    @Override
    public void videoAction() {
    }

    @Override
    public void sendFile() {

    }

    /**
     * Lead doctors are routed by verification status: 0, 3 or 4 open a configured web page, 1
     * opens service recommendation, and 2 opens a different configured page. Any other status does
     * nothing. Non-lead doctors always get service recommendation.
     */
    @Override
    public void serviceRecommend() {
        if (ConfigUserManager.getIsLead(BaseApplication.getInstance()) == 1) {
            int verifyStatus = ConfigUserManager.getDoctorVerifyStatus(DoctorApplication.getInstance());
            if (verifyStatus == 4 || verifyStatus == 0 || verifyStatus == 3) {
                EventUtil.recordClickEvent("event004", "eventin006");
                toFragment(WebFragment.newInstance(Util.getContextRes().getString(R.string.personal_service_package), ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "set_package_unattestation") + "?appType=android"), true, true);
            } else if (verifyStatus == 1) {
                EventUtil.recordClickEvent("eventin084");
                Bundle bundle = new Bundle();
                bundle.putString("memberId", memberId);
                FragmentMrg.toFragment(getActivity(), ServiceRecommendFragment.class, bundle, true);
            } else if (verifyStatus == 2) {
                toFragment(WebFragment.newInstance(Util.getContextRes().getString(R.string.personal_service_package), ConfigOnLineManager.getConfig(DoctorApplication.getInstance(), "set_package_attestationing") + "?appType=android"), true, true);
            }
        } else {
            EventUtil.recordClickEvent("eventin084");
            Bundle bundle = new Bundle();
            bundle.putString("memberId", memberId);
            FragmentMrg.toFragment(getActivity(), ServiceRecommendFragment.class, bundle, true);
        }
    }

    /**
     * Sends the current input text and clears the field; nothing happens before a presenter
     * exists.
     */
    @Override
    public void sendText() {
        if (presenter != null) {
            presenter.sendContent(input.getText().toString());
            input.setText("");
        }
    }

    @Override
    public void sendVideo(String videoPath) {

    }

    /**
     * Shows the recording overlay only if the recorder started; otherwise it asks the user to
     * grant recording permission.
     */
    @Override
    public void startSendVoice() {
        if (recorder.startRecording()) {
            voiceSendingView.setVisibility(View.VISIBLE);
            voiceSendingView.showRecording();
        } else {
            showToast("语音录制失败，请授予录音权限！");
        }
    }

    /**
     * Hides the overlay before checking the result, so it disappears whether or not anything is
     * sent.
     */
    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        // Nothing is sent unless the recorder stops cleanly and a presenter exists.
        if (recorder.stopRecording() && presenter != null) {
            long interval = recorder.getTimeIntervalMillion();
            File file = new File(recorder.getFilePath());
            // Under one second, a nonzero length with a non-empty file is "too short" and the file
            // is deleted. A zero length or empty file is treated as no permission.
            if (interval < 1000) {
                if (interval != 0 && file.exists() && file.length() != 0) {
                    if (file.exists()) {
                        file.delete();
                    }
                    Toast.makeText(getContext(), getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
                } else {
                    showToast("语音录制失败，请授予录音权限！");
                }
            } else if (interval > 60000) {
                // Recordings over 60000ms are deleted and rejected as too long.
                if (file.exists()) {
                    file.delete();
                }
                Toast.makeText(getContext(), getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
            } else {
                // Sends the duration in whole seconds using integer division, so 1999ms becomes 1
                // and 60000ms becomes 60.
                presenter.updateFile(interval / 1000, recorder.getFilePath(), ChatPresenter.FILE_TYPE_VOICE);
            }
        }
    }

    /**
     * Offers to open the system permission settings; the dialog is hosted on ActivityMain's static
     * activity.
     */
    public void showSettingDialog() {
        CommonCenterDialog.Builder failedBuilder = new CommonCenterDialog.Builder(ActivityMain.staticAcitivity, true);
        failedBuilder.create(new CommonCenterDialog.Builder.CommonCenterDialogListener() {
            @Override
            public int getShowLayout() {
                return R.layout.to_set_permission_dialog;
            }

            @Override
            public void setLayout(View view, final Dialog dialog) {
                view.findViewById(R.id.button_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        JumpPermissionManagement.GoToSetting(getActivity());
                    }
                });

                view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }).show();
    }

    /**
     * Stops the recorder and sends nothing.
     */
    @Override
    public void cancelSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        showToast("取消发送");
    }

    @Override
    public void toPatientPersonal() {
        PatientCenterAllFrag.toFragment(getActivity(), memberId);
    }

    /**
     * Checks a picked image before sending: it must exist, must not look empty, and must be at
     * most 10MB. Nothing is checked before a presenter exists.
     */
    public void checkFile(String path) {
        if (presenter != null) {
            File file = new File(path);//可能是个文件或文件夹
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the image size without loading its pixels; outWidth stays 0 if the
                // file can't be decoded.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Rejected only when both the byte length and the decoded width are zero.
                if (file.length() == 0 && options.outWidth == 0) {
                    Toast.makeText(getContext(), getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                } else {
                    // 1024 * 1024 * 10 is 10485760 bytes; a larger file is rejected before upload.
                    if (file.length() > 1024 * 1024 * 10) {
                        Toast.makeText(getContext(), getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                    } else {
                        // Pictures are sent with a duration of 0, unlike voice notes.
                        presenter.updateFile(0, path, ChatPresenter.FILE_TYPE_PIC);
                    }
                }

            } else {
                Toast.makeText(getContext(), getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Runs whenever a child screen returns. It recounts follow-up plans each time, because a child
     * screen may have handled some.
     */
    @Override
    public void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        checkFollowPlan();
        // A child screen can ask for a jump to the last row with the "ScrollToBottom" flag.
        if (data != null && data.getBoolean("ScrollToBottom")) {
            listView.smoothScrollToPosition(adapter.getCount() - 1);
        }
        // A returned "replyData" string is put into the input after 500ms and the keyboard is
        // opened; the resize mode is set again first.
        if (data != null && !TextUtils.isEmpty(data.getString("replyData"))) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            final String replyData = data.getString("replyData");
            ThreadHandler.postUiThread(new Runnable() {
                @Override
                public void run() {
                    input.setText(replyData);
                    Util.openInputKeyboard(input.getEditText());
                }
            }, 500);
        }
    }

    /**
     * Runs when the fragment is recycled. The input text is read before the views are unbound.
     */
    @Override
    public void onRceycle() {
        super.onRceycle();
        // Only non-empty text is saved, keyed by memberId; scrollToBottom restores it on the next
        // visit.
        if (!TextUtils.isEmpty(input.getText().toString())) {
            ConfigUserManager.setUserTempEditStr(getContext(), memberId, input.getText().toString());
        }
        // Drops the picker subscription so image events stop reaching this fragment.
        if (subscribe != null) {
            subscribe.unsubscribe();
        }
        if (bind != null) {
            bind.unbind();
        }
        if (presenter != null) {
            presenter.stop();
        }
        // Clears the member's unread badge again on exit.
        IndexMessageDao.getInstance().updateAppDotToZero(memberId);

    }

    /**
     * A pull-down on the list asks the presenter for older messages.
     */
    @Override
    public void onRefresh() {
        if (presenter != null) {
            presenter.loadOldMessage();
        }
    }

    /**
     * Left empty because initView turns off pull-to-load-more.
     */
    @Override
    public void onLoadMore() {

    }

}
