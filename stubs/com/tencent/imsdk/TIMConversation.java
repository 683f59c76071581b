/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * a C2C or group conversation. It keeps its messages in memory (sent here and received by the
 * poll), its read mark, its draft and the users seen in it; TIMConversationExt reads them.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TIMConversation {
	private final TIMConversationType type;
	private final String peer;
	private final List<TIMMessage> messages = new ArrayList<TIMMessage>();
	private final Set<String> members = new LinkedHashSet<String>();
	/** messages[0 .. readCount) are read. */
	private int readCount;
	private TIMMessageDraft draft;

	TIMConversation(TIMConversationType type, String peer) {
		this.type = type;
		this.peer = peer;
	}

	public String getPeer() {
		return peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	/** Sends through the relay; cb gets back the same message object, on the main thread. */
	public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
		TIMManager m = TIMManager.getInstance();
		msg.conversation = this;
		msg.self = true;
		msg.sender = m.getLoginUser();
		add(msg);
		m.send(this, msg, cb);
	}

	synchronized void add(TIMMessage msg) {
		if (!messages.contains(msg)) {
			messages.add(msg);
		}
		addMember(msg.sender);
	}

	synchronized void addMember(String user) {
		if (user != null && user.length() > 0) {
			members.add(user);
		}
	}

	/** The users seen in this conversation: senders, and this user once joined or having sent. */
	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	/**
	 * Up to count messages older than last (the newest when last is null), newest first. The relay
	 * keeps no history for a later fetch, so the local and the "cloud" reads are the same.
	 */
	public void getLocalMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
		final List<TIMMessage> page = new ArrayList<TIMMessage>();
		synchronized (this) {
			int end = last == null ? messages.size() : Math.max(0, messages.indexOf(last));
			for (int i = end - 1; i >= 0 && page.size() < count; i--) {
				page.add(messages.get(i));
			}
		}
		ImRelay.MAIN.post(new Runnable() {
			@Override
			public void run() {
				cb.onSuccess(page);
			}
		});
	}

	public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
		getLocalMessage(count, last, cb);
	}

	/** Marks read every message up to upTo (all when null); an unknown message changes nothing. */
	public void setReadMessage(TIMMessage upTo, final TIMCallBack cb) {
		synchronized (this) {
			int i = upTo == null ? messages.size() : messages.indexOf(upTo) + 1;
			if (i > readCount) {
				readCount = i;
			}
		}
		if (cb != null) {
			ImRelay.MAIN.post(new Runnable() {
				@Override
				public void run() {
					cb.onSuccess();
				}
			});
		}
	}

	/** Received messages after the read mark. */
	public synchronized long getUnreadMessageNum() {
		long n = 0;
		for (int i = readCount; i < messages.size(); i++) {
			if (!messages.get(i).isSelf()) {
				n++;
			}
		}
		return n;
	}

	/** A null draft clears it. */
	public synchronized void setDraft(TIMMessageDraft draft) {
		this.draft = draft;
	}

	public synchronized TIMMessageDraft getDraft() {
		return draft;
	}

	public synchronized boolean hasDraft() {
		return draft != null;
	}
}
