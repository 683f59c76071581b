/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * a custom element: bytes with a description and extension (sent as UTF-8 text over the relay).
 */
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
	private byte[] data = new byte[0];
	private String desc = "";
	private String ext = "";

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getExt() {
		return ext;
	}
}
