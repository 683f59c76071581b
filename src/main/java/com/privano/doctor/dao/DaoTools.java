/*
 * Converts the server's pager JSON into a Page object, starting from either text or an already
 * parsed object.
 */
package com.privano.doctor.dao;

import com.cyrevel.model.Page;

import org.json.JSONObject;

public class DaoTools {

	public static Page domPage(String str) throws Exception {
		// Text that isn't valid JSON makes the JSONObject constructor throw JSONException.
		JSONObject json = new JSONObject(str);
		return domPage(json);
	}

	public static Page domPage(JSONObject json) throws Exception {
		// A null object gives a null Page, and any missing field defaults to 0.
		Page page = null;
		if (json != null) {
			int currentPage = json.optInt("currentPage", 0);
			int pageSize = json.optInt("pageSize", 0);
			int totalPages = json.optInt("totalPages", 0);
			int totalRows = json.optInt("totalRows", 0);
			page = new Page();
			page.setCurrentPage(currentPage);
			page.setPageSize(pageSize);
			page.setTotalPages(totalPages);
			page.setTotalRows(totalRows);
		}
		return page;
	}

}
