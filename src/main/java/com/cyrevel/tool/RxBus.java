/*
 * Publishes each posted object to current subscribers only; nothing is replayed to later
 * subscribers.
 */
package com.cyrevel.tool;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 应用内事件总线(RxJava 1)：post发出事件，toObserverable按类型订阅
 */
public class RxBus {

	private static volatile RxBus defaultInstance;
	private final Subject<Object, Object> bus;

	/**
	 * Public, so separate buses can exist alongside the one from getDefault.
	 */
	public RxBus() {
		// SerializedSubject serializes onNext calls arriving from several threads.
		bus = new SerializedSubject<Object, Object>(PublishSubject.create());
	}

	public static RxBus getDefault() {
		if (defaultInstance == null) {
			synchronized (RxBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new RxBus();
				}
			}
		}
		return defaultInstance;
	}

	public void post(Object event) {
		bus.onNext(event);
	}

	/** 只收到指定类型的事件 */
	public <T> Observable<T> toObserverable(Class<T> eventType) {
		// ofType filters by instance check, so subscribers to a type also receive its subclasses.
		return bus.ofType(eventType);
	}
}
