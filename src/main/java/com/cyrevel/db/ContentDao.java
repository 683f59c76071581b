/*
 * Stores message rows built from NewAskModel in one SQLite table and reads them back, with one
 * shared instance per logged-in user. The write methods turn a model into ContentValues keyed by
 * the column constants. The read methods turn cursor rows back into models through
 * getInfoByCursor, which getListByCursor and getLocalMessageByCursor reuse. Several queries and
 * all three deletes filter on the studio column using ConfigParams.CURRENT_STUDIO_ID, so their
 * results follow whichever studio is current at call time. updateNews is the one method that works
 * on another table: it writes to the index message table, or fetches a missing entry from the
 * server and hands it to IndexMessageDao.
 */
package com.cyrevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUrlManager;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.network.ObjectLoader;
import com.cyrevel.ui.imui.LocalMessage;
import com.cyrevel.ui.imui.LocalMessageFactory;
import com.cyrevel.ui.index.model.IndexModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Final with a private constructor, so instances come only from getInstance, which also replaces
 * the instance after a login change or after close.
 */
public final class ContentDao {
    /**
     * Shared instance; replaced by getInstance when the login name differs and cleared by close.
     */
    private static ContentDao mInstance;
    /**
     * Writable handle opened once in the constructor; every method of this instance uses it, and
     * getSQLiteDatabase hands it to callers for their own queries.
     */
    private SQLiteDatabase db;
    /**
     * Login name captured at construction, compared by getInstance with the current one to decide
     * whether this instance still fits.
     */
    private String loginName;
    /**
     * Table used by every method here except updateNews, which writes to the index message table.
     */
    public static final String DB_TABLE = "contentDao";
    /**
     * Row id column; insert and insertOrRefresh fill it with the model's sid, so a row's _id and
     * sid start out equal, and update never writes it.
     */
    public static final String DB_ID = "_id";
    /**
     * Key for update on message type 4, and for delete when the model has a non-empty value.
     */
    public static final String DB_REQ_NUM = "reqNum";
    /**
     * Written from the model's studio id and compared with ConfigParams.CURRENT_STUDIO_ID in the
     * studio-scoped queries and deletes.
     */
    public static final String DB_STUDIO_ID = "StudioId";

    /**
     * Key for updateSendStatusBySid, has and the default branch of update.
     */
    public static final String DB_SID = "sid";
    public static final String DB_IS_COUNT = "isCount";
    public static final String DB_DOCTOR_ID = "doctorId";
    public static final String DB_OWNER_TYPE = "ownerType";
    public static final String DB_MSG_CONTENT = "msgContent";
    public static final String DB_MSG_TYPE = "msgType";
    public static final String DB_MEMBER_ID = "memberId";
    /**
     * Sort column for getItemBySid and getCursor, and the value that getLatestTime returns.
     */
    public static final String DB_INSERT_DT = "insertDt";
    public static final String DB_IS_DISPOSE = "isDispose";
    public static final String DB_DATA_STRUCT = "dataStruct";
    public static final String DB_UNDEAL_FOLLOW = "unDealFollow";
    public static final String DB_RECORD_TIME = "recordTime";
    /**
     * Key that getItemBySid matches on.
     */
    public static final String DB_BATCH_ID = "batchId";
    public static final String DB_PARAM_CODE = "paramCode";
    public static final String DB_PARAM_LEVEL = "paramLevel";
    public static final String DB_TITLE = "title";
    public static final String DB_BLOOD_GLUCOSE_VALUE = "bloodglucoseValue";
    public static final String DB_UNIT = "unit";
    public static final String DB_BLOOD_PRESS_SYSTOLIC = "bloodpressuresystolic";
    public static final String DB_BLOOD_PRESS_DIASTOLIC = "bloodpressurediastolic";
    public static final String DB_BMI_VALUE = "bmiValue";
    public static final String DB_HEIGTH = "heigth";
    public static final String DB_WEIGHT = "weight";
    public static final String DB_CONTENT = "content";
    public static final String DB_ENTRANCE = "entrance";
    public static final String DB_JOB_LIST = "jobList";
    public static final String DB_FOLLOWUP_TYPE = "followupType";
    /**
     * Key for updateSchedule, deleteDate, and update on message types 6 and 7.
     */
    public static final String DB_FOREIGN_ID = "foreignId";
    public static final String DB_ATTACH_LIST = "attachList";
    public static final String DB_ATTACH_URL = "attachUrl";
    public static final String DB_ATTACH_TYPE = "attachType";
    public static final String DB_VOICE_MINS = "voiceMins";
    public static final String DB_REMIND_TITLE = "remindTitle";
    public static final String DB_DATE = "date";
    public static final String DB_TIME = "time";
    public static final String DB_REMIND_PEOPLE = "remindPeople";
    /**
     * The same text names the column that updateNews writes in the index message table.
     */
    public static final String DB_SEND_STATUS = "sendStatus";
    public static final String DB_DOCTOR_MSG = "doctorContent";
    public static final String DB_TC = "TC";
    public static final String DB_TG = "TG";
    public static final String DB_HDL = "HDL";
    public static final String DB_LDL = "LDL";
    public static final String DB_FT3 = "FT3";
    public static final String DB_FT4 = "FT4";
    public static final String DB_TSH = "TSH";
    public static final String DB_TG_AB = "TG_Ab";
    public static final String DB_TPOAB = "TPOAb";
    public static final String DB_HEMOGLOBIN = "hemoglobin";
    public static final String DB_ASSESS = "assess";
    
