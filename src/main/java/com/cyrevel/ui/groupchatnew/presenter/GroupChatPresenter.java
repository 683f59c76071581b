/*
 * Sends group-chat messages through the Tencent IM SDK while keeping a local row for each message
 * in GroupChatDao. Text goes through sendText: contentInsert writes a row with sendStatus 2 keyed
 * by the send time, getTextModel builds the payload, and sendMessage delivers it. Files go through
 * sendFile: fileInsert writes the pending row, filePresenter uploads the file, and the upload
 * callback builds the payload and calls sendMessage. sendMessage splits the recipients into
 * batches of five, sends one JSON text message per batch, and marks the row sent or failed once
 * every batch has answered. The timestamp string doubles as the row's sid, which is how every
 * later status update finds the row.
 */
package com.cyrevel.ui.groupchatnew.presenter;

import android.text.TextUtils;

import com.privano.ThreadHandler;
import com.privano.doctor.dao.DaoCallBackListener;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.GroupChatDao;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.ToastUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.ask.model.GroupChatModel;
import com.cyrevel.ui.groupchatnew.GroupChatFragment;
import com.cyrevel.ui.imui.ChatBodyModel;
import com.cyrevel.ui.imui.ChatPresenter;
import com.cyrevel.ui.imui.FileUpdateAndLocalDataInsertPresenter;
import com.cyrevel.ui.tim.FileUtil;
import com.cyrevel.ui.tim.TIMPresenter;
import com.cyrevel.ui.tim.TextMessage;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GroupChatPresenter {
    /**
     * Owns the file upload used by sendFile; one instance serves every call on this presenter.
     */
    private FileUpdateAndLocalDataInsertPresenter filePresenter = new FileUpdateAndLocalDataInsertPresenter();

    public void sendText(final String groupID, String content, ArrayList<String> memberId) {
        // One timestamp serves as both the local row's sid and the key passed to sendMessage, so
        // the status updates there hit the row inserted here.
        final long time = System.currentTimeMillis();

        //写数据库,发sid.
        contentInsert(content, time);
        //发送txt 至并修改状态



        sendMessage(groupID, memberId, time + "", getTextModel(content, time));

    }

    /**
     * 发送消息至服务器并修改数据库状态成功:
     *
     * @param groupID
     * @param memberId
     * @param time
     * @param model
     */
    public void sendMessage(final String groupID, ArrayList<String> memberId, final String time, ChatBodyModel model) {
        TIMConversation conversation = getConversation(groupID);
        // Ceiling of size/5: 12 members give (12+4)/5 = 3 batches of 5, 5 and 2. With an empty
        // list this is 0, the loop sends nothing, and no callback updates the row.
        final int batchCount = (memberId.size() + 4) / 5;
        // Shared by all batch callbacks, which may arrive in any order. finished counts answered
        // batches and failed counts errors, so the last one to finish can decide the row's final
        // status.
        final AtomicInteger finished = new AtomicInteger();
        final AtomicInteger failed = new AtomicInteger();
        int index = 0;
        StringBuilder builder = new StringBuilder();
        // Ids are collected into builder until five are held or the last id is reached, and then
        // that batch is sent.
        for (int i = 0; i < memberId.size(); i++) {
            builder.append(memberId.get(i));
            if (i <= memberId.size() - 1) {
                builder.append(",");
            }
            index++;
            if (index == 5 || i == memberId.size() - 1) {
                final int currentIndex = i;
                // Drops the trailing comma, turning 'a,b,c,' into 'a,b,c' before it becomes the
                // batch's memberId.
                builder.deleteCharAt(builder.lastIndexOf(","));
                // The same model is reused for every batch, but it is serialized straight after
                // memberId is set, so each message carries only its own batch.
                model.memberId = builder.toString();
                builder = new StringBuilder();
                TIMTextElem elem = new TIMTextElem();
                Gson  gson = new Gson();
                elem.setText(gson.toJson(model));
                // Only this JSON text message is sent; elem above is filled but not attached to
                // it.
                TIMMessage message = new TextMessage(gson.toJson(model)).getMessage();
                conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {
                        // Every failed batch shows a toast and posts a refresh with sendType 0. If
                        // it is also the last batch to finish, it marks the row failed.
                        failed.incrementAndGet();
                        if (finished.incrementAndGet() == batchCount) {
                            GroupChatDao.getInstance().updateSendFailed(time);
                        }
                        ToastUtil.show("发送失败：" + "  " + s);

                        //UI刷新
                        GroupChatFragment.GroupChatRefreshModel model = new GroupChatFragment.GroupChatRefreshModel();
                        model.needRefresh = true;
                        model.sendType = 0;
                        RxBus.getDefault().post(model);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {

                        // The row is marked sent and sendType 1 posted only once every batch
                        // has finished and none of them failed; after a failed batch the last
                        // one to finish marks the row failed.
                        boolean last = finished.incrementAndGet() == batchCount;
                        if (last && failed.get() > 0) {
                            GroupChatDao.getInstance().updateSendFailed(time);
                            RxBus.getDefault().post(new GroupChatFragment.GroupChatRefreshModel());
                        } else if (last) {

                            GroupChatDao.getInstance().updateSendStatus(time);

                            //UI刷新
                            GroupChatFragment.GroupChatRefreshModel model = new GroupChatFragment.GroupChatRefreshModel();
                            model.needRefresh = true;
                            model.sendType = 1;
                            RxBus.getDefault().post(model);
                        }
                    }
                });

                index = 0;
            }
        }
        // Runs as soon as the batches are handed to the SDK, without waiting for their callbacks,
        // and passes the full member list with the message text and insert time.
        IndexMessageDao.getInstance().groupChatUpdate(model.doctorMsg, model.insertDt, memberId);

    }

    /**
     * 文字时，插入数据库。和文件时略有不同
     *
     * @param content
     * @param time
     * @return
     */
    public GroupChatModel contentInsert(String content, long time) {
        GroupChatModel item = new GroupChatModel();
        // The row is stamped with the same millisecond value that becomes its sid, formatted as
        // 'yyyy-MM-dd HH:mm:ss'.
        item.setInsertDt(Util.getStringDateByMillions(time, "yyyy-MM-dd HH:mm:ss"));
        // attachType '2' marks a text row, matching the attachType that getTextModel puts in
        // dataStr.
        item.setAttachType("2");
        item.setSid(time + "");
        item.setMsgContent(content);
        // A new row starts at sendStatus 2. It stays there until sendMessage calls
        // updateSendStatus or updateSendFailed with the same sid.
        item.setSendStatus(2);
        GroupChatDao dao = GroupChatDao.getInstance();
        dao.insert(item);
        // The refresh is posted right after the insert, so the pending message appears before
        // sending starts.
        RxBus.getDefault().post(new GroupChatFragment.GroupChatRefreshModel());

        return item;
    }

    public ChatBodyModel getTextModel(String content, long time) {
        ChatBodyModel model = new ChatBodyModel();
        model.sid = time + "";
        // Round-tripping through Long drops leading zeros ('007' becomes '7') and throws
        // NumberFormatException if the stored doctor id is not numeric.
        model.doctorId = Long.parseLong(ConfigUserManager.getDoctorId(ActivityMain.staticAcitivity)) + "";
        model.studioId = ConfigParams.CURRENT_STUDIO_ID;
        model.studioName = ConfigParams.CURRENT_STUDIO_NAME;

        //固定
        model.msgType = 4;
        model.doctorMsg = content;
        model.userMsg = content;
        model.ownerType = 2;
        model.dataStr.put("content", content);
        model.dataStr.put("attachType", "2");
        model.insertDt = Util.getStringDateByMillions(time, "yyyy-MM-dd HH:mm:ss");
        model.doctorName = ConfigPersonalManager.getName(DoctorApplication.getInstance());
        model.doctorHeadImageUrl = ConfigPersonalManager.getPhoto(DoctorApplication.getInstance());
        return model;
    }

    /**
     * @param groupId
     * @param memberId
     * @param path
     * @param voice
     * @param type:    0 图片,1 语音
     */
    public void sendFile(final String groupId, final ArrayList<String> memberId, final String path, int voice, final String type) {

        // With no logged-in IM user, a login is requested, but the method carries on without
        // checking the result.
        String loginUser = TIMManager.getInstance().getLoginUser();
        if (TextUtils.isEmpty(loginUser)) {
            TIMPresenter.applyUserInfoAndLogin();
        }
        final long time = System.currentTimeMillis();
        // The pending row is written before the upload starts, so the message shows in the list
        // while the file is still uploading.
        final GroupChatModel model = fileInsert(path, voice, type, time);
        model.setReqNum(System.currentTimeMillis() + "");

        filePresenter.fileUpload(path, type, new DaoCallBackListener() {
            @Override
            public void onCallBack(int what, int status, Object... obj) throws Exception {
                // Any status other than 100 counts as a failed upload; only on 100 is obj[0] read
                // as the uploaded file's URL.
                if (status != 100) {
                    ToastUtil.show("发送失败");
                    // The row is marked failed, and the list refreshed on the main thread, as this
                    // callback comes off a worker thread when offline.
                    GroupChatDao.getInstance().updateSendFailed(time + "");
                    ThreadHandler.postUiThread(() -> RxBus.getDefault().post(new GroupChatFragment.GroupChatRefreshModel()));
                    return;
                }

                String url = (String) obj[0];

                model.setSendStatus(0);//标记为图片上传完成.
                // The attachment list holds the uploaded URL, the row's recordTime and its
                // attachType. It is stored on the row as a string and sent inside dataStr.
                List<FileUpdateAndLocalDataInsertPresenter.AttachModel> json = createJson(url, model.getRecordTime(), model.getAttachType());
                model.setAttachList(json.toString());
                ChatBodyModel chatBodyModel = new ChatBodyModel();
                chatBodyModel.sid = model.getSid();
                chatBodyModel.doctorId = ConfigUserManager.getDoctorId(ActivityMain.staticAcitivity);
                chatBodyModel.studioId = ConfigParams.CURRENT_STUDIO_ID;
                chatBodyModel.studioName = ConfigParams.CURRENT_STUDIO_NAME;
                chatBodyModel.memberId = model.getMemberId();
                chatBodyModel.msgType = model.getMsgType();
                chatBodyModel.doctorMsg = model.getMsgContent();
                chatBodyModel.userMsg = model.getMsgContent();
                chatBodyModel.insertDt = model.getInsertDt();
                chatBodyModel.ownerType = 2;
                chatBodyModel.dataStr.put("attachList", json);
                chatBodyModel.dataStr.put("content", model.getMsgContent());

                // A voice row keeps its local path as voiceUrl. A picture row takes the uploaded
                // URL, and the picture's width and height are read from the local file into the
                // payload.
                if (type.equals(ChatPresenter.FILE_TYPE_VOICE)) {
                    model.setVoiceUrl(path);
                } else {
                    model.setPicUrl(url);

                    FileUtil.setWidthAndHeight(path, chatBodyModel);
                }
                chatBodyModel.doctorName = ConfigPersonalManager.getName(DoctorApplication.getInstance());
                chatBodyModel.doctorHeadImageUrl = ConfigPersonalManager.getPhoto(DoctorApplication.getInstance());
                // Reuses time as the key, which equals the sid fileInsert wrote, so sendMessage
                // updates this same row.
                sendMessage(groupId, memberId, time + "", chatBodyModel);

            }

        });
    }

    /**
     * 文件插入本地数据库
     *
     * @param path
     * @param voice
     * @param type
     * @param time
     */
    private GroupChatModel fileInsert(String path, int voice, String type, long time) {
        GroupChatModel voiceItem = new GroupChatModel();
        // Type '0' is a picture and '1' a voice clip with its length in recordTime. Any other type
        // gets neither branch, only the shared fields below.
        if (type.equals("0")) {
            voiceItem.setPicUrl(path);
            voiceItem.setMsgContent(Util.getContextRes().getString(R.string.ask_picture_content));
        } else if (type.equals("1")) {
            voiceItem.setVoiceUrl(path);
            voiceItem.setRecordTime(voice + "");
            voiceItem.setMsgContent(Util.getContextRes().getString(R.string.ask_voice_content));
        }
        voiceItem.setAttachType(type);
        voiceItem.setSid(time + "");
        // insertDt comes from a fresh clock read, while sid uses the time argument, so the two can
        // differ by a few milliseconds.
        voiceItem.setInsertDt(Util.getStringDateByMillions(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        voiceItem.setSendStatus(2);
        voiceItem.setMsgType(4);

        GroupChatDao dao = GroupChatDao.getInstance();
        dao.insert(voiceItem);
        RxBus.getDefault().post(new GroupChatFragment.GroupChatRefreshModel());

        return voiceItem;
    }

    private List<FileUpdateAndLocalDataInsertPresenter.AttachModel> createJson(String url, String mins, String type) {
        // Always a one-element list. voiceMins carries the recordTime passed in, which fileInsert
        // sets only for voice rows.
        List<FileUpdateAndLocalDataInsertPresenter.AttachModel> list = new ArrayList<>();
        FileUpdateAndLocalDataInsertPresenter.AttachModel model = new FileUpdateAndLocalDataInsertPresenter.AttachModel();
        model.attachType = type;
        model.attachUrl = url;
        model.voiceMins = mins;
        list.add(model);
        return list;
    }

    public TIMConversation getConversation(String groupId) {
        // Looks up the group conversation for groupId through the IM SDK; sendMessage sends every
        // batch through it.
        return TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
    }

}
