package com.cyrevel.ui.index.model;

import java.io.Serializable;

/**
 * Serializable holder of one boolean, hasPhone, read through isHasPhone.
 */
public class CheckServerModel implements Serializable {
	private boolean hasPhone;

	public boolean isHasPhone() {
		return hasPhone;
	}
}
