/*
 * Holds a single code string, exposed read-only through getCode.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class BindDeviceModel implements Serializable {
	private String code;

	public String getCode() {
		return code;
	}
}
