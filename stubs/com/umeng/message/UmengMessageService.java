/*
 * Stand-in for the Umeng push/analytics SDK (not served by any registry; the service is not rebuilt), written from the app's call sites:
 * the service that receives push intents (the payload is the extra "body"); each started
 * intent is handed to onMessage on the service's worker thread.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

	public UmengMessageService() {
		super("UmengMessageService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			onMessage(this, intent);
		}
	}

	public abstract void onMessage(Context context, Intent intent);
}
