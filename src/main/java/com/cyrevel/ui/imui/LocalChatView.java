/*
 * Declares the callbacks a chat screen implements, extending MvpView. They cover showing messages
 * from the IM SDK, from local NewAskModel records, or from a database Cursor with a count. They
 * also report send success or failure, drafts and revoked messages, and react to each input
 * action, such as text, image, file, video, voice recording, and the plan and recommendation
 * buttons.
 */
package com.cyrevel.ui.imui;

import android.database.Cursor;

import com.cyrevel.model.NewAskModel;
import com.cyrevel.ui.tim.MvpView;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

public interface LocalChatView extends MvpView {

    void showMessage(TIMMessage message);

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void showMessage(NewAskModel item);

    void showMessage(Cursor cursor, int counts);

    void showMessage(int counts);

    void showDraft(TIMMessageDraft draft);

    void showRevokeMessage(TIMMessageLocator locator);

    void clearAllMessage();

    void showToast(String error);

    void sending();

    void sendImage();

    void sendFile();

    void sendVideo(String path);

    void startSendVoice();

    void cancelSendVoice();

    void endSendVoice();

    void sendText();

    void followupPlan();

    void scheduleRemind();

    void detectionPlan();

    void serviceRecommend();

    void taskRecommend();

    void videoAction();

    void quickReply();

    void setTarget();
}
