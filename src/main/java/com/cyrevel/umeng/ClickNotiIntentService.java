/*
 * Runs when a push notification is tapped: it rebuilds the PushInfo from the intent extras and
 * routes it by app state. If ActivityMain is running, routing is posted to the UI thread. If the
 * app is in the background, ActivityMain is first brought forward and routing follows after 100
 * ms. Otherwise ActivityMain is started in a new, cleared task with the push data as extras.
 */
package com.cyrevel.umeng;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.privano.ThreadHandler;
import com.privano.util.BundleHelper;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.model.PushInfo;

public class ClickNotiIntentService extends IntentService {

    public ClickNotiIntentService() {
        // The string only names the worker thread that IntentService creates.
        super("fuck");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        PushInfo obj = null;
        try {
            // Any failure here or in the routing below is caught and only printed.
            obj = BundleHelper.getObjecByBundle(PushInfo.class, intent.getExtras());
            final PushInfo info = obj;
            if (obj != null) {
                Log.d("umengss", "run() returned: " + "收到消息");
                if (ActivityMain.IS_RUNNING) {
                    // onHandleIntent runs on the IntentService worker thread, so fragment routing
                    // must be posted rather than run here.
                    ThreadHandler.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UmenPushUtil.optPush(ActivityMain.staticAcitivity, info);
                        }
                    });
                } else if (ActivityMain.IS_INBG) {
                    // The incoming intent is reused and keeps its push extras while being
                    // redirected to ActivityMain.
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setClass(this, ActivityMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    DoctorApplication.getInstance().startActivity(intent);
                    // The 100 ms delay lets the activity come forward before routing, and it adds
                    // to the 500 ms delay inside optPush.
                    ThreadHandler.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UmenPushUtil.optPush(ActivityMain.staticAcitivity, info);
                        }
                    }, 100);

                } else {
                    // No optPush call on this path, so the push data reaches ActivityMain only
                    // through these extras.
                    Intent myintent = new Intent();
                    Bundle bundle = BundleHelper.getBundleByObject(info);
                    myintent.putExtras(bundle);
                    myintent.setClass(DoctorApplication.getInstance(), ActivityMain.class);
                    myintent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // addFlags merges with the flags set above, and CLEAR_TASK together with
                    // NEW_TASK discards any existing task before ActivityMain starts.
                    myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(myintent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
