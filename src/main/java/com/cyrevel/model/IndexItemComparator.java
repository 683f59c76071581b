/*
 * Sorts news items newest first by reversing insertDt string order; a null insertDt throws.
 */
package com.cyrevel.model;

import java.util.Comparator;

public class IndexItemComparator implements Comparator<News> {
	@Override
	public int compare(News news1, News news2) {
		String time1=news1.getInsertDt();
		String time2=news2.getInsertDt();
		return -time1.compareTo(time2);
	}
}
