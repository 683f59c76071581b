package com.cyrevel.model;

import java.util.Comparator;

public class IndexItemComparator implements Comparator<News> {
	@Override
	public int compare(News paramT1, News paramT2) {
		String time1=paramT1.getInsertDt();
		String time2=paramT2.getInsertDt();
		// Newest first by insertDt text. A null insertDt throws NullPointerException.
		return -time1.compareTo(time2);
	}
}
