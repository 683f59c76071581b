/*
 * Copies an object's fields into a Bundle keyed by field name, and builds an object back from such
 * a Bundle. Both directions use fields(), which collects instance fields that are not transient or
 * synthetic. It walks from the class up through its superclasses and makes each field accessible.
 */
package com.privano.util;

import android.os.Bundle;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 对象与Bundle互转：每个字段以字段名为key存取
 */
public class BundleHelper {

	public static Bundle getBundleByObject(Object obj) {
		Bundle bundle = new Bundle();
		if (obj == null) {
			return bundle;
		}
		// Null fields are skipped, so their keys are absent and those fields keep their defaults
		// when restored.
		for (Field f : fields(obj.getClass())) {
			try {
				Object v = f.get(obj);
				if (v == null) {
					continue;
				}
				Class<?> t = f.getType();
				// The branch is chosen by declared type. Primitive, boxed and String fields use
				// typed puts. Anything else goes in only if its value is Serializable; other
				// values are dropped.
				if (t == int.class || t == Integer.class) bundle.putInt(f.getName(), (Integer) v);
				else if (t == long.class || t == Long.class) bundle.putLong(f.getName(), (Long) v);
				else if (t == boolean.class || t == Boolean.class) bundle.putBoolean(f.getName(), (Boolean) v);
				else if (t == float.class || t == Float.class) bundle.putFloat(f.getName(), (Float) v);
				else if (t == double.class || t == Double.class) bundle.putDouble(f.getName(), (Double) v);
				else if (t == String.class) bundle.putString(f.getName(), (String) v);
				else if (v instanceof Serializable) bundle.putSerializable(f.getName(), (Serializable) v);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return bundle;
	}

	/**
	 * 从Bundle还原对象；bundle为null或不含任何字段时返回null
	 */
	public static <T> T getObjecByBundle(Class<T> clazz, Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		try {
			// Needs a no-argument constructor; otherwise the exception path returns null.
			java.lang.reflect.Constructor<T> cons = clazz.getDeclaredConstructor();
			cons.setAccessible(true);
			T obj = cons.newInstance();
			boolean found = false;
			for (Field f : fields(clazz)) {
				if (!bundle.containsKey(f.getName())) {
					continue;
				}
				Object v = bundle.get(f.getName());
				// Only values matching the field type are set. Primitive fields need the matching
				// box, so an int field with a Long value is skipped.
				if (v == null || (f.getType().isPrimitive() ? !isBoxOf(f.getType(), v) : !f.getType().isInstance(v))) {
					continue;
				}
				f.set(obj, v);
				found = true;
			}
			// Returns null, not an empty object, when nothing matched; an empty bundle is one
			// example.
			return found ? obj : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isBoxOf(Class<?> p, Object v) {
		return (p == int.class && v instanceof Integer) || (p == long.class && v instanceof Long)
				|| (p == boolean.class && v instanceof Boolean) || (p == float.class && v instanceof Float)
				|| (p == double.class && v instanceof Double) || (p == short.class && v instanceof Short)
				|| (p == byte.class && v instanceof Byte) || (p == char.class && v instanceof Character);
	}

	private static java.util.List<Field> fields(Class<?> clazz) {
		java.util.List<Field> list = new java.util.ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
					continue;
				}
				// Made accessible so private fields can be read and written.
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
