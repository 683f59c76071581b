/*
 * Stores the message rows from a response and reports the parsed page. The success handler runs an
 * AsyncTask. In the background it saves the refresh time, parses the pager, deletes rows flagged
 * isDelete "1" and splits the rest into insert and refresh batches, then broadcasts
 * "refreshIndexSingle". On the UI thread it calls back with the page, or with MSG_ERROR and null
 * when no page came back.
 */
package com.privano.doctor.dao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.privano.util.Log;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.PatientRequestAddDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.News;
import com.cyrevel.model.Page;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDaoAdapter extends BaseDaoAdapterNew {

    /**
     * Message DAO; rows are matched by the pair memberId and studioId.
     */
    IndexMessageDao dao;
    PatientRequestAddDao patientsDao;
    private int patientRequestNum;

    public NewsDaoAdapter(Context cxt, String url) {
        super(cxt, url);
        dao = IndexMessageDao.getInstance();
        patientsDao = PatientRequestAddDao.getInstance();
        mContext = cxt;
    }

    private Context mContext;

    public NewsDaoAdapter() {
        super();
    }

    @Override
    protected void onRequestSussece(final int nThreadID, final int status, final PrivanoPacket packet) {
        new AsyncTask<Void, Void, Page>() {
            @Override
            protected Page doInBackground(Void... voids) {
                JSONObject body = packet.optJSONObject("body");
                // A missing body skips storage and the broadcast and ends in the error callback.
                if (body == null) {
                    return null;
                }
                //保存刷新时间
                ConfigUserManager.setRefreshIndexDate(DoctorApplication.getInstance(), ConfigParams.CURRENT_STUDIO_ID, body.optLong("refreshTime") + "");
                JSONObject page = null;
                page = body.optJSONObject("pager");
                Page pager = null;
                // A pager that fails to parse leaves pager null. The callback then reports an
                // error even though the rows below are still stored and the broadcast is still
                // sent.
                try {
                    pager = DaoTools.domPage(page);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                JSONArray memMsg = body.optJSONArray("rows");
                if (memMsg != null) {
                    JSONObject memItem = null;
                    ArrayList<News> addNews = new ArrayList<News>();
                    ArrayList<News> refreshNews = new ArrayList<News>();
                    for (int i = 0, n = memMsg.length(); i < n; i++) {
                        try {
                            memItem = memMsg.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        News news = parseNewIndex(memItem);
                        // isDelete "1" removes a stored row and drops an unstored one; such rows
                        // never reach either batch.
                        if ("1".equals(news.getIsDelete())) {
                            if (dao.detailCheck(news.getMemberId(), news.getStudioId())) {
                                dao.delete(news);
                            }
                        } else {
                            //判断重复
                            if (dao.detailCheck(news.getMemberId(), news.getStudioId())) {
                                refreshNews.add(news);
                            } else {
                                addNews.add(news);
                            }
                        }
                    }
                    // Inserts and refreshes run as separate batches. A failure is logged and
                    // reported as 102 without sending the broadcast below.
                    try {
                        if (addNews.size() > 0) {
                            dao.insertOrRefresh(addNews, true);
                        }
                        if (refreshNews.size() > 0) {
                            dao.insertOrRefresh(refreshNews, false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                // Sent on every run that has a body and no failed batch write, whether or not rows
                // were present.
                DoctorApplication.getInstance().sendBroadcast(new Intent("refreshIndexSingle"));
                return pager;
            }

            @Override
            protected void onPostExecute(Page page) {
                // A null page covers three cases: a missing body, a failed batch write and an
                // unparsed pager.
                if (page != null) {
                    try {
                        onCallBack(nThreadID, status, page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        onCallBack(nThreadID, MSG_ERROR, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * 解析新数据数据包
     */
    private News parseNewIndex(JSONObject json) {
        // Missing fields become "" or 0 through optString and optInt rather than failing the
        // parse.
        News item = new News();
        item.setSid(json.optString("sid"));
        item.setStudioId(json.optString("studioId"));
        String memberId = json.optString("memberId");
        item.setMemberId(memberId);
        item.setInsertDt(json.optString("insertDt"));
        item.setStudioAppMsg(json.optString("studioAppMsg"));
        item.setTimeStamp(json.optString("timeStamp"));
        item.setIsDelete(json.optString("isDelete"));
        item.setAppDot(json.optInt("appDot"));
        item.setMemberName(json.optString("memberName"));
        item.setHeadImageUrl(json.optString("headImageUrl"));
        item.setRemarkContent(json.optString("remarkContent"));
        item.setPlatform(json.optString("platform"));
        item.setSex(json.optString("sex"));
        item.setConditionLevel(json.optString("conditionLevel"));
        item.setMemberRealName(json.optString("memberRealName"));
        // A row without memberId is kept and its whole JSON is logged; it still goes through
        // detailCheck with an empty id.
        if (TextUtils.isEmpty(memberId)) {
            Log.e("--------" + json.toString());
        }
        item.setPlatform(json.optString("platform"));
        String remarkContent = json.optString("remarkContent");
        if (!TextUtils.isEmpty(remarkContent)) {
            item.setRemarkContent(remarkContent);
        }
        return item;
    }


}
