/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * points at one message: its conversation, relay sequence number, time (seconds) and whether
 * this user sent it.
 */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

public class TIMMessageLocator {
	private final String conversationId;
	private final TIMConversationType conversationType;
	private final long seq;
	private final long timestamp;
	private final boolean self;

	public TIMMessageLocator(TIMConversation conversation, long seq, long timestamp, boolean self) {
		this.conversationId = conversation == null ? "" : conversation.getPeer();
		this.conversationType = conversation == null ? TIMConversationType.Invalid : conversation.getType();
		this.seq = seq;
		this.timestamp = timestamp;
		this.self = self;
	}

	public String getConversationId() {
		return conversationId;
	}

	public TIMConversationType getConversationType() {
		return conversationType;
	}

	public long getSeq() {
		return seq;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean isSelf() {
		return self;
	}
}
