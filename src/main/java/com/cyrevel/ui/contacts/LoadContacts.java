/*
 * Callback that hands a loaded contact list to its consumer.
 */
package com.cyrevel.ui.contacts;

import com.cyrevel.model.ContactMember;

import java.util.ArrayList;

public interface LoadContacts {
	void onBack(ArrayList<ContactMember> contacts);
}
