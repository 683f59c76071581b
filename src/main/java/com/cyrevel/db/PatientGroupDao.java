/*
 * Stores patient groups for the logged-in doctor in a local SQLite table, one row per group keyed
 * by its group id, with most reads and writes restricted to the studio held in
 * ConfigParams.CURRENT_STUDIO_ID. A shared instance comes from getInstance, which reopens the
 * database when the login name changes, and close drops it. Each row carries two flags, isCheck
 * and secondTimeChecked. The bulk methods set, promote and clear these flags across the current
 * studio, while updateGroupCheck and updateGroupSecondTimeCheck change them for one group.
 */
package com.cyrevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.GroupInfo;

import java.util.ArrayList;

public class PatientGroupDao {
    
    /**
     * One row per group. Insert and update fill both the _id column and the groupId column with
     * the group id, so a lookup by either column finds the same row.
     */
    public static final String DB_TABLE = "patientGroupDao"; // 表名
    // 字段
    public static final String DB_ID = "_id";// 记录ID
    
    public static final String DB_DOCTOR_ID = "doctorId";
    
    public static final String DB_GROUP_NAME = "groupName";
    
    public static final String DB_INSERT_DT = "insertDt";
    
    public static final String DB_GROUP_ID = "groupId";
    
    public static final String DB_PEOPLE_NUMBER = "peopleNumber";
    
    public static final String DB_STUDIO_ID = "studioId";
    
    public static final String DB_ORDER_NO = "orderNo";
    
    /**
     * The flag methods in this class write isCheck and secondTimeChecked as 1 or 0, while insert
     * and update copy whatever strings the GroupInfo carries.
     */
    public static final String DB_IS_CHECK = "isCheck";

    public static final String DB_SECOND_TIME_CHECK = "secondTimeChecked";
  
    /**
     * Writable handle opened once per instance. It is closed when getInstance replaces the
     * instance or when close is called, and after that this object must not be used.
     */
    private SQLiteDatabase db;
    
    /**
     * Login name captured at construction; getInstance compares it with the current login name to
     * detect an account switch.
     */
    private String loginName;//当前登陆的账号
    
    private static PatientGroupDao mInstance;
    
    /**
     * Private, so callers go through getInstance, which keeps one open instance per login name.
     */
    private PatientGroupDao(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        loginName = ConfigUserManager.getLoginName();

    }
	
	public static PatientGroupDao getInstance() {
	    PatientGroupDao dao = null;
        // TextUtils.equals treats two nulls as equal, so a missing login name on both sides keeps
        // the existing instance. Example: the instance was built for login A and the current login
        // is B, so the old handle is closed and a new instance for B replaces the shared one.
        if(mInstance == null || !android.text.TextUtils.equals(mInstance.loginName, ConfigUserManager.getLoginName())) { 
            if (mInstance != null) {
                // The old handle is closed before its reference is overwritten, so any caller
                // still holding the old dao will find its database closed.
                mInstance.db.close();
            }
            dao = new PatientGroupDao(DoctorApplication.getInstance());
            mInstance = dao;
        }else {
            dao = mInstance;
        }
        return dao;
    }
	
	/**
     * 添加数据
     */
    public void insert(GroupInfo item) {
        // Nothing checks for an existing row first; has with the group id tells whether to insert
        // or update. The studio column always takes the current studio, not a value from the item.
        ContentValues values = new ContentValues();// 内容
        values.put(DB_ID, item.getGroupId());
        values.put(DB_DOCTOR_ID, item.getDoctorId());
        values.put(DB_GROUP_NAME, item.getGroupName());
        values.put(DB_INSERT_DT, item.getInsertDt());
        values.put(DB_GROUP_ID, item.getGroupId());
        values.put(DB_PEOPLE_NUMBER, item.getPeopleNumber());
        values.put(DB_STUDIO_ID, ConfigParams.CURRENT_STUDIO_ID);
        values.put(DB_ORDER_NO, item.getOrderNo());
        values.put(DB_IS_CHECK, item.getIsCheck());
        values.put(DB_SECOND_TIME_CHECK, item.getSecondTimeChecked());
        db.insert(DB_TABLE, null, values);
    }
    
