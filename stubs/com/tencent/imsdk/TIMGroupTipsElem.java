/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * a group tips element; the relay sends none, so it is only a type here.
 */
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
	private String tipsType = "";

	public String getTipsType() {
		return tipsType;
	}
}
