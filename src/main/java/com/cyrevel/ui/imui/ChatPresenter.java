/*
 * Runs one member's IM group chat screen. It shows rows from the local message table, asks the
 * server through DaoFactory for the first page, newer pages or older pages, and sends text, voice
 * and picture messages over a Tencent IM group conversation. Incoming messages reach it as a
 * MessageEvent observer, and so do its own sends through onNewMessage. When one concerns this
 * member, it reads the matching row back from the local database and appends it to the list. A
 * resend subscription lives from construction, and start() must run to register the observers, the
 * member subscription and the initial load. stop() detaches all of them and ends the refresh
 * paging loop.
 */
package com.cyrevel.ui.imui;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.ContentDao;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.Page;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.tim.MessageEvent;
import com.cyrevel.ui.tim.RefreshEvent;
import com.cyrevel.ui.tim.TIMPresenter;
import com.cyrevel.ui.tim.TextMessage;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Listens to MessageEvent and RefreshEvent as an Observer and takes DaoFactory server results
 * through onCallBack, so both paths end in calls on the LocalChatView.
 */
public class ChatPresenter implements Observer, DaoCallBackListener {

    private final static String TAG = "ChatPresenter";

    /**
     * A group conversation keyed by imGroupId; update() compares its peer and type to filter
     * incoming messages, and every send goes through it.
     */
    private TIMConversation conversation;

    /**
     * Created in the constructor and released only in stop(); it carries TIM_RESEND requests.
     */
    private Subscription subscribe;
    /**
     * Created in each start() call; it carries events named after this memberId.
     */
    private Subscription iMsubscribe;
    /**
     * Set only by stop() and never cleared, so after stop() a REFRESH_IM_MESSAGE result no longer
     * chains another refreshMessage().
     */
    private boolean isStop;
    private String memberId;
    private LocalChatView view;

    private FileUpdateAndLocalDataInsertPresenter filePresenter;

    /**
     * These two values are passed as the isImageFile argument of updateFile to tell voice from
     * picture files.
     */
    public static String FILE_TYPE_VOICE = "1";
    public static String FILE_TYPE_PIC = "0";

    private LocalChatAdapter chatAdapter;

    /**
     * The RxBus event name for a resend request; the event's data is the sid of the message to
     * send again.
     */
    public static String TIM_RESEND = "tim_resend";
    private String date;

