/*
 * Converts each Chinese character of a string to its first pinyin reading with pinyin4j:
 * lowercase, without tones, and with ü written as v. Other characters are copied through
 * unchanged.
 */
package com.privano.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音(小写、无声调)，非汉字原样保留
 */
public class Trans2PinYin {
	/**
	 * One shared output format, configured once in the static block and only read after that.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static String trans2PinYin(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String[] py = null;
			// Characters up to 128 skip the lookup, and characters that have no reading or that
			// make the library throw are copied as they are.
			if (c > 128) {
				try {
					py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				} catch (Exception e) {
					py = null;
				}
			}
			if (py != null && py.length > 0) {
				// A character with several readings gets only the first one the library returns.
				sb.append(py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
