/*
 * Opens privano.db at version 1 with empty create and upgrade callbacks, so this helper creates no
 * tables itself. Raising DB_VERSION would call the empty onUpgrade and leave existing tables as
 * they are.
 */
package com.privano.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * PrivanoDb 用的数据库(privano.db)；表由 PrivanoDb.createTable 按实体类建立
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "privano.db";
	public static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
