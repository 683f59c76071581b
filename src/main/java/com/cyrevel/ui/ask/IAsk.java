package com.cyrevel.ui.ask;

/**
 * 会话界面：推送到来时由外部通知当前会话重新加载。
 */
public interface IAsk {

    String getMemberId();

    void loadAsk();
}
