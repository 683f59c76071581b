/*
 * Creates the doctor's outgoing messages in a chat with one member. It saves a text, picture or
 * voice message to the local content table and the conversation index through ContentDao and
 * IndexMessageDao, then builds the JSON chat body that is wrapped in a LocalTIMMessage for
 * sending. contentInsert finishes text messages at once. FileInsertToDb stores a file message with
 * its local path and hands it to fileUpload, which uploads on a background thread, writes the
 * remote URL into that same model object and delivers the finished message through the listener. A
 * second fileUpload overload uploads a file without any record.
 */
package com.cyrevel.ui.imui;

import android.util.Log;

import com.privano.doctor.dao.DaoCallBackListener;
import com.privano.doctor.dao.DaoFactory;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigPersonalManager;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.ContentDao;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.News;
import com.cyrevel.tool.EventUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.tim.FileUtil;
import com.cyrevel.ui.tim.TextMessage;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天控制器
 */

public class FileUpdateAndLocalDataInsertPresenter {
    /**
     * Member id, name and avatar are copied into every index row and model that contentInsert and
     * FileInsertToDb build; with the no-argument constructor they stay null and are written that
     * way.
     */
    private String memberAvatar, memberId;
    public String memberName;

    public FileUpdateAndLocalDataInsertPresenter(String memberId, String memberName, String memberAvatar) {
        this.memberAvatar = memberAvatar;
        this.memberName = memberName;
        this.memberId = memberId;
    }

    /**
     * Enough for the path-and-type fileUpload overload, which never reads the member fields.
     */
    public FileUpdateAndLocalDataInsertPresenter() {


    }

