/*
 * Maps blood-glucose measuring slots between display names and codes, and finds the slot for a
 * time of day from per-slot start minutes. Three parallel arrays describe the slots by index and
 * must stay the same length and order.
 */
package com.cyrevel.tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 血糖测量时段：名称、编码，以及按时刻取时段
 */
public class TestResultDataUtil {

	/**
	 * NAMES[i], CODES[i] and STARTS[i] describe the same slot.
	 */
	private static final String[] NAMES = {"凌晨", "空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"};
	private static final String[] CODES = {"beforedawn", "beforeBreakfast", "afterBreakfast", "beforeLunch",
			"afterLunch", "beforeDinner", "afterDinner", "beforeSleep"};
	/** 各时段开始的分钟数(一天内) */
	private static final int[] STARTS = {0, 6 * 60, 9 * 60, 11 * 60, 12 * 60 + 30, 17 * 60, 18 * 60 + 30, 21 * 60};

	public static List<String> getTimeStr() {
		// Copies into a new ArrayList, so callers may change the list without touching NAMES.
		return new ArrayList<String>(Arrays.asList(NAMES));
	}

	/** 时刻所在的时段名称 */
	public static String toTimeSlot(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int minutes = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		int index = 0;
		// STARTS is ascending and starts at 0, so each time of day matches at least index 0, and
		// the last start not after the time wins. For example, 12:45 is 765 minutes, which is at
		// least 750 (index 4) and below 1020, giving "午餐后".
		for (int i = 0; i < STARTS.length; i++) {
			if (minutes >= STARTS[i]) {
				index = i;
			}
		}
		return NAMES[index];
	}

	/** 时段名称对应的编码，未知名称返回null */
	public static String getTimeSlotCode(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			// Exact, case-sensitive match. A null name matches nothing and returns null.
			if (NAMES[i].equals(name)) {
				return CODES[i];
			}
		}
		return null;
	}
}
