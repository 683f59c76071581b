/*
 * Parses a whole reply into a JSONObject and reads the status and paging fields with opt lookups,
 * so a missing object yields a default instead of an exception.
 */
package com.cyrevel.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 服务器应答包：{"res_msg":{"res_code":0,"res_desc":".."},"body":..}，其余顶层字段按JSONObject读取
 */
public class PrivanoPacket extends JSONObject {

	public PrivanoPacket(String json) throws JSONException {
		super(json);
	}

	public static PrivanoPacket fromJsonString(String json) throws JSONException {
		return new PrivanoPacket(json);
	}

	public static PrivanoPacket fromJsonString(byte[] data) throws JSONException {
		try {
			return new PrivanoPacket(new String(data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Rethrown as JSONException so callers of both factories handle a single exception
			// type.
			throw new JSONException(e.toString());
		}
	}

	/** res_msg.res_code，0为成功；没有res_msg时为-1 */
	public int getResultCode() {
		JSONObject msg = optJSONObject("res_msg");
		// A res_msg with no res_code reads as 0.
		return msg == null ? -1 : msg.optInt("res_code");
	}

	/** res_msg.res_desc */
	public String getResultMsg() {
		JSONObject msg = optJSONObject("res_msg");
		// An empty string when res_msg or res_desc is absent.
		return msg == null ? "" : msg.optString("res_desc");
	}

	/** body.pager.totalPages */
	public int getPageCount() {
		JSONObject pager = getPager();
		// 0 when body or pager is absent.
		return pager == null ? 0 : pager.optInt("totalPages");
	}

	/** body.pager.currentPage */
	public int getPageCurrentIndex() {
		JSONObject pager = getPager();
		return pager == null ? 0 : pager.optInt("currentPage");
	}

	private JSONObject getPager() {
		JSONObject body = optJSONObject("body");
		return body == null ? null : body.optJSONObject("pager");
	}
}
