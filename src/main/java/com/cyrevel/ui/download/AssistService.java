/*
 * Binding returns a LocalBinder whose getService gives the caller this service instance directly,
 * in the same process.
 */
package com.cyrevel.ui.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 辅助前台服务: MyDownService 绑定它，借同一个通知 id 进入前台后再由它移除通知
 */
public class AssistService extends Service {

	public class LocalBinder extends Binder {
		public AssistService getService() {
			return AssistService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind creates a new binder object, but every binder returns the same service
		// instance.
		return new LocalBinder();
	}
}
