/*
 * Compares the pinyin of both strings without regard to case. When the pinyin ties, it falls back
 * to plain String order, so distinct strings with the same pinyin never compare equal.
 */
package com.privano.pinyin.map;

import com.privano.util.Trans2PinYin;

import java.util.Comparator;

/**
 * 中文按拼音排序(不分大小写)，拼音相同时按原文
 */
public class LanguageComparator_CN implements Comparator<String> {
	@Override
	public int compare(String ostr1, String ostr2) {
		int r = Trans2PinYin.trans2PinYin(ostr1).compareToIgnoreCase(Trans2PinYin.trans2PinYin(ostr2));
		return r != 0 ? r : ostr1.compareTo(ostr2);
	}
}
