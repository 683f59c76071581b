/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * an unsent draft of a conversation: its elements and when it was made (seconds).
 */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
	private final List<TIMElem> elems = new ArrayList<TIMElem>();
	private final long timestamp = System.currentTimeMillis() / 1000;

	public void addElem(TIMElem elem) {
		elems.add(elem);
	}

	public List<TIMElem> getElems() {
		return elems;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
