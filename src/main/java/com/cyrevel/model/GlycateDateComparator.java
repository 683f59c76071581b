/*
 * Orders records by their time string, descending by default or ascending when constructed with
 * true.
 */
package com.cyrevel.model;

import java.util.Comparator;

public class GlycateDateComparator implements Comparator<GlycateProteinInfo> {
	private boolean isAsc=false;

	public GlycateDateComparator() {
	}

	public GlycateDateComparator(boolean isAsc) {
		this.isAsc=isAsc;
	}

	@Override
	public int compare(GlycateProteinInfo lhs, GlycateProteinInfo rhs) {
		// String.compareTo never yields Integer.MIN_VALUE, so negating it cannot overflow.
		return isAsc ? lhs.getTime().compareTo(rhs.getTime()) : -lhs.getTime().compareTo(rhs.getTime());
	}

}