    /**
     * 修改数据
     * 
     * @param item
     */
    public void update(GroupInfo item) {
        ContentValues values = new ContentValues();// 内容
        values.put(DB_ID, item.getGroupId());
        values.put(DB_DOCTOR_ID, item.getDoctorId());
        values.put(DB_GROUP_NAME, item.getGroupName());
        values.put(DB_INSERT_DT, item.getInsertDt());
        values.put(DB_GROUP_ID, item.getGroupId());
        values.put(DB_PEOPLE_NUMBER, item.getPeopleNumber());
        values.put(DB_STUDIO_ID, ConfigParams.CURRENT_STUDIO_ID);
        values.put(DB_ORDER_NO, item.getOrderNo());
        values.put(DB_IS_CHECK, item.getIsCheck());
        values.put(DB_SECOND_TIME_CHECK, item.getSecondTimeChecked());
        // The group id is bound as an argument, while the studio id is concatenated into the
        // clause. With studio 7 the clause reads _id=? and studioId = 7, so a group saved under
        // another studio is left untouched.
        db.update(DB_TABLE, values, DB_ID + "=? and " + DB_STUDIO_ID + " = " + ConfigParams.CURRENT_STUDIO_ID,
                new String[] { item.getGroupId() });
    }
    
    
    /**
     * 删除数据
     * 
     * @param groupId
     */
    public void deleteGroupId(String groupId) {
        // Removes the row only within the current studio; an unknown id deletes nothing.
        db.delete(DB_TABLE, DB_ID + "=? and " + DB_STUDIO_ID + " = " + ConfigParams.CURRENT_STUDIO_ID, new String[] { groupId });
    }
    
    
    /**
     * 删除数据
     * 
     * @param item
     */
    public void delete(GroupInfo item) {
        db.delete(DB_TABLE, DB_ID + "=? and " + DB_STUDIO_ID + " = " + ConfigParams.CURRENT_STUDIO_ID, new String[] { item.getGroupId() });
    }

    /**
     * cursor 转换为分组实体类
     * 
     * @param cursor
     * @return
     */
    public GroupInfo getInfoByCursor(Cursor cursor) {
        // Reads the row the cursor currently points at, so the caller must position the cursor
        // first and still owns it; the cursor is neither moved nor closed here. A null or empty
        // cursor gives null.
        GroupInfo item = null;
        if(cursor != null && cursor.getCount() != 0) {
            item = new GroupInfo();
            item.setGroupId(cursor.getString(cursor.getColumnIndex(DB_ID)));
            item.setDoctorId(cursor.getString(cursor.getColumnIndex(DB_DOCTOR_ID)));
            item.setGroupName(cursor.getString(cursor.getColumnIndex(DB_GROUP_NAME)));
            item.setInsertDt(cursor.getString(cursor.getColumnIndex(DB_INSERT_DT)));
            item.setPeopleNumber(cursor.getString(cursor.getColumnIndex(DB_PEOPLE_NUMBER)));
            item.setStudioId(cursor.getString(cursor.getColumnIndex(DB_STUDIO_ID)));
            item.setOrderNo(cursor.getString(cursor.getColumnIndex(DB_ORDER_NO)));
            item.setIsCheck(cursor.getString(cursor.getColumnIndex(DB_IS_CHECK)));
            item.setSecondTimeChecked(cursor.getString(cursor.getColumnIndex(DB_SECOND_TIME_CHECK)));
        }
        return item;
    }
    
