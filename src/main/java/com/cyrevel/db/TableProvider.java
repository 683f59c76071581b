/*
 * Maps ContentProvider calls onto the one SQLite table a subclass names, passing projection,
 * selection, arguments and sort order straight to SQLiteDatabase. The URI path is never parsed, so
 * any URI reaches the whole table. A query registers the request URI for notification, and each
 * write notifies that same URI, so a loader watching it reloads.
 */
package com.cyrevel.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 把应用自己的一张SQLite表开放给CursorLoader的ContentProvider；写操作通知观察者刷新
 */
abstract class TableProvider extends ContentProvider {

	/**
	 * Called on every operation, so the database is fetched lazily and onCreate has nothing to
	 * open.
	 */
	protected abstract SQLiteDatabase getDatabase();

	protected abstract String getTable();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = getDatabase().query(getTable(), projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = getDatabase().insert(getTable(), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// A failed insert gets id -1 from SQLiteDatabase, so the URI ends in /-1; notifyChange has
		// already run.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = getDatabase().delete(getTable(), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = getDatabase().update(getTable(), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
