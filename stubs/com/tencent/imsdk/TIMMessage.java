/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * a message: its elements, its conversation, sender, relay sequence number and time (seconds).
 * Not final: the app's LocalTIMMessage extends it.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
	final List<TIMElem> elems = new ArrayList<TIMElem>();
	TIMConversation conversation;
	String sender = "";
	boolean self = true;
	long seq;
	long time = System.currentTimeMillis() / 1000;

	public TIMMessage() {
	}

	/** Returns 0, or 1 for a null element. */
	public int addElement(TIMElem elem) {
		if (elem == null) {
			return 1;
		}
		elems.add(elem);
		return 0;
	}

	public int getElementCount() {
		return elems.size();
	}

	/** The element at i, or null when there is none. */
	public TIMElem getElement(int i) {
		return i >= 0 && i < elems.size() ? elems.get(i) : null;
	}

	/** Seconds since the epoch: the relay's time once sent or received, the creation time before. */
	public long timestamp() {
		return time;
	}

	/** Null until the message is sent or received. */
	public TIMConversation getConversation() {
		return conversation;
	}

	public String getSender() {
		return sender;
	}

	public boolean isSelf() {
		return self;
	}

	public TIMMessageLocator getMessageLocator() {
		return new TIMMessageLocator(conversation, seq, time, self);
	}
}
