/*
 * Handles the home page refresh response by writing up to four summary rows into the local index
 * message store and then returning the pager to onCallBack. Parsing and database writes run in the
 * background step of an AsyncTask, and the callback runs in onPostExecute, so onRequestSussece
 * returns before either happens. Each row carries a fixed member id and news type, for system
 * messages, course notices, patient add requests and other messages, and is inserted when missing
 * and otherwise updated.
 */
package com.privano.doctor.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.PatientRequestAddDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.News;
import com.cyrevel.model.Page;
import com.cyrevel.tool.Util;

import org.json.JSONObject;

/**
 * 主页刷新时的接口
 */
public class RefreshIndexDaoAdapter extends BaseDaoAdapterNew {
    /**
     * Singleton message store that the background step inserts into and updates.
     */
    IndexMessageDao dao = IndexMessageDao.getInstance();
    PatientRequestAddDao pDao=PatientRequestAddDao.getInstance();
    private int requestNum;

    public RefreshIndexDaoAdapter() {
        this(DoctorApplication.getInstance(), ConfigUrlManager.STUDIO_INDEX_MAIN_REFRESH);
    }

    public RefreshIndexDaoAdapter(Context cxt, String url) {
        super(cxt, url);
    }


    @Override
    protected void onRequestSussece(final int nThreadID, final int status,
                                    final PrivanoPacket packet) throws Exception {

        // The parameters are final so the background task can still read them after this method
        // has returned.
        new AsyncTask<Void, Void, Page>() {

            @Override
            protected Page doInBackground(Void... params) {
                JSONObject json = packet.optJSONObject("body");
                Page page = null;
                JSONObject jsonPage = json.optJSONObject("pager");
                try {
                    // A malformed pager is logged and leaves page null, which the callback still
                    // receives; the message rows below are written regardless.
                    page = DaoTools.domPage(jsonPage);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                JSONObject infromMsg = json.optJSONObject("infromMsg");//系统消息
                if (infromMsg != null) {
                    News infromMsgItem = new News();
                    infromMsgItem.setNewsType(1);
                    infromMsgItem.setMemberId("-1");
                    infromMsgItem.setAppDot(infromMsg.optInt("con"));
                    infromMsgItem.setStudioAppMsg(infromMsg
                            .optString("showContent"));
                    infromMsgItem.setInsertDt(infromMsg.optString("insertDt"));
                    infromMsgItem.setStudioId("-10");

                    // An existing system row is updated only when the new count or the dot of the
                    // item from getSugarLittle is nonzero; for example 0 and 0 writes nothing,
                    // while a new count of 3 updates it. A missing row is always inserted.
                    if (dao.alreadyHasSystemMsg("-1")
                            && (infromMsg.optInt("con") != 0 || dao
                            .getSugarLittle().getAppDot() != 0)) {
                        dao.update(infromMsgItem);
                    } else if (!dao.alreadyHasSystemMsg("-1")) {
                        dao.insert(infromMsgItem);
                    }
                }

                // 血糖小课堂的消息
                JSONObject sugarClassInfor = json
                        .optJSONObject("courseInform");
                // An empty courseInform object is skipped; otherwise the row is inserted or
                // overwritten with no count check.
                if (sugarClassInfor != null && sugarClassInfor.length() > 0) {
                    News classMsgItem = new News();
                    classMsgItem.setAppDot(sugarClassInfor.optInt("con"));
                    classMsgItem.setNewsType(2);
                    classMsgItem.setMemberId("-100");
                    classMsgItem.setStudioAppMsg(sugarClassInfor
                            .optString("informShowContent"));
                    classMsgItem.setInsertDt(sugarClassInfor.optString("insertDt"));
                    classMsgItem.setStudioId("-10");
                    if (!dao.alreadyHasSystemMsg("-100")) {
                        dao.insert(classMsgItem);
                    } else {
                        dao.update(classMsgItem);
                    }
                }

                // 患者请求加为好友
                int applyNumber = json.optInt("applyNumber");
                // The row is written only when applyNumber is present and not JSON null; optInt
                // above has already fallen back to 0 for other cases, but those skip this block.
                if (!json.isNull("applyNumber")) {
                    News applyNumberItem = new News();
                    applyNumberItem.setAppDot(applyNumber);
                    applyNumberItem.setNewsType(3);
                    applyNumberItem.setMemberId("-200");
                    applyNumberItem.setStudioId(ConfigUserManager.getLatestStudioId());
                    String applyDt = json.optString("applyDt");
                    String memberName = json.optString("memberName");
                    applyNumberItem.setMemberName(memberName);
                    String insertDt = Util.getCurDateStr("yyyy-MM-dd HH:mm:ss");
                    applyNumberItem.setInsertDt(insertDt);
                    // The message depends on the count: 0 uses a string resource, 1 names the
                    // requesting member, and larger counts show the number; a negative count
                    // leaves the message unset.
                    if (applyNumber == 0) {
                        applyNumberItem.setStudioAppMsg(Util
                                .getContextRes().getString(
                                        R.string.patient_request_describe_index_null_txt));
                    } else if (applyNumber == 1) {
                        applyNumberItem.setStudioAppMsg(memberName + "请求成为你的患者");
                    } else if (applyNumber >= 1) {
                        applyNumberItem.setStudioAppMsg(applyNumber + "个患者请求加你");
                    }

                    // Existence is checked through alreadyHadSpecificItem with 3, the same value
                    // as this row's news type, rather than through alreadyHasSystemMsg.
                    if (dao.alreadyHadSpecificItem("3")) {
                        dao.update(applyNumberItem);
                    } else {
                        dao.insert(applyNumberItem);
                    }

                }

                int otherMsgNumber = json.optInt("otherMsgNumber");
                if (!json.isNull("otherMsgNumber")) {
                    News otherMsgNumberItem = new News();
                    otherMsgNumberItem.setAppDot(otherMsgNumber);
                    otherMsgNumberItem.setNewsType(4);
                    otherMsgNumberItem.setMemberId("-400");
                    otherMsgNumberItem.setStudioId(ConfigUserManager.getLatestStudioId());
                    // This row uses a fixed insertDt instead of the current time that the apply
                    // row gets.
                    otherMsgNumberItem.setInsertDt("2100-01-01 12:01:01");
                    if (dao.alreadyHadSpecificItem("4")) {
                        dao.update(otherMsgNumberItem);
                    } else {
                        dao.insert(otherMsgNumberItem);
                    }
                }

                return page;
            }

            @Override
            protected void onPostExecute(Page result) {
                // Exceptions from onCallBack are caught and logged here, since onPostExecute
                // cannot throw checked exceptions.
                try {
                    onCallBack(nThreadID, status, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.execute();
    }
}
