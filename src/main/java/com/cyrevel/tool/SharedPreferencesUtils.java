/*
 * Stores and reads single values in the private preference file "share_data", choosing the typed
 * put or get call from the runtime type of the value or of the default. A key must be written and
 * read with the same kind of value. For example, a key written with an Integer must be read with
 * an Integer default, or the typed getter fails.
 */
package com.cyrevel.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按默认值的类型存取偏好(文件 share_data)
 */
public class SharedPreferencesUtils {

	private static final String FILE_NAME = "share_data";

	public static void setParam(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Any other type, including Double, String and null, goes through the string branch. A
			// Double 1.5 is saved as "1.5" and can only be read back with a String default.
			editor.putString(key, value == null ? null : value.toString());
		}
		// apply() updates the in-memory copy at once and writes to disk in the background, so no
		// success result is returned.
		editor.apply();
	}

	/**
	 * The default's type selects the getter. SharedPreferences throws ClassCastException when the
	 * stored value has another type.
	 */
	public static Object getParam(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		}
		// A null default falls through to the string lookup, which returns null when the key is
		// absent.
		return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
	}
}
