/*
 * Stores patients' join requests in a local SQLite table, one row per member, and scopes most
 * reads and writes to ConfigParams.CURRENT_STUDIO_ID. Each request is written with its member id
 * as the _id key. has, update and updateDispose therefore look requests up by member id within the
 * current studio. The counting methods and recentUnacceptName treat dealStatus 0 as not yet dealt
 * with. getInstance keeps one cached instance and handle per login name and closes the old handle
 * when the user changes. getSQLiteDatabase and getCursorByString hand that handle's data straight
 * to callers.
 */
package com.cyrevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.privano.util.Log;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.ui.patientrequest.model.PatientRequestModel;

/**
 * 患者加入请求 类
 */
public class PatientRequestAddDao {

    private SQLiteDatabase db;
    private String loginName;
    /**
     * Public and static, so other code can reach the cached instance directly; close() resets it
     * to null.
     */
    public static PatientRequestAddDao mInstance;

    public final static String DB_TABLE = "patientRequestAddDao";
    public final static String DB_ID = "_id";
    public final static String DB_DATA_STRING = "dataStr";
    public final static String DB_DEAL_STATUS = "dealStatus";
    public final static String DB_DOCTOR_ID = "doctorId";
    public final static String DB_INSERT_DT = "insertDt";
    public final static String DB_IS_VALID = "isValid";
    public final static String DB_MEMBER_ID = "memberId";
    public final static String DB_MEMBER_NAME = "memberName";
    public final static String DB_MODIFY_DT = "modifyDt";
    public final static String DB_ORIGIN = "origin";
    public final static String DB_REQUEST_ID = "requestId";
    public final static String DB_STUDIO_ID = "studioId";
    public final static String DB_PER_REAL_PHOTO = "perRealPhotoS";



    private PatientRequestAddDao(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        this.loginName = ConfigUserManager.getLoginName();
    }

    /**
     * The cached instance is reused only while the login name matches the one captured at
     * construction. Otherwise the old handle is closed and a new instance with its own handle
     * replaces it.
     */
    public static PatientRequestAddDao getInstance() {
        if (mInstance != null&&mInstance.loginName.equals(ConfigUserManager.getLoginName())) {
            return mInstance;
        }
        if (mInstance != null) {
            mInstance.db.close();
        }
        mInstance = new PatientRequestAddDao(DoctorApplication.getInstance());
        return mInstance;
    }

    /**
     * Returns the shared handle itself, so callers should not keep it after a login change or
     * close(). Either of those closes this handle.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }

    public boolean has(String key) {

        String colunms[] = new String[]{DB_ID};
        // The key is bound and compared with _id, which insert fills from the member id. The
        // studio id is concatenated into the SQL, so only a current-studio row counts.
        Cursor cursor = db.query(DB_TABLE, colunms, "_id=? and studioId="+ConfigParams.CURRENT_STUDIO_ID, new String[]{String.valueOf(key)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

   public void insert(PatientRequestModel news) {

        ContentValues value = new ContentValues();
        // The member id doubles as the row key and is also stored in memberId. If the table keys
        // rows on _id, a second insert for the same member makes SQLiteDatabase.insert return -1
        // instead of throwing.
        value.put(DB_ID, news.getMemberId());
        value.put(DB_DATA_STRING, news.getDataStr());
        value.put(DB_DEAL_STATUS,news.getDealStatus());
        value.put(DB_DOCTOR_ID, news.getDoctorId());
        value.put(DB_INSERT_DT, news.getInsertDt());
        value.put(DB_IS_VALID, news.getIsValid());
        value.put(DB_MEMBER_ID, news.getMemberId());
        value.put(DB_MEMBER_NAME, news.getMemberName());
        value.put(DB_MODIFY_DT, news.getModifyDt());
       value.put(DB_ORIGIN, news.getOrigin());
       value.put(DB_REQUEST_ID, news.getRequestId());
       value.put(DB_STUDIO_ID, news.getStudioId());
       // The photo is written only when non-empty; otherwise the column keeps its default on
       // insert.
       if(!TextUtils.isEmpty(news.getPerRealPhotoS())) {
           value.put(DB_PER_REAL_PHOTO,news.getPerRealPhotoS());
       }
        db.insert(DB_TABLE, null, value);
    }

    public void update(PatientRequestModel news) {

        ContentValues value = new ContentValues();
        value.put(DB_ID, news.getMemberId());
        value.put(DB_DATA_STRING, news.getDataStr());
        value.put(DB_DEAL_STATUS, news.getDealStatus());
        value.put(DB_DOCTOR_ID, news.getDoctorId());
        value.put(DB_INSERT_DT, news.getInsertDt());
        value.put(DB_IS_VALID, news.getIsValid());
        value.put(DB_MEMBER_ID, news.getMemberId());
        value.put(DB_MEMBER_NAME, news.getMemberName());
        value.put(DB_MODIFY_DT, news.getModifyDt());
        value.put(DB_ORIGIN, news.getOrigin());
        value.put(DB_REQUEST_ID, news.getRequestId());
        value.put(DB_STUDIO_ID, news.getStudioId());
        // Skipping an empty photo here leaves the photo already stored in the row unchanged.
        if(!TextUtils.isEmpty(news.getPerRealPhotoS())) {
            value.put(DB_PER_REAL_PHOTO, news.getPerRealPhotoS());
        }
        // Matches by member id within the current studio, so a row of another studio with the same
        // key is untouched; a null member id becomes "null".
        db.update(DB_TABLE, value, DB_ID + "=? and studioId="+ConfigParams.CURRENT_STUDIO_ID, new String[]{news.getMemberId() + ""});
    }


    /**
     * Changes only dealStatus; instId is compared with _id, which holds the member id.
     */
    public void updateDispose(String instId,int isDispose) {

        ContentValues value = new ContentValues();
        value.put(DB_DEAL_STATUS,isDispose);
        db.update(DB_TABLE, value, DB_ID + "=? and studioId="+ConfigParams.CURRENT_STUDIO_ID, new String[]{instId});
    }