    public static final String DB_BUY_DT = "buyDt";
    public static final String DB_END_DT = "endDt";
    public static final String DB_EMPTY_VALUE = "empty";
    public static final String DB_FULL_VALUE = "value"; 
    public static final String DB_SCHEME_NAME = "schemeName";
    public static final String DB_MONITOR_SCHEME = "monitorScheme";
    public static final String DB_PRICE = "price";    
    public static final String DB_FAMILY_ID = "familyId"; 
    public static final String DB_DOCTOR_NAME = "doctorName";
    public static final String DB_DOCTOR_HEAD_IMAGE_URL = "doctorHeadImageUrl";
    public static final String DB_DATASTRUCT_URL = "url";
    /**
     * Sort column that getLatestTime uses to pick its first or last row.
     */
    public static final String DB_TIME_STAMP = "timeStamp";
    public static final String DB_START = "start";
    public static final String DB_END = "end";
    public static final String DB_DOCTOR_PHONE = "doctorPhone";
    public static final String DB_DATE_TIME = "dateTime";
    public static final String DB_MEMBER_NAME = "memberName";
    public static final String DB_REMAIN_TIME = "remainingTimes";
    public static final String DB_IS_THREE_TIME = "isThreeTime"; 
    public static final String DB_GOOD_STATUS = "goodStatus";
    public static final String DB_LOCAL_PIC_PATH = "localPicPath";
    public static final String DB_TIM_SEND_CONTENT = "timSendContent";
    /**
     * Gets a writable handle from a new DatabaseHelper and records the login name at that moment,
     * which getInstance later compares against.
     */
    private ContentDao(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
        loginName = ConfigUserManager.getLoginName();
    }

    /**
     * Returns the shared instance, reopening the database when the logged-in user changed.
     */
    public static ContentDao getInstance() {
        // loginName holds the login name captured when this instance was built. A different name
        // at call time means another user is logged in, so the old handle is closed and a new
        // helper and database handle are created.
        if (mInstance != null && mInstance.loginName.equals(ConfigUserManager.getLoginName())) {
            return mInstance;
        } else {
            if (mInstance != null) {
                mInstance.db.close();
            }
            // The application object supplies the context, so building the instance does not
            // depend on any activity.
            mInstance = new ContentDao(DoctorApplication.getInstance());
            return mInstance;
        }
    }

    /**
     * Same handle this instance uses internally; getLatestTime also reaches it through
     * getInstance.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }

    /**
     * Copies every mapped field of the model into a new row, setting both _id and sid to the
     * model's sid. Nothing is checked first, and the row id that insert returns is not passed
     * back; a caller can test for an existing row with has beforehand.
     */
    public void insert(NewAskModel info) {
        ContentValues value = new ContentValues();
        value.put(DB_ID, info.getSid());
        value.put(DB_SID, info.getSid());
        value.put(DB_REQ_NUM, info.getReqNum());
        value.put(DB_IS_COUNT, info.getIsCount());
        value.put(DB_DOCTOR_ID, info.getDoctorId());
        value.put(DB_OWNER_TYPE, info.getOwnerType());
        value.put(DB_MSG_CONTENT, info.getMsgContent());
        value.put(DB_MSG_TYPE, info.getMsgType());
        value.put(DB_MEMBER_ID, info.getMemberId());
        value.put(DB_INSERT_DT, info.getInsertDt());
        value.put(DB_IS_DISPOSE, info.getIsDispose());
        value.put(DB_DATA_STRUCT, info.getDataStruct());
        value.put(DB_UNDEAL_FOLLOW, info.getUnDealFollow());
        value.put(DB_RECORD_TIME, info.getRecordTime());
        value.put(DB_BATCH_ID, info.getBatchId());
        value.put(DB_PARAM_CODE, info.getParamCode());
        value.put(DB_PARAM_LEVEL, info.getParamLevel());
        value.put(DB_TITLE, info.getTitle());
        value.put(DB_BLOOD_GLUCOSE_VALUE, info.getBloodglucoseValue());
        value.put(DB_UNIT, info.getUnit());
        value.put(DB_BLOOD_PRESS_SYSTOLIC, info.getBloodpressuresystolic());
        value.put(DB_BLOOD_PRESS_DIASTOLIC, info.getBloodpressurediastolic());
        value.put(DB_BMI_VALUE, info.getBmiValue());
        value.put(DB_HEIGTH, info.getHeigth());
        value.put(DB_WEIGHT, info.getWeight());
        value.put(DB_CONTENT, info.getContent());
        value.put(DB_JOB_LIST, info.getJobList());
        value.put(DB_FOLLOWUP_TYPE, info.getFollowupType());
        value.put(DB_FOREIGN_ID, info.getForeignId());
        value.put(DB_ENTRANCE, info.getEntrance()); 
        value.put(DB_ATTACH_LIST, info.getAttachList());
        value.put(DB_ATTACH_URL, info.getAttachUrl());
        value.put(DB_ATTACH_TYPE, info.getAttachType());

        value.put(DB_VOICE_MINS, info.getVoiceMins());
        value.put(DB_REMIND_TITLE, info.getRemindTitle());
        value.put(DB_DATE, info.getDate());
        value.put(DB_TIME, info.getTime());
        value.put(DB_REMIND_PEOPLE, info.getRemindPeople());
        value.put(DB_SEND_STATUS, info.getSendStatus());
        value.put(DB_DOCTOR_MSG, info.getDoctorContent());
        value.put(DB_TC, info.getTC());
        value.put(DB_TG, info.getTG());
        value.put(DB_HDL, info.getHDL());
        value.put(DB_LDL, info.getLDL());
        value.put(DB_FT3, info.getFT3());
        value.put(DB_FT4, info.getFT4());
        value.put(DB_TSH, info.getTSH());
        value.put(DB_TG_AB, info.getTG_Ab());
        value.put(DB_TPOAB, info.getTPOAb());
        value.put(DB_HEMOGLOBIN, info.getHemoglobin());
        value.put(DB_ASSESS, info.getAssess());
        
        value.put(DB_BUY_DT, info.getBuyDt());
        value.put(DB_END_DT, info.getEndDt());
        value.put(DB_EMPTY_VALUE, info.getEmpty());
        value.put(DB_FULL_VALUE, info.getFull());
        value.put(DB_SCHEME_NAME, info.getSchemeName());
        value.put(DB_MONITOR_SCHEME, info.getMonitorScheme());
        value.put(DB_PRICE, info.getPrice());    
        value.put(DB_FAMILY_ID, info.getFamilyId());
        value.put(DB_STUDIO_ID, info.getStudioId());
        value.put(DB_DOCTOR_NAME, info.getDoctorName());
        value.put(DB_DOCTOR_HEAD_IMAGE_URL, info.getDoctorHeadImageUrl());
        value.put(DB_DATASTRUCT_URL, info.getUrl());
        value.put(DB_TIME_STAMP, info.getTimeStamp());
        value.put(DB_START, info.getStart());
        value.put(DB_END, info.getEnd());
        value.put(DB_DOCTOR_PHONE, info.getDoctorPhone());
        value.put(DB_DATE_TIME, info.getDateTime());
        value.put(DB_MEMBER_NAME, info.getMemberName());
        value.put(DB_REMAIN_TIME, info.getRemainingTimes());
        value.put(DB_IS_THREE_TIME, info.getIsThreeTime());
        value.put(DB_GOOD_STATUS, info.getGoodStatus());
        value.put(DB_LOCAL_PIC_PATH, info.getLocalPicPath());
        value.put(DB_TIM_SEND_CONTENT,info.getTimSendContent());
        db.insert(DB_TABLE, null, value);
    }
    
