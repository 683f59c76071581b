/*
 * Checks whether a string consists only of ASCII letters.
 */
package com.privano.util;

/**
 * 字符串工具
 */
public class StringUtil {
	/** 是否全由英文字母(a-z, A-Z)组成，空串为false */
	public static boolean isADC(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Accented or CJK letters make it return false.
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
				return false;
			}
		}
		return true;
	}
}
