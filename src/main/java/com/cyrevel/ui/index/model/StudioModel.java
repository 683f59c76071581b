/*
 * Serializable studio entry with an id, a name and a checked flag; StudioListAdapter reads that
 * flag to decide whether a row shows its check icon.
 */
package com.cyrevel.ui.index.model;

import java.io.Serializable;

public class StudioModel implements Serializable {
	private String studioId;
	private boolean checked;
	private String studioName;

	public String getStudioId() {
		return studioId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getStudioName() {
		return studioName;
	}
}
