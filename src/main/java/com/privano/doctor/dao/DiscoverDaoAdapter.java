/*
 * Loads the discovery list page by page for a chosen information type and keeps only the rows
 * marked valid. startLoadMore sends the next page or, once the cursor passes the last page, calls
 * back with an empty list. The response handler moves the cursor forward, calls back with the page
 * just loaded and the page count, and then caches the first page under a key built from mType.
 */
package com.privano.doctor.dao;

import com.privano.util.CacheUtil;
import com.privano.util.JsonHelper;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.DiscoverInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 发现页面
 * 
 *
 */
public class DiscoverDaoAdapter extends BaseDaoAdapterNew {
	private int mPage = 1;
	private int mMaxPage = 1;
	private static final int MAX = 15;

	public DiscoverDaoAdapter() {
		super(DoctorApplication.getInstance(),
				ConfigUrlManager.GET_DISCOVER_LIST);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int tCode,
			PrivanoPacket packet) throws Exception {
		try {
			ArrayList<DiscoverInfo> discovers = new ArrayList<DiscoverInfo>();
			JSONArray rows = packet.optJSONObject("body").optJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				int len = rows.length();
				for (int i = 0; i < len; i++) {
					JSONObject row = rows.optJSONObject(i);
					// Only rows whose isValid is "1", in any case, are kept, so a page can yield
					// fewer than MAX items.
					if(row.optString("isValid").equalsIgnoreCase("1")){
						DiscoverInfo info = JsonHelper
								.getObjecByJsonObject(DiscoverInfo.class, row);
						discovers.add(info);
					}
			
				}
			}
			mPage = packet.getPageCurrentIndex() + 1;
			mMaxPage = packet.getPageCount();
			onCallBack(nThreadID, tCode, discovers, mPage - 1, mMaxPage);
			// Caching happens after the callback; mPage == 2 means page 1 was just loaded.
			if (mPage == 2) {
				CacheUtil.getInstance().putObjectById(
						"dis_main_list:" + mType, discovers);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type of the last request sent; the response handler reads it to build the cache key.
	 */
	public int mType;

	public void startLoadMore(int type, DaoCallBackListener dcl) {

		// all pages already loaded
		if (mMaxPage == mPage - 1) {
			ArrayList<DiscoverInfo> addInfo = new ArrayList<DiscoverInfo>();
			try {
				onCallBack(ConfigThreadId.DISCOVER_LIST, MSG_SUCCESS, addInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.mType = type;
			putValue("page", mPage + "");
			putValue("rows", MAX + "");

			// TYPE_NEW sends an empty informationType, and other types send their number, so
			// TYPE_GUIDE sends "2".
			putValue("informationType", type == TYPE_NEW ? "" : type + "");

			startRequest(ConfigThreadId.DISCOVER_LIST,
					ConfigUrlManager.GET_DISCOVER_LIST, dcl);
		}
	}

	public static final int TYPE_NEW = 0, TYPE_TOP = 1, TYPE_GUIDE = 2,
			TYPE_SAMPLE = 3;
}