    /**
     * Updates the member's index entry, or loads it from the server and stores it when it is missing.
     */
    public void updateNews(NewAskModel model) {
        // Columns here are named by literal text because they belong to the index message table,
        // not to DB_TABLE.
        ContentValues values = new ContentValues();
        model.getMsgType();
        // studioAppMsg is written only when the doctor message is non-empty, so an empty one
        // leaves the stored value as it was.
        if (!TextUtils.isEmpty(model.getDoctorMsg())) {
            values.put("studioAppMsg", model.getDoctorMsg());
        }
        // insertDt and sendStatus are always overwritten on the matched index row.
        values.put("insertDt", model.getInsertDt());
        values.put("sendStatus", model.getSendStatus());
        if(IndexMessageDao.getInstance().detailCheck(model.getMemberId(), model.getStudioId())){
            // The update is limited to the studio used in the check above: the model's own studio
            // id, or the current studio when the model has none.
            db.update("indexmessageDao", values,
                    "_id=? and StudioId = ?"
                    , new String[] { model.getMemberId(), model.getStudioId() == null ? ConfigParams.CURRENT_STUDIO_ID : model.getStudioId() });
        }else{
            // When detailCheck finds no entry, the values built above are not used. The entry is
            // requested for the member, and this method returns before the response arrives.
            ObjectLoader<IndexModel> loader = new ObjectLoader<IndexModel>();
            loader.setCommon();
            loader.putPostValue("memberId", model.getMemberId());
            loader.loadObject(IndexModel.class, ConfigUrlManager.LOAD_INDEX_BY_MEMBER, loader.new CallBack() {
                @Override
                public void onBodyObjectSuccess(boolean isFromCache, IndexModel model) {
                    // Here model is the callback's IndexModel parameter, which shadows the outer
                    // NewAskModel; the loaded entry is inserted as received.
                    IndexMessageDao.getInstance().insert(model);
                }
            });
        }
    }
    /**
     * Matches the batchId column, not sid, within the current studio. Returns the first row in
     * descending insertDt order, or null when no row matches.
     */
    public NewAskModel getItemBySid(String batchId){
    	NewAskModel info = null;
    	// The studio id is placed into the selection text, and only the batch id goes in as a bind
    	// argument.
    	Cursor c = db.query(DB_TABLE, null, DB_BATCH_ID + "=? and " + 
    			DB_STUDIO_ID+ " = " +ConfigParams.CURRENT_STUDIO_ID,
				new String[] { String.valueOf(batchId) }, null, null, DB_INSERT_DT + " desc");
		// An empty result leaves info null; the cursor is closed on both paths.
		if (c.getCount() != 0) {
			c.moveToFirst();
			info = getInfoByCursor(c);
		}
		c.close();
    	return info;
    }
    /**
     * Changes only sendStatus, on every row with that sid in any studio, since no studio filter is
     * added.
     */
    public void updateSendStatusBySid(String sid,int sendStatus){
    	ContentValues values = new ContentValues();
    	values.put(DB_SEND_STATUS, sendStatus);
    	db.update(DB_TABLE, values, DB_SID + "=?", new String[] { String.valueOf(sid) });
    }

