/*
 * Receives push messages: it records a click for tracking, passes the raw JSON to
 * UmenPushUtil.parseDealData for notification handling, and, when the message's memId matches the
 * conversation registered through setiAsk, reloads that conversation on the main thread.
 */
package com.cyrevel.umeng;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyrevel.ui.ask.IAsk;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/*
 * 继承UmengMessageService类，接收自定义消息；
 */
public class DoctorPushIntentService extends UmengMessageService {

    /**
     * Static and shared across service instances; when null, messages never trigger a reload.
     */
    private static IAsk iAsk;

    /** 当前打开的会话; 该患者的推送到来时让它重新加载 */
    public static void setiAsk(IAsk ask) {
        iAsk = ask;
    }

    @Override
    public void onMessage(Context context, Intent intent) {

        try {

            //取得消息体
            String message = intent.getStringExtra("body");

            // The body extra must be JSON; a parse failure skips all handling and is only logged.
            UMessage msg = new UMessage(new JSONObject(message));
            UTrack.getInstance(context).trackMsgClick(msg);

            JSONObject parentJson = new JSONObject(msg.getRaw().toString());
            Log.d("umeng_test", "parseDealData() returned: " + "收到一条消息1");
            UmenPushUtil.parseDealData(parentJson);
            // Copied to a local so a later setiAsk call cannot change which conversation the
            // posted runnable reloads.
            final IAsk ask = iAsk;
            JSONObject custom = parentJson.optJSONObject("body").optJSONObject("custom");
            // A message without "body" throws here and ends up in the catch, while a missing memId
            // becomes "" and matches no member.
            if (ask != null && custom != null && custom.optString("memId").equals(ask.getMemberId())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ask.loadAsk();
                    }
                });
            }
        } catch (Exception e) {
            com.privano.util.Log.e(e.getMessage());
        }
    }

}
