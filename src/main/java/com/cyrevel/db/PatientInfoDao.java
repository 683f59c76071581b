/*
 * Caches patient details in a local SQLite table with one row per member, keyed by the member id,
 * which is written into both _id and memberId. getInstance hands out a shared instance and reopens
 * the database when the logged-in account changes, and close discards it. Writers go through
 * insertOrUpdata, which asks has and then inserts or rewrites the full row. Readers either look up
 * one member with getPatientInfoById or pass their own cursor to the static getInfoByCursor. No
 * query here filters by studio.
 */
package com.cyrevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.model.PatientDatasModel;

/**
 * 患者信息 DAO
 */
public class PatientInfoDao {

    /**
     * The columns map one to one onto PatientDatasModel fields. Insert and update write all of
     * them, and getInfoByCursor reads back every column except _id.
     */
    public static final String DB_TABLE = "patientInfoDao"; // 表名

    // 字段
    public static final String DB_ID = "_id"; // 记录ID

    public static final String DB_MEMBER_ID = "memberId";

    public static final String DB_FAMILY_ID = "familyId";

    public static final String DB_MEMBER_NAME = "memberName";

    public static final String DB_PIC_URL = "picUrl";

    public static final String DB_SUGAR_TYPE = "sugarType";

    public static final String DB_SEX = "sex";

    public static final String DB_HAS_SUGAR_TIME = "hasSuggerTime";

    public static final String DB_HEMOGLOBIN = "hemoglobin";

    public static final String DB_HIGH_HEMOGLOBIN = "highHemoglobin";

    public static final String DB_LOW_HEMOGLOBIN = "lowHemoglobin";

    public static final String DB_BMI = "BMI";

    public static final String DB_IS_BUN = "isNum";

    public static final String DB_EOH_BUN = "eohNum";

    public static final String DB_FF_BUN = "ffNum";

    public static final String DB_HIGH_NUM = "highNum";

    public static final String DB_NOR_NUM = "norNum";

    public static final String DB_LOW_NUM = "lowNum";

    public static final String DB_SCHEME_NAME = "schemeName";

    public static final String DB_LOW_FULL = "lowFull";

    public static final String DB_HIGH_FULL = "highFull";

    public static final String DB_LOW_EMPTY = "lowEmpty";

    public static final String DB_HIGH_EMPTY = "highEmpty";

    public static final String DB_BIRTHDAY = "birthday";

    public static final String DB_REMARK_CONTENT = "remarkContent";

    public static final String DB_MEMBER_REAL_NAME = "memberRealName";

    /**
     * Writable handle opened by the constructor. getSQLiteDatabase exposes it, so callers holding
     * it are affected when getInstance or close shuts it.
     */
    private SQLiteDatabase db;

    /**
     * Account name captured when the instance was built; getInstance compares it with the current
     * one to detect a switch.
     */
    private String loginName;// 当前登陆的账号

    private static PatientInfoDao mInstance;

    /**
     * The constructor is public, so an instance made directly opens its own handle. getInstance
     * does not track that instance or close it when the account changes.
     */
    public PatientInfoDao(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        loginName = ConfigUserManager.getLoginName();
    }

    public static PatientInfoDao getInstance() {
        PatientInfoDao dao = null;
        // A new instance is built when none exists or when the current login name differs from the
        // captured one. Example: the instance was built for A and the current login is B, so A's
        // handle is closed and replaced.
        if (mInstance == null || !mInstance.loginName.equals(ConfigUserManager.getLoginName())) {
            if (mInstance != null) {
                mInstance.db.close();
            }
            dao = new PatientInfoDao(DoctorApplication.getInstance());
            mInstance = dao;
        } else {
            dao = mInstance;
        }
        return dao;
    }

