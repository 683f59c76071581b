/*
 * Sends a group-chat message for a GroupChatModel passed in a start intent, on a background
 * thread. Plain text goes straight to sendGroupChatMessage. An attachment is first uploaded with
 * DaoFactory.fileUpload; the upload callback builds the file URL from the reply, stores it on the
 * item and then sends. The send request runs on the UI thread through ObjectLoader, saves the
 * outcome with GroupChatDao and posts a refresh on RxBus. A lost network or any non-100 callback
 * status marks the item failed (sendStatus 1) in the database.
 */
package com.cyrevel.ui.groupchatnew;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.GroupChatDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.ask.model.GroupChatModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 发送群聊的服务。
 */
public class SendGroupChatService extends Service implements DaoCallBackListener {

    /**
     * Each sendMsg overwrites these fields. Its callbacks set them back to its own item and
     * recipients before acting, so the upload callback and the failure path act on their own
     * request.
     */
    GroupChatModel refreshItem = new GroupChatModel();
    boolean isFile;
    private String memberIds;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * item must be a GroupChatModel, or the cast throws ClassCastException; memberIds is posted
     * unchanged with the request.
     */
    public void sendMsg(Serializable item, String memberIds, boolean isFile) {
        GroupChatModel info = (GroupChatModel) item;
        // The synchronized block on the service keeps two callbacks from interleaving their
        // restore of the shared fields with onCallBack's read of them.
        final DaoCallBackListener listener = new DaoCallBackListener() {
            @Override
            public void onCallBack(int what, int status, Object... obj) throws Exception {
                synchronized (SendGroupChatService.this) {
                    refreshItem = info;
                    SendGroupChatService.this.memberIds = memberIds;
                    SendGroupChatService.this.onCallBack(what, status, obj);
                }
            }
        };
        refreshItem = info;
        this.isFile = isFile;
        this.memberIds = memberIds;

        // The network check and dispatch run off the calling thread, since onStartCommand runs on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isFile) {
                        if (Util.isNetWorkStatus(getApplicationContext())) {
                            sendGroupChatMessage(info, memberIds);
                        } else {
                            try {
                                // Status 102 is not 100, so onCallBack takes its failure branch
                                // and saves the item with sendStatus 1.
                                listener.onCallBack(ConfigThreadId.ASK_CONTENT, 102);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        if (Util.isNetWorkStatus(getApplicationContext())) {
                            String url = null;
                            // attachType "0" uploads the picture path; any other value uploads the
                            // voice path.
                            if ("0".equals(info.getAttachType())) {
                                url = info.getPicUrl();
                            } else {
                                url = info.getVoiceUrl();
                            }
                            // Integer.valueOf throws NumberFormatException on a non-numeric
                            // attachType; the outer catch logs it and stopSelf is not reached.
                            // Otherwise the result arrives later through listener with what
                            // FILE_UPLOAD.
                            DaoFactory.fileUpload(ConfigThreadId.FILE_UPLOAD, DoctorApplication.getInstance(), Integer.valueOf(info.getAttachType()), url, info.getSid(), listener);
                        } else {
                            try {
                                listener.onCallBack(ConfigThreadId.FILE_UPLOAD, 102);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Reached once the request has been dispatched or the failure reported; the
                    // upload callback and the send request complete after this point.
                    stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Reads the extras sendGroupChatItem, memberIds and isFileUpload (false when absent).
            // A null intent, which Android can pass when restarting a sticky service, sends
            // nothing.
            sendMsg(intent.getSerializableExtra("sendGroupChatItem"), intent.getStringExtra("memberIds"), intent.getBooleanExtra("isFileUpload", false));
        }
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onCallBack(int what, int status, Object... obj) throws Exception {
        // Copies the shared fields into finals so the AsyncTasks below keep this callback's
        // request even if the fields change before the tasks run.
        final GroupChatModel refreshItem = this.refreshItem;
        final String memberIds = this.memberIds;

        if (status == 100) {
            // Only FILE_UPLOAD success is handled here; a status of 100 for any other id does
            // nothing, and text sends report through the loader callbacks in sendGroupChatMessage
            // instead.
            switch (what) {
                case ConfigThreadId.FILE_UPLOAD:
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            // obj[1] must be the upload reply packet.
                            PrivanoPacket packet = (PrivanoPacket) obj[1];
                            JSONArray attachment = packet.optJSONArray("body");
                            String url = null;

                            if (attachment != null) {
                                int len = attachment.length();
                                if (len > 0) {
                                    // The URL is the first body entry's url plus "/" plus its key:
                                    // url "u" and key "k" give "u/k". When body is missing or
                                    // empty, url stays null, no message is sent and the item's
                                    // status is not changed.
                                    JSONObject obj = attachment.optJSONObject(0);
                                    String vurl = obj.optString("url");
                                    String name = "/" + obj.optString("key");
                                    url = vurl + name;
                                }
                            }
                            if (!TextUtils.isEmpty(url)) {
                                if ("0".equals(refreshItem.getAttachType())) {
                                    refreshItem.setPicUrl(url);
                                } else {
                                    refreshItem.setVoiceUrl(url);
                                }
                                // Called from the AsyncTask thread; sendGroupChatMessage itself
                                // moves the request onto the UI thread.
                                sendGroupChatMessage(refreshItem, memberIds);
                            }
                            return null;
                        }
                    }.execute();

                    break;
            }
        } else {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    // Covers the no-network status 102 and any other non-100 status from the
                    // upload.
                    refreshItem.setSendStatus(1);//失败
                    GroupChatDao.getInstance().update(refreshItem);
                    return null;
                }
            }.execute();

        }
    }


