package com.privano.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@SuppressWarnings({"rawtypes"})
public class GenericsUtils {

	/**
	 * 通过反射, 获得定义Class时声明的父类的范型参数的类型.
	 * 
	 * 如public BookManager extends GenricManager<Book>
	 * 
	 * @param clazz The class to introspect
	 * @return the first generic declaration, or Object.class if cannot be determined
	 */
	public static Class getSuperClassGenricType(Class clazz) {
		return getSuperClassGenricType(clazz, 0);
	}

	/**
	 * 通过反射, 获得定义Class时声明的父类的范型参数的类型.
	 * 
	 * 如public BookManager extends GenricManager<Book, Author>
	 * 
	 * @param clazz clazz The class to introspect
	 * @param index the Index of the generic ddeclaration,start from 0.
	 * @return the index generic declaration, or Object.class if cannot be determined
	 */
	public static <R> Class getSuperClassGenricType(Class<R> clazz, int index) throws IndexOutOfBoundsException {

		// Only the direct superclass is read. Example: A extends B<String, Integer> with index 1
		// gives Integer.class.
		Type genType = clazz.getGenericSuperclass();

		if (!(genType instanceof ParameterizedType)) {
			return Object.class;
		}

		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

		if (index >= params.length || index < 0) {
			return Object.class;
		}
		// A nested generic such as List<String>, or a type variable, is not a Class, so it also
		// yields Object.class.
		if (!(params[index] instanceof Class)) {
			return Object.class;
		}

		return (Class) params[index];
	}
}
