/*
 * Calls a public method, including inherited ones, by name through reflection. It returns null for
 * a null receiver or name, a void method, or any failure, whose stack trace is printed.
 */
package com.privano.reflect;

import java.lang.reflect.Method;

public class ReflectUtils {
	public static Object invokeMethod(Object receiver, String method , Class<?>[] paramType, Object... arg ) {
		if (receiver == null || method == null)
			return null;
		Object result = null;
		try {
			// Null parameter types select the no-argument overload.
			if (paramType == null)
				paramType = new Class<?>[0];
			Method declaredMethod = receiver.getClass().getMethod(method,
					paramType);
			result = declaredMethod.invoke(receiver, arg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
