/*
 * Base class for one chat message in the list adapter: it wraps a NewAskModel, and subclasses draw
 * their content into the bubble returned by getBubbleView, which also sets the sender's panel,
 * avatar and name, the time header and the note line. Send state lives in message.getSendStatus()
 * as 0 sent, 1 failed, 2 sending; showStatus turns it into the sending or error views, and
 * checkTimeOut marks a sending message failed after 20 seconds and stores that. The error view
 * posts a resend event with the message sid on RxBus. The remaining methods map status codes to
 * strings or drawable ids.
 */
package com.cyrevel.ui.imui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.privano.ThreadHandler;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.ContentDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.Patient;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.tool.RxBus;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.doctorStudio.DoctorStudioModel;
import com.cyrevel.ui.index.BaseDataLoadUtil;

/**
 * 聊天信息基类
 */
public abstract class LocalMessage {

    /**
     * The wrapped model, assigned by subclass constructors; methods here dereference it directly,
     * and only the resend click checks it for null.
     */
    NewAskModel message;

    /**
     * Whether the time header above this message is shown; read by getBubbleView.
     */
    private boolean hasTime;
    protected final String TAG = "Message";
    /**
     * Note text for rightDesc; null or empty hides that view.
     */
    private String desc;

    public NewAskModel getMessage() {
        return message;
    }

    public abstract void showMessage(LocalChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * Picks the bubble by owner type: 2 is the user's own message on the right, 1 a patient on the
     * left with data from PatientListDao, any other value a doctor looked up by id in
     * ConfigParams.CURRENT_DOCTOR_LIST. Each call also redoes the time header, the note and the
     * avatar load, and LocalImageMessage calls it several times per bind (clearView alone twice),
     * so this work repeats.
     */
    public RelativeLayout getBubbleView(LocalChatAdapter.ViewHolder viewHolder) {
        // The header is updated only when the message has an insert time; its visibility follows
        // hasTime and its text is formatted from the timestamp.
        if (!TextUtils.isEmpty(message.getInsertDt())) {
            viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
            viewHolder.systemMessage.setText(Util.getFormatChatTimes(message.getTimeStamp()));
        }
        //设置后台备注
        showDesc(viewHolder);


        int chatType = message.getOwnerType();
        RelativeLayout bubble = null;
        switch (chatType) {
            case 2:// 我的消息
                viewHolder.leftPanel.setVisibility(View.GONE);
                viewHolder.rightPanel.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(ConfigUserManager.getDocAvatar(DoctorApplication.getInstance())))
                    ImageLoaderUtil.loadImage(null, viewHolder.rightAvatar, ConfigUserManager.getDocAvatar(DoctorApplication.getInstance()), 3);
                bubble = viewHolder.rightMessage;
                break;
            case 1://病人
                viewHolder.leftPanel.setVisibility(View.VISIBLE);
                viewHolder.rightPanel.setVisibility(View.GONE);
                Patient patient = PatientListDao.getInstance().getPatientByMemberId(message.getMemberId());
                if (patient != null) {
                    viewHolder.sender.setText(patient.getShowName());
                    ImageLoaderUtil.loadImage(null, viewHolder.leftAvatar, patient.getPicUrl() + patient.getPicPath(), 1);
                } else {
                    viewHolder.leftAvatar.setImageResource(R.drawable.icon_patients_head);
                    viewHolder.sender.setText("患者");
                }
                bubble = viewHolder.leftMessage;
                break;
            default:
                viewHolder.leftPanel.setVisibility(View.VISIBLE);
                viewHolder.rightPanel.setVisibility(View.GONE);
                viewHolder.leftAvatar.setImageResource(R.drawable.icon_doctor_head);
                DoctorStudioModel.DoctorListBean doctorListBean = null;
                // Linear search comparing the list's string ids with the doctor id turned into a
                // string; the first match wins.
                for (int index = 0; index < ConfigParams.CURRENT_DOCTOR_LIST.size(); index++) {
                    if (ConfigParams.CURRENT_DOCTOR_LIST.get(index).getDoctorId().equals("" + message.getDoctorId())) {
                        doctorListBean = ConfigParams.CURRENT_DOCTOR_LIST.get(index);
                        break;
                    }
                }

                if (doctorListBean != null) {
                    viewHolder.sender.setText(doctorListBean.getDoctorName());
                    ImageLoaderUtil.loadImage(null, viewHolder.leftAvatar, doctorListBean.getPhotoUrl(), 3);
                } else {
                    viewHolder.sender.setText("医生");
                    // 找不到医生数据时重新加载工作室数据
                    BaseDataLoadUtil.loadCurrentStudioData();
                }
                bubble = viewHolder.leftMessage;
                break;
        }
        return bubble;
    }

