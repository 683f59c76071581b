package com.cyrevel.ui.imui;

import android.content.Intent;
import android.text.TextUtils;

import com.privano.ThreadHandler;
import com.privano.util.Trans2PinYin;
import com.privano.util.Util;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.db.ContentDao;
import com.cyrevel.db.IndexMessageDao;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.model.Patient;
import com.cyrevel.model.PushInfo;
import com.cyrevel.model.RxBusCrossModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.tool.RxBus;
import com.cyrevel.ui.index.model.IndexModel;
import com.cyrevel.ui.index.model.PatientModel;
import com.cyrevel.ui.index.presenter.IndexMainPresenter;
import com.cyrevel.ui.index.presenter.IndexPatientPresenter;
import com.cyrevel.umeng.UmenPushUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentParser implements TIMMessageListener {

    /**
     * A new instance is made whenever the login name differs from the one captured here, so one
     * parser is bound to one account.
     */
    private static volatile ContentParser instance;
    ContentDao dao = ContentDao.getInstance();
    IndexMessageDao indexDao = IndexMessageDao.getInstance();
    PatientListDao patientDao = PatientListDao.getInstance();
    private String loginCount;
    IndexPatientPresenter patientPresenter;
    IndexMainPresenter presenter;

    /**
     * Each new instance, one per login change, registers itself as the IM message listener;
     * getInstance removes the previous one first.
     */
    private ContentParser() {
        TIMManager.getInstance().addMessageListener(this);
        loginCount = ConfigUserManager.getLoginName();
    }

    public static ContentParser getInstance() {
        // The outer check skips locking on the common path, and the repeat inside the lock stops
        // two threads from both building an instance; volatile makes the published instance
        // visible to other threads.
        if (instance == null || (instance != null && !instance.loginCount.equals(ConfigUserManager.getLoginName()))) {
            synchronized (ContentParser.class) {
                if (instance == null || (instance != null && !instance.loginCount.equals(ConfigUserManager.getLoginName()))) {
                    if (instance != null) {
                        TIMManager.getInstance().removeMessageListener(instance);
                    }
                    instance = new ContentParser();
                }
            }
        }
        return instance;
    }


    /**
     * Synchronized so messages arriving together don't interleave their reads and writes to the
     * database.
     */
    public synchronized void parserContent(String jsonString, long timer) {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            int status = jsonObj.optInt("isShow");
            int msgType = jsonObj.optInt("msgType");
            String memberId = jsonObj.optString("memberId");
            // These types refresh the first page of the patient list even when the message itself
            // is hidden.
            if (msgType == 21 || msgType == 12) {
                if (patientPresenter == null) {
                    patientPresenter = new IndexPatientPresenter(null, ActivityMain.staticAcitivity);
                }
                patientPresenter.requestPatients(1);
            }
            // Type 10 is always handled here, even when isShow is 2; other types are stored only
            // when isShow is not 2.
            if (msgType == 10 || status != 2) {
                // Type 10 only fetches the patient and the index entry when they are missing
                // locally, and then stops without storing a message.
                if (msgType == 10) {
                    if (!patientDao.has(memberId)) {
                        loadPatient(memberId);
                    }
                    if (!indexDao.detailCheck(memberId, null)) {
                        loadIndexMessage(memberId);
                    }
                    return;
                }
                NewAskModel model = parserModel(jsonObj, timer);
                if (model != null) {
                    // A comma-separated memberId stores one row per member, and the sid is
                    // prefixed with the member id so the rows stay distinct. With memberId "5,6"
                    // and sid "abc", the rows get "5abc" and "6abc".
                    if (memberId.contains(",")) {
                        String[] ids = memberId.split(",");
                        // The original sid is kept outside the loop so the prefixes don't pile up
                        // on each other.
                        String regionSid = model.getSid();
                        String mId;
                        for (int i = 0; i < ids.length; i++) {
                            mId = ids[i];
                            model.setSid(mId + regionSid);
                            model.setMemberId(mId);
                            insertToDb(model);
                        }
                    } else {
                        model.setMemberId(memberId);
                        insertToDb(model);
                    }
                    // The refresh is broadcast once, after all rows are written.
                    DoctorApplication.getInstance().sendBroadcast(new Intent("refreshIndexSingle"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * This is an upsert keyed by sid and studio id.
     */
    public void insertToDb(NewAskModel item) {
        if (dao.has(item.getSid(), item.getStudioId())) {
            dao.update(item);
        } else {
            dao.insert(item);
        }
        dao.updateNews(item);
        // Patient-owned messages raise that member's unread dot by one.
        if (item.getOwnerType() == 1) {
            int num = indexDao.getAppDotByMemberId(item.getMemberId());
            indexDao.updateAppDot(item.getMemberId(), ++num);
        }
        // A notification is shown only while the app is in the background, and never for types 45
        // and 12.
        if (item.getOwnerType() == 1 && ActivityMain.IS_INBG && item.getMsgType() != 45 && item.getMsgType() != 12) {
            pushNotify(item);
        }
        RxBus.getDefault().post(new RxBusCrossModel(item.getMemberId(), item.getSid()));
    }

    public void pushNotify(NewAskModel item) {
        if (item.getOwnerType() == 1) {
            PushInfo pushInfo = new PushInfo();
            pushInfo.busi_type = 301;
            pushInfo.memId = item.getMemberId();
            pushInfo.title = "掌控糖尿病医生端";
            String name;
            // The locally stored display name wins over the memberName carried in the message.
            Patient patient = PatientListDao.getInstance().getPatientByMemberId(item.getMemberId());
            if (patient != null)
                name = patient.getShowName();
            else
                name = item.getMemberName();
            if (item.getMsgType() == 4) {
                pushInfo.text = "患者"+  name +"向您提问啦，快去看看吧！";
            } else if (item.getMsgType() == 21) {
                pushInfo.text = "患者" + name + "购买了你的" + item.getContent() + "服务";
            } else if (item.getMsgType() == 1 || item.getMsgType() == 2 || item.getMsgType() == 3 || item.getMsgType() == 20 || item.getMsgType() == 7 || item.getMsgType() == 6) {
                pushInfo.text = "患者" + name + item.getDoctorMsg();
            } else {
                pushInfo.text = item.getDoctorMsg();
            }
            UmenPushUtil.showNotification(DoctorApplication.getInstance(), pushInfo);
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                TIMMessage message = list.get(i);
                // Only messages from the configured studio groups are parsed, and only when they
                // come from group conversations.
                if (message != null && checkGroup(message.getConversation().getPeer())) {
                    if (message.getConversation().getType() == TIMConversationType.Group) {
                        String jsonString = getJsonString(message);
                        if (!TextUtils.isEmpty(jsonString)) {
                            // The IM timestamp is in seconds and is stored in milliseconds;
                            // 1700000000 becomes 1700000000000.
                            parserContent(jsonString, message.timestamp() * 1000L);
                        }

                    }
                }
            }
        }
        return false;
    }

    /**
     * Only the first element is read. Types other than text and custom give null, which the caller
     * skips.
     */
    public static String getJsonString(TIMMessage message) {
        TIMElem element = message.getElement(0);
        String text = null;

        if (element instanceof TIMTextElem) {
            TIMTextElem textElem = (TIMTextElem) element;
            text = textElem.getText();
        } else if (element instanceof TIMCustomElem) {
            TIMCustomElem customElem = (TIMCustomElem) element;
            // The bytes are decoded with the platform default charset.
            text = new String(customElem.getData());
        }

        return text;
    }

    /**
     * The cached group list is filled from the comma-separated total group id when it is empty or
     * its first entry is empty. Matching is exact string equality.
     */
    public static boolean checkGroup(String group) {
        if (ConfigParams.CURRENT_STUDIO_GROUP_CHAT_ID.size() == 0 || TextUtils.isEmpty(ConfigParams.CURRENT_STUDIO_GROUP_CHAT_ID.get(0))) {
            String[] ids = ConfigUserManager.getTotalGroupId().split(",");
            ConfigParams.CURRENT_STUDIO_GROUP_CHAT_ID.clear();
            for (int i = 0; i < ids.length; i++) {
                ConfigParams.CURRENT_STUDIO_GROUP_CHAT_ID.add(ids[i]);
            }
        }
        for (int i = 0; i < ConfigParams.CURRENT_STUDIO_GROUP_CHAT_ID.size(); i++) {
            if (ConfigParams.CURRENT_STUDIO_GROUP_CHAT_ID.get(i).equals(group)) {
                return true;
            }
        }
        return false;

    }

    public NewAskModel parserModel(JSONObject jstr, long timeStamp) {
        try {
            NewAskModel item = new NewAskModel();
            item.setSid(jstr.optString("sid"));
            item.setIsCount(jstr.optInt("isCount"));
            item.setDoctorId(jstr.optLong("doctorId"));
            item.setStudioId(jstr.optString("studioId"));
            int ownerType = jstr.optInt("ownerType");
            // a studio-owned message from another doctor is shown as type 3
            if (ownerType == 2 && !ConfigUserManager.getDoctorId(DoctorApplication.getInstance()).equals(item.getDoctorId() + "")) {
                item.setOwnerType(3);
            } else {
                item.setOwnerType(ownerType);
            }
            item.setMsgContent(jstr.optString("msgContent"));
            item.setMsgType(jstr.optInt("msgType"));
            item.setInsertDt(jstr.optString("insertDt"));
            item.setTimeStamp(timeStamp + "");
            item.setIsDispose(jstr.optInt("isDispose"));
            // A non-numeric foreignId is left unset and the rest of the message is still parsed.
            if (!TextUtils.isEmpty(jstr.optString("foreignId"))) {
                try {
                    item.setForeignId(Long.valueOf(jstr.optString("foreignId")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            item.setDoctorName(jstr.optString("doctorName"));
            item.setDoctorHeadImageUrl(jstr.optString("doctorHeadImageUrl"));
            item.setDoctorMsg(jstr.optString("doctorMsg"));
            // The fields below are filled only when dataStr is a nested JSON object. Absent keys
            // read as "", 0 or NaN.
            JSONObject obj = jstr.optJSONObject("dataStr");
            if (obj != null) {
                item.setDataStruct(jstr.optString("dataStr"));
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
                item.setBloodglucoseValue(obj.optDouble("bloodglucoseValue"));
                item.setBloodpressuresystolic(obj.optInt("bloodpressuresystolic"));
                item.setBloodpressurediastolic(obj.optInt("bloodpressurediastolic"));
                item.setUnit(obj.optString("unit"));
                item.setBmiValue(obj.optDouble("bmiValue"));
                item.setHeigth(obj.optInt("heigth"));
                item.setWeight(obj.optInt("weight"));
                item.setContent(obj.optString("content"));
                item.setJobList(obj.optString("jobList"));
                item.setFollowupType(obj.optInt("followupType"));
                item.setEntrance(obj.optInt("entrance"));
                item.setRemindPeople(obj.optInt("remindPeople"));
                String attachList = obj.optString("attachList");
                item.setAttachList(attachList);
                item.setBuyDt(obj.optString("buyDt"));
                item.setEndDt(obj.optString("endDt"));
                item.setPrice(obj.optString("price"));
                item.setFamilyId(obj.optString("familyId"));
                item.setStart(obj.optString("start"));
                item.setEnd(obj.optString("end"));
                // Only the first attachment's type, URL and voice length are copied.
                if (!TextUtils.isEmpty(attachList)) {
                    JSONArray array = new JSONArray(attachList);
                    JSONObject objjj = array.optJSONObject(0);
                    if (objjj != null) {
                        item.setAttachType(objjj.optString("attachType"));
                        item.setAttachUrl(objjj.optString("attachUrl"));
                        item.setVoiceMins(objjj.optInt("voiceMins"));
                    }
                }
                item.setRemindTitle(obj.optString("remindTitle"));
                item.setDate(obj.optString("date"));
                item.setTime(obj.optString("time"));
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
                item.setAssess(obj.optInt("assess"));
                item.setUrl(obj.optString("url"));
                item.setDateTime(obj.optString("datetime"));
                // This overwrites the top-level doctorName, even with an empty string.
                item.setDoctorName(obj.optString("doctorName"));
                item.setDoctorPhone(obj.optString("doctorPhone"));
                item.setMemberName(obj.optString("memberName"));
                item.setRemainingTimes(obj.optString("remainingTimes"));
                item.setIsThreeTime(obj.optBoolean("isThreeTimes") ? 1 : 0);
                if (TextUtils.isEmpty(obj.optString("goodStatus")))
                    item.setGoodStatus("0");
                else
                    item.setGoodStatus(obj.optString("goodStatus"));

            }
            // Null is returned only when the attachList text is not a valid JSON array.
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void loadIndexMessage(final String memberId) {
        ObjectLoader<IndexModel> objectLoader = new ObjectLoader<>();
        objectLoader.setCommon();
        objectLoader.putPostValue("memberId", memberId);
        objectLoader.loadObject(IndexModel.class, ConfigUrlManager.LOAD_INDEX_BY_MEMBER, objectLoader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, IndexModel indexModel) {
                indexDao.insert(indexModel);
                // If the patient isn't stored yet, the refresh is delayed two seconds to leave
                // room for the patient fetch started alongside; it does not wait for that fetch.
                if (patientDao.has(memberId)) {
                    DoctorApplication.getInstance().sendBroadcast(new Intent("refreshIndexSingle"));
                } else
                    ThreadHandler.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DoctorApplication.getInstance().sendBroadcast(new Intent("refreshIndexSingle"));
                        }
                    }, 2000);
            }
        });
    }

    public void loadPatient(final String memberId) {
        ObjectLoader<PatientModel> objectLoader = new ObjectLoader<>();
        objectLoader.setCommon();
        objectLoader.putPostValue("memberId", memberId);
        objectLoader.putPostValue("studioId", ConfigParams.CURRENT_STUDIO_ID);
        objectLoader.loadObject(PatientModel.class, ConfigUrlManager.LOAD_MEMBER_BY_MEMBERID, objectLoader.new CallBack() {
            @Override
            public void onBodyObjectSuccess(boolean isFromCache, final PatientModel patient) {
                // The display name prefers the remark, then the real name, then the member name.
                if (!TextUtils.isEmpty(patient.getRemarkContent())) {
                    patient.setShowName(patient.getRemarkContent());
                } else {
                    if (!TextUtils.isEmpty(patient.getMemberRealName()))
                        patient.setShowName(patient.getMemberRealName());
                    else
                        patient.setShowName(patient.getMemberName());
                }
                // An empty member name falls back to the member id.
                if (patient.getMemberName().length() == 0) {
                    patient.setMemberName(patient.getMemberId() + "");
                }
                // This runs after the display name is set, so the remark replaces the member name
                // and the pinyin sort keys below are built from the remark.
                if(!TextUtils.isEmpty(patient.getRemarkContent())) {
                    patient.setMemberName(patient.getRemarkContent());
                }
                patient.setPinyin(Trans2PinYin.trans2PinYin(patient.getMemberName()).toLowerCase());
                patient.setPinyinHead(Util.getPinyinHead(patient.getMemberName()));
                PatientListDao.getInstance().insert(patient);
                // The same delayed refresh as in loadIndexMessage applies here when the index
                // entry is still missing.
                if (indexDao.detailCheck(memberId, null)) {
                    DoctorApplication.getInstance().sendBroadcast(new Intent("refreshIndexSingle"));
                } else
                    ThreadHandler.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DoctorApplication.getInstance().sendBroadcast(new Intent("refreshIndexSingle"));
                        }
                    }, 2000);
            }

            @Override
            public boolean onFail(int errorCode) {
                return super.onFail(errorCode);
            }
        });


    }
}
