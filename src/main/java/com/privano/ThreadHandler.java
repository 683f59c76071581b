/*
 * Holds one main-looper Handler for UI-thread work and one cached thread pool for background work,
 * both created when the class loads and shared by every caller.
 */
package com.privano;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具：把任务投递到UI线程或后台工作线程
 */
public class ThreadHandler {
	private static Handler mUiHandler = new Handler(Looper.getMainLooper());
	private static ExecutorService mWorkPool = Executors.newCachedThreadPool();

	/** 在UI线程执行 */
	public static void postUiThread(Runnable r) {
		mUiHandler.post(r);
	}

	/** 延迟delay毫秒后在UI线程执行 */
	public static void postUiThread(Runnable r, long delay) {
		mUiHandler.postDelayed(r, delay);
	}

	/** 在后台工作线程执行 */
	public static void postWorkThread(Runnable r) {
		mWorkPool.execute(r);
	}

	/** 延迟delay毫秒后在后台工作线程执行 */
	public static void postWorkThread(final Runnable r, long delay) {
		// The delay is timed on the main thread, and only then is r handed to the pool.
		// removeUiCallbacks(r) cannot cancel it, because the Handler holds a wrapper, not r.
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWorkPool.execute(r);
			}
		}, delay);
	}

	/** 移除尚未执行的UI任务 */
	public static void removeUiCallbacks(Runnable r) {
		mUiHandler.removeCallbacks(r);
	}
}
