package com.privano.util;

import com.privano.BaseApplication;

/**
 * 日志工具，BaseApplication.DEBUG为true时输出；TAG为调用处的类名和行号
 */
public class Log {
	private static final String TAG = "privano";

	private static String tag() {
		StackTraceElement[] st = Thread.currentThread().getStackTrace();
		// 0:getStackTrace 1:tag 2:e/w/... 3:调用者
		if (st.length > 3) {
			String cls = st[3].getClassName();
			return cls.substring(cls.lastIndexOf('.') + 1) + ":" + st[3].getLineNumber();
		}
		return TAG;
	}

	public static void e(String msg) {
		if (BaseApplication.DEBUG) android.util.Log.e(tag(), String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		if (BaseApplication.DEBUG) android.util.Log.e(tag(), String.valueOf(msg), tr);
	}

	public static void w(String msg) {
		if (BaseApplication.DEBUG) android.util.Log.w(tag(), String.valueOf(msg));
	}

	public static void i(String msg) {
		if (BaseApplication.DEBUG) android.util.Log.i(tag(), String.valueOf(msg));
	}

	public static void d(String msg) {
		if (BaseApplication.DEBUG) android.util.Log.d(tag(), String.valueOf(msg));
	}

	public static void v(String msg) {
		if (BaseApplication.DEBUG) android.util.Log.v(tag(), String.valueOf(msg));
	}
}
