/*
 * Orders items by insertDt in reverse string order; a null insertDt throws.
 */
package com.cyrevel.model;

import java.util.Comparator;

public class AskListTimeComparator implements Comparator<AskListItem> {
	
	public int compare(AskListItem obj1, AskListItem obj2) {
		return obj2.insertDt.compareTo(obj1.insertDt);
	}
}