    /**
     * Returns the shared handle itself, which becomes unusable once getInstance swaps the instance
     * or close is called.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return db;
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
        Cursor cursor = db.query(DB_TABLE, colunms, DB_ID + "=?", new String[] { id }, null, null, null);
        // Any matching row counts, and the cursor is closed before the answer is returned.
        int nCount = cursor.getCount();
        cursor.close();
        if (nCount > 0) {
            return true;
        }
        return false;
    }

    public void insertOrUpdata(PatientDatasModel item) {
        // The member id decides between update and insert, so a second call with the same member
        // id rewrites the row instead of inserting again.
        if (has(item.getMemberId())) {
            update(item);
        } else {
            insert(item);
        }
    }

    /**
     * 添加数据
     */
    public void insert(PatientDatasModel item) {
        ContentValues values = new ContentValues();// 内容
        // _id and memberId both take the member id, which is the value that has, update, delete
        // and getPatientInfoById match on.
        values.put(DB_ID, item.getMemberId());
        values.put(DB_MEMBER_ID, item.getMemberId());
        values.put(DB_FAMILY_ID, item.getFamilyId());
        values.put(DB_MEMBER_NAME, item.getMemberName());
        values.put(DB_PIC_URL, item.getPicUrl());
        values.put(DB_SEX, item.getSex());
        values.put(DB_HAS_SUGAR_TIME, item.getHasSuggerTime());
        values.put(DB_HEMOGLOBIN, item.getHemoglobin());
        values.put(DB_HIGH_HEMOGLOBIN, item.getHighHemoglobin());
        values.put(DB_LOW_HEMOGLOBIN, item.getLowHemoglobin());
        values.put(DB_BMI, item.getBMI());
        values.put(DB_IS_BUN, item.getLsNum());
        values.put(DB_EOH_BUN, item.getEohNum());
        values.put(DB_FF_BUN, item.getFfNum());
        values.put(DB_SUGAR_TYPE, item.getSugarType());
        values.put(DB_HIGH_NUM, item.getHighNum());
        values.put(DB_NOR_NUM, item.getNorNum());
        values.put(DB_LOW_NUM, item.getLowNum());
        values.put(DB_SCHEME_NAME, item.getSchemeName());
        values.put(DB_LOW_FULL, item.getLowFull());
        values.put(DB_HIGH_FULL, item.getHighFull());
        values.put(DB_LOW_EMPTY, item.getLowEmpty());
        values.put(DB_HIGH_EMPTY, item.getHighEmpty());
        values.put(DB_BIRTHDAY, item.getBirthday());
        values.put(DB_REMARK_CONTENT, item.getRemarkContent());
        values.put(DB_MEMBER_REAL_NAME, item.getMemberRealName());
        db.insert(DB_TABLE, null, values);
    }

    /**
     * 修改数据
     * 
     * @param item
     */
    public void update(PatientDatasModel item) {
        ContentValues values = new ContentValues();// 内容
        values.put(DB_ID, item.getMemberId());
        values.put(DB_MEMBER_ID, item.getMemberId());
        values.put(DB_FAMILY_ID, item.getFamilyId());
        values.put(DB_MEMBER_NAME, item.getMemberName());
        values.put(DB_PIC_URL, item.getPicUrl());
        values.put(DB_SEX, item.getSex());
        values.put(DB_HAS_SUGAR_TIME, item.getHasSuggerTime());
        values.put(DB_HEMOGLOBIN, item.getHemoglobin());
        values.put(DB_HIGH_HEMOGLOBIN, item.getHighHemoglobin());
        values.put(DB_LOW_HEMOGLOBIN, item.getLowHemoglobin());
        values.put(DB_BMI, item.getBMI());
        values.put(DB_IS_BUN, item.getLsNum());
        values.put(DB_EOH_BUN, item.getEohNum());
        values.put(DB_FF_BUN, item.getFfNum());
        values.put(DB_SUGAR_TYPE, item.getSugarType());
        values.put(DB_HIGH_NUM, item.getHighNum());
        values.put(DB_NOR_NUM, item.getNorNum());
        values.put(DB_LOW_NUM, item.getLowNum());
        values.put(DB_SCHEME_NAME, item.getSchemeName());
        values.put(DB_LOW_FULL, item.getLowFull());
        values.put(DB_HIGH_FULL, item.getHighFull());
        values.put(DB_LOW_EMPTY, item.getLowEmpty());
        values.put(DB_HIGH_EMPTY, item.getHighEmpty());
        values.put(DB_BIRTHDAY, item.getBirthday());
        values.put(DB_REMARK_CONTENT, item.getRemarkContent());
        values.put(DB_MEMBER_REAL_NAME, item.getMemberRealName());
        // Rewrites every column of the row whose _id equals the member id. A member with no row is
        // not added here; insertOrUpdata covers that case.
        db.update(DB_TABLE, values, DB_ID + "=?", new String[] { item.getMemberId() });
    }

    /**
     * 删除数据
     * 
     * @param item
     */
    public void delete(PatientDatasModel item) {
        // Deletes by member id only; the other fields of the model are ignored.
        db.delete(DB_TABLE, DB_ID + "=?", new String[] { item.getMemberId() });
    }

