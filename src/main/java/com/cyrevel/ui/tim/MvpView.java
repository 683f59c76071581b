package com.cyrevel.ui.tim;

/**
 * MVP 界面基础接口：聊天界面（LocalChatView）等由 presenter 驱动的界面继承它。
 */
public interface MvpView {
}
