/*
 * Maps entity classes to SQLite tables by reflection, with DbUtil supplying table names, column
 * values, create-table SQL and cursor-to-object conversion. Each database name gets one shared
 * instance from a static map, and getInstance runs the version check. Each data method first calls
 * checkTable, so a table's create SQL runs once per instance before its first read or write. Every
 * data method is synchronized on the instance, so saveList's nested save calls and delete's call
 * to deleteById re-enter the same lock. Table and column names are double-quoted for the framework
 * calls, while the logged SQL shows them unquoted.
 */
package com.privano;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.privano.util.DbUtil;
import com.privano.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 简单的ORM：实体类对应一张表(@Table 表名, @Id 主键)，第一次用到时建表。
 * 同名数据库只打开一次；值都以参数(?)绑定。findAllByWhere/deleteByWhere 的 where 由调用者拼好传入。
 */
public class FinalDb {
	/**
	 * One instance per database name; the debug flag comes from the first create call for that
	 * name, and later calls cannot change it.
	 */
	private static final HashMap<String, FinalDb> daoMap = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final boolean debug;
	/**
	 * Tables whose create SQL has already run through this instance; cleared after an upgrade so
	 * dropped tables are created again.
	 */
	private final HashSet<String> checkedTables = new HashSet<String>();

	/** 数据库版本升级时回调 */
	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private FinalDb(Context context, String dbName, boolean debug) {
		this.db = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		this.debug = debug;
	}

	public static FinalDb create(Context context, String dbName) {
		return create(context, dbName, false);
	}

	public static FinalDb create(Context context, String dbName, boolean isDebug) {
		return getInstance(context, dbName, isDebug, 0, null);
	}

