/*
 * Serializable triple of title, content and tips, all Strings, read through getters only.
 */
package com.cyrevel.ui.littlesugar.model;

import java.io.Serializable;

public class LittleSugarListType7Model implements Serializable {
	private String title;
	private String content;
	private String tips;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTips() {
		return tips;
	}
}