	/**
	 * Overwrites every mapped column of the matched rows except _id, which keeps the value it got
	 * on insert. The msgType check at the end picks the key column, and the match is not limited
	 * to one studio.
	 */
	public void update(NewAskModel info) {
        ContentValues value = new ContentValues();
        value.put(DB_REQ_NUM, info.getReqNum());
        value.put(DB_SID, info.getSid());
        value.put(DB_IS_COUNT, info.getIsCount());
        value.put(DB_DOCTOR_ID, info.getDoctorId());
        value.put(DB_OWNER_TYPE, info.getOwnerType());
        value.put(DB_MSG_CONTENT, info.getMsgContent());
        value.put(DB_MSG_TYPE, info.getMsgType());
        value.put(DB_MEMBER_ID, info.getMemberId());
        value.put(DB_INSERT_DT, info.getInsertDt());
        value.put(DB_IS_DISPOSE, info.getIsDispose());
        value.put(DB_DATA_STRUCT, info.getDataStruct());
        value.put(DB_UNDEAL_FOLLOW, info.getUnDealFollow());
        value.put(DB_RECORD_TIME, info.getRecordTime());
        value.put(DB_BATCH_ID, info.getBatchId());
        value.put(DB_PARAM_CODE, info.getParamCode());
        value.put(DB_PARAM_LEVEL, info.getParamLevel());
        value.put(DB_TITLE, info.getTitle());
        value.put(DB_BLOOD_GLUCOSE_VALUE, info.getBloodglucoseValue());
        value.put(DB_UNIT, info.getUnit());
        value.put(DB_BLOOD_PRESS_SYSTOLIC, info.getBloodpressuresystolic());
        value.put(DB_BLOOD_PRESS_DIASTOLIC, info.getBloodpressurediastolic());
        value.put(DB_BMI_VALUE, info.getBmiValue());
        value.put(DB_HEIGTH, info.getHeigth());
        value.put(DB_WEIGHT, info.getWeight());
        value.put(DB_CONTENT, info.getContent());
        value.put(DB_JOB_LIST, info.getJobList());
        value.put(DB_FOLLOWUP_TYPE, info.getFollowupType());
        value.put(DB_FOREIGN_ID, info.getForeignId());
        value.put(DB_ENTRANCE, info.getEntrance());

        value.put(DB_ATTACH_LIST, info.getAttachList());
        value.put(DB_ATTACH_URL, info.getAttachUrl());
        value.put(DB_ATTACH_TYPE, info.getAttachType());

        value.put(DB_VOICE_MINS, info.getVoiceMins());
        value.put(DB_REMIND_TITLE, info.getRemindTitle());
        value.put(DB_DATE, info.getDate());
        value.put(DB_TIME, info.getTime());
        value.put(DB_REMIND_PEOPLE, info.getRemindPeople());
        value.put(DB_SEND_STATUS, info.getSendStatus());
        value.put(DB_DOCTOR_MSG, info.getDoctorContent());
        value.put(DB_TC, info.getTC());
        value.put(DB_TG, info.getTG());
        value.put(DB_HDL, info.getHDL());
        value.put(DB_LDL, info.getLDL());
        value.put(DB_FT3, info.getFT3());
        value.put(DB_FT4, info.getFT4());
        value.put(DB_TSH, info.getTSH());
        value.put(DB_TG_AB, info.getTG_Ab());
        value.put(DB_TPOAB, info.getTPOAb());
        value.put(DB_HEMOGLOBIN, info.getHemoglobin());
        value.put(DB_ASSESS, info.getAssess());
        
        value.put(DB_BUY_DT, info.getBuyDt());
        value.put(DB_END_DT, info.getEndDt());
        value.put(DB_EMPTY_VALUE, info.getEmpty());
        value.put(DB_FULL_VALUE, info.getFull());
        value.put(DB_SCHEME_NAME, info.getSchemeName());
        value.put(DB_MONITOR_SCHEME, info.getMonitorScheme());
        value.put(DB_PRICE, info.getPrice());
        value.put(DB_FAMILY_ID, info.getFamilyId());
        value.put(DB_STUDIO_ID, info.getStudioId());
        value.put(DB_DOCTOR_NAME, info.getDoctorName());
        value.put(DB_DOCTOR_HEAD_IMAGE_URL, info.getDoctorHeadImageUrl());
        value.put(DB_DATASTRUCT_URL, info.getUrl());
        value.put(DB_TIME_STAMP, info.getTimeStamp());
        value.put(DB_START, info.getStart());
        value.put(DB_END, info.getEnd());
        value.put(DB_DOCTOR_PHONE, info.getDoctorPhone());
        value.put(DB_DATE_TIME, info.getDateTime());
        value.put(DB_MEMBER_NAME, info.getMemberName());
        value.put(DB_REMAIN_TIME, info.getRemainingTimes());
        value.put(DB_IS_THREE_TIME, info.getIsThreeTime());
        value.put(DB_GOOD_STATUS, info.getGoodStatus());
        value.put(DB_LOCAL_PIC_PATH, info.getLocalPicPath());
        value.put(DB_TIM_SEND_CONTENT,info.getTimSendContent());
        // the key column depends on the message type
        if (info.getMsgType() == 6
                || info.getMsgType() == 7) {
            // With msgType 7 and foreignId 12, every row whose foreignId is 12 is rewritten, even
            // rows with a different sid. The long is turned into text so it can be bound as a
            // selection argument.
            db.update(DB_TABLE, value, DB_FOREIGN_ID + "=?", new String[] { info.getForeignId()+"" });
        }else if(info.getMsgType() == 4){
        	// Bind arguments must be non-null, so a type 4 model needs a reqNum here, just as the
        	// default branch needs a sid.
        	db.update(DB_TABLE, value, DB_REQ_NUM+"=?", new String[] { info.getReqNum() });
        }else {
            db.update(DB_TABLE, value, DB_SID + "=?", new String[] { info.getSid() });
        }
    }
    
