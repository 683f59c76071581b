/*
 * Fetches one page of assistant messages from the server, upserts each row into LittleSugarDao by
 * newsId and reports paging data to a NetworkCallback. After status 0, the callback receives four
 * values: total pages, current page, the server's refreshDt and the insert time of the first row.
 * IndexSugarLittleAssiNew uses these to decide whether to page on or redraw. Page counters and the
 * callback live in fields, so they carry over between requests and the latest caller gets the
 * result.
 */
package com.cyrevel.ui.littlesugar;

import com.privano.util.JsonHelper;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.LittleSugarDao;
import com.cyrevel.network.NetworkCallback;
import com.cyrevel.network.ObjectLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LittleSugarInfoLoader {
    /**
     * Page numbers from the last server pager; a reply without a pager leaves them unchanged, and
     * they start at 1.
     */
    private int mPage = 1;
    private int mMaxPage = 1;
    NetworkCallback callback;
    private String refreshDate;
    private String loadMoreDate;
    private static final int ROWS = 10;
    public static final int END = -100;

    /**
     * @param page       当前页数
     * @param rows       每页显示的条数
     * @param loadMoreDt 下拉加载最早时间
     * @param refreshDt  上拉刷新最晚时间
     */
    public void request(NetworkCallback callback, int page, int rows, String loadMoreDt, String refreshDt) {
        // Each argument is posted as a string; the parameter order puts loadMoreDt before
        // refreshDt.
        this.callback = callback;
        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.setCommon();
        loader.putPostValue("page", page + "");
        loader.putPostValue("rows", rows + "");
        loader.putPostValue("refreshDt", refreshDt);
        loader.putPostValue("loadMoreDt", loadMoreDt);
        loader.loadObject(String.class
                , ConfigUrlManager.SUGAR_LITTLE_ASSI_NEW
                , loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, String object) {
                        JSONObject json;
                        try {
                            json = new JSONObject(object);
                            refreshDate = json.optString("refreshDt");
                            JSONObject pager = json.optJSONObject("pager");
                            LittleSugarDao dao = LittleSugarDao.getInstance();
                            if (pager != null) {
                                // A pager missing either key sets that value to -1; with no
                                // totalPages, for example, maxPage is -1, so a caller comparing
                                // currentPage < maxPage stops paging.
                                mPage = pager.optInt("currentPage", -1);
                                mMaxPage = pager.optInt("totalPages", -1);
                            }
                            // A missing "rows" array throws and is caught below, where the callback
                            // is reported as having no rows.
                            ArrayList<SugarInfoModel> list = JsonHelper.getListByJsonArray(SugarInfoModel.class, json.getJSONArray("rows"));
                            for (int i = 0; i < list.size(); i++) {
                                if (dao.has(list.get(i).getNewsId())) {
                                    dao.update(list.get(i));
                                } else {
                                    dao.insert(list.get(i));
                                }
                                // loadMoreDate is the first row's insert time; an empty list makes
                                // it null, which IndexSugarLittleAssiNew reads as no rows found.
                                if (i == 0) {
                                    loadMoreDate = list.get(i).getInsertDt();
                                }
                            }
                            if (list.size() == 0) {
                                loadMoreDate = null;
                            }
                            LittleSugarInfoLoader.this.callback.callback(0, mMaxPage, mPage, refreshDate, loadMoreDate);
                        } catch (JSONException e) {
                            // A parse error still reports to the caller, with a null loadMoreDate
                            // and the last known page numbers.
                            e.printStackTrace();
                            loadMoreDate = null;
                            LittleSugarInfoLoader.this.callback.callback(0, mMaxPage, mPage, refreshDate, loadMoreDate);
                        }
                    }
                });
    }
}
