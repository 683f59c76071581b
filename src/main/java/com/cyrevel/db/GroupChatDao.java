/*
 * Stores group chat messages in the per-account database, one row per message keyed by its sid in
 * the _id column. getInstance keeps one DAO bound to the current login name and reopens it when
 * the account changes. insert, update and the two send-status setters write rows, and getCursor
 * with getItemByCursor read them back oldest first. DatabaseHelper uses the column constants to
 * create and drop the table, so renaming one changes the schema.
 */
package com.cyrevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.ui.ask.model.GroupChatModel;

/**
 * 群聊.
 */
public class GroupChatDao {


    public static final String DB_TABLE = "groupChatDao";
    public static final String DB_ID = "_id";
    public static final String DB_INSERT_DT = "insertDt";
    public static final String DB_ATTACH_TYPE = "attachType";
    public static final String DB_MSG_CONTENT = "msgContent";
    public static final String DB_RECORD_TIME = "recordTime";
    public static final String DB_SEND_STATUS = "sendStatus";
    public static final String DB_PIC_URL = "picUrl";
    public static final String DB_VOICE_URL = "voiceUrl";

    /**
     * Cached instance, replaced whenever its loginName differs from the current login name.
     */
    private static GroupChatDao mInstance;
    private SQLiteDatabase db;
    /**
     * Login name at construction, compared on each getInstance call to detect an account switch.
     */
    private String loginName;

    private GroupChatDao(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
        loginName = ConfigUserManager.getLoginName();
    }

    public static GroupChatDao getInstance() {
        GroupChatDao instance;
        //没有实例 或者 实例不是同一个账号的.
        if (mInstance == null || !mInstance.loginName.equals(ConfigUserManager.getLoginName())) {
            // The old handle belongs to the previous account's file, so it is closed before the
            // new account's file is opened; any handle returned earlier by getSQLiteDatabase is
            // closed with it.
            if (mInstance != null) {
                mInstance.db.close();
            }
            instance = new GroupChatDao(DoctorApplication.getInstance());
            mInstance = instance;
        } else {
            instance = mInstance;
        }
        return instance;
    }


    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }



    /**
     * Uses the sid as _id. Because _id is the primary key, inserting an sid already stored makes
     * SQLiteDatabase.insert return -1 without throwing, and no row changes.
     */
    public void insert(final GroupChatModel info) {
        ContentValues value = new ContentValues();
        value.put(DB_ID, info.getSid());
        value.put(DB_INSERT_DT, info.getInsertDt());
        value.put(DB_MSG_CONTENT, info.getMsgContent());
        value.put(DB_ATTACH_TYPE, info.getAttachType());
        value.put(DB_RECORD_TIME, info.getRecordTime());
        value.put(DB_SEND_STATUS, info.getSendStatus());
        value.put(DB_VOICE_URL, info.getVoiceUrl());
        value.put(DB_PIC_URL, info.getPicUrl());
        db.insert(DB_TABLE, null, value);
    }


    /**
     * 删除留言.
     *
     * @param id 必传项目.
     */
    public void delete(String id) {
        // Matches _id exactly; an unknown id deletes nothing.
        db.delete(DB_TABLE, "_id=?", new String[]{id});
    }

    /**
     * 删除所有数据.
     */
    public void deleteAllData() {
        // The 1=1 selection matches every row, so the table is emptied but kept.
        db.delete(DB_TABLE, "1=1", new String[]{});
    }

    /**
     * 更新信息.
     */
    public void update(GroupChatModel info) {
        ContentValues value = new ContentValues();
        value.put(DB_ID, info.getSid());
        value.put(DB_INSERT_DT, info.getInsertDt());
        value.put(DB_MSG_CONTENT, info.getMsgContent());
        value.put(DB_ATTACH_TYPE, info.getAttachType());
        value.put(DB_RECORD_TIME, info.getRecordTime());
        value.put(DB_SEND_STATUS, info.getSendStatus());
        value.put(DB_VOICE_URL, info.getVoiceUrl());
        value.put(DB_PIC_URL, info.getPicUrl());
        // Keyed on the sid, this rewrites every column, _id included, with the same values;
        // getSid() + "" turns a null sid into the text "null".
        db.update(DB_TABLE, value, "_id=?", new String[]{info.getSid() + ""});
    }

    /**
     * 更新信息的发送状态.
     */
    public void updateSendStatus(String sid) {
        // Writes 0; updateSendFailed below writes 1, and getItemByCursor reads this column back as
        // an int.
        db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_SEND_STATUS + "=0 "
                + "WHERE " + DB_ID+ "=?", new Object[]{sid});
    }

    /**
     * 更新信息的发送状态为失败.
     */
    public void updateSendFailed(String sid) {
        db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_SEND_STATUS + "=1 "
                + "WHERE " + DB_ID+ "=?", new Object[]{sid});
    }
    
    
    /**
     * 通过游标构建 GroupChatModel.
     */
    public GroupChatModel getItemByCursor(Cursor cursor) {
        // Reads the row the cursor currently points to, so the caller must already have moved it
        // onto a row; returns null only when the cursor is null or has no rows.
        GroupChatModel info = null;
        if (cursor != null && cursor.getCount() > 0) {
            info = new GroupChatModel();
            info.setInsertDt(cursor.getString(cursor.getColumnIndex(DB_INSERT_DT)));
            info.setMsgContent(cursor.getString(cursor.getColumnIndex(DB_MSG_CONTENT)));
            info.setSid(cursor.getString(cursor.getColumnIndex(DB_ID)));
            info.setRecordTime(cursor.getString(cursor.getColumnIndex(DB_RECORD_TIME)));
            info.setSendStatus(cursor.getInt(cursor.getColumnIndex(DB_SEND_STATUS)));
            info.setAttachType(cursor.getString(cursor.getColumnIndex(DB_ATTACH_TYPE)));
            info.setPicUrl(cursor.getString(cursor.getColumnIndex(DB_PIC_URL)));
            info.setVoiceUrl(cursor.getString(cursor.getColumnIndex(DB_VOICE_URL)));
        }
        return info;
    }


    /**
     * 获取 cursor, 根据时间升序排列.
     */
    public Cursor getCursor() {
        // insertDt is a char[50] column, so the sort compares text and follows time order only
        // when every value has the same fixed-width format. The caller must close the returned
        // cursor.
        String sql = "Select * from " + DB_TABLE + " " + "order by " + DB_INSERT_DT + " asc";
        return db.rawQuery(sql, new String[]{});
    }


}
