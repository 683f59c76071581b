/*
 * Stores SugarInfoModel rows in the littleSugarDao table of the database that DatabaseHelper
 * opens. It also reads and writes an appDot counter in the indexmessageDao table of the same
 * connection. One shared instance is kept per login name: getInstance closes the old connection
 * and builds a new instance whenever ConfigUserManager reports a different login name, so callers
 * should fetch it through getInstance each time rather than hold it across logins. Rows are keyed
 * by _id, which insert and update fill from the model's newsId, so has, delete, update and
 * insertOrUpdata all find a row by its newsId.
 */
package com.cyrevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.ui.littlesugar.SugarInfoModel;

/**
 * 小血糖的操作
 * */
public class LittleSugarDao {
    /**
     * Column names of the littleSugarDao table. insert and update write all of them, and
     * getItemByCursor reads all except _id.
     */
    public static final String DB_TABLE = "littleSugarDao";
    public static final String DB_ID = "_id";
    public static final String DB_NEWS_ID = "newsId";
    public static final String DB_DOCTOR_ID = "doctorId";
    public static final String DB_INSERT_DT = "insertDt";
    public static final String DB_SHOW_CONTENT = "showContent";
    public static final String DB_MSG_TYPE = "msgType";
    public static final String DB_MSG_CONTENT = "msgContent";
    public static final String DB_SHOW_TYPE = "showType";
    public static final String DB_OWNER_TYPE = "ownerType";
    public static final String DB_MSG_STYLE_TYPE = "msgStyleType";
    public static final String DB_REPLY_ID = "replyId";
    public static final String DB_MESSAGE_STATUS = "msgStatus";
    public static final String DB_FOREIGN_ID_ISVALID = "foreignIsValid";
    public static final String DB_FOREIGN_ID = "foreignId";
    public static final String DB_TIME_STAMP = "timeStamp";
    private SQLiteDatabase db;
    private String loginName;
    /**
     * The shared instance. getInstance replaces it when the login name changes, and close clears
     * it.
     */
    private static LittleSugarDao mInstance;

    private LittleSugarDao(Context context) {
        DatabaseHelper privanoDBHelper = new DatabaseHelper(context);
        db = privanoDBHelper.getWritableDatabase();
        this.loginName = ConfigUserManager.getLoginName();
    }

    public static LittleSugarDao getInstance() {
        // Rebuilds when there is no instance yet or when the login name captured at construction
        // differs from the current one, e.g. after another user logs in.
        if (mInstance == null || ! mInstance.loginName.equals(ConfigUserManager.getLoginName())) {
            if (mInstance != null) {
                // The old connection is closed before the instance that owns it is replaced.
                mInstance.db.close();
            }
            mInstance = new LittleSugarDao(DoctorApplication.getInstance());
        }
        return mInstance;
    }

    /**
     * Returns the connection this instance itself uses, so statements run on it see the same
     * tables.
     */
    public SQLiteDatabase getSQLiteDatabase () {
        return db;
    }


    /**重新计算appDot,*/
    public void recountSysNoti(boolean increase, int appDot){
        ContentValues values = new ContentValues();
        // When decreasing, the passed appDot is ignored and the stored count minus one is written,
        // e.g. a stored 3 becomes 2. When increasing, the caller's value is written as given.
        if(!increase) {
            appDot = unDealSysNoti() - 1;
        }
        values.put("appDot",appDot);
        // Only rows whose newsType is 1 are updated, while unDealSysNoti reads from the first row
        // whose newsType is above 0.
        db.update("indexmessageDao", values, "newsType=?", new String[] { "1"});
    }



    public void updateIndexLittleSugarMsg(SugarInfoModel littleNewsInfo) {
        ContentValues values = new ContentValues();
        db.update(DB_TABLE, values, "_id=?", new String[]{"-1"});
    }

    //将外键标记为无效
    public void updateMessageStatus(String foreignId) {
        // Only the first row with this foreignId is used. If none matches, getItemByCursor sees an
        // empty cursor and returns null, so nothing is written.
        Cursor cursor = db.query(LittleSugarDao.DB_TABLE, null, LittleSugarDao.DB_FOREIGN_ID + "=?", new String[]{foreignId},null,null,null);
        cursor.moveToFirst();
        SugarInfoModel item = getItemByCursor(cursor);
        cursor.close();
        if (item != null) {
            item.setForeignIsValid("0");
            // Writes the whole row back, matched by the item's newsId, with foreignIsValid now 0.
            update(item);
        }
    }


