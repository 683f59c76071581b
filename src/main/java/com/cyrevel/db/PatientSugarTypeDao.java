/*
 * Keeps a doctor's patient sugar-type groups in a local SQLite table and maps each row to and from
 * SugarTypeModel, with every column read back as a string. getInstance hands out one shared DAO
 * per login name, and that DAO owns a single writable connection until the login changes or close
 * is called. Callers add, update and delete groups by groupId. They can also set the two check
 * flags, isCheck and secondTimeChecked, either for one group name or across the whole table.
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

public class PatientSugarTypeDao {
	
	public  static final String DB_TABLE="patientSugarTypeDao";
	public  static final String DB_ID="_id";//分组ID
	public  static final String DB_DOCTOR_ID="doctorId";//医生ID
	public  static final String DB_GROUP_NAME="groupName";//组别名称
	public  static final String DB_INSERT_DT="insertDt";//创建时间
	public  static final String DB_GROUP_ID="groupId";//分组ID
	public  static final String DB_PEOPLE_NUMBER="peopleNumber";//组内人数
	public  static final String DB_IS_CHECKED="isCheck";
	public  static final String DB_SECOND_TIME_CHECKED="secondTimeChecked";
	public  static final String DB_STUDIO_ID="studioId";//工作室ID

	/**
	 * Shared instance that getInstance rebuilds whenever the current login name differs from the
	 * one it was created under.
	 */
	private static PatientSugarTypeDao mInstance;
	private SQLiteDatabase db;
	/**
	 * Login name captured when the DAO is built; getInstance compares it with the current login to
	 * decide whether to reuse this instance.
	 */
	private String loginName;


	private PatientSugarTypeDao(Context context){
		DatabaseHelper helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
		loginName = ConfigUserManager.getLoginName();
	}
	
	public static PatientSugarTypeDao getInstance() {
		// The DAO is reused only while the login stays the same; switching from login "a" to "b"
		// closes the old connection and builds a new DAO on the application context.
		if (mInstance != null && mInstance.loginName.equals(ConfigUserManager.getLoginName())) {
            return mInstance;
        }else {
            if (mInstance != null) {
                // The old connection is closed before the reference is overwritten, so its
                // database handle is released rather than left open.
                mInstance.db.close();
            }
            mInstance = new PatientSugarTypeDao(DoctorApplication.getInstance());
            return mInstance;
        }
	}
	
	public void insert(SugarTypeModel info) {
		ContentValues value = new ContentValues();
		
		value.put(DB_DOCTOR_ID, info.getDoctorId());
		value.put(DB_GROUP_NAME, info.getGroupName());
		value.put(DB_INSERT_DT, info.getInsertDt());
		value.put(DB_GROUP_ID, info.getGroupId());
		value.put(DB_PEOPLE_NUMBER, info.getPeopleNumber());
		value.put(DB_IS_CHECKED, info.getIsCheck());
		value.put(DB_SECOND_TIME_CHECKED, info.getSecondTimeChecked());
		db.insert(DB_TABLE, null, value);
	}
	
	/**
	 * Only groupName is filled, so every other column in the new row takes whatever default the
	 * table defines.
	 */
	public void insertOnlyPinyin(String pinyin) {
		ContentValues value = new ContentValues();
		value.put(DB_GROUP_NAME, pinyin);
		db.insert(DB_TABLE, null, value);
	}
	
	public void update(SugarTypeModel info) {
		ContentValues value = new ContentValues();
		value.put(DB_DOCTOR_ID, info.getDoctorId());
		value.put(DB_GROUP_NAME, info.getGroupName());
		value.put(DB_INSERT_DT, info.getInsertDt());
		value.put(DB_GROUP_ID, info.getGroupId());
		value.put(DB_PEOPLE_NUMBER, info.getPeopleNumber());
		value.put(DB_IS_CHECKED, info.getIsCheck());
		value.put(DB_SECOND_TIME_CHECKED, info.getSecondTimeChecked());
		// Rows are matched on groupId, so every row sharing that groupId receives the same values;
		// the id is turned into a string by concatenating an empty string.
		db.update(DB_TABLE, value, DB_GROUP_ID + "=?",
				new String[] { info.getGroupId()+"" });
	}
	
	/**
	 * The argument is compared with the groupId column.
	 */
	public void deleteGroupId(String groupId) {
		db.delete(DB_TABLE, DB_GROUP_ID + "=?", new String[] { groupId });
	}

	/**
	 * The model's groupId is compared with the groupId column.
	 */
	public void delete(SugarTypeModel info) {
		db.delete(DB_TABLE, DB_GROUP_ID + "=?", new String[] { info.getGroupId() });
	}

	/**
	 * Reads whichever row the cursor currently points at without moving or closing it, so the
	 * caller must position it first. Returns null for a null or empty cursor.
	 */
	public SugarTypeModel getInfoByCursor(Cursor cursor) {

		SugarTypeModel info = null;
		if (cursor != null && 0 != cursor.getCount()) {

			info = new SugarTypeModel();
			info.setGroupId(cursor
					.getString(cursor.getColumnIndex(DB_GROUP_ID)));
			info.setDoctorId(cursor.getString(cursor.getColumnIndex(DB_DOCTOR_ID)));
			info.setGroupName(cursor.getString(cursor.getColumnIndex(DB_GROUP_NAME)));
			info.setInsertDt(cursor.getString(cursor.getColumnIndex(DB_INSERT_DT)));
			info.setPeopleNumber(cursor.getString(cursor.getColumnIndex(DB_PEOPLE_NUMBER)));
			info.setIsCheck(cursor.getString(cursor.getColumnIndex(DB_IS_CHECKED)));
			info.setSecondTimeChecked(cursor.getString(cursor.getColumnIndex(DB_SECOND_TIME_CHECKED)));
		}

		return info;

	}

	public ArrayList<SugarTypeModel> getGroupList() {
		ArrayList<SugarTypeModel> list = new ArrayList<SugarTypeModel>();
		// The selection "1=1" matches every row, so the list holds the whole table in query order.
		Cursor cursor = db.query(DB_TABLE, null, "1=1", null, null,
				null, null);
		if (cursor.moveToFirst()) {
			do {
				SugarTypeModel info = new SugarTypeModel();
				info.setDoctorId(cursor.getString(cursor.getColumnIndex(DB_DOCTOR_ID)));
				info.setGroupId(cursor.getString(cursor.getColumnIndex(DB_GROUP_ID)));
				info.setGroupName(cursor.getString(cursor.getColumnIndex(DB_GROUP_NAME)));
				info.setInsertDt(cursor.getString(cursor.getColumnIndex(DB_INSERT_DT)));
				info.setPeopleNumber(cursor.getString(cursor.getColumnIndex(DB_PEOPLE_NUMBER)));
				info.setIsCheck(cursor.getString(cursor.getColumnIndex(DB_IS_CHECKED)));
                info.setSecondTimeChecked(cursor.getString(cursor.getColumnIndex(DB_SECOND_TIME_CHECKED)));
				list.add(info);
			} while (cursor.moveToNext());
		}
		
		// The cursor is closed once the loop finishes; the returned models are plain objects that
		// do not depend on it.
		cursor.close();
		return list;
	}
        
        /**
         * Looks up the _id primary column, not groupId, and reports whether at least one row
         * matched.
         */
        public boolean has(String id){
            String[] colunms = { DB_ID };

            Cursor cursor = db.query(DB_TABLE, colunms, DB_ID + "=?", new String[] { id },
                    null, null, null);
            int nCount = cursor.getCount();
            
            cursor.close();
            return nCount>0;
            
        }
        
        public void firstTotalCheck(){
            db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_IS_CHECKED
				+ "=1 WHERE 1=1");
        }

    public void secondTotalCheck(){
        // Only rows whose isCheck is not 1 get the second flag. In SQL, a NULL isCheck makes the
        // comparison unknown, so those rows keep their current value.
        db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_SECOND_TIME_CHECKED
				+ "=1 WHERE " + DB_IS_CHECKED + "!=1");
    }

    public void firstTotalUncheck(){
        db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_IS_CHECKED
				+ "=0 WHERE 1=1");
    }

    public void secondTotalUncheck(){
        // Only rows whose flag is currently 1 are rewritten to 0; all other rows are left as they
        // are.
        db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_SECOND_TIME_CHECKED
				+ "=0 WHERE " + DB_SECOND_TIME_CHECKED + "=1");

    }
        
        /**
         * Matches on group name with a bound argument, so every row carrying that name gets the
         * same isCheck value.
         */
        public void updateGroupCheck(String name, boolean isCheck){
		if (isCheck) {
			db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_IS_CHECKED
					+ "=1 WHERE  "+DB_GROUP_NAME
					+ "=?", new Object[] { name });
			
		}else {
			db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_IS_CHECKED
					+ "=0 WHERE  "+DB_GROUP_NAME
					+ "=?", new Object[] { name });
		}
        }

    /**
     * Works like updateGroupCheck but writes the secondTimeChecked column instead.
     */
    public void updateGroupSecondTimeCheck(String name, boolean isCheck){
        if (isCheck) {
            db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_SECOND_TIME_CHECKED
                    + "=1 WHERE  "+DB_GROUP_NAME
                    + "=?", new Object[] { name });

        }else {
            db.execSQL("UPDATE " + DB_TABLE + " SET " + DB_SECOND_TIME_CHECKED
                    + "=0 WHERE  "+DB_GROUP_NAME
                    + "=?", new Object[] { name });
        }
    }

	public void clearData(){
		// Deletes every row whose _id is above 0, which empties the table for ordinary positive
		// row ids.
		db.delete(DB_TABLE, DB_ID + ">?", new String[] { "0" });
	}
	
	public void close(){
		db.close();
		// Clearing the singleton makes the next getInstance call open a fresh connection instead
		// of returning this closed one.
		mInstance = null;
	}
        
        /**
         * The where clause is passed through as given, with no bound arguments; a null clause
         * returns all rows. The caller owns the returned cursor and must close it.
         */
        public Cursor getCursorByString(String whereClause){
            return db.query(DB_TABLE, null, whereClause, null, null,
				null, null);
        }
}