    /**
     * Replaces the rows when isAdd is set, otherwise updates the existing rows by id and studio.
     */
    public void insertOrRefresh(ArrayList<NewAskModel> list,boolean isAdd) {
        // All ContentValues are built before the transaction starts, so the transaction covers
        // only database writes.
        ArrayList<ContentValues> listValue = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            NewAskModel info = list.get(i);
            ContentValues value = new ContentValues();
            value.put(DB_ID, info.getSid());
            value.put(DB_SID, info.getSid());
            value.put(DB_REQ_NUM, info.getReqNum());
            value.put(DB_IS_COUNT, info.getIsCount());
            value.put(DB_DOCTOR_ID, info.getDoctorId());
            value.put(DB_OWNER_TYPE, info.getOwnerType());
            value.put(DB_MSG_CONTENT, info.getMsgContent());
            value.put(DB_MSG_TYPE, info.getMsgType());
            value.put(DB_MEMBER_ID, info.getMemberId());
            value.put(DB_INSERT_DT, info.getInsertDt());
            value.put(DB_IS_DISPOSE, info.getIsDispose());
            value.put(DB_DATA_STRUCT, info.getDataStruct());
            value.put(DB_UNDEAL_FOLLOW, info.getUnDealFollow());
            value.put(DB_RECORD_TIME, info.getRecordTime());
            value.put(DB_BATCH_ID, info.getBatchId());
            value.put(DB_PARAM_CODE, info.getParamCode());
            value.put(DB_PARAM_LEVEL, info.getParamLevel());
            value.put(DB_TITLE, info.getTitle());
            value.put(DB_BLOOD_GLUCOSE_VALUE, info.getBloodglucoseValue());
            value.put(DB_UNIT, info.getUnit());
            value.put(DB_BLOOD_PRESS_SYSTOLIC, info.getBloodpressuresystolic());
            value.put(DB_BLOOD_PRESS_DIASTOLIC, info.getBloodpressurediastolic());
            value.put(DB_BMI_VALUE, info.getBmiValue());
            value.put(DB_HEIGTH, info.getHeigth());
            value.put(DB_WEIGHT, info.getWeight());
            value.put(DB_CONTENT, info.getContent());
            value.put(DB_JOB_LIST, info.getJobList());
            value.put(DB_FOLLOWUP_TYPE, info.getFollowupType());
            value.put(DB_FOREIGN_ID, info.getForeignId());
            value.put(DB_ENTRANCE, info.getEntrance());
            value.put(DB_ATTACH_LIST, info.getAttachList());
            value.put(DB_ATTACH_URL, info.getAttachUrl());
            value.put(DB_ATTACH_TYPE, info.getAttachType());

            value.put(DB_VOICE_MINS, info.getVoiceMins());
            value.put(DB_REMIND_TITLE, info.getRemindTitle());
            value.put(DB_DATE, info.getDate());
            value.put(DB_TIME, info.getTime());
            value.put(DB_REMIND_PEOPLE, info.getRemindPeople());
            value.put(DB_SEND_STATUS, info.getSendStatus());
            value.put(DB_DOCTOR_MSG, info.getDoctorContent());
            value.put(DB_TC, info.getTC());
            value.put(DB_TG, info.getTG());
            value.put(DB_HDL, info.getHDL());
            value.put(DB_LDL, info.getLDL());
            value.put(DB_FT3, info.getFT3());
            value.put(DB_FT4, info.getFT4());
            value.put(DB_TSH, info.getTSH());
            value.put(DB_TG_AB, info.getTG_Ab());
            value.put(DB_TPOAB, info.getTPOAb());
            value.put(DB_HEMOGLOBIN, info.getHemoglobin());
            value.put(DB_ASSESS, info.getAssess());
            
            value.put(DB_BUY_DT, info.getBuyDt());
            value.put(DB_END_DT, info.getEndDt());
            value.put(DB_EMPTY_VALUE, info.getEmpty());
            value.put(DB_FULL_VALUE, info.getFull());
            value.put(DB_SCHEME_NAME, info.getSchemeName());
            value.put(DB_MONITOR_SCHEME, info.getMonitorScheme());
            value.put(DB_PRICE, info.getPrice());    
            value.put(DB_FAMILY_ID, info.getFamilyId());
            value.put(DB_STUDIO_ID, info.getStudioId());
            value.put(DB_DOCTOR_NAME, info.getDoctorName());
            value.put(DB_DOCTOR_HEAD_IMAGE_URL, info.getDoctorHeadImageUrl());
            value.put(DB_DATASTRUCT_URL, info.getUrl());
            value.put(DB_TIME_STAMP, info.getTimeStamp());
            value.put(DB_START, info.getStart());
            value.put(DB_END, info.getEnd());
            value.put(DB_DOCTOR_PHONE, info.getDoctorPhone());
            value.put(DB_DATE_TIME, info.getDateTime());
            value.put(DB_MEMBER_NAME, info.getMemberName());
            value.put(DB_REMAIN_TIME, info.getRemainingTimes());
            value.put(DB_IS_THREE_TIME, info.getIsThreeTime());
            value.put(DB_GOOD_STATUS, info.getGoodStatus());
            value.put(DB_LOCAL_PIC_PATH, info.getLocalPicPath());
            value.put(DB_TIM_SEND_CONTENT,info.getTimSendContent());
            listValue.add(value);
        }
        // One transaction covers the whole batch. Any exception in a write is caught,
        // setTransactionSuccessful is skipped, and endTransaction then rolls back every write of
        // this call.
        db.beginTransaction();
        try {
            // listValue and list share indices, so j also selects the model whose sid and studio
            // form the update key.
            for (int j = 0; j < listValue.size(); j++) {
            	if(isAdd){
            		// replace deletes any existing row that conflicts with the new one on a unique
            		// constraint, then inserts the new row.
            		db.replace(DB_TABLE, null, listValue.get(j));
            	}else{
            		// Refresh mode changes only rows whose _id equals the sid and whose StudioId
            		// equals the model's studio id; models without such a row change nothing.
            		// String.valueOf turns a null studio id into the text "null".
            		db.update(DB_TABLE, listValue.get(j), DB_ID+"=? and " + DB_STUDIO_ID + "=?",
    	            		new String[]{list.get(j).getSid(), String.valueOf(list.get(j).getStudioId())});
            	}
            	
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
    /**
     * Writes only the schedule fields (date, title, time, remindPeople, remindTitle) to every row
     * with the model's foreignId, in any studio; foreignId itself is rewritten with the same
     * value.
     */
    public void updateSchedule(NewAskModel info){
    	ContentValues value = new ContentValues();
		value.put(DB_FOREIGN_ID, info.getForeignId());
		value.put(DB_DATE, info.getDate());
    	value.put(DB_TITLE, info.getTitle());
		value.put(DB_TIME, info.getTime());
		value.put(DB_REMIND_PEOPLE, info.getRemindPeople());
		value.put(DB_REMIND_TITLE, info.getRemindTitle());
		db.update(DB_TABLE, value, DB_FOREIGN_ID + "=?", new String[] { info.getForeignId()+""});
    }
    /**
     * Builds a model from the cursor's current row, looking up each column by name. The cursor
     * must already be positioned on a row and must include every column read here, as a query on
     * this table with a null projection does. It is static so that cursors from callers' own
     * queries can be mapped too.
     */
    public static NewAskModel getInfoByCursor(Cursor c) {
        NewAskModel info = new NewAskModel();
        info.setReqNum(c.getString(c.getColumnIndex(DB_REQ_NUM)));
        info.setSid(c.getString(c.getColumnIndex(DB_SID)));
        info.setIsCount(c.getInt(c.getColumnIndex(DB_IS_COUNT)));
        info.setDoctorId(c.getLong(c.getColumnIndex(DB_DOCTOR_ID)));
        info.setOwnerType(c.getInt(c.getColumnIndex(DB_OWNER_TYPE)));
        info.setMsgContent(c.getString(c.getColumnIndex(DB_MSG_CONTENT)));
        info.setMsgType(c.getInt(c.getColumnIndex(DB_MSG_TYPE)));
        info.setMemberId(c.getString(c.getColumnIndex(DB_MEMBER_ID)));
        info.setInsertDt(c.getString(c.getColumnIndex(DB_INSERT_DT)));
        info.setIsDispose(c.getInt(c.getColumnIndex(DB_IS_DISPOSE)));
        info.setDataStruct(c.getString(c.getColumnIndex(DB_DATA_STRUCT)));
        info.setUnDealFollow(c.getInt(c.getColumnIndex(DB_UNDEAL_FOLLOW)));
        info.setRecordTime(c.getString(c.getColumnIndex(DB_RECORD_TIME)));
        info.setBatchId(c.getString(c.getColumnIndex(DB_BATCH_ID)));
        info.setParamCode(c.getString(c.getColumnIndex(DB_PARAM_CODE)));
        info.setParamLevel(c.getInt(c.getColumnIndex(DB_PARAM_LEVEL)));
        info.setTitle(c.getString(c.getColumnIndex(DB_TITLE)));
        info.setBloodglucoseValue(c.getDouble(c.getColumnIndex(DB_BLOOD_GLUCOSE_VALUE)));
        info.setUnit(c.getString(c.getColumnIndex(DB_UNIT)));
        info.setBloodpressuresystolic(c.getInt(c.getColumnIndex(DB_BLOOD_PRESS_SYSTOLIC)));
        info.setBloodpressurediastolic(c.getInt(c.getColumnIndex(DB_BLOOD_PRESS_DIASTOLIC)));
        info.setBmiValue(c.getDouble(c.getColumnIndex(DB_BMI_VALUE)));
        info.setHeigth(c.getInt(c.getColumnIndex(DB_HEIGTH)));
        info.setWeight(c.getInt(c.getColumnIndex(DB_WEIGHT)));
        info.setContent(c.getString(c.getColumnIndex(DB_CONTENT)));
        info.setJobList(c.getString(c.getColumnIndex(DB_JOB_LIST)));
        info.setFollowupType(c.getInt(c.getColumnIndex(DB_FOLLOWUP_TYPE)));
        info.setForeignId(c.getLong(c.getColumnIndex(DB_FOREIGN_ID)));
        info.setEntrance(c.getInt(c.getColumnIndex(DB_ENTRANCE)));
        info.setAttachList(c.getString(c.getColumnIndex(DB_ATTACH_LIST)));
        info.setAttachUrl(c.getString(c.getColumnIndex(DB_ATTACH_URL)));
        info.setAttachType(c.getString(c.getColumnIndex(DB_ATTACH_TYPE)));

        info.setVoiceMins(c.getInt(c.getColumnIndex(DB_VOICE_MINS)));
        info.setRemindTitle(c.getString(c.getColumnIndex(DB_REMIND_TITLE)));
        info.setDate(c.getString(c.getColumnIndex(DB_DATE)));
        info.setTime(c.getString(c.getColumnIndex(DB_TIME)));
        info.setRemindPeople(c.getInt(c.getColumnIndex(DB_REMIND_PEOPLE)));
        info.setSendStatus(c.getInt(c.getColumnIndex(DB_SEND_STATUS)));
        info.setDoctorContent(c.getString(c.getColumnIndex(DB_DOCTOR_MSG)));
        info.setTC(c.getString(c.getColumnIndex(DB_TC)));
        info.setTG(c.getString(c.getColumnIndex(DB_TG)));
        info.setHDL(c.getString(c.getColumnIndex(DB_HDL)));
        info.setLDL(c.getString(c.getColumnIndex(DB_LDL)));
        info.setFT3(c.getString(c.getColumnIndex(DB_FT3)));
        info.setFT4(c.getString(c.getColumnIndex(DB_FT4)));
        info.setTSH(c.getString(c.getColumnIndex(DB_TSH)));
        info.setTG_Ab(c.getString(c.getColumnIndex(DB_TG_AB)));
        info.setTPOAb(c.getString(c.getColumnIndex(DB_TPOAB)));
        info.setHemoglobin(c.getString(c.getColumnIndex(DB_HEMOGLOBIN)));
        info.setAssess(c.getInt(c.getColumnIndex(DB_ASSESS)));
        
        info.setBuyDt(c.getString(c.getColumnIndex(DB_BUY_DT)));
        info.setEndDt(c.getString(c.getColumnIndex(DB_END_DT)));
        info.setEmpty(c.getString(c.getColumnIndex(DB_EMPTY_VALUE)));
        info.setFull(c.getString(c.getColumnIndex(DB_FULL_VALUE)));
        info.setSchemeName(c.getString(c.getColumnIndex(DB_SCHEME_NAME)));
        info.setMonitorScheme(c.getString(c.getColumnIndex(DB_MONITOR_SCHEME)));
        info.setPrice(c.getString(c.getColumnIndex(DB_PRICE)));    
        info.setFamilyId(c.getString(c.getColumnIndex(DB_FAMILY_ID)));
        info.setStudioId(c.getString(c.getColumnIndex(DB_STUDIO_ID)));
        info.setDoctorName(c.getString(c.getColumnIndex(DB_DOCTOR_NAME)));
        info.setDoctorHeadImageUrl(c.getString(c.getColumnIndex(DB_DOCTOR_HEAD_IMAGE_URL)));
        info.setUrl(c.getString(c.getColumnIndex(DB_DATASTRUCT_URL)));
        info.setTimeStamp(c.getString(c.getColumnIndex(DB_TIME_STAMP)));
        info.setStart(c.getString(c.getColumnIndex(DB_START)));
        info.setEnd(c.getString(c.getColumnIndex(DB_END)));
        info.setDoctorPhone(c.getString(c.getColumnIndex(DB_DOCTOR_PHONE)));
        info.setDateTime(c.getString(c.getColumnIndex(DB_DATE_TIME)));
        info.setMemberName(c.getString(c.getColumnIndex(DB_MEMBER_NAME)));
        info.setRemainingTimes(c.getString(c.getColumnIndex(DB_REMAIN_TIME)));
        info.setIsThreeTime(c.getInt(c.getColumnIndex(DB_IS_THREE_TIME)));
        info.setGoodStatus(c.getString(c.getColumnIndex(DB_GOOD_STATUS)));
        info.setLocalPicPath(c.getString(c.getColumnIndex(DB_LOCAL_PIC_PATH)));
        info.setTimSendContent(c.getString(c.getColumnIndex(DB_TIM_SEND_CONTENT)));
        return info;
    }

    /**
     * Maps every row, starting from the first; a null or empty cursor yields an empty list. The
     * cursor is left open after the loop moves past its last row, so the caller closes it.
     */
    public static List<NewAskModel> getListByCursor(Cursor c) {
        List<NewAskModel> list = new ArrayList<NewAskModel>();
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                NewAskModel info = getInfoByCursor(c);
                list.add(info);
            } while (c.moveToNext());
        }
        return list;
    }

