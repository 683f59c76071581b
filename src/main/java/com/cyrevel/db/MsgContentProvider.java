/*
 * Exposes the chat message table owned by ContentDao through TableProvider, using ContentDao's
 * database and table name; clients reach it through URI.
 */
package com.cyrevel.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 聊天消息(contentDao表) 的ContentProvider
 */
public class MsgContentProvider extends TableProvider {

	public static final String AUTHORITY = "com.cyrevel.provider.msgcontent";
	public static final String URI = "content://" + AUTHORITY;

	@Override
	protected SQLiteDatabase getDatabase() {
		return ContentDao.getInstance().getSQLiteDatabase();
	}

	@Override
	protected String getTable() {
		return ContentDao.DB_TABLE;
	}
}
