/*
 * Type predicates for a field's declared class; each numeric and boolean check accepts both the
 * primitive and its wrapper.
 */
package com.privano.util;

import java.util.List;

/**
 * 字段类型判断(JsonHelper 映射用)
 */
public class ReflectUtils {
	public static boolean isStringType(Class<?> type) {
		return type == String.class;
	}

	public static boolean isIntegerType(Class<?> type) {
		return type == int.class || type == Integer.class;
	}

	public static boolean isBooleanType(Class<?> type) {
		return type == boolean.class || type == Boolean.class;
	}

	public static boolean isDoubleType(Class<?> type) {
		return type == double.class || type == Double.class;
	}

	public static boolean isLongType(Class<?> type) {
		return type == long.class || type == Long.class;
	}

	public static boolean isFloatType(Class<?> type) {
		return type == float.class || type == Float.class;
	}

	/**
	 * Unlike the identity checks above, this one accepts any List implementation or subinterface,
	 * such as ArrayList.
	 */
	public static boolean isListType(Class<?> type) {
		return List.class.isAssignableFrom(type);
	}
}
