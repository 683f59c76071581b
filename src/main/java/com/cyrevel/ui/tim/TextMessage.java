/*
 * Wraps a string in a TIMMessage holding one TIMTextElem. The one-argument constructor builds a
 * plain TIMMessage, and passing true builds a LocalTIMMessage instead.
 */
package com.cyrevel.ui.tim;

import com.cyrevel.ui.imui.LocalTIMMessage;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * 文本消息：把一段文本（聊天 JSON）放进 TIMTextElem。
 */
public class TextMessage {

    private TIMMessage message;

    public TextMessage(String s) {
        this(s, false);
    }

    /**
     * @param isLocal true 时生成 LocalTIMMessage，以便携带本地消息记录
     */
    public TextMessage(String s, boolean isLocal) {
        message = isLocal ? new LocalTIMMessage() : new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    public TIMMessage getMessage() {
        return message;
    }
}
