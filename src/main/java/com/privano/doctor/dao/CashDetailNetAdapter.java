/*
 * Loads the cash detail list one page at a time, keeping a page cursor between calls.
 * startThisRequest either sends the next page or, once the cursor has passed the last known page,
 * calls back at once with an empty list. onRequestSussece parses the rows and the wallet total,
 * then moves the cursor using the packet's paging data.
 */
package com.privano.doctor.dao;

import com.privano.util.JsonHelper;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.BonusCashDetailInfo;
import com.cyrevel.model.Page;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashDetailNetAdapter extends BaseDaoAdapterNew {
	/**
	 * Next page to request; it is reset to 1 only when a caller asks for page 1.
	 */
	private int mPage = 1;
	/**
	 * Page count last reported by the server; together with mPage it decides when the list is
	 * exhausted.
	 */
	private int mMaxPage = 1;
	private static final int MAX = 10;

	public CashDetailNetAdapter() {
		super(DoctorApplication.getInstance(),
				ConfigUrlManager.GET_CASH_DETAIL_LIST);
	}

	public void startThisRequest(int portId, int page, int row,
			String startDt, String endDt, DaoCallBackListener dcl) {
		if (page == 1 ) {
			mPage = 1;
		}
		// all pages already loaded
		if (mMaxPage == mPage - 1) {
			// After page 3 of 3 is loaded, mPage is 4 and mMaxPage is 3, so 3 == 4 - 1 and no
			// request is sent; the fixed arguments 100, null and 2 are passed through unchanged.
			ArrayList<BonusCashDetailInfo> mCashList = new ArrayList<BonusCashDetailInfo>();
			try {
				onCallBack(portId, 100,null ,mCashList, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// The page comes from the stored cursor, not from the page argument, and the page size
			// is always MAX (10).
			putValue("page", mPage + "");
			putValue("rows", MAX + "");
			putValue("startDt", startDt);
			putValue("endDt", endDt);
			startRequest(portId, dcl);
		}

	}

	@Override
	protected void onRequestSussece(int nThreadID, int tCode,
			PrivanoPacket bodyPacket) throws Exception {
		JSONObject json = bodyPacket.optJSONObject("body");
		Page page = DaoTools.domPage(json.optJSONObject("pager"));

		ArrayList<BonusCashDetailInfo> mCashList = new ArrayList<BonusCashDetailInfo>();
		String total = json.optString("walletTotal");
		JSONArray list = json.optJSONArray("rows");
		if (list != null && list.length() > 0) {
			int len = list.length();
			for (int i = 0; i < len; i++) {
				BonusCashDetailInfo cashDetailInfo = (BonusCashDetailInfo) JsonHelper
						.getObjecByJsonObject(BonusCashDetailInfo.class,
								list.optJSONObject(i));
				mCashList.add(cashDetailInfo);
			}
		}
		// The cursor moves one past the page the server reports, so mPage - 1 in the callback is
		// the page just loaded.
		mPage = bodyPacket.getPageCurrentIndex() + 1;
		mMaxPage = bodyPacket.getPageCount();
		onCallBack(nThreadID, tCode, page,mCashList, mPage - 1, total);
	}

}
