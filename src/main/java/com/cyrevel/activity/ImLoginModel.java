/*
 * Carries five string values of an IM login. It is Serializable and exposes getters only, with no
 * setters.
 */
package com.cyrevel.activity;

import java.io.Serializable;

public class ImLoginModel implements Serializable {
	private String accountType;
	private String appIDAt3rd;
	private String identifier;
	private String userSig;
	private String sdkAppID;

	public String getAccountType() {
		return accountType;
	}

	public String getAppIDAt3rd() {
		return appIDAt3rd;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getUserSig() {
		return userSig;
	}

	public String getSdkAppID() {
		return sdkAppID;
	}
}
