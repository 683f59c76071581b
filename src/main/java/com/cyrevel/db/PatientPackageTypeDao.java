/*
 * Stores group records from SugarTypeModel in a local SQLite table. Columns and per-login
 * singleton handling match the letter-order table, and this class adds bulk and per-group updates
 * of the two check flags. The flag updates write 0 or 1. The bulk second check touches only rows
 * whose first flag is not 1, so the order of calls changes the outcome. A cached instance owns one
 * writable handle, which getInstance replaces when the login name changes and close() releases.
 */
package com.cyrevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.config.ConfigUserManager;
import com.cyrevel.ui.patient.model.SugarTypeModel;

import java.util.ArrayList;

public class PatientPackageTypeDao
{
    /**
     * Login name captured at construction and compared by getInstance to decide whether this
     * instance may be reused.
     */
    private String loginName;
    private static PatientPackageTypeDao mInstance;

    public final static String DB_TABLE = "patientPackageTypeDao";
    public final static String DB_ID = "_id";
    public final static String DB_DOCTOR_ID = "doctorId";// 医生编号
    public final static String DB_GROUP_NAME = "groupName";// 病糖分组名
    public final static String DB_INSERT_DT = "insertDt";// 病例分组时间
    public final static String DB_GROUP_ID = "groupId";// 病例id
    public final static String DB_PEOPLE_NUMBER = "peopleNumber";// 该分组下病人数量
    public final static String DB_IS_CHECKED = "isCheck";// 首次点击事件
    public final static String DB_SECOND_TIME_CHECKED = "secondTimeChecked";// 二次点击事件
    public final static String DB_STUDIO_ID = "studioId";

    private SQLiteDatabase db;

    private PatientPackageTypeDao(Context context)
    {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        this.loginName = ConfigUserManager.getLoginName();
    }

    public static PatientPackageTypeDao getInstance()
    {
        // The cached instance is returned only while the current login equals the one it was built
        // for.
        if(mInstance != null && mInstance.loginName.equals(ConfigUserManager.getLoginName()))
        {
            return mInstance;
        }
        if(mInstance != null)
        {
            // The old handle is closed before the instance is replaced, so only one handle from
            // this class stays open.
            mInstance.db.close();
        }
        mInstance = new PatientPackageTypeDao(DoctorApplication.getInstance());
        return mInstance;
    }

    public void insert(SugarTypeModel moudle)
    {
        ContentValues value = new ContentValues();
        value.put(DB_DOCTOR_ID, moudle.getDoctorId());
        value.put(DB_GROUP_NAME, moudle.getGroupName());
        value.put(DB_INSERT_DT, moudle.getInsertDt());
        value.put(DB_GROUP_ID, moudle.getGroupId());
        value.put(DB_PEOPLE_NUMBER, moudle.getPeopleNumber());
        value.put(DB_IS_CHECKED, moudle.getIsCheck());
        value.put(DB_SECOND_TIME_CHECKED, moudle.getSecondTimeChecked());
        // _id is left unset and supplied by the database; the row is later addressed through
        // groupId.
        db.insert(DB_TABLE, null, value);
    }

    /**
     * Writes only the group name, so all other columns, including both check flags, take their
     * defaults.
     */
    public void insertOnlyPinyin(String moudle)
    {
        ContentValues value = new ContentValues();
        value.put(DB_GROUP_NAME, moudle);
        db.insert(DB_TABLE, null, value);
    }

    public void update(SugarTypeModel moudle)
    {
        ContentValues value = new ContentValues();
        value.put(DB_DOCTOR_ID, moudle.getDoctorId());
        value.put(DB_GROUP_NAME, moudle.getGroupName());
        value.put(DB_INSERT_DT, moudle.getInsertDt());
        value.put(DB_GROUP_ID, moudle.getGroupId());
        value.put(DB_PEOPLE_NUMBER, moudle.getPeopleNumber());
        value.put(DB_IS_CHECKED, moudle.getIsCheck());
        value.put(DB_SECOND_TIME_CHECKED, moudle.getSecondTimeChecked());
        // All rows with this groupId get identical values; a null groupId is sent as the text
        // "null".
        db.update(DB_TABLE, value, DB_GROUP_ID + "=?", new String[]{"" + moudle.getGroupId()});
    }

    /**
     * 通过ID删除
     *
     * @param groupId
     */
    public void deleteGroupId(String groupId)
    {
        db.delete(DB_TABLE, DB_GROUP_ID + "=?", new String[]{groupId});
    }

    /**
     * 通过对象删除
     *
     * @param moudle
     */
    public void delete(SugarTypeModel moudle)
    {
        // A null groupId cannot be bound by Android, so the model needs one before deleting.
        db.delete(DB_TABLE, DB_GROUP_ID + "=?", new String[]{moudle.getGroupId()});
    }

    /**
     * Copies the cursor's current row, which the caller must already have positioned; null or
     * empty cursors return null.
     */
    public SugarTypeModel getInfoByCursor(Cursor cursor)
    {
        if(cursor == null || cursor.getCount() == 0)
        {
            return null;
        } else
        {
            SugarTypeModel info = new SugarTypeModel();
            info.setGroupId(cursor.getString(cursor.getColumnIndex(DB_GROUP_ID)));
            info.setDoctorId(cursor.getString(cursor.getColumnIndex(DB_DOCTOR_ID)));
            info.setGroupName(cursor.getString(cursor.getColumnIndex(DB_GROUP_NAME)));
            info.setInsertDt(cursor.getString(cursor.getColumnIndex(DB_INSERT_DT)));
            info.setPeopleNumber(cursor.getString(cursor.getColumnIndex(DB_PEOPLE_NUMBER)));
            info.setIsCheck(cursor.getString(cursor.getColumnIndex(DB_IS_CHECKED)));
            info.setSecondTimeChecked(cursor.getString(cursor.getColumnIndex(DB_SECOND_TIME_CHECKED)));
            return info;
        }
    }

