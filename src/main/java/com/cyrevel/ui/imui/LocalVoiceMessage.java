/*
 * Shows a voice chat message as a duration label with an animated speaker icon and plays its audio
 * file from a local cache path. The constructor builds the VoiceInfo and derives the cache path
 * from the attachment URL, prefetching the file when it is absent and the send status is 0.
 * Tapping the bubble plays the cached file, or downloads it and plays on completion. Playback
 * start and stop drive the icon's frame animation.
 */
package com.cyrevel.ui.imui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privano.voiceinteraction.IOperationImg;
import com.privano.voiceinteraction.MediaPlayerUtils;
import com.privano.voiceinteraction.model.VoiceInfo;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.http.PrivanoDownLoadFileTask;
import com.cyrevel.http.PrivanoDownloadFileParams;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.tim.FileUtil;

import java.io.File;

public class LocalVoiceMessage extends LocalMessage {

    private static final String TAG = "VoiceMessage";
    /**
     * Passed to the shared player on every play call; created once per message and marked not
     * playing.
     */
    VoiceInfo voiceInfo;
    private String path;


    public LocalVoiceMessage(NewAskModel message) {
        this.message = message;
        voiceInfo = new VoiceInfo();
        voiceInfo.setAttUrl(message.getAttachUrl());
        voiceInfo.setPlaying(false);
        voiceInfo.setVoiceLength(message.getVoiceMins() + "");
        // The cache file name is the text after the last slash of the attachment URL, e.g.
        // ".../v/123.amr" gives "123.amr"; with no slash the whole URL is used. The URL must be
        // non-null here.
        String fileName = message.getAttachUrl().substring(message.getAttachUrl().lastIndexOf("/") + 1);
        path = FileUtil.getCacheFilePath(fileName);
        // The prefetch passes a null animation and needPlay false, so play is never reached with
        // the null drawable.
        if (!isExist() && message.getSendStatus() == 0)
            downloadAndPlay(null, DoctorApplication.getInstance(), path, false);
    }

    @Override
    public void showMessage(LocalChatAdapter.ViewHolder viewHolder, final Context context) {
        LinearLayout linearLayout = new LinearLayout(DoctorApplication.getInstance());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView voiceIcon = new ImageView(DoctorApplication.getInstance());
        // Owner type 2 gets the right-side icon; the cast below requires both drawables to be
        // animation drawables.
        voiceIcon.setBackgroundResource(message.getOwnerType() == 2 ?
                R.drawable.right_voice : R.drawable.left_voice);
        final AnimationDrawable frameAnimatio = (AnimationDrawable) voiceIcon.getBackground();
        TextView tv = new TextView(DoctorApplication.getInstance());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(DoctorApplication.getInstance().getResources().getColor(isSelf() ? R.color.white : R.color.black));
        tv.setText("" + message.getVoiceMins() + "’");
        tv.setMaxWidth(Util.getScreenWidth(context) - Util.dip2Px(context, 145));
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        int width1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The icon is 14dp wide and 18dp tall; the margins set below are raw pixels, not dp.
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(width1, width);
        // For owner type 2 the label comes before the icon, otherwise the icon leads, with the
        // 10px gap placed on whichever view is second.
        if (message.getOwnerType() == 2) {
            linearLayout.addView(tv);
            imageLp.setMargins(10, 0, 0, 0);
            voiceIcon.setLayoutParams(imageLp);
            linearLayout.addView(voiceIcon);
        } else {
            voiceIcon.setLayoutParams(imageLp);
            linearLayout.addView(voiceIcon);
            lp.setMargins(10, 0, 0, 0);
            tv.setLayoutParams(lp);
            linearLayout.addView(tv);
        }

        // Old bubble children are removed before adding, since the holder is reused.
        clearView(viewHolder);
        getBubbleView(viewHolder).addView(linearLayout);
        // Each bind replaces the bubble's click listener, so a tap always plays this message with
        // this row's animation.
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(frameAnimatio, context);
            }
        });

        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return DoctorApplication.getInstance().getString(R.string.summary_voice);
    }

    public boolean isExist() {
        File v = new File(path);
        return v.exists();
    }

    // 播放语音，本地不存在时先下载
    private void playAudio(AnimationDrawable frameAnimatio, Context context) {

        // Existence is checked on every tap, so a download that failed earlier is retried.
        if (isExist()) {
            play(frameAnimatio, context, path);
        } else {
            downloadAndPlay(frameAnimatio, context, path, true);
        }
    }


    public void downloadAndPlay(final AnimationDrawable frameAnimatio, final Context context, final String path, final boolean needPlay) {
        // Downloads the attachment URL straight to the given path.
        PrivanoDownloadFileParams kwDownloadFileParams = new PrivanoDownloadFileParams(
                message.getAttachUrl(), "", path,
                context, 0);
        PrivanoDownLoadFileTask mCommonDownLoadFileTask = new PrivanoDownLoadFileTask(
                context,
                new PrivanoDownLoadFileTask.PrivanoDownLoadFileListener() {

                    @Override
                    public boolean onLoadFileExisting(Context context,
                                                      PrivanoDownloadFileParams kwDownloadFileParams) {
                        return false;
                    }

                    @Override
                    public void onLoadProgress(Context context,
                                               PrivanoDownloadFileParams kwDownloadFileParams,
                                               int progress, final long allsize, final int kbpersecond) {

                    }


                    @Override
                    public void onLoadFinish(Context context,
                                             PrivanoDownloadFileParams kwDownloadFileParams) {
                        // Only taps request playback; the constructor's prefetch finishes without
                        // playing.
                        if (needPlay)
                            play(frameAnimatio, context, path);

                    }

                    // Failure and cancel do nothing, so the file stays missing and the next tap
                    // downloads again.
                    @Override
                    public void onLoadFailed(Context context,
                                             PrivanoDownloadFileParams kwDownloadFileParams, int failtype) {


                    }

                    @Override
                    public void onLoadCancel(Context context,
                                             PrivanoDownloadFileParams kwDownloadFileParams) {

                    }
                });


        mCommonDownLoadFileTask.execute(kwDownloadFileParams);

    }

    public void play(final AnimationDrawable frameAnimatio, Context context, String path) {
        // Uses the shared MediaPlayerUtils instance for this context. The callbacks below start
        // the icon animation and, on stop, return it to its first frame so it looks idle.
        MediaPlayerUtils.getInstance(context)
                .playSDCardVoice(path, voiceInfo, null, new IOperationImg() {
                    @Override
                    public void play() {
                        frameAnimatio.start();
                    }

                    @Override
                    public void stop() {
                        frameAnimatio.stop();
                        frameAnimatio.selectDrawable(0);
                    }

                    @Override
                    public boolean isPlay() {
                        // Always reports not playing to the player.
                        return false;
                    }
                });
    }


}
