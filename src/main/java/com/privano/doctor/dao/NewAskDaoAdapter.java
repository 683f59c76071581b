/*
 * Turns a paged response of conversation messages into NewAskModel rows and writes them through
 * ContentDao. Each row is filled from its own fields and from its nested dataStruct JSON string.
 * Rows marked invalid go to dao.delete and valid ones are batch-written after the loop. Every
 * row's member gets the same return date, and the callback receives the page and the follow-up
 * count.
 */
package com.privano.doctor.dao;

import android.text.TextUtils;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.ContentDao;
import com.cyrevel.http.PrivanoPacket;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.News;
import com.cyrevel.model.Page;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * （新咨询）
 *
 */
public class NewAskDaoAdapter extends BaseDaoAdapterNew {

    public NewAskDaoAdapter() {

        super(DoctorApplication.getInstance(), ConfigUrlManager.DOC_MEM_DIALOGUE);
    }

    /**
     * Initialized when the adapter is constructed and reused for every response it handles.
     */
    ContentDao dao = ContentDao.getInstance();

    @Override
    protected void onRequestSussece(int nThreadID, int status,
                                    PrivanoPacket packet) throws Exception {
        // 处理数据
        JSONObject body = packet.optJSONObject("body");
        int followCount = body.optInt("followupCount");

        JSONObject pager = body.optJSONObject("pager");
        //获取会话时间
        JSONObject returnModel = body.optJSONObject("returnModel");
        // This single returnDate is saved for every member in the batch, not per row.
        String returnDate = returnModel.optString("returnDate");

        Page page = DaoTools.domPage(pager);
        JSONArray rows = body.optJSONArray("rows");
        // An empty rows array changes nothing in the database, but the callback below still runs.
        if (rows.length() > 0) {
            // Only row 0's memberId is passed to dao.delete, once, before any row is written; an
            // empty memberId skips the call.
            String memberId = rows.getJSONObject(0).optString("memberId");
            if (!TextUtils.isEmpty(memberId)) {
                dao.delete(memberId);
            }
            ArrayList<NewAskModel> refreshList = new ArrayList<>();
            ArrayList<NewAskModel> insertList = new ArrayList<>();

            int len = rows.length();
            for (int i = 0; i < len; i++) {
                NewAskModel item = new NewAskModel();
                News indexItem = new News();
                JSONObject row = rows.getJSONObject(i);
                int isValid = row.optInt("isValid");//1:有效消息
                item.setSid(row.optString("sid"));//主键sid
                item.setIsCount(row.optInt("isCount"));
                String doctorId = row.optString("doctorId");
                // An empty or non-numeric doctorId makes Long.valueOf throw NumberFormatException,
                // which leaves the method through its throws clause and skips the rest of the
                // batch; foreignId below behaves the same way.
                item.setDoctorId(Long.valueOf(doctorId));
                item.setStudioId(row.optString("studioId"));
                int ownerType = row.optInt("ownerType");
                // Owner type 2 is remapped to 3 when the row belongs to another doctor. Row doctor
                // "15" with current doctor "12" gives 3; a matching ID keeps 2.
                if (ownerType == 2 && !ConfigUserManager.getDoctorId(getContext()).equals(doctorId)) {
                    item.setOwnerType(3);    //2由患者类 --> 其他医生
                } else {
                    item.setOwnerType(ownerType);
                }
                String msgContent = row.optString("msgContent");
                item.setMsgContent(msgContent);
                indexItem.setStudioAppMsg(msgContent);
                int msgType = row.optInt("msgType");
                int isDispose = row.optInt("isDispose");

                item.setMsgType(msgType);
                String mId = row.optString("memberId");
                indexItem.setMemberId(mId);
                item.setMemberId(mId);

                //会话时间和memberId保存本地  有一个待处理会话membId的缓存
                ConfigUserManager.setMemContentDate(DoctorApplication.getInstance(), mId + "", returnDate);
                String dateStr = row.optString("insertDt");
                item.setInsertDt(dateStr);
                item.setTimeStamp(row.optString("timeStamp"));
                indexItem.setInsertDt(dateStr);
                item.setIsDispose(isDispose);
                item.setForeignId(Long.valueOf(row.optString("foreignId")));
                String dataStr = row.optString("dataStruct");
                item.setDoctorName(row.optString("doctorName"));
                item.setDoctorHeadImageUrl(row.optString("doctorHeadImageUrl"));
                item.setDataStruct(dataStr);
                // dataStruct is JSON encoded as a string; new JSONObject throws JSONException if
                // it is malformed.
                if (!TextUtils.isEmpty(dataStr)) {
                    JSONObject obj = new JSONObject(dataStr);
                    item.setDoctorContent(obj.optString("doctorContent"));
                    item.setRecordTime(obj.optString("recordTime"));
                    item.setBatchId(obj.optString("batchId"));
                    item.setParamCode(obj.optString("paramCode"));
                    item.setParamLevel(obj.optInt("paramLevel"));
                    item.setTitle(obj.optString("title"));
                    item.setEmpty(obj.optString("empty"));
                    item.setFull(obj.optString("full"));
                    item.setSchemeName(obj.optString("schemeName"));
                    item.setMonitorScheme(obj.optString("monitorScheme"));
                    // optDouble returns NaN, not 0, when the key is absent; the same applies to
                    // bmiValue.
                    item.setBloodglucoseValue(obj.optDouble("bloodglucoseValue"));
                    item.setBloodpressuresystolic(obj.optInt("bloodpressuresystolic"));
                    item.setBloodpressurediastolic(obj.optInt("bloodpressurediastolic"));
                    item.setUnit(obj.optString("unit"));
                    item.setBmiValue(obj.optDouble("bmiValue"));
                    item.setHeigth(obj.optInt("heigth"));
                    item.setWeight(obj.optInt("weight"));

                    //随访计划
                    item.setContent(obj.optString("content"));
                    item.setJobList(obj.optString("jobList"));
                    item.setFollowupType(obj.optInt("followupType"));
                    item.setEntrance(obj.optInt("entrance"));
                    item.setRemindPeople(obj.optInt("remindPeople"));
                    String attachList = obj.optString("attachList");
                    item.setAttachList(attachList);
                    item.setBuyDt(obj.optString("buyDt"));//购买/开启时间
                    item.setEndDt(obj.optString("endDt"));//到期时间
                    item.setPrice(obj.optString("price"));//价格

                    //血糖
                    item.setFamilyId(obj.optString("familyId"));
                    item.setStart(obj.optString("start"));
                    item.setEnd(obj.optString("end"));

                    //语音类型的attachList
                    if (!TextUtils.isEmpty(attachList)) {
                        JSONArray array = new JSONArray(attachList);
                        JSONObject attachListObj = array.optJSONObject(0);
                        if (attachListObj != null) {
                            item.setAttachType(attachListObj.optString("attachType"));
                            item.setAttachUrl(attachListObj.optString("attachUrl"));
                            item.setVoiceMins(attachListObj.optInt("voiceMins"));
                        }
                    }

                    item.setRemindTitle(obj.optString("remindTitle"));
                    item.setDate(obj.optString("date"));
                    item.setTime(obj.optString("time"));

                    //化验单
                    item.setTC(obj.optString("TCHO"));
                    item.setTG(obj.optString("TG"));
                    item.setHDL(obj.optString("HDL"));
                    item.setLDL(obj.optString("LDL"));
                    item.setFT3(obj.optString("FT3"));
                    item.setFT4(obj.optString("FT4"));
                    item.setTSH(obj.optString("TSH"));
                    item.setTG_Ab(obj.optString("TG-AB"));
                    item.setTPOAb(obj.optString("TPOAB"));
                    item.setHemoglobin(obj.optString("hemoglobin"));
                    //血压入院模块
                    item.setAssess(obj.optInt("assess"));
                    //h5化验单模块
                    item.setUrl(obj.optString("url"));
                    item.setDateTime(obj.optString("datetime"));
                    // Replaces the doctorName set from the row, with "" if dataStruct lacks the
                    // key.
                    item.setDoctorName(obj.optString("doctorName"));
                    item.setDoctorPhone(obj.optString("doctorPhone"));
                    item.setMemberName(obj.optString("memberName"));

                    item.setRemainingTimes(obj.optString("remainingTimes"));
                    // The JSON boolean is stored as 1 for true and 0 for false or absent.
                    item.setIsThreeTime(obj.optBoolean("isThreeTimes") ? 1 : 0);

                    // Defaults to "0" when empty or absent; rows without dataStruct leave
                    // goodStatus unset.
                    if (TextUtils.isEmpty(obj.optString("goodStatus"))) {
                        item.setGoodStatus("0");
                    } else {
                        item.setGoodStatus(obj.optString("goodStatus"));
                    }

                }

                // optInt returns 0 for a missing key, so a row without isValid is deleted just
                // like one marked 0.
                if (isValid == 0) {
                    dao.delete(item);
                } else {
                    insertList.add(item);
                }
            }

            if (refreshList.size() > 0) {
                dao.insertOrRefresh(refreshList, false);
            }

            if (insertList.size() > 0) {
                // Valid rows are written in one call after the loop, with the flag set to true.
                dao.insertOrRefresh(insertList, true);
            }

        }
        // followCount is 0 when followupCount is absent.
        onCallBack(nThreadID, status, page, followCount);
    }
}