    /**
     * 获取分组列表
     * 
     * @return
     */
    public ArrayList<GroupInfo> getGroupList() {
        ArrayList<GroupInfo> indexList = new ArrayList<GroupInfo>();
        // Only rows of the current studio are returned, in whatever order SQLite yields, since no
        // order clause is given; orderNo is copied but not used for sorting.
        Cursor cursor = db.query(DB_TABLE, null, DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID, null, null, 
                null, null);

        // moveToFirst returns false on an empty result, which gives an empty list rather than
        // null.
        if (cursor.moveToFirst()) {
            do {
                GroupInfo item = new GroupInfo();
                item.setDoctorId(cursor.getString(cursor.getColumnIndex(DB_DOCTOR_ID)));
                // The group id comes from the groupId column here, whereas getInfoByCursor reads
                // it from _id; insert and update write the same value to both.
                item.setGroupId(cursor.getString(cursor.getColumnIndex(DB_GROUP_ID)));
                item.setGroupName(cursor.getString(cursor.getColumnIndex(DB_GROUP_NAME)));
                item.setInsertDt(cursor.getString(cursor.getColumnIndex(DB_INSERT_DT)));
                item.setPeopleNumber(cursor.getString(cursor.getColumnIndex(DB_PEOPLE_NUMBER)));
                item.setStudioId(cursor.getString(cursor.getColumnIndex(DB_STUDIO_ID)));
                item.setOrderNo(cursor.getString(cursor.getColumnIndex(DB_ORDER_NO)));
                item.setIsCheck(cursor.getString(cursor.getColumnIndex(DB_IS_CHECK)));
                item.setSecondTimeChecked(cursor.getString(cursor.getColumnIndex(DB_SECOND_TIME_CHECK)));
                indexList.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return indexList;
    }
    
    /**
     * 根据id 获取记录
     * 
     * @param groupId
     * @return
     */
    public GroupInfo getInfoByGroupId(String groupId) {
        GroupInfo item = null;
        // 获取记录
        Cursor cursor = db.query(DB_TABLE, null, DB_GROUP_ID + "=? and " + DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID,
                new String[] { groupId }, null, null, null);
        // When more than one row matches, only the first is converted.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            item = getInfoByCursor(cursor);
        }
        cursor.close();
        return item;
    }
    
    /**
     * 根据ID
     * 更新isCheck
     * @param groupId
     */
    public void updateGroupCheck(String groupId, boolean isCheck) {
        // The groupId is bound as an argument, and the flag is written as the literal 1 or 0
        // depending on isCheck.
        if(isCheck) {
            db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_IS_CHECK + "=1 WHERE " +
                    DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID+ " and " + DB_GROUP_ID
                    + "=?", new Object[] { groupId });
        }else {
            db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_IS_CHECK + "=0 WHERE " +
                    DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID + " and " + DB_GROUP_ID 
                    + "=?", new Object[] { groupId });
        }
        
    }
    
    /**
     * 根据ID
     * 更新secondTimeChecked
     * @param groupId
     */
    public void updateGroupSecondTimeCheck(String groupId, boolean isCheck) {
        // Same shape as updateGroupCheck but for secondTimeChecked; isCheck is left as it is.
        if(isCheck) {
            db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_SECOND_TIME_CHECK + "=1 WHERE " +
                    DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID + " and " + DB_GROUP_ID + "=?", new Object[] { groupId });
        }else {
            db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_SECOND_TIME_CHECK + "=0 WHERE " +
                    DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID + " and " + DB_GROUP_ID + "=?", new Object[] { groupId });
        }
        
    }
    
    /**
     * 全选某一个医院的分组
     */
    public void firstTotalCheck() {
        // Marks every group of the current studio as selected in one statement.
        db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_IS_CHECK + "=1 WHERE " + DB_STUDIO_ID 
                + "=" + ConfigParams.CURRENT_STUDIO_ID);
    }
    
    /**
     * 未被首次选中的分组标记为二次选中
     */
    public void secondTotalCheck() {
        // Only groups whose isCheck is not 1 get the second flag, so right after firstTotalCheck
        // no row in the studio changes. Rows with a NULL isCheck are not matched either, because
        // comparing NULL with != yields NULL in SQL.
        db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_SECOND_TIME_CHECK + "=1 WHERE " + DB_IS_CHECK + "!=1 and "+ DB_STUDIO_ID 
                + "=" + ConfigParams.CURRENT_STUDIO_ID);
    }
    
    /**
     * 二次选择转化为一次选择
     */
    public void updateSecondTimeToFirstTime() {
        // Sets isCheck on rows of this table, in any studio, whose groupId appears in the
        // patientListDao table with the current studio and secondTimeChecked equal to 1. The
        // studio filter applies only to that inner table.
        db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_IS_CHECK + "=1 WHERE " + DB_GROUP_ID + " in (" +
                "   select groupId from patientListDao where  " +
                        "studioId=" + ConfigParams.CURRENT_STUDIO_ID + " and secondTimeChecked=1)");
    }
    
    /**
     * 删除所有的组医生聊天标记
     */
    public  void deleteAllGroupChatMark() {
        // Clears both flags for every group of the current studio.
        ContentValues values = new ContentValues();// 内容
        values.put(DB_IS_CHECK, "0");
        values.put(DB_SECOND_TIME_CHECK, "0");
        db.update(DB_TABLE, values, DB_STUDIO_ID + "=" + ConfigParams.CURRENT_STUDIO_ID, null);
    }

    /**
     * 删除所有的组医生聊天二次被选择的标记
     */
    public void deleteSecondTimeGroupChatMark() {
        ContentValues values = new ContentValues();// 内容
        values.put(DB_SECOND_TIME_CHECK, "0");
        // Only rows whose second flag is set are rewritten; isCheck is kept.
        db.update(DB_TABLE, values, "secondTimeChecked=1 and " + DB_STUDIO_ID + "="+ ConfigParams.CURRENT_STUDIO_ID, null);
    }
    
    /**
     * 是否包含记录
     * 
     * @param id
     * @return
     */
    public boolean has(String id) {
        // 要获取的字段
        String[] colunms = { DB_ID };
        // 查询记录
        Cursor cursor = db.query(DB_TABLE, colunms, DB_ID + "=? and "+ DB_STUDIO_ID + " = " + ConfigParams.CURRENT_STUDIO_ID, new String[] { id }, null, null, null);
        // Any matching row within the current studio counts, and the cursor is closed before the
        // answer is returned.
        int nCount = cursor.getCount();
        cursor.close();
        if (nCount > 0) {
            return true;
        }
        return false;
    }
	
	/**
     * 关闭数据库
     */
    public void close() {
        // Clearing mInstance makes the next getInstance open a fresh database.
        db.close();
        mInstance = null;
    }
    
    /**
     * 根据查询条件获取游标
     */
    public Cursor getCursorByString(String searchString) {
        // searchString is used as the raw selection, with no bound arguments and no studio filter;
        // a null selection returns every row. The caller must close the returned cursor.
        return this.db.query(DB_TABLE, null, searchString, null, null, null, null);
    }
}
