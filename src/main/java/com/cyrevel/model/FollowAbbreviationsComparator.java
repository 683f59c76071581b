/*
 * Sorts items newest first by comparing insertDt strings in reverse; a null insertDt throws.
 */
package com.cyrevel.model;

import java.util.Comparator;

public class FollowAbbreviationsComparator implements Comparator<FollowAbbreviations> {
	@Override
	public int compare(FollowAbbreviations obj1, FollowAbbreviations obj2) 
	{
		return obj2.getInsertDt().compareTo(obj1.getInsertDt());
	}
}