    public void showStatus(LocalChatAdapter.ViewHolder viewHolder) {
        // A sending (2) message is shown as failed once its insert time is more than 60 seconds
        // old, without changing the stored status; checkTimeOut is what stores failure. Other
        // status values leave the views as they are.
        switch (message.getSendStatus()) {
            case 0://发送完成
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            case 1://发送失败
                sendFailed(viewHolder);
                break;
            case 2://发送中
                if (Util.secondBetween(message.getInsertDt()) > 60) {
                    sendFailed(viewHolder);
                    return;
                }
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows the error view, whose click posts ChatPresenter.TIM_RESEND with the message sid on
     * RxBus, and hides the sending view and the left panel.
     */
    private void sendFailed(LocalChatAdapter.ViewHolder viewHolder) {
        viewHolder.error.setVisibility(View.VISIBLE);
        viewHolder.error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message != null) {
                    RxBus.getDefault().post(new RxBusCrossModel(ChatPresenter.TIM_RESEND, message.getSid()));
                }
            }
        });
        viewHolder.sending.setVisibility(View.GONE);
        viewHolder.leftPanel.setVisibility(View.GONE);
    }

    /**
     * After 20000 ms on the UI thread, a message still in state 2 is marked failed (1) in memory
     * and in ContentDao by sid, and its news entry is updated. The status is read when the timer
     * fires, so a message that finished sending meanwhile is left alone, as is one from a studio
     * other than the current one.
     */
    public void checkTimeOut() {
        ThreadHandler.postUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.getSendStatus() == 2 && message.getStudioId().equals(ConfigParams.CURRENT_STUDIO_ID)) {
                    message.setSendStatus(1);
                    ContentDao.getInstance().updateSendStatusBySid(message.getSid(), 1);
                    ContentDao.getInstance().updateNews(message);
                }
            }
        }, 20000L);
    }

    /**
     * 是否是自己发送的消息
     */
    public boolean isSelf() {
        return message.getOwnerType() == 2;
    }

    public boolean getHasTime() {
        return hasTime;
    }

    public String getResStr(int resId) {
        return DoctorApplication.getInstance().getResources().getString(resId);
    }

    /**
     * Maps a level code to a label: 1 higher, 2 lower, 0 normal, any other value the empty string.
     */
    public String returnLevel(int level) {
        if (level == 1) {
            return Util.getContextRes().getString(R.string.ask_value_higher);
        } else if (level == 2) {
            return Util.getContextRes().getString(R.string.ask_value_lower);
        } else if (level == 0) {
            return Util.getContextRes().getString(R.string.ask_value_normal);
        } else {
            return "";
        }
    }


    /**
     * Returns a drawable id for a message type and disposal flag; type 1 with isDispose other than
     * 1 gives -1, which is not a drawable id. Types other than 1, 6, 7 and 43 get the undone icon.
     */
    public int returnImageStatus(int msgType, int isDispose) {
        int weitUrl = 0;
        switch (msgType) {
            case 1:
                if (isDispose == 1)
                    weitUrl = R.drawable.ask_state_processing;
                else
                    weitUrl = -1;
                break;
            case 6:
                if (isDispose == 1) {
                    weitUrl = R.drawable.ask_state_untreated;
                } else {
                    weitUrl = R.drawable.ask_state_unfilled;
                }
                break;
            case 7:
                if (isDispose == 1) {
                    weitUrl = R.drawable.ask_state_processing;
                } else {
                    weitUrl = R.drawable.ask_state_untreated;
                }
                break;
            case 43:
                weitUrl = R.drawable.cancel_service;
                break;
            default:
                weitUrl = R.drawable.ask_state_undone;
                break;
        }
        return weitUrl;
    }

    /**
     * 此方法决定患者待办的状态文字
     */
    public String getDealText(int msgType, int isDispose, int entance) {
        // Only types 6 and 7 produce text; for type 6 not yet disposed, entance 1 selects the
        // patient wording and any other value the doctor wording. Other types return the empty
        // string.
        String text = "";
        switch (msgType) {
            case 6:
                if (isDispose == 1) {
                    text = "医生未处理";
                } else {
                    if (entance == 1) {
                        text = "患者未填写";
                    } else {
                        text = "医生未填写";
                    }
                }
                break;
            case 7:
                if (isDispose == 1) {
                    text = "医生已处理";
                } else {
                    text = "医生未处理";
                }
                break;
        }
        return text;
    }

    public CharSequence txtState(int hasRecord, int entryType) {
        // hasRecord 6 or entryType 1 gives the details label; every other combination gives the
        // deal-immediately label.
        CharSequence acontent = null;
        switch (hasRecord) {
            case 6:
                acontent = Util.getContextRes().getString(R.string.ask_txt_detail);

                break;
            default:
                if (entryType == 1) {
                    acontent = Util.getContextRes().getString(R.string.ask_txt_detail);

                } else {
                    acontent = Util.getContextRes().getString(R.string.ask_deal_immediately);
                }
        }
        return acontent;
    }

    /**
     * 是否显示时间的逻辑。
     *
     * @param preMessage
     */
    public void setHasTime(NewAskModel preMessage) {
        // The first message (no predecessor) shows the time; otherwise it shows only when the two
        // insert times differ by more than one minute: 10:00:00 then 10:01:30 is 90000 ms and
        // shows, a gap of exactly 60 s does not.
        if (preMessage == null) {
            hasTime = true;
        } else {
            if (TextUtils.isEmpty(message.getInsertDt())) {
                hasTime = false;
            } else {
                long time = Util.stringToLong(message.getInsertDt(), "yyyy-MM-dd HH:mm:ss") - Util.stringToLong(preMessage.getInsertDt(), "yyyy-MM-dd HH:mm:ss");
                hasTime = (time > (1000 * 60)) ? true : false;
            }
        }

    }

    /**
     * 直接设置是否显示时间。
     *
     * @param need
     */
    public void setHasTime(boolean need) {
        this.hasTime = need;
    }

    public boolean isSendFail() {
        if (message.getSendStatus() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 清除气泡的所有内容和点击事件
     *
     * @param viewHolder
     */
    protected void clearView(LocalChatAdapter.ViewHolder viewHolder) {
        // Removes every child the previous binding added to this side's bubble and its click
        // listener; getBubbleView runs twice here, so its header and avatar work also runs twice.
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
        // Drops a pending image load's claim on this reused holder.
        viewHolder.rightMessage.setTag(null);
    }

    /**
     * 获取消息的摘要描述
     */
    public abstract String getSummary();

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private void showDesc(LocalChatAdapter.ViewHolder viewHolder) {
        // rightDesc can be null in the holder, in which case the note is not shown at all.
        if (viewHolder.rightDesc != null) {
            if (desc == null || desc.equals("")) {
                viewHolder.rightDesc.setVisibility(View.GONE);
            } else {
                viewHolder.rightDesc.setVisibility(View.VISIBLE);
                viewHolder.rightDesc.setText(desc);
            }
        }
    }
}
