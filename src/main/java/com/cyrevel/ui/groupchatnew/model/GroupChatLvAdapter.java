/*
 * Shows each group chat message from a cursor as a right-hand bubble holding an image, a voice
 * clip or text, with a send-status indicator and the doctor avatar. newView inflates one layout
 * and caches its views in a ViewHolder; bindView turns the cursor row into a GroupChatModel,
 * decides whether to show the time label, then isDoc resets the bubble and isContentType picks
 * image, voice or text. A failed send can be retried through the OnResendBtnListener set with
 * setResendListener. Voice playback goes through MediaPlayerUtils, which reports to mHandler.
 */
package com.cyrevel.ui.groupchatnew.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privano.voiceinteraction.MediaPlayerUtils;
import com.privano.voiceinteraction.PlayImageView;
import com.privano.voiceinteraction.model.VoiceInfo;
import com.cyrevel.R;
import com.cyrevel.activity.ImageDialogActivity;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.GroupChatDao;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.ask.model.GroupChatModel;

public class GroupChatLvAdapter extends CursorAdapter {
    private Context context;
    /**
     * Passed to MediaPlayerUtils.playNetVoice as the message target during playback; each message
     * goes to the base handler and no case acts on it beyond that.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Caches a row's child views so bindView skips findViewById on recycled rows; newView fills
     * only the right-bubble fields, which are the ones bindView and its helpers read.
     */
    static class ViewHolder {
        private TextView tv_insert_time;
        //患者
        private ImageView iv_pat_photo;
        private View left_parentView;
        private ImageView iv_content;
        private TextView tv_voicetime_left;
        private View rl_content_view;
        private PlayImageView iv_voice_play;
        //医生
        private View right_parentView;
        private View rl_content_view_right;
        private View view_alpha_right;
        private ImageView iv_doc_photo;
        private TextView tv_content_right;
        private PlayImageView iv_voice_play_right;
        private TextView tv_voicetime_right;
        private ImageView iv_content_right;
        private TextView tv_insert_time_right;
        private TextView tv_add_time;
        private TextView tv_add_content;
        private ProgressBar tv_send_status;
        private ImageView iv_send_failed;
        private View view_alpha;
        private TextView tv_content;
        private TextView tv_name;
        private TextView noti_time, noti_date, noti_title, noti_detail, tv_noti1, tv_noti2, tv_noti3, tv_noti4, tv_noti5, noti_content;
        private ImageView noti_state_icon;
    }
    public GroupChatLvAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }
    /**
     * Only this constructor stores context, which isDoc, isVoice and isImage use for image
     * loading, playback and the image dialog.
     */
    public GroupChatLvAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;

    }
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final ViewHolder viewHolder = new ViewHolder();
        View convertView = LayoutInflater.from(context).inflate(R.layout.ask_content_right_item, parent, false);
        viewHolder.iv_doc_photo = convertView.findViewById(R.id.iv_doc_photo);//头像
        viewHolder.tv_content_right = convertView.findViewById(R.id.tv_content_right);//文本对话
        viewHolder.iv_voice_play_right = convertView.findViewById(R.id.iv_voice_play_right);//语音播放标识
        viewHolder.tv_insert_time_right = convertView.findViewById(R.id.ask_insert_time_right);//时间
        viewHolder.tv_voicetime_right = convertView.findViewById(R.id.tv_voicetime_right);//语音时间
        viewHolder.view_alpha_right = convertView.findViewById(R.id.alpha_view_right);
        viewHolder.tv_send_status = convertView.findViewById(R.id.msg_progress);//发送中
        viewHolder.iv_send_failed = convertView.findViewById(R.id.send_failed);//发送失败,点击重发
        viewHolder.rl_content_view_right = convertView.findViewById(R.id.rl_content_view_right);
        viewHolder.iv_content_right = convertView.findViewById(R.id.iv_content_right);//内容图片
        viewHolder.right_parentView = convertView.findViewById(R.id.ask_content_parent_view_right);
        convertView.setTag(viewHolder);
        return convertView;
    }
    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        // The row may be recycled, so every visibility, tag and listener below is set on each bind
        // rather than left from a previous row.
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final GroupChatModel news = GroupChatDao.getInstance().getItemByCursor(cursor);
        // Shown by default and hidden only when the previous row is close enough in time.
        viewHolder.tv_insert_time_right.setVisibility(View.VISIBLE);
        viewHolder.tv_insert_time_right.setText(Util.getTimeFormatText(news.getInsertDt()));
        // The first row has no predecessor, so it always keeps its time label.
        if (cursor.getPosition() - 1 >= 0) {
            // Read after news is built, because getItemByCursor moves the shared cursor to the
            // previous row.
            String preTime = getItemByCursor(cursor.getPosition() - 1).getInsertDt();
            String oldTime = preTime.substring(0, 14);
            int oldMinute = Integer.parseInt(preTime.substring(14, 16));

            String currentTime = news.getInsertDt().substring(0, 14);
            int currentMinute = Integer.parseInt(news.getInsertDt().substring(14, 16));
            // The first 14 characters of the insert time must match and the minutes, taken from
            // characters 14 and 15, must differ by less than 3; e.g. previous minute 05 and
            // current 07 gives 2, so the label is hidden, while current 08 gives 3 and it stays. A
            // negative difference also counts as under 3.
            if (currentTime.equals(oldTime)) {
                if (currentMinute - oldMinute < 3) {
                    viewHolder.tv_insert_time_right.setVisibility(View.GONE);
                }
            }

        }

        // Attach type picks the content: 0 image, 1 voice, 2 text.
        isDoc(viewHolder,(Integer.valueOf(news.getAttachType())),news);

        //发送成功
        if (news.getSendStatus() == 0) {
            viewHolder.tv_send_status.setVisibility(View.GONE);
            viewHolder.iv_send_failed.setVisibility(View.GONE);
        //发送失败
        } else if (news.getSendStatus() == 1) {
            viewHolder.tv_send_status.setVisibility(View.GONE);
            viewHolder.iv_send_failed.setVisibility(View.VISIBLE);
        //发送中
        } else {
            viewHolder.tv_send_status.setVisibility(View.VISIBLE);
            viewHolder.iv_send_failed.setVisibility(View.GONE);
        }
        // The model rides on the view tag so the click handler resends the row this view was last
        // bound to.
        viewHolder.iv_send_failed.setTag(news);
        viewHolder.iv_send_failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click is ignored; with one, the spinner is shown right
                // away in place of the failed icon, before any result of the resend is known.
                if (resendListener != null) {
                    resendListener.resendMsgBtn((GroupChatModel) v.getTag());
                    viewHolder.iv_send_failed.setVisibility(View.GONE);
                    viewHolder.tv_send_status.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Resets the bubble's click listener, tag, background and text colors on every bind, since
     * isImage switches the bubble to a transparent background and isVoice installs a click
     * listener that a recycled row would otherwise keep. Then fills the content and loads the same
     * configured doctor avatar for every row.
     */
    private void isDoc(final ViewHolder viewHolder,final int contenttype, final GroupChatModel model) {
        viewHolder.rl_content_view_right.setVisibility(View.VISIBLE);
        viewHolder.rl_content_view_right.setOnClickListener(null);
        viewHolder.rl_content_view_right.setTag(null);
        viewHolder.rl_content_view_right.setBackgroundResource(R.drawable.ask_msg_patient_bg_right);
        viewHolder.view_alpha_right.setBackgroundResource(R.drawable.ask_msg_right_alpha);
        viewHolder.tv_content_right.setTextColor(Color.rgb(255, 255, 255));
        viewHolder.tv_voicetime_right.setTextColor(Color.rgb(255, 255, 255));
        isContentType(viewHolder,contenttype,model);
        ImageLoaderUtil.loadImage(context, viewHolder.iv_doc_photo, ConfigUserManager.getDocAvatar(context), 3);

    }
    /**
     * 是否是不同状态
     *
     * @param viewHolder
     * @param contenttype
     */

    private void isContentType(final ViewHolder viewHolder,int contenttype, final GroupChatModel model) {
        // A type outside 0 to 2 fills no content, so those views keep whatever visibility the
        // recycled row last had.
        switch (contenttype) {
            case 0:
                isImage(viewHolder,model);
                break;
            case 1:
                isVoice(viewHolder, model);
                break;
            case 2:
                isContent(viewHolder, model);
                break;
        }
    }
    /**
     * 内容
     *
     * @param viewHolder
     * @param news
     */
    private void isContent(ViewHolder viewHolder, GroupChatModel news) {
        viewHolder.tv_content_right.setVisibility(View.VISIBLE);
        viewHolder.tv_voicetime_right.setVisibility(View.GONE);
        viewHolder.iv_content_right.setVisibility(View.GONE);
        viewHolder.iv_voice_play_right.setVisibility(View.GONE);
        viewHolder.view_alpha_right.setVisibility(View.GONE);
        viewHolder.right_parentView.setTag("");
        viewHolder.tv_content_right.setText(news.getMsgContent());
    }
    /**
     * 语音
     *
     * @param viewHolder
     * @param voice
     */
    private void isVoice(final ViewHolder viewHolder, final GroupChatModel voice) {
        viewHolder.tv_content_right.setVisibility(View.GONE);
        viewHolder.view_alpha_right.setVisibility(View.GONE);
        viewHolder.tv_voicetime_right.setVisibility(View.VISIBLE);
        viewHolder.iv_voice_play_right.setIsLeft(false);
        viewHolder.tv_voicetime_right.setText(voice.getRecordTime());
        viewHolder.tv_voicetime_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.rl_content_view_right.performClick();
            }
        });
        viewHolder.iv_voice_play_right.setVisibility(View.VISIBLE);
        viewHolder.iv_content_right.setVisibility(View.GONE);
        viewHolder.iv_voice_play_right.setTag(voice.getVoiceUrl());
        viewHolder.rl_content_view_right.setTag(voice.getVoiceUrl());
        // A fresh VoiceInfo is built on every bind, marked not playing and carrying the URL and
        // length that the player receives.
        final VoiceInfo voiceInfo = new VoiceInfo();
        voiceInfo.setAttUrl(voice.getVoiceUrl());
        voiceInfo.setPlaying(false);
        voiceInfo.setVoiceLength(voice.getRecordTime());
        viewHolder.rl_content_view_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voice != null) {
                    // The indicator is looked up inside the clicked bubble; if the cast fails, the
                    // exception is printed and null is passed to the player.
                    PlayImageView piv = null;
                    try {
                        piv = (PlayImageView) v.findViewById(R.id.iv_voice_play_right);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MediaPlayerUtils mediaPlayerUtils = MediaPlayerUtils
                            .getInstance(GroupChatLvAdapter.this.context);
                    mediaPlayerUtils.playNetVoice((String) viewHolder.rl_content_view_right.getTag(), voiceInfo,
                            mHandler, piv);
                }
            }
        });
        // The VoiceInfo was just marked not playing, so a rebound row shows its indicator in the
        // stopped state.
        if (voiceInfo != null) {
            if (voiceInfo.isPlaying()) {
                viewHolder.iv_voice_play_right.play();
            } else {
                viewHolder.iv_voice_play_right.stop();
            }
        }
    }
    /**
     * 照片
     *
     * @param viewHolder
     * @param news
     */
    private void isImage(final ViewHolder viewHolder, final GroupChatModel news) {
        viewHolder.tv_content_right.setVisibility(View.GONE);
        viewHolder.tv_voicetime_right.setVisibility(View.GONE);
        viewHolder.iv_content_right.setVisibility(View.VISIBLE);
        viewHolder.iv_voice_play_right.setVisibility(View.GONE);
        viewHolder.view_alpha_right.setVisibility(View.VISIBLE);
        viewHolder.rl_content_view_right.setBackgroundResource(android.R.color.transparent);
        viewHolder.right_parentView.setTag("");

        ImageLoaderUtil.loadImage(GroupChatLvAdapter.this.context, viewHolder.iv_content_right, news.getPicUrl(), -1);
        viewHolder.iv_content_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDialogActivity.showImg(GroupChatLvAdapter.this.context, news.getPicUrl());
            }
        });
    }
    /**
     * CursorAdapter.getItem moves the adapter's cursor to the position and returns it, so the
     * cursor stays on that row afterwards; callers must finish reading their own row first.
     */
    public GroupChatModel getItemByCursor(int position) {
        Cursor cur = (Cursor) getItem(position);
        cur.moveToPosition(position);
        return GroupChatDao.getInstance().getItemByCursor(cur);
    }
    /**
     * 重发消息按钮
     */
    private OnResendBtnListener resendListener;

    public void setResendListener(OnResendBtnListener resendListener) {
        this.resendListener = resendListener;
    }

    public interface OnResendBtnListener {
        void resendMsgBtn(GroupChatModel search);
    }
}
