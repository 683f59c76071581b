/*
 * Keeps app usage events in a separate log database and hands them out for upload. insert writes
 * each EventModel on a worker thread. getAllDataString turns every event older than a given
 * operateTime into a JSON array, and deleteUpLoadData removes rows by the same condition, so
 * calling both with one time value exports and then clears that batch. One instance is shared
 * until close, which closes the database and lets the next getInstance open it again.
 */
package com.cyrevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privano.ThreadHandler;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.model.EventModel;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PrivanoLogDao {

    public static final String DB_TABLE = "privanoLogDao";
    public static final String DB_ID = "_id";
    public static final String DB_ACCOUNT_NUMBER = "accountNumber";
    public static final String DB_MOBILE_MODEL = "mobileModel";
    public static final String DB_SYSTEM = "system";
    public static final String DB_EVENT_TYPE = "eventType";
    public static final String DB_CURRENT_PAGE_CODE = "currentPageCode";
    public static final String DB_PAGE_NAME = "pageName";
    public static final String DB_PRE_PAGE_CODE = "previouPageCode";
    public static final String DB_APP_VER = "appVer";
    public static final String DB_DOCTOR_ID = "doctorId";
    public static final String DB_OPERATE_TIME = "operateTime";
    public static final String DB_LEAVE_TIME = "leaveTime";
    public static final String DB_RESIDENCE_TIME = "residenceTime";
    public static final String DB_EVENT_CODE = "eventCode";
    public static final String DB_EVENT_IN_CODE = "eventinCode";
    public static final String DB_SUCCESS = "success";

    /**
     * Not tied to the login name, so one instance serves every account until close clears it.
     */
    private static PrivanoLogDao mInstance;
    private SQLiteDatabase db;

    private PrivanoLogDao(Context context) {
        LogDatabaseHelper helper = new LogDatabaseHelper(context);
        db = helper.getWritableDatabase();
    }

    public static PrivanoLogDao getInstance() {
        PrivanoLogDao instance = mInstance;
        if (instance == null) {
            instance = new PrivanoLogDao(DoctorApplication.getInstance());
            mInstance = instance;
        }
        return instance;
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }

    /**
     * Returns before the row is written. The queued task reads info's fields only when it runs, so
     * changes made to info after this call can reach the stored row.
     */
    public void insert(final EventModel info) {
        // held until the queued insert has run, so that close() does not close the database under it
        db.acquireReference();
        ThreadHandler.postWorkThread(new Runnable() {
            @Override
            public void run() {

                ContentValues value = new ContentValues();
                value.put(DB_ACCOUNT_NUMBER, info.accountNumber);
                value.put(DB_MOBILE_MODEL, info.mobileModel);
                value.put(DB_SYSTEM, info.system);
                value.put(DB_EVENT_TYPE, info.eventType);
                value.put(DB_CURRENT_PAGE_CODE, info.currentPageCode);
                value.put(DB_PAGE_NAME, info.pageName);
                value.put(DB_PRE_PAGE_CODE, info.previouPageCode);
                value.put(DB_APP_VER, info.appVer);
                value.put(DB_DOCTOR_ID, info.doctorId);
                value.put(DB_OPERATE_TIME, info.operateTime);
                value.put(DB_LEAVE_TIME, info.leaveTime);
                value.put(DB_RESIDENCE_TIME, info.residenceTime);
                value.put(DB_EVENT_CODE, info.eventCode);
                value.put(DB_EVENT_IN_CODE, info.eventinCode);
                value.put(DB_SUCCESS, info.success);

                // The finally block balances the acquireReference above even when insert throws;
                // after close(), the last of these releases is the one that actually closes the
                // database.
                try {
                    db.insert(DB_TABLE, null, value);
                } finally {
                    db.releaseReference();
                }
            }
        });
    }


    /**
     * Reads the current row by column name, so the caller must position the cursor first; every
     * field is read as a string.
     */
    public static EventModel getItemByCursor(Cursor cursor) {
        EventModel info = new EventModel();

        info.accountNumber = cursor.getString(cursor.getColumnIndex(DB_ACCOUNT_NUMBER));
        info.mobileModel = cursor.getString(cursor.getColumnIndex(DB_MOBILE_MODEL));
        info.system = cursor.getString(cursor.getColumnIndex(DB_SYSTEM));
        info.eventType = cursor.getString(cursor.getColumnIndex(DB_EVENT_TYPE));
        info.currentPageCode = cursor.getString(cursor.getColumnIndex(DB_CURRENT_PAGE_CODE));
        info.pageName = cursor.getString(cursor.getColumnIndex(DB_PAGE_NAME));
        info.previouPageCode = cursor.getString(cursor.getColumnIndex(DB_PRE_PAGE_CODE));
        info.appVer = cursor.getString(cursor.getColumnIndex(DB_APP_VER));
        info.doctorId = cursor.getString(cursor.getColumnIndex(DB_DOCTOR_ID));
        info.operateTime = cursor.getString(cursor.getColumnIndex(DB_OPERATE_TIME));
        info.leaveTime = cursor.getString(cursor.getColumnIndex(DB_LEAVE_TIME));
        info.residenceTime = cursor.getString(cursor.getColumnIndex(DB_RESIDENCE_TIME));
        info.eventCode = cursor.getString(cursor.getColumnIndex(DB_EVENT_CODE));
        info.eventinCode = cursor.getString(cursor.getColumnIndex(DB_EVENT_IN_CODE));
        info.success = cursor.getString(cursor.getColumnIndex(DB_SUCCESS));

        return info;
    }

    public String getAllDataString(String time) {
        String jsonSrt = null;
        // No order is requested, so rows come back in the order SQLite returns them;
        // String.valueOf on a null time binds the text "null".
        Cursor cursor = db.query(DB_TABLE, null, DB_OPERATE_TIME + " < ?", new String[]{String.valueOf(time)}, null, null, null);
        ArrayList<EventModel> logList = new ArrayList<>();
        // When no row is older than time, the method returns null rather than an empty array; two
        // matching rows give a JSON array of two EventModel objects.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                EventModel info = getItemByCursor(cursor);
                logList.add(info);
            } while (cursor.moveToNext());
            jsonSrt = new Gson().toJson(logList);
        }
        if (cursor != null) {
            cursor.close();
        }
        return jsonSrt;
    }

    public void deleteUpLoadData(String time) {
        // Uses the same operateTime < time condition as getAllDataString, so rows with an earlier
        // operateTime that are inserted between the two calls are removed as well.
        db.delete(DB_TABLE, DB_OPERATE_TIME + " < ?", new String[]{String.valueOf(time)});
    }

    public boolean has(String id) {
        String cols[] = new String[]{DB_ID};

        // id is placed directly in the selection text, so it must be a literal SQLite can read,
        // such as 42; a bare word would be taken as a column name, and the query would throw.
        Cursor cursor = db.query(DB_TABLE, cols, DB_ID + "=" + id, null, null, null, null);
        int nCount = cursor.getCount();

        cursor.close();
        return nCount > 0;
    }

    /**
     * Releases this DAO's reference; inserts still queued hold their own references, so the
     * database closes only after the last of them finishes. Clearing mInstance makes the next
     * getInstance open a new helper.
     */
    public void close() {
        db.close();
        mInstance = null;
    }
}
