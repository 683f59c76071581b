/*
 * Shows a centred waiting text on a white screen. It runs the application's installFinish on a
 * separate thread, then finishes on the UI thread once that call returns. Back presses do nothing
 * in the meantime.
 */
package com.cyrevel.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 首次启动时在 ":mini" 进程里显示的等待页：完成后记下第二个 dex 的校验值（installFinish），主进程据此结束等待。
 */
public class LoadDexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        tv.setText("正在初始化，请稍候…");
        setContentView(tv);
        // installFinish runs off the UI thread. The cast requires the application object to be a
        // DoctorApplication.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ((DoctorApplication) getApplication()).installFinish(getApplication());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // 初始化未完成时不能退出
    }
}
