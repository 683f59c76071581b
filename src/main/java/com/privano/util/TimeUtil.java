/*
 * Formats millisecond timestamps and converts date strings from one pattern to another, using the
 * default locale and time zone.
 */
package com.privano.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public class TimeUtil {

	/** 把毫秒时间按 format 格式化 */
	public static String fomateTime(long time, String format) {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
	}

	/**
	 * 把 fromFormat 格式的时间串转成 toFormat 格式；空串返回""，解析不了时原样返回
	 */
	public static String fomateTime(String fromFormat, String toFormat, String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		try {
			Date date = new SimpleDateFormat(fromFormat, Locale.getDefault()).parse(time);
			return new SimpleDateFormat(toFormat, Locale.getDefault()).format(date);
		} catch (ParseException e) {
			// When parsing fails, the caller still gets displayable text: the input unchanged.
			return time;
		}
	}
}
