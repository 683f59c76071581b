/*
 * Serializable text item with a follow-up title, a URL and a foreign id, all Strings exposed
 * through getters only.
 */
package com.cyrevel.ui.littlesugar.model;

import java.io.Serializable;

public class LittleSugarListType1and5Model implements Serializable {
	private String text;
	private String nextTitle;
	private String url;
	private String foreignId;

	public String getText() {
		return text;
	}

	public String getNextTitle() {
		return nextTitle;
	}

	public String getUrl() {
		return url;
	}

	public String getForeignId() {
		return foreignId;
	}
}
