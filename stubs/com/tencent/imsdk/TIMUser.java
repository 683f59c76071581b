/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * the account that logs in (only the identifier is sent to the relay).
 */
package com.tencent.imsdk;

public class TIMUser {
	private String accountType = "";
	private String appIdAt3rd = "";
	private String identifier = "";

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAppIdAt3rd(String appIdAt3rd) {
		this.appIdAt3rd = appIdAt3rd;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
