/*
 * Holds a contact's phone and name strings plus an added flag that defaults to false; all three
 * are read-only here.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class ContactMember implements Serializable {
	private boolean added;
	private String contact_phone;
	private String contact_name;

	public boolean isAdded() {
		return added;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public String getContact_name() {
		return contact_name;
	}
}
