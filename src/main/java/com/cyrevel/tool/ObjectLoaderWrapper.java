/*
 * Adapts the callback-based ObjectLoader to an RxJava Observable. POST values accumulate on one
 * loader held by the wrapper, and getModel starts a loadObject call on each subscription, emitting
 * the loaded object to that subscriber.
 */
package com.cyrevel.tool;

import com.cyrevel.network.ObjectLoader;

import java.io.Serializable;
import java.util.Objects;

import rx.Observable;
import rx.Subscriber;

public class ObjectLoaderWrapper<T extends Serializable> {

    ObjectLoader<T> objectLoader = new ObjectLoader<>();

    public void putPostValue(String key, String value) {
        objectLoader.putPostValue(key,value);
    }

    public Observable<T> getModel(Class cls, String url) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Only the success callback is overridden, so this Observable emits onNext and
                // calls neither onError nor onCompleted.
                objectLoader.loadObject(cls, url, Objects.requireNonNull(objectLoader).new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, T obj) {
                        super.onBodyObjectSuccess(isFromCache, obj);
                        subscriber.onNext(obj);
                    }
                });
            }
        });
    }
}
