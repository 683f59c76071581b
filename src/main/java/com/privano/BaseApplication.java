/*
 * Keeps the running Application in a static field for code that has no Context of its own.
 */
package com.privano;

import android.app.Application;
import android.content.Context;

/**
 * 框架的Application基类，保存全局上下文
 */
public class BaseApplication extends Application {
	/** 是否调试模式(打开日志) */
	public static boolean DEBUG = false;
	private static BaseApplication mInstance;

	public static BaseApplication getInstance() {
		return mInstance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Set here, before onCreate, so getInstance already works for code that runs earlier, such
		// as content providers.
		mInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}
}