    /**
     * 获取病糖分组列表
     */
    public ArrayList<SugarTypeModel> getGroupList()
    {
        ArrayList<SugarTypeModel> list = new ArrayList<SugarTypeModel>();
        // 1=1 matches every row; no ordering is requested, so rows come back in SQLite's order.
        Cursor cursor = db.query(DB_TABLE, null, "1=1", null, null, null, null);
        if(cursor.moveToFirst())
        {
            do
            {
                SugarTypeModel moudle = new SugarTypeModel();
                moudle.setDoctorId(cursor.getString(cursor.getColumnIndex(DB_DOCTOR_ID)));
                moudle.setGroupId(cursor.getString(cursor.getColumnIndex(DB_GROUP_ID)));
                moudle.setGroupName(cursor.getString(cursor.getColumnIndex(DB_GROUP_NAME)));
                moudle.setInsertDt(cursor.getString(cursor.getColumnIndex(DB_INSERT_DT)));
                moudle.setPeopleNumber(cursor.getString(cursor.getColumnIndex(DB_PEOPLE_NUMBER)));
                moudle.setIsCheck(cursor.getString(cursor.getColumnIndex(DB_IS_CHECKED)));
                moudle.setSecondTimeChecked(cursor.getString(cursor.getColumnIndex(DB_SECOND_TIME_CHECKED)));
                list.add(moudle);
            } while(cursor.moveToNext());
        }
        // Rows are already copied into models, so the cursor is closed here; an empty table
        // returns an empty list.
        cursor.close();
        return list;
    }

    /**
     * 搜索是否存在这个模块
     */
    public boolean has(String drPatientId)
    {
        String colunms[] = new String[]{DB_ID};
        // The argument is matched with _id, not groupId, and String.valueOf makes null into
        // "null".
        Cursor cursor = db.query(DB_TABLE, colunms, DB_ID + "=?", new String[]{String.valueOf(drPatientId)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }


    /**
     * Sets isCheck to 0 on every row, including rows where it is NULL.
     */
    public void firstTotalUncheck(){
        db.execSQL("UPDATE "+DB_TABLE+" SET "+DB_IS_CHECKED+"=0 WHERE 1=1");
    }

    /**
     * Resets only rows whose second flag is 1; NULL or other values are left as they are.
     */
    public void secondTotalUncheck(){
        db.execSQL("UPDATE "+DB_TABLE+" SET "+DB_SECOND_TIME_CHECKED+"=0 WHERE "+DB_SECOND_TIME_CHECKED+"=1");
    }

    /**
     * Sets isCheck to 1 on every row; a following secondTotalCheck then changes nothing, since no
     * row keeps isCheck other than 1.
     */
    public void firstTotalCheck(){
        db.execSQL("UPDATE "+DB_TABLE+" SET "+DB_IS_CHECKED+"=1 WHERE 1=1");
    }

    public void secondTotalCheck(){
        // Sets the second flag only where isCheck is not 1; a NULL isCheck is skipped too, because
        // NULL != 1 is not true in SQL. Example: rows with isCheck 1, 0 and NULL end with only the
        // middle row marked.
        db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_SECOND_TIME_CHECKED + "=1 WHERE " + DB_IS_CHECKED + "!=1");
    }

    /**
     * packageId is matched against groupId as a bound argument, and every row with that groupId
     * changes; String.valueOf turns null into "null".
     */
    public void updateGroupCheck(String packageId,boolean isChecked){
        if(isChecked) {
            db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_IS_CHECKED + "=1 "
                    + "WHERE  " + DB_GROUP_ID + "=?", new Object[]{String.valueOf(packageId)});
        }else{
            db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_IS_CHECKED + "=0 "
                    + "WHERE  " + DB_GROUP_ID + "=?", new Object[]{String.valueOf(packageId)});
        }
    }

    /**
     * Same row matching as updateGroupCheck, but writes the second flag and leaves isCheck
     * untouched.
     */
    public void updateGroupSecondTimeCheck(String packageId,boolean isChecked){
        if(isChecked) {
            db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_SECOND_TIME_CHECKED + "=1 "
                    + "WHERE  " + DB_GROUP_ID + "=?", new Object[]{String.valueOf(packageId)});
        }else{
            db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_SECOND_TIME_CHECKED + "=0 "
                    + "WHERE  " + DB_GROUP_ID + "=?", new Object[]{String.valueOf(packageId)});
        }
    }


    public void clearData()
    {
        // Deletes all rows with _id above 0; the table remains.
        db.delete(DB_TABLE, DB_ID + ">?", new String[]{"0"});// 表名，条件，条件参数
    }

    public void close()
    {
        // Dropping the static instance forces getInstance to open a fresh handle next time.
        db.close();
        mInstance = null;
    }

    public Cursor getCursorByString(String where)
    {
        // The where text is passed without bind arguments; null returns every row, and closing the
        // cursor is up to the caller.
        return db.query(DB_TABLE, null, where, null, null, null, null);
    }
}
