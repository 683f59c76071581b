/*
 * Orders SugarAsisInfo entries ascending by isRead, by subtracting one flag from the other.
 */
package com.cyrevel.model;

import java.util.Comparator;

public class SugarItemDoneComparator implements Comparator<SugarAsisInfo> {

	@Override
	public int compare(SugarAsisInfo mem1, SugarAsisInfo mem2) {
		return mem1.getIsRead()-mem2.getIsRead();
	}

}