    /**
     * Builds a sent text message and stores it locally before returning; the caller gets a
     * LocalTIMMessage whose model field holds the stored NewAskModel.
     */
    public LocalTIMMessage contentInsert(String content) {

        NewAskModel newAskModel = new NewAskModel();
        News askMsgIndexItem = new News();
        long currentTimeMillions = System.currentTimeMillis();
        // The sid is the login name followed by the current millis, for example "doc1" at
        // 1700000000000 gives "doc11700000000000". It ties the index row, the content row and the
        // chat body to one message.
        String currentSid = ConfigUserManager.getLoginName(
                DoctorApplication.getInstance())
                + currentTimeMillions;
        askMsgIndexItem.setMemberId(memberId);
        askMsgIndexItem.setMemberName(memberName);
        askMsgIndexItem.setHeadImageUrl(memberAvatar);
        askMsgIndexItem.setSid(currentSid);
        askMsgIndexItem.setStudioAppMsg(content);
        // The clock is read again here and for insertDt and reqNum, so the sid, timestamps and
        // request number may differ by a few milliseconds.
        long currentTimeMillis = System.currentTimeMillis();
        String showTime = Util.getStringDateByMillions(currentTimeMillis, "yyyy-MM-dd HH:mm:ss");
        Log.d("chatTime", "content: " + showTime);
        askMsgIndexItem.setInsertDt(showTime);
        //插入自己发送的消息
        askMsgIndexItem.setNewsType(0); // 发送
        askMsgIndexItem.setSendStatus(2);// 发送成功
        askMsgIndexItem.setStudioId(ConfigParams.CURRENT_STUDIO_ID);
        newAskModel.setMemberId(memberId);
        newAskModel.setStudioId(ConfigParams.CURRENT_STUDIO_ID);
        newAskModel.setContent(content);
        // 发送方 1：用户 2：医生
        newAskModel.setMsgType(4);
        newAskModel.setOwnerType(2);
        newAskModel.setAttachType(2 + "");
        newAskModel.setSid(currentSid);
        // Long.parseLong throws NumberFormatException if the stored doctor id is missing or not
        // numeric, and that happens before anything is written.
        newAskModel.setDoctorId(Long.parseLong(ConfigUserManager.getDoctorId(ActivityMain.staticAcitivity)));
        String insertDt = Util.getStringDateByMillions(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

        newAskModel.setInsertDt(insertDt);
        newAskModel.setSendStatus(2);
        newAskModel.setTimeStamp(currentTimeMillis + "");
        newAskModel.setReqNum(System.currentTimeMillis() + "");
        ContentDao cDao = ContentDao.getInstance();
        IndexMessageDao iDao = IndexMessageDao.getInstance();
        // The index row is handed to the DAO before the content row, so the conversation list
        // already shows this text as its latest message.
        iDao.update(askMsgIndexItem);
        ChatBodyModel chatBodyModel = new ChatBodyModel();//TIM会话内容
        chatBodyModel.sid = currentSid;
        chatBodyModel.doctorId = newAskModel.getDoctorId() + "";
        chatBodyModel.studioId = newAskModel.getStudioId();
        chatBodyModel.memberId = newAskModel.getMemberId();
        chatBodyModel.msgType = newAskModel.getMsgType();
        chatBodyModel.doctorMsg = newAskModel.getContent();
        chatBodyModel.studioName = ConfigParams.CURRENT_STUDIO_NAME;
        chatBodyModel.userMsg = newAskModel.getContent();
        chatBodyModel.ownerType = 2;
        // The attachType "2" here matches setAttachType on the model above, so the JSON body and
        // the stored row agree on the message kind.
        chatBodyModel.dataStr.put("content", newAskModel.getContent());
        chatBodyModel.dataStr.put("attachType", "2");
        chatBodyModel.insertDt = newAskModel.getInsertDt();
        chatBodyModel.doctorName = ConfigPersonalManager.getName(DoctorApplication.getInstance());
        chatBodyModel.doctorHeadImageUrl = ConfigPersonalManager.getPhoto(DoctorApplication.getInstance());
        Gson gson = new Gson();
        String message = gson.toJson(chatBodyModel);
        // The serialized body is also kept on the model, so the stored row holds the exact text
        // that is sent.
        newAskModel.setTimSendContent(message);
        cDao.insert(newAskModel);
        cDao.updateNews(newAskModel);
        TextMessage timMessage = new TextMessage(message, true);
        LocalTIMMessage localTIMMessage = (LocalTIMMessage) timMessage.getMessage();
        localTIMMessage.timestamp();
        //自定义字段初始化
        localTIMMessage.model = newAskModel;
        return localTIMMessage;
    }


    /**
     * Stores a picture or voice message under its local file path and starts the upload. The model
     * is returned before the upload ends, and the upload later changes its attachUrl in place.
     */
    public NewAskModel FileInsertToDb(String filePath, int voice, String attachType, DaoCallBackListener daoCallBackListener) {
        final NewAskModel newAskModel = new NewAskModel();
        News askMsgIndexItem = new News();
        String currentSid = ConfigUserManager.getLoginName(DoctorApplication.getInstance()) + System.currentTimeMillis();
        newAskModel.setMemberId(memberId);
        // Only FILE_TYPE_PIC gets the picture placeholder text. Every other attach type, voice
        // included, gets the voice placeholder.
        if (attachType.equals(ChatPresenter.FILE_TYPE_PIC)) {
            askMsgIndexItem.setStudioAppMsg(Util.getContextRes().getString(R.string.ask_picture_content));
            newAskModel.setContent(Util.getContextRes().getString(R.string.ask_picture_content));
            newAskModel.setMsgContent(Util.getContextRes().getString(R.string.ask_picture_content));
        } else {
            askMsgIndexItem.setStudioAppMsg(Util.getContextRes().getString(R.string.ask_voice_content));
            newAskModel.setContent(Util.getContextRes().getString(R.string.ask_voice_content));
            newAskModel.setMsgContent(Util.getContextRes().getString(R.string.ask_voice_content));
        }
        askMsgIndexItem.setSid(currentSid);
        askMsgIndexItem.setMemberId(memberId);
        askMsgIndexItem.setMemberName(memberName);
        askMsgIndexItem.setHeadImageUrl(memberAvatar);
        String showTime = Util.getStringDateByMillions(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        askMsgIndexItem.setInsertDt(showTime);
        //插入自己发送的消息
        askMsgIndexItem.setNewsType(0); // 发送
        askMsgIndexItem.setSendStatus(2);
        // The studio id comes from ConfigUserManager.getLatestStudioId here, while contentInsert
        // uses ConfigParams.CURRENT_STUDIO_ID.
        askMsgIndexItem.setStudioId(ConfigUserManager.getLatestStudioId());
        newAskModel.setAttachType(attachType);
        // attachUrl and localPicPath both start as the local path. Only attachUrl is replaced with
        // the remote URL after the upload, so localPicPath keeps pointing at the device file.
        newAskModel.setAttachUrl(filePath);
        newAskModel.setLocalPicPath(filePath);
        newAskModel.setVoiceMins(voice);
        newAskModel.setSid(currentSid);
        String insertDt = Util.getStringDateByMillions(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        //yyyy-MM-dd HH:mm:ss
        newAskModel.setInsertDt(insertDt);
        newAskModel.setDoctorId(Long.parseLong(ConfigUserManager.getDoctorId(ActivityMain.staticAcitivity)));
        String timeStamp = System.currentTimeMillis() + "";
        newAskModel.setTimeStamp(timeStamp);
        newAskModel.setSendStatus(2);
        newAskModel.setMsgType(4);
        newAskModel.setOwnerType(2);
        newAskModel.setStudioId(ConfigUserManager.getLatestStudioId());
        newAskModel.setReqNum(System.currentTimeMillis() + "");
        // The attach list first holds the local path and is rebuilt with the remote URL once the
        // upload succeeds.
        List<AttachModel> models = createJson(filePath, newAskModel.getVoiceMins(), newAskModel.getAttachType());
        newAskModel.setAttachList(new Gson().toJson(models));
        ContentDao cDao = ContentDao.getInstance();
        IndexMessageDao iDao = IndexMessageDao.getInstance();
        iDao.update(askMsgIndexItem);
        cDao.insert(newAskModel);
        cDao.updateNews(newAskModel);
        // Runs after both DAO writes, so the message is stored even when the device is offline or
        // the upload fails.
        fileUpload(newAskModel, daoCallBackListener);
        return newAskModel;
    }


    /**
     * Records the click event on the calling thread, then checks the network and uploads on a new
     * thread, so the listener is called off that thread. On success the listener gets (what, 100,
     * LocalTIMMessage). When offline or on any other result it gets (100013, 102, the original
     * model), so listeners must check status before casting.
     */
    public void fileUpload(final NewAskModel tempStatusItem, final DaoCallBackListener listener) {
        // getAttachType must not be null here, because it is compared before the thread starts.
        if (tempStatusItem.getAttachType().equals(ChatPresenter.FILE_TYPE_PIC)) {
            EventUtil.recordClickEvent("event033", "eventin017");
        } else {
            EventUtil.recordClickEvent("event034", "eventin017");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Util.isNetWorkStatus(ActivityMain.staticAcitivity)) {
                    String path = tempStatusItem.getAttachUrl();
                    if (tempStatusItem.getAttachType().equals(ChatPresenter.FILE_TYPE_PIC)) {
                        // Pictures are uploaded as the thumbnail from FileUtil.getThumb, not as
                        // the full file at attachUrl.
                        path = FileUtil.getThumb(tempStatusItem.getAttachUrl());
                    }
                    final String finalPath = path;
                    // Integer.valueOf needs a numeric attach type string. The model's reqNum is
                    // passed as the request number, so the upload stays linked to this message.
                    DaoFactory.fileUpload(ConfigThreadId.FILE_UPLOAD, DoctorApplication.getInstance(), Integer.valueOf(tempStatusItem.getAttachType()), path, tempStatusItem.getReqNum(), new DaoCallBackListener() {

                        @Override
                        public void onCallBack(int what, int status, Object... obj) throws Exception {
                            if (status == 100) {
                                PrivanoPacket result = (PrivanoPacket) obj[1];
                                // The remote URL is built from the first element of the body
                                // array. If the array is missing or empty, resturl stays null and
                                // null goes into the model and the chat body.
                                JSONArray ja = result.optJSONArray("body");
                                String resturl = null;
                                if (ja != null) {

                                    int length = ja.length();
                                    if (length > 0) {
                                        JSONObject jo = ja.optJSONObject(0);
                                        resturl = jo.optString("url");
                                        // The char '/' is joined to a String, so this concatenates
                                        // text instead of adding numbers: url "img" and key "k1"
                                        // give "img/k1". A missing key gives "img/", because
                                        // optString returns an empty string.
                                        String key = '/' + jo.optString("key");
                                        resturl = resturl + key;
                                    }
                                }
                                // This is the same object the caller holds, so setAttachUrl and
                                // setAttachList also change the model that FileInsertToDb
                                // returned.
                                NewAskModel model = tempStatusItem;
                                model.setAttachUrl(resturl);
                                List<AttachModel> jsonStr = createJson(resturl, model.getVoiceMins(), model.getAttachType());
                                model.setAttachList(new Gson().toJson(jsonStr));
                                ChatBodyModel chatBodyModel = new ChatBodyModel();
                                chatBodyModel.sid = model.getSid();
                                chatBodyModel.doctorId = model.getDoctorId() + "";
                                chatBodyModel.studioId = model.getStudioId();
                                chatBodyModel.memberId = model.getMemberId();
                                chatBodyModel.msgType = model.getMsgType();
                                chatBodyModel.doctorMsg = model.getContent();
                                chatBodyModel.userMsg = model.getContent();
                                chatBodyModel.insertDt = model.getInsertDt();
                                //自行赋值
                                chatBodyModel.studioName = ConfigParams.CURRENT_STUDIO_NAME;
                                chatBodyModel.ownerType = 2;
                                chatBodyModel.dataStr.put("attachList", jsonStr);
                                chatBodyModel.dataStr.put("content", model.getContent());
                                // For voice, the uploaded file is renamed into the cache under the
                                // last path segment of the remote URL. For example, "img/k1.amr"
                                // gives the name "k1.amr", so the file can later be found by its
                                // URL.
                                if (tempStatusItem.getAttachType().equals(ChatPresenter.FILE_TYPE_VOICE)) {
                                    File file = new File(finalPath);
                                    if (file.exists()) {
                                        int i = resturl.lastIndexOf("/");
                                        String fileName = resturl.substring(i + 1);
                                        String newPath = FileUtil.getCacheFilePath(fileName);
                                        file.renameTo(new File(newPath));
                                    }
                                } else {
                                    // Pictures get their width and height from the thumbnail that
                                    // was uploaded, stored in chatBodyModel.
                                    FileUtil.setWidthAndHeight(finalPath, chatBodyModel);
                                }
                                chatBodyModel.doctorName = ConfigPersonalManager.getName(DoctorApplication.getInstance());
                                chatBodyModel.doctorHeadImageUrl = ConfigPersonalManager.getPhoto(DoctorApplication.getInstance());
                                Gson gson = new Gson();
                                String message = gson.toJson(chatBodyModel);
                                model.setTimSendContent(message);
                                TextMessage timMessage = new TextMessage(message, true);
                                LocalTIMMessage persenterMessage = (LocalTIMMessage) timMessage.getMessage();
                                //数据初始化
                                persenterMessage.model = model;
                                // The listener gets the LocalTIMMessage, with the updated model
                                // attached as its model field.
                                listener.onCallBack(what, status, persenterMessage);
                            } else {
                                listener.onCallBack(ConfigThreadId.FILE_UPLOAD, 102, tempStatusItem);

                            }
                        }
                    });

                } else {
                    // The offline listener call is wrapped because onCallBack declares Exception
                    // and nothing outside this thread would catch it.
                    try {
                        listener.onCallBack(ConfigThreadId.FILE_UPLOAD, 102, tempStatusItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Uploads a bare file with no database record. The listener receives the remote URL, which may
     * be null, or (100013, 102) with no payload when offline or on failure. The request number is the current
     * millis.
     */
    public void fileUpload(final String path, final String attachType, final DaoCallBackListener listener) {
        if (attachType.equals(ChatPresenter.FILE_TYPE_PIC)) {
            EventUtil.recordClickEvent("event033", "eventin017");
        } else {
            EventUtil.recordClickEvent("event034", "eventin017");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Util.isNetWorkStatus(ActivityMain.staticAcitivity)) {
                    String filePath = path;
                    // As in the other overload, pictures are uploaded from their thumbnail path.
                    if (attachType.equals(ChatPresenter.FILE_TYPE_PIC)) {
                        filePath = FileUtil.getThumb(path);
                    }
                    // Each call uses the current millis as a new request number, because there is
                    // no stored model to supply one.
                    DaoFactory.fileUpload(ConfigThreadId.FILE_UPLOAD, DoctorApplication.getInstance(), Integer.valueOf(attachType), filePath, System.currentTimeMillis() + "", new DaoCallBackListener() {

                        @Override
                        public void onCallBack(int what, int status, Object... obj) throws Exception {
                            if (status == 100) {
                                PrivanoPacket result = (PrivanoPacket) obj[1];
                                JSONArray ja = result.optJSONArray("body");
                                String resturl = null;

                                if (ja != null) {
                                    int length = ja.length();
                                    if (length > 0) {
                                        JSONObject jo = ja.optJSONObject(0);
                                        resturl = jo.optString("url");
                                        // Builds url plus '/' plus key, the same way as the
                                        // model-based upload.
                                        String key = '/' + jo.optString("key");
                                        resturl = resturl + key;
                                    }
                                }
                                listener.onCallBack(what, status, resturl);
                            } else {
                                listener.onCallBack(ConfigThreadId.FILE_UPLOAD, 102);
                            }
                        }
                    });

                } else {
                    try {
                        listener.onCallBack(ConfigThreadId.FILE_UPLOAD, 102);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Wraps a single attachment in a one-element list, which is then serialized with Gson. The
     * voice length becomes a string: 5 gives "5", and pictures carry whatever value the caller
     * passed.
     */
    private List<AttachModel> createJson(String path, int voice, String attachType) {
        List<AttachModel> list = new ArrayList<>();
        AttachModel attachModel = new AttachModel();
        attachModel.attachType = attachType;
        attachModel.attachUrl = path;
        attachModel.voiceMins = voice + "";
        list.add(attachModel);
        return list;
    }

    /**
     * Gson serializes these public fields under their own names, with no annotations, and that is
     * how they appear in attachList inside the stored row and the chat body.
     */
    public static class AttachModel {
        public String attachType;
        public String attachUrl;
        public String voiceMins;
    }
}
