/*
 * Serializable keyword holding a code and a display name; LittleSugarRVAdapter shows the name and
 * returns the code by position.
 */
package com.cyrevel.ui.littlesugar;

import java.io.Serializable;

public class KeyWordModel implements Serializable {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
