/*
 * Exposes the system notice table owned by SystemNotiDao through TableProvider, using
 * SystemNotiDao's database and table name; clients reach it through URI.
 */
package com.cyrevel.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 系统通知(systemNotiDao表) 的ContentProvider
 */
public class SystemNotiProvider extends TableProvider {

	public static final String AUTHORITY = "com.cyrevel.provider.systemnoti";
	public static final String URI = "content://" + AUTHORITY;

	@Override
	protected SQLiteDatabase getDatabase() {
		return SystemNotiDao.getInstance().getSQLiteDatabase();
	}

	@Override
	protected String getTable() {
		return SystemNotiDao.DB_TABLE;
	}
}