    /**
     * 根据id 获取患者的基本信息
     * 
     * @param memberId
     * @return
     */
    public PatientDatasModel getPatientInfoById(String memberId) {
        PatientDatasModel item = null;
        // 获取记录
        Cursor cursor = db.query(DB_TABLE, null, DB_ID + "=?", new String[] { memberId }, null, null, null);
        // On a hit the cursor is moved to the first row and handed to getInfoByCursor, which
        // closes it. With no match the cursor is closed here and null is returned.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            item = getInfoByCursor(cursor);
        } else if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     * cursor 转换为患者信息实体类
     * 
     * @param cursor
     * @return
     */
    public static PatientDatasModel getInfoByCursor(Cursor cursor) {
        // Reads the row the cursor currently points at and closes the cursor afterwards, so it
        // converts exactly one row and the caller cannot keep iterating.
        PatientDatasModel item = new PatientDatasModel();
        try {
            item.setMemberId(cursor.getString(cursor.getColumnIndex(DB_MEMBER_ID)));
            // familyId is read as a long, and the three count columns and birthday as ints, to
            // match the setter types; all other columns are read as strings.
            item.setFamilyId(cursor.getLong(cursor.getColumnIndex(DB_FAMILY_ID)));
            item.setMemberName(cursor.getString(cursor.getColumnIndex(DB_MEMBER_NAME)));
            item.setPicUrl(cursor.getString(cursor.getColumnIndex(DB_PIC_URL)));
            item.setSugarType(cursor.getString(cursor.getColumnIndex(DB_SUGAR_TYPE)));
            item.setSex(cursor.getString(cursor.getColumnIndex(DB_SEX)));
            item.setHasSuggerTime(cursor.getString(cursor.getColumnIndex(DB_HAS_SUGAR_TIME)));
            item.setHemoglobin(cursor.getString(cursor.getColumnIndex(DB_HEMOGLOBIN)));
            item.setHighHemoglobin(cursor.getString(cursor.getColumnIndex(DB_HIGH_HEMOGLOBIN)));
            item.setLowHemoglobin(cursor.getString(cursor.getColumnIndex(DB_LOW_HEMOGLOBIN)));
            item.setBMI(cursor.getString(cursor.getColumnIndex(DB_BMI)));
            item.setLsNum(cursor.getString(cursor.getColumnIndex(DB_IS_BUN)));
            item.setEohNum(cursor.getString(cursor.getColumnIndex(DB_EOH_BUN)));
            item.setFfNum(cursor.getString(cursor.getColumnIndex(DB_FF_BUN)));
            item.setHighNum(cursor.getInt(cursor.getColumnIndex(DB_HIGH_NUM)));
            item.setNorNum(cursor.getInt(cursor.getColumnIndex(DB_NOR_NUM)));
            item.setLowNum(cursor.getInt(cursor.getColumnIndex(DB_LOW_NUM)));
            item.setSchemeName(cursor.getString(cursor.getColumnIndex(DB_SCHEME_NAME)));
            item.setLowFull(cursor.getString(cursor.getColumnIndex(DB_LOW_FULL)));
            item.setHighFull(cursor.getString(cursor.getColumnIndex(DB_HIGH_FULL)));
            item.setLowEmpty(cursor.getString(cursor.getColumnIndex(DB_LOW_EMPTY)));
            item.setHighEmpty(cursor.getString(cursor.getColumnIndex(DB_HIGH_EMPTY)));
            item.setBirthday(cursor.getInt(cursor.getColumnIndex(DB_BIRTHDAY)));
            item.setRemarkContent(cursor.getString(cursor.getColumnIndex(DB_REMARK_CONTENT)));
            item.setMemberRealName(cursor.getString(cursor.getColumnIndex(DB_MEMBER_REAL_NAME)));
        } catch (Exception e) {
            cursor.close();
            // If a column read throws, the stack trace is printed and the partly filled model is
            // still returned.
            e.printStackTrace();
        }
        cursor.close();
        return item;
    }

    /**
     * 根据查询条件获取游标
     */
    public Cursor getCursorByString(String searchString) {
        // searchString is the raw selection, with no bound arguments. The caller must close the
        // returned cursor, and getInfoByCursor can convert its current row.
        return this.db.query(DB_TABLE, null, searchString, null, null, null, null);
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // Clearing mInstance makes the next getInstance open a new database.
        db.close();
        mInstance = null;
    }
}
