/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * the message calls of a conversation (history, read mark, unread count, draft), over the
 * conversation's in-memory state.
 */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
	private final TIMConversation conversation;

	public TIMConversationExt(TIMConversation conversation) {
		this.conversation = conversation;
	}

	public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
		conversation.getLocalMessage(count, last, cb);
	}

	public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
		conversation.getMessage(count, last, cb);
	}

	/** Marks read every message up to upTo (all when null); cb may be null. */
	public void setReadMessage(TIMMessage upTo, TIMCallBack cb) {
		conversation.setReadMessage(upTo, cb);
	}

	public long getUnreadMessageNum() {
		return conversation.getUnreadMessageNum();
	}

	public void setDraft(TIMMessageDraft draft) {
		conversation.setDraft(draft);
	}

	public TIMMessageDraft getDraft() {
		return conversation.getDraft();
	}

	public boolean hasDraft() {
		return conversation.hasDraft();
	}
}
