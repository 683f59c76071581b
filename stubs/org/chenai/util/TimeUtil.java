/*
 * Stand-in for the org.chenai.util helper library (not served by any registry), written from the
 * app's call sites: date text conversions in the default time zone.
 */
package org.chenai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/** Reads value with srcPattern and writes it with dstPattern. */
	public static String fomateTime(String srcPattern, String dstPattern, String value) throws ParseException {
		Date d = new SimpleDateFormat(srcPattern, Locale.getDefault()).parse(value);
		return new SimpleDateFormat(dstPattern, Locale.getDefault()).format(d);
	}

	public static String fomateTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/** Epoch milliseconds of value read with pattern. */
	public static long getUTC(String value, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value).getTime();
	}

	/** True when both fall in the same month of the same year. */
	public static boolean isSameMouth(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
	}
}
