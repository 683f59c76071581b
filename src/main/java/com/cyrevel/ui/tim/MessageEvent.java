/*
 * Single shared Observable fed by the IM SDK. The instance registers itself as a message listener
 * with TIMManager when first created. It then passes each received message to observers one at a
 * time. onNewMessage can also be called directly, and with null it only tells observers to
 * refresh.
 */
package com.cyrevel.ui.tim;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 新消息通知：监听 IM 收到的消息，逐条通知观察者（ChatPresenter）；发送的消息也经 onNewMessage 通知。
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static volatile MessageEvent instance;

    private MessageEvent() {
        // 注册消息监听
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        if (list != null) {
            for (TIMMessage item : list) {
                onNewMessage(item);
            }
        }
        return false;
    }

    /**
     * 主动通知新消息；传 null 只让观察者刷新
     */
    public void onNewMessage(TIMMessage message) {
        // Without setChanged first, notifyObservers would tell no one.
        setChanged();
        notifyObservers(message);
    }
}