    /**获取未处理的系统消息数量*/
    public int unDealSysNoti(){
        int appDot=0;
        // Scans rows in query order and stops at the first whose newsType is above 0. Returns 0
        // when the table is empty or no row qualifies.
        Cursor cursor = db.query("indexmessageDao", null, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do {
                long newsType =cursor.getLong(cursor.getColumnIndex("newsType"));
                if(newsType>0) {
                    appDot=cursor.getInt(cursor.getColumnIndex("appDot"));
                    break;
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return appDot;
    }

    public void insert(SugarInfoModel item) {
        ContentValues values = new ContentValues();
        // _id and newsId get the same value, which lets has, delete and update find a row by
        // newsId through _id. SQLiteDatabase.insert returns -1 instead of throwing when the row
        // cannot be added, and that result is not checked here.
        values.put(DB_ID, item.getNewsId());
        values.put(DB_NEWS_ID, item.getNewsId());
        values.put(DB_DOCTOR_ID, item.getDoctorId());
        values.put(DB_INSERT_DT, item.getInsertDt());
        values.put(DB_SHOW_CONTENT, item.getShowContent());
        values.put(DB_MSG_TYPE, item.getMsgType());
        values.put(DB_MSG_CONTENT, item.getMsgContent());
        values.put(DB_SHOW_TYPE, item.getShowType());
        values.put(DB_OWNER_TYPE, item.getOwnerType());
        values.put(DB_MSG_STYLE_TYPE, item.getMsgStyleType());
        values.put(DB_REPLY_ID, item.getReplyId());
        values.put(DB_MESSAGE_STATUS, item.getMsgStatus());
        values.put(DB_FOREIGN_ID_ISVALID, item.getForeignIsValid());
        values.put(DB_FOREIGN_ID, item.getForeignId());
        values.put(DB_TIME_STAMP, item.getTimeStamp());
        db.insert(DB_TABLE, null, values);
    }

    public void delete(String newsID) {
        // newsID is matched against _id, which insert sets from newsId.
        db.delete(DB_TABLE, "_id=?", new String[]{newsID});
    }

    public void update(SugarInfoModel updateItem) {
        ContentValues values = new ContentValues();
        values.put(DB_ID, updateItem.getNewsId());
        values.put(DB_NEWS_ID, updateItem.getNewsId());
        values.put(DB_DOCTOR_ID, updateItem.getDoctorId());
        values.put(DB_INSERT_DT, updateItem.getInsertDt());
        values.put(DB_SHOW_CONTENT, updateItem.getShowContent());
        values.put(DB_MSG_TYPE, updateItem.getMsgType());
        values.put(DB_MSG_CONTENT, updateItem.getMsgContent());
        values.put(DB_SHOW_TYPE, updateItem.getShowType());
        values.put(DB_OWNER_TYPE, updateItem.getOwnerType());
        values.put(DB_MSG_STYLE_TYPE, updateItem.getMsgStyleType());
        values.put(DB_REPLY_ID, updateItem.getReplyId());
        values.put(DB_MESSAGE_STATUS, updateItem.getMsgStatus());
        values.put(DB_FOREIGN_ID_ISVALID, updateItem.getForeignIsValid());
        values.put(DB_FOREIGN_ID, updateItem.getForeignId());
        values.put(DB_TIME_STAMP, updateItem.getTimeStamp());
        // The row is matched on the item's own newsId. If no such row exists, nothing changes.
        db.update(DB_TABLE, values, DB_ID + "=?",
                new String[]{updateItem.getNewsId() + ""});
    }

    public void update(SugarInfoModel updateItem, String legalNo) {
        // A null legalNo does nothing. Otherwise the row stored under legalNo is matched, and its
        // _id is set to the item's newsId, so the row is re-keyed when the two differ.
        if (legalNo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(DB_ID, updateItem.getNewsId());
        values.put(DB_NEWS_ID, updateItem.getNewsId());
        values.put(DB_DOCTOR_ID, updateItem.getDoctorId());
        values.put(DB_INSERT_DT, updateItem.getInsertDt());
        values.put(DB_SHOW_CONTENT, updateItem.getShowContent());
        values.put(DB_MSG_TYPE, updateItem.getMsgType());
        values.put(DB_MSG_CONTENT, updateItem.getMsgContent());
        values.put(DB_SHOW_TYPE, updateItem.getShowType());
        values.put(DB_OWNER_TYPE, updateItem.getOwnerType());
        values.put(DB_MSG_STYLE_TYPE, updateItem.getMsgStyleType());
        values.put(DB_REPLY_ID, updateItem.getReplyId());
        values.put(DB_MESSAGE_STATUS, updateItem.getMsgStatus());
        values.put(DB_FOREIGN_ID_ISVALID, updateItem.getForeignIsValid());
        values.put(DB_FOREIGN_ID, updateItem.getForeignId());
        values.put(DB_TIME_STAMP, updateItem.getTimeStamp());
        db.update(DB_TABLE, values, DB_ID + "=?", new String[]{legalNo});
    }


    public boolean has(String newsId) {
        if (newsId == null) {
            return false;
        }

        String[] column = new String[]{DB_ID};

        // Selects only _id and counts the matches. A null newsId has already returned false.
        Cursor cursor = db.query(DB_TABLE, column, DB_ID + "=?",
                new String[]{newsId}, null, null, null);
        int hasId = cursor.getCount();

        cursor.close();

        return hasId > 0;
    }

    public void insertOrUpdata(SugarInfoModel item) {
        // A null newsId makes has return false, so such an item always goes to insert.
        if (has(item.getNewsId())) {
            update(item);
        } else {
            insert(item);
        }
    }

    public void close() {
        db.close();
        // Clearing mInstance makes the next getInstance open a new connection instead of returning
        // this closed one.
        mInstance = null;
    }

    public Cursor getCursor ( int page) {

        // Pages hold 20 rows. pageSum is the row count divided by 20, rounded up, e.g. 45 rows
        // give 3 pages.
        int pageCount = 20;
        int pageSum = getCount() / pageCount;
        if(getCount() % pageCount > 0){
            pageSum ++;
        }
        Cursor cursor = null;
        // A page above pageSum yields null. An empty table gives pageSum 0, so only page 0 passes,
        // and it gets an empty cursor.
        if (page <= pageSum) {
            // start is the offset of the newest page*20 rows in timeStamp order, and each call
            // returns everything from there to the end rather than one page. With 45 rows, page 1
            // gives rows 25 to 44, page 2 gives 40 rows from offset 5, page 3 has a negative start
            // and so gets all 45, and page 0 gets offset 45 and no rows.
            int start = (page) * pageCount;
            start = getCount() - start;
            if (start <= 0) {
                String sql = "Select * from littleSugarDao order by timeStamp asc";
                cursor = db.rawQuery(sql,new String[0]);

            } else {
                String sql = "Select * from littleSugarDao order by timeStamp asc limit ?,?";
                // The bound values are the offset and a row limit. count-1 is never less than the
                // rows left after offset start, so every row up to the last is returned. Each
                // getCount call runs a full query.
                cursor = db.rawQuery(sql,new String[]{start+"",getCount() - 1+""});
            }
        }

        return cursor;

    }

    public int getCount() {
        // Counts rows by fetching all of them and reading the cursor's size.
        Cursor cursor = db.query(DB_TABLE, null, "1=1", null, null, null, null);
        int nCount = cursor.getCount();
        cursor.close();
        return nCount;
    }

    public SugarInfoModel getLastestItem(){
        // Rows sort by insertDt ascending, so the last row has the greatest insertDt. Returns null
        // when the table is empty.
        String sql = "Select * from littleSugarDao order by insertDt ";
        Cursor cursor = db.rawQuery(sql,new String[0]);
        if(cursor.getCount() <= 0){
            cursor.close();
            return null;
        }
        cursor.moveToLast();
        SugarInfoModel item = getItemByCursor(cursor);
        cursor.close();
        return item;
    }

    public SugarInfoModel getOldestItem(){
        // Same ordering as getLastestItem, but takes the first row.
        String sql = "Select * from littleSugarDao order by insertDt";
        Cursor cursor = db.rawQuery(sql,new String[0]);
        if(cursor.getCount() <= 0){
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        SugarInfoModel item = getItemByCursor(cursor);
        cursor.close();
        return item;
    }

    public SugarInfoModel getItemByCursor(Cursor cursor) {
        SugarInfoModel item = null;
        // Reads the row at the cursor's current position, so the caller must move the cursor there
        // first. Returns null for a null or empty cursor. The model's newsId comes from the newsId
        // column, not from _id.
        if(cursor != null && cursor.getCount() > 0){
            item = new SugarInfoModel();
            item.setNewsId(cursor.getString(cursor.getColumnIndex(DB_NEWS_ID)));
            item.setDoctorId(cursor.getString(cursor.getColumnIndex(DB_DOCTOR_ID)));
            item.setInsertDt(cursor.getString(cursor.getColumnIndex(DB_INSERT_DT)));
            item.setShowContent(cursor.getString(cursor.getColumnIndex(DB_SHOW_CONTENT)));
            item.setMsgType(cursor.getString(cursor.getColumnIndex(DB_MSG_TYPE)));
            item.setMsgContent(cursor.getString(cursor.getColumnIndex(DB_MSG_CONTENT)));
            item.setShowType(cursor.getString(cursor.getColumnIndex(DB_SHOW_TYPE)));
            item.setOwnerType(cursor.getString(cursor.getColumnIndex(DB_OWNER_TYPE)));
            item.setMsgStyleType(cursor.getString(cursor.getColumnIndex(DB_MSG_STYLE_TYPE)));
            item.setReplyId(cursor.getString(cursor.getColumnIndex(DB_REPLY_ID)));
            item.setMsgStatus(cursor.getString(cursor.getColumnIndex(DB_MESSAGE_STATUS)));
            item.setForeignIsValid(cursor.getString(cursor.getColumnIndex(DB_FOREIGN_ID_ISVALID)));
            item.setForeignId(cursor.getString(cursor.getColumnIndex(DB_FOREIGN_ID)));
            item.setTimeStamp(cursor.getString(cursor.getColumnIndex(DB_TIME_STAMP)));
        }
        return item;

    }

}
