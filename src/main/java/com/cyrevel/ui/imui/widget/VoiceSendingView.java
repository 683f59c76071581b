/*
 * Recording overlay. The ticker reposts itself every 500 ms while recording is true and shows
 * whole seconds since startTime; 2.7 s shows 2. showRecording removes any pending tick before
 * posting, so only one loop runs. release clears the flag and removes the pending tick.
 */
package com.cyrevel.ui.imui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 录音中的提示浮层：显示已录秒数和 "上滑取消" 提示。
 */
public class VoiceSendingView extends LinearLayout {

    private TextView tvTime;
    private long startTime;
    private boolean recording;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // The flag stops a tick that is already running; removeCallbacks covers only ticks
            // still queued.
            if (recording) {
                tvTime.setText("正在录音 " + (System.currentTimeMillis() - startTime) / 1000 + "\"");
                postDelayed(this, 500);
            }
        }
    };

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tvTime = new TextView(context);
        tvTime.setTextColor(0xffffffff);
        tvTime.setTextSize(16);
        TextView tvHint = new TextView(context);
        tvHint.setTextColor(0xffffffff);
        tvHint.setText("手指上滑，取消发送");
        addView(tvTime);
        addView(tvHint);
        setBackgroundColor(0x99000000);
    }

    public void showRecording() {
        recording = true;
        startTime = System.currentTimeMillis();
        removeCallbacks(ticker);
        post(ticker);
    }

    public void release() {
        recording = false;
        removeCallbacks(ticker);
    }
}
