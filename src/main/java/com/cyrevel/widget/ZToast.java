/*
 * Single shared toast whose visible time is set in milliseconds. show drops any pending hide and
 * the previous toast, shows the new one and posts a hide after the given time on the main thread.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可指定显示时长(毫秒)的Toast，新消息替换旧消息。
 */
public class ZToast {

	private static ZToast instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Toast toast;
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			cancel();
		}
	};

	private ZToast(Context context) {
		// Keeps the application context when there is one, so the shared instance does not hold an
		// Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ZToast getInstance(Context context) {
		if (instance == null) {
			instance = new ZToast(context);
		}
		return instance;
	}

	/** 显示text，duration毫秒后消失 */
	public void show(String text, int duration) {
		handler.removeCallbacks(hide);
		if (toast != null) {
			toast.cancel();
		}
		// Over 2000 ms uses LENGTH_LONG, otherwise LENGTH_SHORT; the posted hide may end it
		// sooner.
		toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
		handler.postDelayed(hide, duration);
	}

	public void cancel() {
		handler.removeCallbacks(hide);
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
