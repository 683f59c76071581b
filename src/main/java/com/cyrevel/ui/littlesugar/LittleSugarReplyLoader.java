/*
 * Sends a typed message or a keyword choice to the assistant server and stores the reply in
 * LittleSugarDao. When a locally saved outgoing message is passed, its row is rewritten from the
 * reply and the reply is inserted after it; otherwise the reply alone is inserted or updated. The
 * assistant's home list entry then gets the reply's text and time, and the caller's callback is
 * told 0 on success or the failure code on failure. The latest request's callback and message are
 * kept in fields that the reply handler reads.
 */
package com.cyrevel.ui.littlesugar;

import android.text.TextUtils;

import com.privano.util.JsonHelper;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.LittleSugarDao;
import com.cyrevel.model.News;
import com.cyrevel.network.NetworkCallback;
import com.cyrevel.network.ObjectLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class LittleSugarReplyLoader {
    NetworkCallback callback;
    SugarInfoModel model;
    private LittleSugarDao dao;
    private IndexMessageDao indexMessageDao;
    String newsId;
    boolean success = false;

    public void request(NetworkCallback callback, String type, String code, String message, SugarInfoModel model) {
        success = false;
        this.model = model;
        this.callback = callback;
        ObjectLoader<String> loader = new ObjectLoader<>();
        loader.setCommon();
        loader.putPostValue("type", type);
        loader.putPostValue("code", code);
        loader.putPostValue("message", message);
        loader.loadObject(String.class
                , ConfigUrlManager.SUGAR_LITTLE_ASSI_NEW_TEXT
                , loader.new CallBack() {
                    @Override
                    public void onBodyObjectSuccess(boolean isFromCache, String jsonStr) {
                        dao = LittleSugarDao.getInstance();
                        indexMessageDao = IndexMessageDao.getInstance();
                        JSONObject json;
                        try {
                            json = new JSONObject(jsonStr);
                            // The reply message is read from the body's "msg" object.
                            SugarInfoModel models = JsonHelper.getObjecByJsonObject(SugarInfoModel.class, json.optJSONObject("msg"));


                            // A message with a newsId is the outgoing row saved by the screen;
                            // keyword requests pass no message.
                            if (model != null) {
                                newsId = model.getNewsId();
                            } else {
                                newsId = null;
                            }
                            success = true;
                            if (TextUtils.isEmpty(newsId)) {
                                dao.insertOrUpdata(models);
                            } else {
                                // The outgoing row takes the reply id as its newsId, status "1"
                                // and the reply's insert time. Its timeStamp is set two below the
                                // reply's, so 1700 becomes 1698 and its stamp comes before the
                                // reply's.
                                model.setNewsId(models.getReplyId());
                                model.setMsgStatus("1");
                                model.setInsertDt(models.getInsertDt());
                                model.setTimeStamp(Long.parseLong(models.getTimeStamp())-2 + "");
                                // The row is found by its old temporary newsId, which was just
                                // replaced on the model.
                                dao.update(model,newsId);
                                dao.insert(models);
                            }

                            // Needs indexMessageDao, which is assigned at the top of this handler.
                            updataIndexSugar(models);
                            LittleSugarReplyLoader.this.callback.callback(0, "");

                        } catch (JSONException e) {
                            // A malformed body is only logged; the callback is not called, so the
                            // screen does not reload.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onFail(int failState) {
                        // The outgoing row is saved with the failure code as its msgStatus.
                        if (model != null) {
                            dao = LittleSugarDao.getInstance();
                            model.setMsgStatus(failState+"");
                            dao.update(model);
                        }
                        LittleSugarReplyLoader.this.callback.callback(failState,"");
                        return super.onFail(failState);
                    }
                });
    }

    /**
     * Puts the reply's display text and insert time on the assistant's entry in the home message
     * list, if that entry exists.
     */
    private void updataIndexSugar(SugarInfoModel models) {
        News news = indexMessageDao.getSugarLittle();
        if (news == null) {
            return;
        }
        news.setStudioAppMsg(models.getShowContent());
        news.setInsertDt(models.getInsertDt());
        indexMessageDao.update(news);
    }
}
