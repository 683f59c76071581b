/*
 * Opens the cyrevelLog.db database at version 1 and builds its one table, privanoLogDao, through
 * createTable from a list of column names. A version change drops that table and creates it again,
 * so stored log rows are lost on upgrade.
 */
package com.cyrevel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LogDatabaseHelper extends SQLiteOpenHelper {

	public LogDatabaseHelper (Context context) {
		// The one-argument form fixes the name and version and leaves the cursor factory null.
		this(context, DB_NAME, null, DB_VERSION);
	}

	public LogDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	/** 数据库名字 */
	public static String DB_NAME = "cyrevelLog.db";
	/** 数据库版本 */
	public static final int DB_VERSION = 1;

	  // 根据数据库字段名建表
    public static int createTable(SQLiteDatabase db, String tablename,
                                  String idKey, String markKey, String... colunmName) {

            // Builds the statement column by column, each column declared char[50], then removes
            // the trailing comma before closing the parenthesis. privanoLogDao gets an
            // autoincrementing integer _id. Other tables get a char[50] key, alone or paired with
            // markKey as a composite primary key. For onCreate the text is CREATE TABLE IF NOT
            // EXISTS privanoLogDao (_id INTEGER PRIMARY KEY AUTOINCREMENT,accountNumber
            // char[50],...,success char[50]).
            StringBuffer strBuffer = new StringBuffer ();
            strBuffer.append("CREATE TABLE IF NOT EXISTS ");
            strBuffer.append(tablename);
            strBuffer.append(" (");
            if(tablename.equals("privanoLogDao")){
                strBuffer.append(idKey + " INTEGER PRIMARY KEY AUTOINCREMENT,");
            }else {
                if (markKey == null) {
                    strBuffer.append(idKey + " char[50] primary key,");
                } else {
                    strBuffer.append(idKey + " char[50]," + markKey
                            + " char[50],");
                }
            }
            for(String s:colunmName){
                strBuffer.append(s+" char[50],");
            }
            strBuffer.replace(strBuffer.length() - 1, strBuffer.length(), "");
            if (markKey == null) {
                strBuffer.append(")");
            } else {
                strBuffer.append(", primary key ( " + idKey + ", " + markKey
                        + "))");
            }
            Log.d("sqlString","createTable() returned: "+strBuffer.toString()+"/n/n");
            db.execSQL(strBuffer.toString());
        // The return value is always 0.
        return 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	createTable(db, "privanoLogDao", "_id", null, "accountNumber", "mobileModel",
                "system", "eventType", "currentPageCode", "pageName", "previouPageCode",
                "appVer", "doctorId", "operateTime", "leaveTime",
                "residenceTime", "eventCode", "eventinCode", "success");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// The drop must come first, because onCreate uses IF NOT EXISTS and would otherwise keep
    	// the old table unchanged.
    	deleteTable(db);
    	onCreate(db);
    }
    
     public void deleteTable(SQLiteDatabase db){
    	 db.execSQL("drop table if exists privanoLogDao");
    }
}
