/*
 * Debug-only logging that forwards to android.util.Log while BaseApplication.DEBUG is true, and
 * tags each entry with the calling class's simple name and line number, read from the current
 * thread's stack.
 */
package com.privano.util;

import com.privano.BaseApplication;

/**
 * 日志工具，BaseApplication.DEBUG为true时输出；TAG为调用处的类名和行号
 */
public class Log {
	private static final String TAG = "privano";

	private static String tag() {
		StackTraceElement[] st = Thread.currentThread().getStackTrace();
		// 调用者 is the first frame after this class's own (tag, e/w/...); the frames before them
		// differ by runtime: Android starts with VMStack.getThreadStackTrace, the JVM does not.
		int i = 0;
		while (i < st.length && !Log.class.getName().equals(st[i].getClassName())) i++;
		while (i < st.length && Log.class.getName().equals(st[i].getClassName())) i++;
		if (i < st.length) {
			String cls = st[i].getClassName();
			return cls.substring(cls.lastIndexOf('.') + 1) + ":" + st[i].getLineNumber();
		}
		// The fixed tag is used when no frame follows this class's own frames.
		return TAG;
	}

	public static void e(String msg) {
		// String.valueOf turns a null message into the text null.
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