	/**
	 * @param dbVersion 数据库版本；比文件里的版本高时先回调 updateListener(没有监听时删除所有表)再记下新版本
	 */
	public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener updateListener) {
		return getInstance(context, dbName, isDebug, dbVersion, updateListener);
	}

	private static synchronized FinalDb getInstance(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener updateListener) {
		FinalDb dao = daoMap.get(dbName);
		if (dao == null) {
			dao = new FinalDb(context, dbName, isDebug);
			daoMap.put(dbName, dao);
		}
		// The shorter create overloads pass 0, which skips the version check and leaves the file's
		// stored version untouched.
		if (dbVersion > 0) {
			dao.checkVersion(dbVersion, updateListener);
		}
		return dao;
	}

	private synchronized void checkVersion(int dbVersion, DbUpdateListener updateListener) {
		int old = db.getVersion();
		if (old == dbVersion) {
			return;
		}
		// A new file reports version 0, so it is only stamped with the new version. Example: old
		// 2, new 3 runs the listener (or drops every table), then stores 3. A file version above
		// dbVersion changes nothing.
		if (old != 0 && old < dbVersion) {
			if (updateListener != null) {
				updateListener.onUpgrade(db, old, dbVersion);
			} else {
				dropAllTables();
			}
			checkedTables.clear();
		}
		if (old < dbVersion) {
			db.setVersion(dbVersion);
		}
	}

	/**
	 * Collects every name and closes the cursor before any DROP runs; SQLite's own tables and
	 * android_metadata are left alone.
	 */
	private void dropAllTables() {
		android.database.Cursor cursor = db.rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
		List<String> names = new ArrayList<String>();
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		for (String name : names) {
			db.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
		}
	}

	private void checkTable(Class<?> clazz) {
		String table = DbUtil.getTableName(clazz);
		if (!checkedTables.contains(table)) {
			String sql = DbUtil.getCreateTableSqlString(clazz);
			debugSql(sql);
			db.execSQL(sql);
			checkedTables.add(table);
		}
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d(">>>>>> sql: " + sql);
		}
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	/** 列名加引号（如 check 这样的 SQL 关键字也能作列名） */
	private static ContentValues quoted(ContentValues cv) {
		ContentValues out = new ContentValues();
		for (String k : cv.keySet()) {
			Object v = cv.get(k);
			if (v == null) {
				out.putNull(quote(k));
			} else if (v instanceof byte[]) {
				out.put(quote(k), (byte[]) v);
			} else if (v instanceof Boolean) {
				out.put(quote(k), (Boolean) v);
			} else if (v instanceof Double || v instanceof Float) {
				out.put(quote(k), ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				out.put(quote(k), ((Number) v).longValue());
			} else {
				out.put(quote(k), v.toString());
			}
		}
		return out;
	}

	private static Field idField(Class<?> clazz) {
		Field f = DbUtil.getIdField(clazz);
		if (f == null) {
			throw new IllegalArgumentException(clazz.getName() + " has no id field (@Id or id)");
		}
		return f;
	}

	/**
	 * Only int and long ids, boxed or not, are treated as generated keys in save.
	 */
	private static boolean isNumber(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	/** 保存实体；int 主键总由数据库自增生成（同 afinal），其他整数主键为0或null时生成，并写回实体 */
	public synchronized void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		ContentValues cv = DbUtil.getContentValue(entity);
		Field id = DbUtil.getIdField(clazz);
		boolean autoId = false;
		if (id != null && isNumber(id.getType())) {
			Object v = cv.get(DbUtil.getColumnName(id));
			// Example: an int id of 7 is still dropped and replaced by the new row id. A Long id
			// of 7 is inserted as 7 and left unchanged. A Long id of 0 or null lets SQLite assign
			// the key.
			if (v == null || ((Number) v).longValue() == 0 || id.getType() == int.class || id.getType() == Integer.class) {
				cv.remove(DbUtil.getColumnName(id));
				autoId = true;
			}
		}
		debugSql("INSERT INTO " + DbUtil.getTableName(clazz) + " " + cv);
		// insert returns -1 on failure, and then nothing is written back to the entity.
		long rowId = db.insert(quote(DbUtil.getTableName(clazz)), null, quoted(cv));
		if (autoId && rowId != -1) {
			try {
				if (id.getType() == int.class || id.getType() == Integer.class) {
					// The row id is narrowed to int for int keys, so row ids above
					// Integer.MAX_VALUE would wrap.
					id.set(entity, (int) rowId);
				} else {
					id.set(entity, rowId);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/** 在一个事务里保存列表中的所有实体 */
	public synchronized void saveList(List<?> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// Without setTransactionSuccessful, endTransaction rolls back, so an exception from any
		// save discards every row of the list.
		db.beginTransaction();
		try {
			for (Object o : list) {
				save(o);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 按主键更新实体 */
	public synchronized void update(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		Field id = idField(clazz);
		ContentValues cv = DbUtil.getContentValue(entity);
		String idCol = DbUtil.getColumnName(id);
		// The id is taken out of the values, so the primary key only appears in the WHERE clause,
		// compared as its String form.
		Object idValue = cv.get(idCol);
		cv.remove(idCol);
		debugSql("UPDATE " + DbUtil.getTableName(clazz) + " SET " + cv + " WHERE " + idCol + "=" + idValue);
		db.update(quote(DbUtil.getTableName(clazz)), quoted(cv), quote(idCol) + "=?", new String[] { String.valueOf(idValue) });
	}

	/** 按主键删除实体 */
	public synchronized void delete(Object entity) {
		Field id = idField(entity.getClass());
		try {
			// Reads the id by reflection, then calls deleteById while this lock is already held,
			// which Java monitors allow.
			deleteById(entity.getClass(), id.get(entity));
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public synchronized void deleteById(Class<?> clazz, Object idValue) {
		checkTable(clazz);
		String idCol = DbUtil.getColumnName(idField(clazz));
		debugSql("DELETE FROM " + DbUtil.getTableName(clazz) + " WHERE " + idCol + "=" + idValue);
		db.delete(quote(DbUtil.getTableName(clazz)), quote(idCol) + "=?", new String[] { String.valueOf(idValue) });
	}

	/** 按条件删除，strWhere 为空时删除整张表的数据 */
	public synchronized void deleteByWhere(Class<?> clazz, String strWhere) {
		checkTable(clazz);
		// A null or blank condition becomes null, and a null WHERE makes delete remove every row.
		// strWhere goes into the SQL as given, with no bound arguments.
		String where = strWhere == null || strWhere.trim().length() == 0 ? null : strWhere;
		debugSql("DELETE FROM " + DbUtil.getTableName(clazz) + (where == null ? "" : " WHERE " + where));
		db.delete(quote(DbUtil.getTableName(clazz)), where, null);
	}

	public synchronized <T> T findById(Object idValue, Class<T> clazz) {
		checkTable(clazz);
		String idCol = DbUtil.getColumnName(idField(clazz));
		// The limit of 1 reads at most one row even if ids repeat; the method returns null when no
		// row matches.
		android.database.Cursor cursor = db.query(quote(DbUtil.getTableName(clazz)), null, quote(idCol) + "=?",
				new String[] { String.valueOf(idValue) }, null, null, null, "1");
		try {
			return cursor.moveToFirst() ? DbUtil.getObjectByCursor(clazz, cursor) : null;
		} finally {
			cursor.close();
		}
	}

	public synchronized <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	/** 按条件查询，strWhere 为空时查全部 */
	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		checkTable(clazz);
		debugSql("SELECT * FROM " + DbUtil.getTableName(clazz)
				+ (strWhere == null || strWhere.trim().length() == 0 ? "" : " WHERE " + strWhere));
		// strWhere reaches DbUtil unchanged; only the logged text drops a blank condition.
		return DbUtil.getArrayByWhere(clazz, db, strWhere);
	}
}
