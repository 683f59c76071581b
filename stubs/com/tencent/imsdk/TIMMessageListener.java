/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * receives the messages that reach this user; returning true stops the later listeners.
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

	boolean onNewMessages(List<TIMMessage> msgs);
}
