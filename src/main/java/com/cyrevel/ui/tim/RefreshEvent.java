/*
 * Lazily created single Observable, guarded by double-checked locking on a volatile field; it adds
 * no behaviour of its own.
 */
package com.cyrevel.ui.tim;

import java.util.Observable;

/**
 * 会话刷新通知：IM 数据需要整体刷新时通知观察者。
 */
public class RefreshEvent extends Observable {

    private static volatile RefreshEvent instance;

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }
}
