/*
 * Fetches a page of older question-and-answer messages and syncs them into the local ContentDao
 * store before reporting back. Each element of body.rows becomes a NewAskModel, and when its
 * dataStruct string holds JSON, many more fields are copied from it. Rows marked invalid are
 * deleted locally. Valid rows are split by whether ContentDao already has their sid and studioId,
 * and each group is written with insertOrRefresh. The callback fires after the store is updated
 * and carries the Page from body.pager and followupCount, not the records.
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
 * 获取未读问答最新数据
 */
public class LoadOldNewAskDaoAdapter extends BaseDaoAdapterNew {

    /**
     * Uses the application Context and the LOAD_OLD_CONTENT endpoint.
     */
    public LoadOldNewAskDaoAdapter() {
        super(DoctorApplication.getInstance(), ConfigUrlManager.LOAD_OLD_CONTENT);
    }

    @Override
    protected void onRequestSussece(int nThreadID, int what, PrivanoPacket packet) throws Exception {
        // The same ContentDao instance serves the lookups, deletes and writes for every row in
        // this response.
        ContentDao content = ContentDao.getInstance();

        JSONObject body = packet.optJSONObject("body");
        // optInt gives 0 when followupCount is absent.
        int followCount = body.optInt("followupCount");
        JSONObject jsonObject = body.optJSONObject("pager");
        // DaoTools.domPage builds the Page from the pager object; that Page is the first value
        // handed to onCallBack.
        Page page = DaoTools.domPage(jsonObject);
        JSONArray array = body.optJSONArray("rows");

        // With no rows the local store is not touched, but the callback below still runs with the
        // page and the count.
        if (array.length() > 0) {
            // Rows are split into those already stored and those new to the store, so each group
            // can be written with its own insertOrRefresh flag.
            ArrayList<NewAskModel> list_update = new ArrayList<NewAskModel>();
            ArrayList<NewAskModel> list_new = new ArrayList<NewAskModel>();

            int len = array.length();

            for (int i = 0; i < len; i++) {
                NewAskModel bean = new NewAskModel();
                News news = new News();

                JSONObject json = array.getJSONObject(i);

                // isValid decides at the end of the loop whether this row is deleted locally or
                // kept; a missing key reads as 0 and so leads to deletion.
                int isValid = json.optInt("isValid");
                String sid = json.optString("sid");
                bean.setSid(sid);
                bean.setIsCount(json.optInt("isCount"));
                String doctorId = json.optString("doctorId");
                // doctorId must be numeric: Long.valueOf throws NumberFormatException for any
                // other value, which ends the parse of the whole response and skips the batched
                // writes after the loop.
                bean.setDoctorId(Long.valueOf(doctorId));
                bean.setStudioId(json.optString("studioId"));
                String msgContent = json.optString("msgContent");
                bean.setMsgContent(msgContent);
                news.setStudioAppMsg(msgContent);

                int ownerTypeInt = json.optInt("ownerType");

                // Owner type 2 is kept only when the message's doctorId equals the logged-in
                // doctor's id; an assistant message that belongs to another doctor is relabelled
                // 3. For example, with current doctor id "15", a row with ownerType 2 and doctorId
                // "15" stays 2, while doctorId "20" becomes 3.
                if (ownerTypeInt == 2) {//医助（包括自己是否是自己的医助）
                    if (!ConfigUserManager.getDoctorId(getContext()).equals(doctorId)) {
                        ownerTypeInt = 3;
                    }
                }
                bean.setOwnerType(ownerTypeInt);

                int msgType = json.optInt("msgType");
                int disPose = json.optInt("isDispose");
                bean.setMsgType(msgType);
                String memberId = json.optString("memberId");
                news.setMemberId(memberId);
                bean.setMemberId(memberId);
                String insertDt = json.optString("insertDt");
                String timeStamp = json.optString("timeStamp");
                bean.setInsertDt(insertDt);
                bean.setTimeStamp(timeStamp);
                news.setInsertDt(insertDt);
                bean.setIsDispose(disPose);

                String foreignId = json.optString("foreignId");
                // foreignId is parsed the same way as doctorId and must be numeric too.
                bean.setForeignId(Long.valueOf(foreignId));
                String doctorName = json.optString("doctorName");
                // When dataStruct is non-empty, the doctorName inside it replaces this value, even
                // when that inner key is absent.
                bean.setDoctorName(doctorName);
                String doctorHeadImageUrl = json.optString("doctorHeadImageUrl");
                bean.setDoctorHeadImageUrl(doctorHeadImageUrl);

                String dataStruct = json.optString("dataStruct");
                // The raw dataStruct text is kept in addition to the fields parsed from it below.
                bean.setDataStruct(dataStruct);

                // dataStruct is itself a JSON string; when it is empty the bean keeps only the
                // top-level fields. A non-empty string that is not valid JSON makes the JSONObject
                // constructor throw JSONException, which ends the parse.
                if (!TextUtils.isEmpty(dataStruct)) {
                    JSONObject dataJson = new JSONObject(dataStruct);
                    String articContent = dataJson.optString("doctorContent");
                    bean.setDoctorContent(articContent);

                    String time = dataJson.optString("recordTime");
                    bean.setRecordTime(time);
                    String batchId = dataJson.optString("batchId");
                    bean.setBatchId(batchId);
                    String paramCode = dataJson.optString("paramCode");
                    bean.setParamCode(paramCode);
                    int paramLevel = dataJson.optInt("paramLevel");
                    bean.setParamLevel(paramLevel);
                    String title = dataJson.optString("title");
                    bean.setTitle(title);
                    String full = dataJson.optString("full");
                    bean.setFull(full);
                    String empty = dataJson.optString("empty");
                    bean.setEmpty(empty);
                    String schemeName = dataJson.optString("schemeName");
                    bean.setSchemeName(schemeName);
                    String monitorScheme = dataJson.optString("monitorScheme");
                    bean.setMonitorScheme(monitorScheme);
                    // optDouble returns NaN for a missing key, so an absent glucose or BMI value
                    // is stored as NaN, while the integer fields default to 0.
                    double value = dataJson.optDouble("bloodglucoseValue");
                    bean.setBloodglucoseValue(value);
                    int max = dataJson.optInt("bloodpressuresystolic");
                    bean.setBloodpressuresystolic(max);
                    int min = dataJson.optInt("bloodpressurediastolic");
                    bean.setBloodpressurediastolic(min);
                    String unit = dataJson.optString("unit");
                    bean.setUnit(unit);
                    double bmi = dataJson.optDouble("bmiValue");
                    bean.setBmiValue(bmi);
                    int heigth = dataJson.optInt("heigth");
                    bean.setHeigth(heigth);
                    int weight = dataJson.optInt("weight");
                    bean.setWeight(weight);
                    bean.setContent(dataJson.optString("content"));
                    //工作编排产生的任务
                    String jobList = dataJson.optString("jobList");
                    bean.setJobList(jobList);
                    int followupType = dataJson.optInt("followupType");
                    bean.setFollowupType(followupType);

                    int entrance = dataJson.optInt("entrance");
                    bean.setEntrance(entrance);
                    int remindPeople = dataJson.optInt("remindPeople");
                    bean.setRemindPeople(remindPeople);
                    //[{"attachType":3,"attachUrl":"xxx","voiceMins":10}]
                    String attachList = dataJson.optString("attachList");
                    bean.setAttachList(attachList);
                    String buyDt = dataJson.optString("buyDt");
                    bean.setBuyDt(buyDt);
                    String endDt = dataJson.optString("endDt");
                    bean.setEndDt(endDt);
                    String price = dataJson.optString("price");
                    bean.setPrice(price);
                    String familyId = dataJson.optString("familyId");
                    bean.setFamilyId(familyId);
                    String start = dataJson.optString("start");
                    bean.setStart(start);
                    String end = dataJson.optString("end");
                    bean.setEnd(end);

                    // Only element 0 of the attachment array is read, so later attachments exist
                    // only in the raw attachList text. An empty array gives a null first element
                    // and leaves the attachment fields unset.
                    if (!TextUtils.isEmpty(attachList)) {
                        JSONArray jsonArray = new JSONArray(attachList);

                        JSONObject firstAttach = jsonArray.optJSONObject(0);
                        if (firstAttach != null) {
                            String showType = firstAttach.optString("attachType");
                            bean.setAttachType(showType);
                            String attachUrl = firstAttach.optString("attachUrl");
                            bean.setAttachUrl(attachUrl);
                            int voiceMins = firstAttach.optInt("voiceMins");
                            bean.setVoiceMins(voiceMins);
                        }
                    }
                    String remindTitle = dataJson.optString("remindTitle");
                    bean.setRemindTitle(remindTitle);
                    String date = dataJson.optString("date");
                    bean.setDate(date);
                    String time_ = dataJson.optString("time");
                    bean.setTime(time_);
                    // The setters do not match the JSON keys one to one: TC is filled from the
                    // TCHO key, and TG_Ab from TG-AB.
                    String TC = dataJson.optString("TCHO");
                    bean.setTC(TC);
                    String TG = dataJson.optString("TG");
                    bean.setTG(TG);
                    String HDL = dataJson.optString("HDL");
                    bean.setHDL(HDL);
                    String LDL = dataJson.optString("LDL");
                    bean.setLDL(LDL);
                    String FT3 = dataJson.optString("FT3");
                    bean.setFT3(FT3);
                    String FT4 = dataJson.optString("FT4");
                    bean.setFT4(FT4);
                    String TSH = dataJson.optString("TSH");
                    bean.setTSH(TSH);
                    String TG_Ab = dataJson.optString("TG-AB");
                    bean.setTG_Ab(TG_Ab);
                    String TPOAb = dataJson.optString("TPOAB");
                    bean.setTPOAb(TPOAb);
                    String hemoglobin = dataJson.optString("hemoglobin");
                    bean.setHemoglobin(hemoglobin);
                    int assess = dataJson.optInt("assess");
                    bean.setAssess(assess);
                    String url = dataJson.optString("url");
                    bean.setUrl(url);
                    String dateTime = dataJson.optString("datetime");
                    bean.setDateTime(dateTime);
                    String doctor_Name = dataJson.optString("doctorName");
                    bean.setDoctorName(doctor_Name);
                    String doctorPhone = dataJson.optString("doctorPhone");
                    bean.setDoctorPhone(doctorPhone);
                    String memberName = dataJson.optString("memberName");
                    bean.setMemberName(memberName);
                    String remainingTimes = dataJson.optString("remainingTimes");
                    bean.setRemainingTimes(remainingTimes);
                    // The boolean isThreeTimes is stored as 1 or 0; a missing key reads as false
                    // and stores 0.
                    boolean isThreeThime = dataJson.optBoolean("isThreeTimes");
                    if (isThreeThime) {
                        bean.setIsThreeTime(1);
                    } else {
                        bean.setIsThreeTime(0);
                    }
                    // A missing or empty goodStatus is stored as the string "0", so a parsed
                    // dataStruct never leaves the status empty.
                    String goodStatus = dataJson.optString("goodStatus");
                    if (TextUtils.isEmpty(goodStatus)) {
                        bean.setGoodStatus("0");
                    } else {
                        bean.setGoodStatus(dataJson.optString("goodStatus"));
                    }

                }

                    // Invalid rows are removed from the local store and are not written back.
                    // Valid rows go to the update list or the new list depending on whether
                    // ContentDao already holds the same sid and studioId.
                    if (isValid == 0) {
                        content.delete(bean);
                    } else {

                    if (content.has(bean.getSid(), bean.getStudioId())) {
                        list_update.add(bean);
                    } else {
                        list_new.add(bean);
                    }
                }
            }

            // Existing rows are written with false and new rows with true. Updates are written
            // before inserts, and each call is skipped when its list is empty.
            if (list_update.size() > 0) {
                content.insertOrRefresh(list_update, false);
            }
            if (list_new.size() > 0) {
                content.insertOrRefresh(list_new, true);
            }
        }
        // Runs whether or not any rows were present; only the page and the follow-up count are
        // passed, not the parsed records.
        onCallBack(nThreadID, what, page,followCount);
    }


}
