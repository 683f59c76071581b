/*
 * Handles favorites: adding one, deleting one and loading the list, all through one adapter whose
 * URL is chosen at each call rather than in the constructor. Add and delete report success with an
 * empty string. The list is paged with a cursor kept between calls, is cached when the first page
 * arrives, and is returned together with the body's httpUrl.
 */
package com.privano.doctor.dao;

import com.privano.util.CacheUtil;
import com.privano.util.JsonHelper;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigThreadId;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.CollectInfo;

import java.util.ArrayList;

public class DiscoverCollectDaoAdapter extends BaseDaoAdapter {
	private int mPage = 1;
	private int mMaxPage = 1;
	private static final int MAX = 1000;

	public DiscoverCollectDaoAdapter() {
		super(DoctorApplication.getInstance(), null);
	}

	@Override
	protected void onRequestSussece(int nThreadID, int tCode,
			PrivanoPacket packet) throws Exception {
		switch (nThreadID) {
		case ConfigThreadId.DISCOVER_COLLECT_DELETE:

			onCallBack(nThreadID, tCode, "");

			break;
		case ConfigThreadId.DISCOVER_COLLECT_ADD:

			onCallBack(nThreadID, tCode, "");

			break;
		case ConfigThreadId.DISCOVER_COLLECT_LIST:
			try {
				ArrayList<CollectInfo> collectList = JsonHelper
						.getListByJsonArray(CollectInfo.class,
								packet.optJSONObject("body").optJSONArray(
										"rows"));
				// When the server reports page 1, mPage becomes 2, so mPage == 2 marks the first
				// page, the only page cached under person_collection_info.
				mPage = packet.getPageCurrentIndex() + 1;
				mMaxPage = packet.getPageCount();
				if (mPage == 2) {
					CacheUtil.getInstance().putObjectById(
							"person_collection_info", collectList);
				}
				String httpUrl = packet.optJSONObject("body").optString(
						"httpUrl");
				onCallBack(nThreadID, tCode, collectList, httpUrl);
			} catch (Exception e) {
				// A parse failure still produces a callback, with an empty list and an empty
				// httpUrl, so listeners always get a result.
				e.printStackTrace();
				onCallBack(nThreadID, tCode, new ArrayList<CollectInfo>(), "");
			}

			break;
		default:
			break;
		}

	}

	public void addCollect(String sid, DaoCallBackListener listener) {
		putValue("sid", sid);
		startRequest(ConfigThreadId.DISCOVER_COLLECT_ADD, ConfigUrlManager.ADD_COLLECT,
				listener);
	}

	public void deleteCollect(String sid, DaoCallBackListener listener) {
		// The favorite id is sent under the collectId key, not sid.
		putValue("collectId", sid);
		startRequest(ConfigThreadId.DISCOVER_COLLECT_DELETE, ConfigUrlManager.DELETE_COLLECT,
				listener);
	}

	public void loadCollectList(DaoCallBackListener listener) {

		// all pages already loaded
		if (mMaxPage == mPage - 1) {
			ArrayList<CollectInfo> collectList = new ArrayList<CollectInfo>();
			try {
				onCallBack(ConfigThreadId.DISCOVER_COLLECT_LIST, MSG_SUCCESS, collectList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			putValue("page", mPage + "");
			putValue("rows", MAX + "");
			startRequest(ConfigThreadId.DISCOVER_COLLECT_LIST, ConfigUrlManager.COLLECT_LIST,
					listener);
		}
	}
	
}
