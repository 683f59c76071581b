/*
 * Maps entity classes to SQLite through reflection. getColumnFields picks the storable fields:
 * those with a non-null getColumnType, walking up through superclasses. Table and column names
 * come from the @Table and @Id annotations. The same field list and names drive table creation,
 * ContentValues writes through putValue and row reads in getObjectByCursor, so written and read
 * columns line up. The query helpers quote the table name and convert each row.
 */
package com.privano.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privano.annotation.DataBaseId;
import com.privano.annotation.sqlite.Id;
import com.privano.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 实体类与数据库表之间的反射工具：表名、列、ContentValues、Cursor转对象
 */
public class DbUtil {

	/** 表名：@Table(name)，没有注解时为类的简单名 */
	public static String getTableName(Class<?> classZ) {
		Table table = classZ.getAnnotation(Table.class);
		// An empty annotation name falls back to the simple class name.
		if (table != null && table.name().length() > 0) {
			return table.name();
		}
		return classZ.getSimpleName();
	}

	/** 能存进数据库的字段(基本类型、包装类、String、Date)，包括父类的字段 */
	public static List<Field> getColumnFields(Class<?> classZ) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = classZ; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| getColumnType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				list.add(field);
			}
		}
		return list;
	}

	/** 字段对应的列名(@Id(column)指定时用它) */
	public static String getColumnName(Field field) {
		Id id = field.getAnnotation(Id.class);
		// Only @Id can rename a column; @DataBaseId fields use the field name.
		if (id != null && id.column().length() > 0) {
			return id.column();
		}
		return field.getName();
	}

	/** 主键字段：@Id，其次@DataBaseId，再次名为 id 或 _id 的字段；没有时返回null */
	public static Field getIdField(Class<?> classZ) {
		// Only storable fields are considered, so an @Id on an unsupported type is ignored.
		List<Field> fields = getColumnFields(classZ);
		for (Field f : fields) {
			// Each pass takes the first match in field order, so @Id wins even over a field named
			// id.
			if (f.isAnnotationPresent(Id.class)) return f;
		}
		for (Field f : fields) {
			if (f.isAnnotationPresent(DataBaseId.class)) return f;
		}
		for (Field f : fields) {
			if (f.getName().equals("id") || f.getName().equals("_id")) return f;
		}
		return null;
	}

	/** SQLite列类型，不支持的类型返回null */
	public static String getColumnType(Class<?> type) {
		// booleans are stored as 0/1 and Dates as epoch milliseconds by putValue.
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class || type == Date.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		// A char is stored as a one-character TEXT value.
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		return null;
	}

	/** 建表语句(CREATE TABLE IF NOT EXISTS) */
	public static String getCreateTableSqlString(Class<?> classZ) {
		Field idField = getIdField(classZ);
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		// Quoting the table and column names lets names that are SQL keywords work.
		sb.append('"').append(getTableName(classZ)).append("\" (");
		boolean first = true;
		for (Field f : getColumnFields(classZ)) {
			if (!first) sb.append(',');
			first = false;
			sb.append('"').append(getColumnName(f)).append("\" ").append(getColumnType(f.getType()));
			// Field.equals matches on declaring class, name and type, so the key field from the
			// separate getIdField call still matches here. For a class Note with int id and String
			// title, the result is CREATE TABLE IF NOT EXISTS "Note" ("id" INTEGER PRIMARY
			// KEY,"title" TEXT), with columns in field order.
			if (f == idField || (idField != null && f.equals(idField))) {
				sb.append(" PRIMARY KEY");
			}
		}
		sb.append(')');
		return sb.toString();
	}

	/** 对象所有列的值 */
	public static ContentValues getContentValue(Object object) {
		ContentValues cv = new ContentValues();
		// object must not be null; getClass() on null throws.
		for (Field f : getColumnFields(object.getClass())) {
			try {
				putValue(cv, getColumnName(f), f.get(object));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return cv;
	}

	static void putValue(ContentValues cv, String key, Object value) {
		if (value == null) {
			cv.putNull(key);
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			// Short and Byte are widened to int.
			cv.put(key, ((Number) value).intValue());
		} else if (value instanceof Long) {
			cv.put(key, (Long) value);
		} else if (value instanceof Float) {
			cv.put(key, (Float) value);
		} else if (value instanceof Double) {
			cv.put(key, (Double) value);
		} else if (value instanceof Boolean) {
			// true becomes 1 and false becomes 0.
			cv.put(key, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Date) {
			cv.put(key, ((Date) value).getTime());
		} else {
			// Character, along with any other remaining type, is stored as its toString text.
			cv.put(key, value.toString());
		}
	}

	/** 把Cursor当前行转成对象，Cursor里没有的列保持默认值 */
	public static <T> T getObjectByCursor(Class<T> classZ, Cursor cursor) {
		try {
			java.lang.reflect.Constructor<T> cons = classZ.getDeclaredConstructor();
			cons.setAccessible(true);
			T obj = cons.newInstance();
			for (Field f : getColumnFields(classZ)) {
				// Columns missing from the cursor, for example when a projection leaves them out,
				// are skipped, and the field keeps its constructor default.
				int index = cursor.getColumnIndex(getColumnName(f));
				if (index < 0) {
					continue;
				}
				Class<?> type = f.getType();
				if (cursor.isNull(index)) {
					// For a NULL column, object fields become null; primitive fields keep their
					// default, for example 0 for an int.
					if (!type.isPrimitive()) f.set(obj, null);
					continue;
				}
				if (type == int.class || type == Integer.class) {
					f.set(obj, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					f.set(obj, cursor.getLong(index));
				} else if (type == short.class || type == Short.class) {
					f.set(obj, cursor.getShort(index));
				} else if (type == byte.class || type == Byte.class) {
					// Read as int and narrowed, so 300 becomes 44.
					f.set(obj, (byte) cursor.getInt(index));
				} else if (type == boolean.class || type == Boolean.class) {
					f.set(obj, cursor.getInt(index) != 0);
				} else if (type == float.class || type == Float.class) {
					f.set(obj, cursor.getFloat(index));
				} else if (type == double.class || type == Double.class) {
					f.set(obj, cursor.getDouble(index));
				} else if (type == Date.class) {
					f.set(obj, new Date(cursor.getLong(index)));
				} else if (type == char.class || type == Character.class) {
					String s = cursor.getString(index);
					// An empty string leaves the char field at its default.
					if (s.length() > 0) f.set(obj, s.charAt(0));
				} else {
					f.set(obj, cursor.getString(index));
				}
			}
			return obj;
		} catch (Exception e) {
			// Reflection failures, such as a missing no-argument constructor, surface as
			// RuntimeException.
			throw new RuntimeException("DbUtil: cannot read " + classZ.getName(), e);
		}
	}

	/** 按where条件(可为空)查询第一条，没有时返回null */
	public static <T> T getObjectByWhere(Class<T> classZ, SQLiteDatabase db, String where) {
		// The limit "1" returns at most one row; a blank where clause becomes null and matches the
		// whole table.
		Cursor cursor = db.query("\"" + getTableName(classZ) + "\"", null, emptyToNull(where), null, null, null, null, "1");
		try {
			return cursor.moveToFirst() ? getObjectByCursor(classZ, cursor) : null;
		} finally {
			// Closed in finally, even when the conversion throws.
			cursor.close();
		}
	}

	/** 按where条件(可为空)查询全部 */
	public static <T> ArrayList<T> getArrayByWhere(Class<T> classZ, SQLiteDatabase db, String where) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = db.query("\"" + getTableName(classZ) + "\"", null, emptyToNull(where), null, null, null, null);
		try {
			// Starting from before the first row, moveToNext visits each row once.
			while (cursor.moveToNext()) {
				list.add(getObjectByCursor(classZ, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static String emptyToNull(String where) {
		// For example, "  " becomes null, meaning no filter.
		return where == null || where.trim().length() == 0 ? null : where;
	}
}
