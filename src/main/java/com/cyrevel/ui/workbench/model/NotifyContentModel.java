/*
 * Read-only pair of content text and a studio id, both null until set from outside the class.
 */
package com.cyrevel.ui.workbench.model;

import java.io.Serializable;

public class NotifyContentModel implements Serializable {
	private String content;
	private String studioId;

	public String getContent() {
		return content;
	}

	public String getStudioId() {
		return studioId;
	}
}
