/*
 * Subscribes an action to a view's clicks through RxBinding, throttled so that only the first
 * click in each one-second window reaches it; unsubscribing the returned Subscription stops
 * delivery.
 */
package com.cyrevel.tool;

import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 防重复点击：1秒内只响应第一次点击
 */
public class RxJavaUtil {

	public static Subscription clicks(View view, Action1<Object> action) {
		return RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(action);
	}
}
