/*
 * Stores model objects in SQLite, one table per class, with the table name, column values and
 * CREATE statement all supplied by DbUtil. Each public operation takes the shared TAG lock, runs
 * checkTable, opens the writable database from the shared helper, runs one statement and closes
 * the database again. Rows are matched on a key field that getKey finds by reflection and caches
 * per class in keyMap. The key value goes into a quoted literal with single quotes doubled.
 */
package com.privano.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.privano.BaseApplication;
import com.privano.annotation.DataBaseId;
import com.privano.annotation.InitView;
import com.privano.util.DbUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivanoDb {
	
	/**
	 * Maps a class name to its key field name and is filled by both getKey and getKeyValue, so
	 * whichever runs first for a class fixes the cached name; a null or empty entry is recomputed
	 * on the next lookup.
	 */
	private static HashMap<String, String> keyMap = new HashMap<String, String>();
	/**
	 * Names of classes whose CREATE statement has already run in this process; the list is kept
	 * only in memory, so the statement runs again after each restart.
	 */
	private static ArrayList<String> tableList = new ArrayList<String>();
	/**
	 * Lock object guarding every public read and write; getKey, getKeyValue and direct calls to
	 * createTable do not take it.
	 */
	private static final Object TAG = new Object();
	/**
	 * Built during class initialization, so BaseApplication's instance must exist before PrivanoDb
	 * is first used.
	 */
	protected static DatabaseHelper dbHelper = new DatabaseHelper(BaseApplication.getInstance());

	public PrivanoDb() {

	}

	/**
	 * 创建表
	 */
	public static void createTable(Class<?> classZ) {
		// Runs the generated statement each time it is called, without the lock; checkTable is
		// what limits it to once per class.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		 //生成create sql
		 String sql = DbUtil.getCreateTableSqlString(classZ);
		 db.execSQL(sql);
		db.close();
	}

	private static void checkTable(Class classZ) {
		
		// Relies on the caller holding TAG, since the check and the add on the list are separate
		// steps.
		if (!tableList.contains(classZ.getName())) {
			createTable(classZ);
			tableList.add(classZ.getName());
		}
	}

	public static void delete(Class<?> classZ, String valueId) {
		synchronized (TAG) {
			checkTable(classZ);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// String.valueOf turns a null id into the text null, so a null valueId matches keys
			// equal to that string; an id such as O'Brien becomes the literal 'O''Brien'.
			db.delete(DbUtil.getTableName(classZ), String.format("%s='%s'", getKey(classZ), String.valueOf(valueId).replace("'", "''")), null);
			db.close();
		}
	}

	public static void deleteByWhere(Class<?> classZ, String where) {
		synchronized (TAG) {
			checkTable(classZ);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The clause is passed on as given, and a null where deletes every row of the table.
			db.delete(DbUtil.getTableName(classZ), where, null);
			db.close();
		}
	}

	public static void delete(Object object) throws NoSuchFieldException, IllegalAccessException {
		synchronized (TAG) {
			Class<?> classZ = object.getClass();
			checkTable(classZ);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete(DbUtil.getTableName(classZ), String.format("%s='%s'", getKey(classZ), String.valueOf(getKeyValue(object)).replace("'", "''")), null);
			db.close();
		}
	}

	public static void insert(Object object) {
		synchronized (TAG) {
			Class<?> classZ = object.getClass();
			checkTable(classZ);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = DbUtil.getContentValue(object);
			db.insert(DbUtil.getTableName(object.getClass()), null, cv);
			db.close();
		}
	}

	/**
	 * Returns before locking on null or empty input. The table comes from the first element's
	 * class, so every element is written into that one table.
	 */
	public static void insert(List list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		synchronized (TAG) {
			Class<?> classZ = list.get(0).getClass();
			checkTable(classZ);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			for (Object object : list) {
				ContentValues cv = DbUtil.getContentValue(object);
				db.insert(DbUtil.getTableName(classZ), null, cv);
			}
			db.close();
		}
	}

	public static void update(String valueID, Object object) throws NoSuchFieldException, IllegalAccessException {
		synchronized (TAG) {
			Class<?> classZ = object.getClass();
			checkTable(classZ);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = DbUtil.getContentValue(object);
			db.update(DbUtil.getTableName(object.getClass()), cv, String.format("%s='%s'", getKey(object.getClass()), String.valueOf(valueID).replace("'", "''")), null);
			db.close();
		}
	}

	public static void update(Object object) throws NoSuchFieldException, IllegalAccessException {
		synchronized (TAG) {
			// Re-entering TAG inside update(String, Object) works because Java monitors are
			// reentrant.
			update(getKeyValue(object), object);
		}
	}

	public static <T> T getObjectById(Class<T> classZ, String valueId) {
		synchronized (TAG) {
			return getObject(classZ, String.format("%s='%s'", getKey(classZ), String.valueOf(valueId).replace("'", "''"))); 
		}
	}

	public static <T> T getObject(Class<T> classZ, String where) {
		synchronized (TAG) {
			checkTable(classZ);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				// The result is computed before the finally block closes the database.
				return DbUtil.getObjectByWhere(classZ, db, where);
			} finally {
				db.close();
			}
		}
	}

	public static void deleteAll(Class<?> classZ) {
		synchronized (TAG) {
			checkTable(classZ);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete(DbUtil.getTableName(classZ), null, null);
			db.close();
		}

	}

	public static boolean has(Class<?> classZ, String valueId) {
		synchronized (TAG) {
			return getCount(classZ, String.format("%s='%s'", getKey(classZ), String.valueOf(valueId).replace("'", "''"))) > 0;
		}
	}

	public static boolean has(Object object) throws NoSuchFieldException, IllegalAccessException {
		synchronized (TAG) {
			Class<?> classZ = object.getClass();
			return getCount(classZ, String.format("%s='%s'", getKey(classZ) , String.valueOf(getKeyValue(object)).replace("'", "''"))) > 0;
		}
	}

	public static ArrayList<?> getItems(Class<?> classZ, String selectWhere) {
		synchronized (TAG) {
			checkTable(classZ);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				return DbUtil.getArrayByWhere(classZ, db, selectWhere);
			} finally {
				db.close();
			}
		}
	}

	public static int getCount(Class<?> classZ, String selectWhere) {
		synchronized (TAG) {
			checkTable(classZ);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				String table = DbUtil.getTableName(classZ);
				// Selects every column of each matching row only to count the rows.
				Cursor cursor = db.query(table, null, selectWhere, null, null, null, null);
				try {
					return cursor.getCount();
				} finally {
					cursor.close();
				}
			} finally {
				db.close();
			}
		}
	}

	/**
	 * 查找带DataBaseId注解的变量的值
	 */
	public static String getKeyValue(Object object) throws IllegalAccessException, NoSuchFieldException {
		Class<?> cls = object.getClass();
		String className = cls.getName();
		String keyValue = null;
		// A cached key is looked up among the declared fields. A null field
		// value throws NullPointerException.
		String key=keyMap.get(cls.getName());
		if (!TextUtils.isEmpty(key)) {
			Field keyField = cls.getDeclaredField(key);
			keyField.setAccessible(true);
			keyValue = keyField.get(object).toString();
		} else {
			Field[] fields = cls.getDeclaredFields();// 得到该类所有的属性，Field代表类的成员变量（成员变量也称为类的属性）
			for (Field field : fields) {
				// Only fields marked InitView or DataBaseId are scanned here, unlike getKey. A DataBaseId field
				// returns at once and is not cached.
				if (field.isAnnotationPresent(InitView.class) || field.isAnnotationPresent(DataBaseId.class)) {// 如果是注解内容
					DataBaseId dataBaseId = field.getAnnotation(DataBaseId.class);
					if (dataBaseId != null) {
						key = field.getName().toString();
						field.setAccessible(true);
						keyValue = field.get(object).toString();
						return keyValue;
					}
					String name = field.getName().toString();
					// Case-sensitive substring test: a field named userId does not match, but uid
					// or video does.
					if (name.indexOf("id") != -1) {
						key = field.getName().toString();
						keyValue = field.get(object).toString();
					}
				}
			}
			// Caches the last annotated field whose name contains id, or null when none matched,
			// which makes the next call scan again.
			keyMap.put(className, key);
		}
		return keyValue;
	}

	/**
	 * 查找带DataBaseId注解的变量名
	 */
	public static String getKey(Class<?> classz) {
		String className = classz.getName();
		String key = keyMap.get(className);
		if (TextUtils.isEmpty(key)) {
			Field[] fields = classz.getDeclaredFields();
			for (Field field : fields) {
				// Unlike getKeyValue, every declared field is examined here, annotated or not.
				DataBaseId dataBaseId = field.getAnnotation(DataBaseId.class);
				if (dataBaseId != null) {
					key = field.getName().toString();
					// This returns before keyMap.put, so an annotated key is never cached and is
					// searched for again on every call.
					return key;
				}
				String name = field.getName().toString();
				// With fields uid then videoUrl and no annotation, both names contain id and the
				// later one, videoUrl, becomes the key.
				if (name.indexOf("id") != -1) {
					key = field.getName().toString();
				}
			}
			keyMap.put(className, key);
		}
		return key;
	}
	

}
