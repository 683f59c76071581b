/*
 * Extends TIMMessage with a public NewAskModel field for holding a local model.
 */
package com.cyrevel.ui.imui;

import com.cyrevel.model.NewAskModel;
import com.tencent.imsdk.TIMMessage;

/**
 * 本地存储消息对象
 */

public class LocalTIMMessage extends TIMMessage {

    public NewAskModel model;

    public LocalTIMMessage() {
    }

}
