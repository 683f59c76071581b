/*
 * Shows a single notice screen that can appear over the lock screen and turn the display on.
 * Tapping the notice disables the keyguard, brings ActivityMain forward the way the launcher icon
 * would, and closes this screen.
 */
package com.cyrevel.umeng;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;

public class WakeNotiActivity extends Activity implements View.OnClickListener {
    View certify_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //锁屏时显示并点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.wake_activity_layout);
        certify_notice =findViewById(R.id.certify_notice);
        // The click listener is attached only to this notice view, so taps elsewhere on the screen
        // do nothing.
        certify_notice.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Uses the KeyguardLock API, which needs the DISABLE_KEYGUARD permission; an empty tag is
        // passed.
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km
                .newKeyguardLock("");
        kl.disableKeyguard();
        // ACTION_MAIN with the launcher category and RESET_TASK_IF_NEEDED resumes an existing app
        // task instead of starting a separate one.
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setClass(this, ActivityMain.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started from the application context, which is why NEW_TASK is set above.
        DoctorApplication.getInstance()
                .startActivity(launchIntent);
        // Finishing removes this screen so Back does not return to it.
        finish();
    }
}