    /**
     * Static mapper for the row the cursor currently points at; the caller positions and closes
     * it. dealStatus is read as an int, every other column as text, and _id is skipped.
     */
    public static PatientRequestModel getNewsInfoByCursor(Cursor cursor) {
        PatientRequestModel newsInfo = new PatientRequestModel();
        newsInfo.setDataStr(cursor.getString(cursor.getColumnIndex(DB_DATA_STRING)));
        newsInfo.setDealStatus(cursor.getInt(cursor.getColumnIndex(DB_DEAL_STATUS)));
        newsInfo.setDoctorId(cursor.getString(cursor.getColumnIndex(DB_DOCTOR_ID)));
        newsInfo.setInsertDt(cursor.getString(cursor.getColumnIndex(DB_INSERT_DT)));

        newsInfo.setIsValid(cursor.getString(cursor.getColumnIndex(DB_IS_VALID)));
        newsInfo.setMemberId(cursor.getString(cursor.getColumnIndex(DB_MEMBER_ID)));
        newsInfo.setMemberName(cursor.getString(cursor.getColumnIndex(DB_MEMBER_NAME)));
        newsInfo.setModifyDt(cursor.getString(cursor.getColumnIndex(DB_MODIFY_DT)));
        newsInfo.setOrigin(cursor.getString(cursor.getColumnIndex(DB_ORIGIN)));

        newsInfo.setRequestId(cursor.getString(cursor.getColumnIndex(DB_REQUEST_ID)));
        newsInfo.setStudioId(cursor.getString(cursor.getColumnIndex(DB_STUDIO_ID)));
        newsInfo.setPerRealPhotoS(cursor.getString(cursor.getColumnIndex(DB_PER_REAL_PHOTO)));
        return newsInfo;
    }

    public String recentUnacceptName(){
        String memberName = null;
        // Only current-studio rows are scanned, in the order SQLite returns them.
        Cursor cursor =     db.query(DB_TABLE, null, DB_STUDIO_ID+"="+ConfigParams.CURRENT_STUDIO_ID, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Each undealt row overwrites the name, so the last one in cursor order wins.
                    // Example: rows A (0), B (1), C (0) give C; no undealt row leaves null.
                    if(cursor.getInt(cursor.getColumnIndex(DB_DEAL_STATUS))==0){
                        memberName = cursor.getString(cursor.getColumnIndex(DB_MEMBER_NAME));
                    }
                } while (cursor.moveToNext());
            }else{
                if(TextUtils.isEmpty(memberName)&&cursor.getCount()>0){
                    cursor.moveToFirst();
                    memberName = cursor.getString(cursor.getColumnIndex(DB_MEMBER_NAME));
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return memberName;
    }




    public Cursor getCursorByString(String where) {
        // The literal table name equals DB_TABLE. The where text has no bind arguments and no
        // studio filter, and the caller must close the cursor.
        return db.query("patientRequestAddDao", null, where, null, null, null, null);
    }

    public int undealRequestNum(){
        String colunms[] = new String[]{DB_DEAL_STATUS};
        Cursor cursor = null;
        int count = 0;
        try {
             // Counts current-studio rows with dealStatus 0; fetching a single column is enough to
             // count them.
             cursor = db.query(DB_TABLE, colunms, "dealStatus=0 and studioId=" + ConfigParams.CURRENT_STUDIO_ID, null, null, null, null);
             count = cursor.getCount();
            return count;
        }catch (Exception e){
            Log.e(e.getMessage());
            // A failed query is logged and 0 is returned; the finally block still closes any
            // cursor that was opened.
            return count;
        }finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();

            }
        }
    }

    public int getTotalCount(){
        Cursor cursor = null;
       try {

              // Every column of each current-studio row is fetched only so the rows can be
              // counted.
              cursor =     db.query(DB_TABLE, null, DB_STUDIO_ID+"="+ConfigParams.CURRENT_STUDIO_ID, null, null, null, null);

       }catch (Exception e){
           e.printStackTrace();
       }
        // If the query threw, the cursor stays null and the count is 0.
        int count = cursor!=null?cursor.getCount():0;
        if(cursor != null) {
            cursor.close();
        }
        return count;
    }

    public void close() {
        // Clearing the static instance makes the next getInstance open a new handle, even for the
        // same login.
        db.close();
        mInstance = null;
    }
}
