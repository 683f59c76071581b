/*
 * Closes any Closeable, does nothing for null, and prints an IOException instead of rethrowing it.
 */
package com.privano.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具
 */
public class IoUtils {
	/** 关闭流，null 和关闭时的异常都忽略 */
	public static void close(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
