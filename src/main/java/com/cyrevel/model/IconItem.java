/*
 * Pairs an int icon value with a display name; both can be read and replaced.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class IconItem implements Serializable {
	private int icon;
	private String name;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
