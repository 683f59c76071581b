/*
 * Sorts Remind objects newest first by comparing their pushDt strings with the arguments swapped.
 */
package com.cyrevel.model;

import java.util.Comparator;

public class RemindTimeComparator implements Comparator<Remind> {


	@Override
	public int compare(Remind remind1, Remind remind2) {
		return remind2.getPushDt().compareTo(remind1.getPushDt());
	}
	 
}
