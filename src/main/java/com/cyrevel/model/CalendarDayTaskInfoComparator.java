/*
 * Sorts tasks by pushDt in ascending string order; a null pushDt throws NullPointerException.
 */
package com.cyrevel.model;

import java.util.Comparator;

public class CalendarDayTaskInfoComparator implements Comparator<CalendarDayTaskInfo> {

	@Override
	public int compare(CalendarDayTaskInfo obj1, CalendarDayTaskInfo obj2) {
		return obj1.pushDt.compareTo(obj2.pushDt);
	}
}
