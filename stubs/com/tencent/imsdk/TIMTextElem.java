/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * a text element.
 */
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
	private String text = "";

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
