/*
 * Stand-in for the Umeng push/analytics SDK (not served by any registry; the service is not rebuilt), written from the app's call sites:
 * a push message: the raw JSON as received and its display type.
 */
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
	public static final String DISPLAY_TYPE_CUSTOM = "custom";
	public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
	public String display_type;
	private final JSONObject raw;

	public UMessage(JSONObject raw) {
		this.raw = raw;
		this.display_type = raw.optString("display_type");
	}

	public JSONObject getRaw() {
		return raw;
	}
}