    /**
     * The adapter must be a LocalChatAdapter, or the cast below throws ClassCastException.
     */
    public ChatPresenter(LocalChatView view, String memberId, String memberName, String memberAvator, String imGroupId, BaseAdapter
            adapter) {
        this.view = view;
        this.memberId = memberId;
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, imGroupId);
        filePresenter = new FileUpdateAndLocalDataInsertPresenter(memberId, memberName, memberAvator);
        chatAdapter = (LocalChatAdapter) adapter;
        date = Util.getCurDateStr("yyyy-MM-dd");
        subscribe = RxBus.getDefault().toObserverable(RxBusCrossModel.class).subscribe(new Action1<RxBusCrossModel>() {
            @Override
            public void call(RxBusCrossModel rxBusCrossModel) {
                if (TIM_RESEND.equals(rxBusCrossModel.name)) {

                    // The lookup is by sid; if the adapter holds no such message, the request is
                    // ignored.
                    final LocalMessage messagebySid = chatAdapter.getMessageBySid(rxBusCrossModel.data);
                    if (null != messagebySid) {
                        // The status is set to 2 and the list redrawn before the retry starts, so
                        // the row changes at once while the send or upload runs.
                        messagebySid.message.setSendStatus(2);
                        chatAdapter.notifyDataSetChanged();
                        //如果content中存在timSendContent，代表该消息是TIMMessage创建的，直接发送

                        //如果TIMSendContent内容为空，执行文件上传逻辑
                        if (!TextUtils.isEmpty(messagebySid.message.getTimSendContent())) {
                            // A non-empty timSendContent means the message was built from text, so
                            // a new text message is made from that content and sent without any
                            // upload.
                            LocalTIMMessage message = (LocalTIMMessage) new TextMessage(messagebySid.message.getTimSendContent(),
                                    true).getMessage();
                            // This attaches the stored model to the new message so it stays tied
                            // to the same list row.
                            message.model = messagebySid.message;
                            sendMessage(message);

                        } else {
                            // File messages are uploaded again. Status 100 hands back a ready
                            // LocalTIMMessage to send; any other status hands back the
                            // NewAskModel, which is marked 1, saved through ContentDao and
                            // redrawn.
                            filePresenter.fileUpload(messagebySid.getMessage(), new DaoCallBackListener() {
                                @Override
                                public void onCallBack(int what, int status, Object... obj) throws Exception {
                                    if (status == 100) {
                                        LocalTIMMessage tim = (LocalTIMMessage) obj[0];
                                        sendMessage(tim);
                                    } else {//失败

                                        NewAskModel model = (NewAskModel) obj[0];
                                        model.setSendStatus(1);
                                        ContentDao dao = ContentDao.getInstance();
                                        dao.update(model);

                                        chatAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }

                    }
                }
            }
        });

    }

    /**
     * Registers both observers before initData() so messages that arrive during the first load are
     * not lost, then subscribes to member events.
     */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        initData();
        iMsubscribe = RxBus.getDefault().toObserverable(RxBusCrossModel.class).subscribe(new Action1<RxBusCrossModel>() {
            @Override
            public void call(RxBusCrossModel rxBusCrossModel) {
                Log.d("chatData", "run() returned: RX");
                // An event named with this memberId carries a sid in data; the row is read from
                // the database only if the adapter does not already hold it.
                if (memberId.equals(rxBusCrossModel.name)) {
                    String sid = rxBusCrossModel.data;
                    //如果消息列表没有这条消息，才进行插入
                    if (!chatAdapter.isContain(sid)) {
                        Log.d("chatData", "run() returned: RX获取");
                        getMessage(sid, TimChatFragment.STATUS_LOAD_ONE);
                    }
                }

            }
        });

    }

    /**
     * Removes both observers and unsubscribes both RxBus subscriptions; each null check covers a
     * stop() call made before start().
     */
    public void stop() {
        isStop = true;
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        if (null != subscribe) {
            subscribe.unsubscribe();
        }
        if (null != iMsubscribe) {
            iMsubscribe.unsubscribe();
        }
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * @param duration    录音时长
     * @param voiceSrc    文件地址
     * @param isImageFile 文件类型
     */
    public void updateFile(long duration, String voiceSrc, String isImageFile) {
        // The model is written to the database and returned at once, so the view can show it
        // before the upload finishes. The callback later sends the message on status 100, or marks
        // the model 1, saves it and redraws on any other status.
        NewAskModel model = filePresenter.FileInsertToDb(voiceSrc, (int) duration, isImageFile, new DaoCallBackListener() {
            @Override
            public void onCallBack(int what, int status, Object... obj) throws Exception {
                if (status == 100) {
                    LocalTIMMessage tim = (LocalTIMMessage) obj[0];
                    sendMessage(tim);
                } else {
                    NewAskModel model = (NewAskModel) obj[0];
                    model.setSendStatus(1);
                    ContentDao dao = ContentDao.getInstance();
                    dao.update(model);
                    chatAdapter.notifyDataSetChanged();
                }
            }
        });
        //用于给聊天界面的列表提供数据源
        view.showMessage(model);
    }

    /**
     * @param content 发送的消息的文本内容
     */
    public void sendContent(String content) {
        // The text is stored locally first, then shown, then sent, so the row appears even if the
        // send fails later.
        LocalTIMMessage message = filePresenter.contentInsert(content);
        view.showMessage(message);
        sendMessage(message);
    }

    /**
     * 发送消息
     *
     * @param message
     */
    public void sendMessage(final LocalTIMMessage message) {
        // An empty login user means IM is not logged in. A login starts, and the view is told the
        // send failed with code 0 so the user can retry; the message is not queued.
        String loginUser = TIMManager.getInstance().getLoginUser();
        if (TextUtils.isEmpty(loginUser)) {
            TIMPresenter.applyUserInfoAndLogin();
            ToastUtil.show("IM 登录中...稍后重试");
            view.onSendMessageFail(0,"未登录",message);

        }else

        {
            conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    view.onSendMessageFail(code, desc, message);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    //使用空消息通知观察者更新
                    MessageEvent.getInstance().onNewMessage(null);
                    // The IM timestamp is in seconds, so it is multiplied by 1000 for
                    // milliseconds; the formatted insertDt is only logged.
                    long timestamp = timMessage.timestamp();
                    String insertDt = Util.getStringDateByMillions(timestamp * 1000, "yyyy-MM-dd HH:mm:ss");
                    Log.d("chatTime", "IM return: " + insertDt);
                    view.onSendMessageSuccess(timMessage);
                }
            });
            // Observers are notified with the outgoing message at once, before the send returns,
            // so update() also handles it like a received message.
            MessageEvent.getInstance().onNewMessage(message);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof MessageEvent) {
            if (o instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) o;
                //接收到的消息属于当前会话窗口
                if (message.getConversation().getPeer().equals(conversation.getPeer()) && message.getConversation().getType()
                        == conversation.getType
                        ()) {
                    // A message without JSON content is skipped.
                    String jsonString = ContentParser.getJsonString(message);
                    if (!TextUtils.isEmpty(jsonString)) {

                        try {
                            JSONObject content = new JSONObject(jsonString);
                            String localmemberId = content.optString("memberId");
                            String sid = content.optString("sid");
                            //本条消息是不是自己的：有两种情况，群消息只有一条，多人消息有多条，在遍历的这部分，如果在同一次消息接收中，包含自己，则进入数据insert逻辑
                            boolean isMyMessage = false;
                            // A comma list means a message for several members, and the local row
                            // id is memberId joined to sid. For example, memberId "12" with
                            // memberId field "7,12" and sid "abc" gives "12abc", while a plain
                            // "12" keeps "abc".
                            if (localmemberId.contains(",")) {
                                String[] split = localmemberId.split(",");
                                for (int i = 0; i < split.length; i++) {
                                    if (memberId.equals(split[i])) {
                                        isMyMessage = true;
                                        //设置finalID=memberID+sid
                                        sid = split[i] + sid;
                                        break;
                                    }
                                }
                            } else {
                                if (memberId.equals(localmemberId)) {
                                    isMyMessage = true;
                                }
                            }

                            if (isMyMessage) {
                                //延迟2秒后再从本地读取该消息
                                final String finalID = sid;
                                // The read runs on the UI thread after 2000 ms. isContain is
                                // checked again at that moment, so a row the RxBus path added in
                                // the meantime is not inserted twice.
                                ThreadHandler.postUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("chatData", "run() returned: 观察者");
                                        //如果消息列表没有这条消息，才进行插入
                                        if (!chatAdapter.isContain(finalID)) {
                                            Log.d("chatData", "run() returned: 观察者获取");
                                            getMessage(finalID, TimChatFragment.STATUS_LOAD_ONE);
                                        }
                                    }
                                }, 2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (o instanceof TIMMessageLocator) {
                TIMMessageLocator locator = (TIMMessageLocator) o;

                // A revoke notice is passed to the view as the locator.
                view.showRevokeMessage(locator);
            }
        }
    }


    /**
     * Reads every row for this member and studio in ascending timeStamp. A non-empty cursor goes
     * to the view for STATUS_LOAD; an empty one is closed here. Then it asks the server for page 1
     * with 100 rows, which ends in onCallBack with LOAD_IM_MESSAGE.
     */
    public void initData() {
        //进入界面，执行的Init逻辑：首先从本地读取数据库，读取完成之后进行显示，显示结束之后，请求服务器数据，更新UI
        String string = "memberId=" + memberId + " and " +
                "StudioId=" + ConfigParams.CURRENT_STUDIO_ID + " order by timeStamp asc";
        Cursor cursor = ContentDao.getInstance().getCursorByString(string);
        //数据库获取的长度必须大于0，否则不更新
        if (cursor != null && cursor.getCount() > 0) {
            view.showMessage(cursor, TimChatFragment.STATUS_LOAD);
        } else if (cursor != null) {
            cursor.close();
        }
        //加载最新的聊天框
        DaoFactory.loadNewAskFragment(ConfigThreadId.LOAD_IM_MESSAGE, memberId, 1, 100, "", this);
    }

    /**
     * 根据状态从本地数据库读取消息并显示
     *
     * @param iMtimestamp 时间戳，单条读取时为消息sid
     * @param status      读取方式
     */
    public void getMessage(String iMtimestamp, int status) {

        // The selection depends on status. REFRESH reads rows newer than the timestamp in
        // ascending order, LOAD_OLD reads older rows in descending order, and LOAD_ONE reads one
        // escaped sid. Any other status leaves the selection null and passes it on unchanged.
        String string = null;
        if (status == TimChatFragment.STATUS_LOAD) {
            string = "memberId='" + memberId + "' and " +
                    "StudioId='" + ConfigParams.CURRENT_STUDIO_ID + "' order by timeStamp asc";
        } else if (status == TimChatFragment.STATUS_REFRESH) {
            string = "memberId=" + memberId + " and " +
                    "StudioId=" + ConfigParams.CURRENT_STUDIO_ID + " and " + "timeStamp >" + iMtimestamp + " order by timeStamp asc";
        } else if (status == TimChatFragment.STATUS_LOAD_OLD) {
            string = "memberId='" + memberId + "' and " +
                    "StudioId='" + ConfigParams.CURRENT_STUDIO_ID + "' and " + "timeStamp <" + iMtimestamp + " order by timeStamp desc";
        } else if (status == TimChatFragment.STATUS_LOAD_ONE) {//单条插入
            string = "memberId='" + memberId + "' and " +
                    "StudioId='" + ConfigParams.CURRENT_STUDIO_ID + "' and " + "sid=" + DatabaseUtils.sqlEscapeString(iMtimestamp);
        }
        // As in initData, a non-empty cursor goes to the view with the status, and an empty cursor
        // is closed here.
        Cursor cursor = ContentDao.getInstance().getCursorByString(string);
        //数据库获取的长度必须大于0，否则不更新
        if (cursor != null && cursor.getCount() > 0) {
            view.showMessage(cursor, status);
        } else if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 消息已读
     */
    public void readMessages() {
        // Passing null, null marks the whole IM conversation read. The local unread count for this
        // member is then set to zero as well.
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        //设置会话内的消息全部已读
        conversationExt.setReadMessage(null, null);
        //本窗口内的消息全部已读，设置未读消息数量为0
        IndexMessageDao.getInstance().updateAppDotToZero(memberId);
    }

    /**
     * 根据当前容器消息列表的最新消息的时间戳，获取之后的所有消息
     */
    public void refreshMessage() {

        // The newest row is the last adapter item; its insertDt sets where the server request for
        // newer messages starts.
        LocalMessage message = chatAdapter.getItem(chatAdapter.getCount() - 1);
        if (message != null) {
            DaoFactory.refreshNewAskFragment(ConfigThreadId.REFRESH_IM_MESSAGE, memberId, 1, 100,
                    message.getMessage().getInsertDt(), this);
        }
    }

    /**
     * 根据当前容器消息列表最早消息的时间戳，获取之前的消息
     */
    public void loadOldMessage() {
        // The oldest row is the first adapter item; its insertDt sets where the request for older
        // history starts.
        LocalMessage message = chatAdapter.getItem(0);
        if (message != null) {
            DaoFactory.loadOldNewAskFragment(ConfigThreadId.LOAD_OLD_IM_MESSAGE, memberId, 1, 100,
                    message.getMessage().getInsertDt(), this);
        }
    }


    /**
     * Status 100 counts as success, with obj[0] a Page. LOAD_IM_MESSAGE also reads obj[1] as an
     * int and stores it as the member's count. REFRESH shows the new rows and, if currentPage is
     * below totalPages, calls refreshMessage() again from the new last row. With 3 pages this runs
     * 1, 2, 3 and stops. Any other status shows STATUS_ERROR, whatever the request was.
     */
    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {

        if (status == 100) {
            Page page = (Page) obj[0];
            switch (what) {
                case ConfigThreadId.LOAD_IM_MESSAGE://加载最初页面数据
                    ConfigUserManager.setMemUnDealFollowNum(DoctorApplication.getInstance(), memberId, (int) obj[1]);
                    view.showMessage(TimChatFragment.STATUS_LOAD);
                    break;

                case ConfigThreadId.REFRESH_IM_MESSAGE://更新消息
//将最新数据加入对话列表

                    view.showMessage(TimChatFragment.STATUS_REFRESH);

                    int currentPage = page.getCurrentPage();
                    if (currentPage < page.getTotalPages() && !isStop) {//如果没有加载完最新的数据，就继续加载，加载完了就不再加载
                        refreshMessage();
                    }
                    break;

                case ConfigThreadId.LOAD_OLD_IM_MESSAGE://加载历史消息
                    view.showMessage(TimChatFragment.STATUS_LOAD_OLD);
                    break;
            }

        } else {
            view.showMessage(TimChatFragment.STATUS_ERROR);
        }
    }
}