    /**
     * Same walk as getListByCursor, but LocalMessageFactory turns each model into a LocalMessage
     * using the given member name, avatar and news id.
     */
    public static List<LocalMessage> getLocalMessageByCursor(Cursor c, String memberName,String memberAvatar,String newsId) {
        List<LocalMessage> list = new ArrayList<LocalMessage>();
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                NewAskModel info = getInfoByCursor(c);
                list.add(LocalMessageFactory.getMessage(info, memberName, memberAvatar, newsId));
            } while (c.moveToNext());
        }
        // Unlike getListByCursor, this method closes the cursor it was given, so callers must not
        // read that cursor afterwards.
        if (c != null) {
            c.close();
        }
        return list;
    }

    /**
     * With no reqNum the row is found by _id, which holds the sid; otherwise reqNum is the key.
     * Both branches remove rows only in the current studio.
     */
    public void delete(NewAskModel info) {
    	if(TextUtils.isEmpty(info.getReqNum())){
    		db.delete(DB_TABLE, DB_ID + "=? and "+ DB_STUDIO_ID +" = "+ConfigParams.CURRENT_STUDIO_ID, new String[] { info.getSid() });
    	}else{
    		db.delete(DB_TABLE, DB_REQ_NUM + "=? and "+ DB_STUDIO_ID +" = "+ConfigParams.CURRENT_STUDIO_ID, new String[] { info.getReqNum() });
    	}
    }

    /**
     * Removes every row of the member in the current studio.
     */
    public void delete(String memberId) {
        db.delete(DB_TABLE, DB_MEMBER_ID + "=? and " + DB_STUDIO_ID +" = "+ConfigParams.CURRENT_STUDIO_ID, new String[] { memberId });
    }
    /**
     * Removes rows by foreignId in the current studio, the same key updateSchedule uses.
     */
    public void deleteDate(NewAskModel dateInfo){
    	db.delete(DB_TABLE,DB_FOREIGN_ID+"=? and "+ DB_STUDIO_ID +" = "+ConfigParams.CURRENT_STUDIO_ID, new String[] {dateInfo.getForeignId()+""});
    }
    /**
     * Counts rows with the given sid and studio. String.valueOf turns a null argument into the
     * text "null", which matches only a stored "null".
     */
    public boolean has(String sid,String studioId) {
        String sqlString = "select count(*) from " + DB_TABLE + " where " + DB_SID + "=? and StudioId=?";
        Cursor c = db.rawQuery(sqlString, new String[] { String.valueOf(sid), String.valueOf(studioId) });
        // count(*) always returns exactly one row, so the first row holds the count, which is 0
        // when nothing matches.
        c.moveToFirst();
        long count = c.getLong(0);
        c.close();
        return 0 < count ? true : false;
    }

    /**
     * Runs a caller-built selection over the whole table, with no studio filter and no bind
     * arguments; the caller closes the returned cursor.
     */
    public Cursor getCursorByString(String selection) {
        return db.query(DB_TABLE, null, selection, null, null, null, null);
    }
    /**
     * Runs caller-supplied SQL with no bind arguments; the returned cursor belongs to the caller.
     */
    public Cursor rawQuery(String sql){
        return db.rawQuery(sql, null);
    }
    /**
     * Pages hold 20 rows; returns null when the page is past the last one.
     */
    public Cursor getCursor(int page) {
        Cursor c;
        // pageAll is the row count divided by 20, rounded up: 45 rows give 2 + 1 = 3 pages. With 0
        // rows pageAll is 0, so only page 0 passes the check below.
        int pageAll = getCount() / 20;
        if (getCount() % 20 > 0) {
            pageAll += 1;
        }
        if (page <= pageAll) {
            String sql;
            // position is the offset of the first returned row in ascending insertDt order, so
            // each later page reaches further back and still includes all newer rows. With 45
            // rows, page 1 gives offset 25 (20 rows), page 2 gives offset 5 (40 rows), and page 3
            // gives -15, which takes the branch returning all 45. Page 0 gives offset 45 and an
            // empty cursor.
            int position = getCount() - page * 20;
            if (position <= 0) {
                // Once the offset would be zero or negative, the full ordered list for the current
                // studio is returned with no limit.
                sql = "Select * from "+DB_TABLE+" WHERE "+ DB_STUDIO_ID +" = "+ConfigParams.CURRENT_STUDIO_ID+" order by " + DB_INSERT_DT;
                c = db.rawQuery(sql, new String[] {});
            } else {
                sql = "Select * from "+DB_TABLE+" WHERE "+ DB_STUDIO_ID +" = "+ConfigParams.CURRENT_STUDIO_ID+" order by " + DB_INSERT_DT + " limit ?,?";
                // SQLite reads "limit ?,?" as offset then count. A count of total minus one is at
                // least as large as the rows left after any positive offset, so every row from
                // position onward is returned. Each getCount call here runs its query again.
                c = db.rawQuery(sql, new String[] { position + "", (getCount() - 1) + "" });
            }
            // The caller closes the returned cursor.
            return c;
        }
        return null;
    }

    /**
     * Counts rows in the current studio; the long from count(*) is narrowed to int.
     */
    public int getCount() {
        String sql = "select count(*) from " + DB_TABLE + " where "+ DB_STUDIO_ID +" = "+ConfigParams.CURRENT_STUDIO_ID;
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        long longcount = c.getLong(0);
        c.close();
        return (int) longcount;
    }
    /**
     * Orders the member's rows in the current studio by timeStamp ascending and takes the last row
     * when latest is set, otherwise the first. It returns that row's insertDt, not its timeStamp,
     * and expects the member to have at least one row.
     */
    public String getLatestTime(String memberId,boolean latest){
    	String selecttion = DB_MEMBER_ID + "=? and "+
    	DB_STUDIO_ID+"=" +ConfigParams.CURRENT_STUDIO_ID;
    	// The query goes through getInstance, so after a login change it reads from the newly
    	// opened database rather than this instance's handle.
    	Cursor c = ContentDao.getInstance().getSQLiteDatabase().query(DB_TABLE, null, selecttion,
    			new String[] { memberId }, null, null, DB_TIME_STAMP + " asc");
    	if(latest){
    		c.moveToLast();
    	}else{
    		c.moveToFirst();
    	}
    	String insertTime = c.getString(c.getColumnIndex(DB_INSERT_DT));
		c.close();
    	return insertTime;
    }

    /**
     * Closes the handle and clears the shared instance, so the next getInstance opens a new one;
     * references still held to this instance keep the closed handle.
     */
    public void close() {
        db.close();
        mInstance = null;
    }
}