    /**
     * 发送群聊的网络请求
     */
    public void sendGroupChatMessage(GroupChatModel newItem, String memberIds) {
        // The loader is created and started on the UI thread, whichever thread calls this method.
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                final ObjectLoader<String> loader = new ObjectLoader<String>();
                loader.setNeedCache(false);
                loader.setThreadId(2);
                loader.putPostValue("answerContent", newItem.getMsgContent());
                loader.putPostValue("attachType", newItem.getAttachType());
                // Picture type "0" posts picUrl; type "1" posts voiceUrl plus the recording length
                // as voiceMins; any other type sends no attachment fields.
                if ("0".equals(newItem.getAttachType())) {
                    loader.putPostValue("attachUrl", newItem.getPicUrl());
                } else if ("1".equals(newItem.getAttachType())) {
                    loader.putPostValue("attachUrl", newItem.getVoiceUrl());
                    loader.putPostValue("voiceMins", newItem.getRecordTime());
                }
                loader.putPostValue("memberIds", memberIds);
                loader.loadObject(String.class, ConfigUrlManager.GROUP_CHAT_SEND_MESSAGE, loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, String obj) {
                        // On success the item is saved with sendStatus 0. Both outcomes post a
                        // refresh, with sendType 1 for success and 0 for failure. onFail saves
                        // the item with sendStatus 1.
                        newItem.setSendStatus(0);
                        GroupChatDao.getInstance().update(newItem);
                        GroupChatFragment.GroupChatRefreshModel groupChatRefreshModel = new GroupChatFragment.GroupChatRefreshModel();
                        groupChatRefreshModel.needRefresh = true;
                        groupChatRefreshModel.sendType = 1;
                        RxBus.getDefault().post(groupChatRefreshModel);
                    }

                    @Override
                    public boolean onFail(int errorCode) {
                        newItem.setSendStatus(1);//失败
                        GroupChatDao.getInstance().update(newItem);
                        GroupChatFragment.GroupChatRefreshModel groupChatRefreshModel = new GroupChatFragment.GroupChatRefreshModel();
                        groupChatRefreshModel.needRefresh = true;
                        groupChatRefreshModel.sendType = 0;
                        RxBus.getDefault().post(groupChatRefreshModel);
                        return super.onFail(errorCode);
                    }
                });

            }
        });
    }
}
