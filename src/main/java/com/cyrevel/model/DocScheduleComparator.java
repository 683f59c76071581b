/*
 * Sorts schedules newest first by comparing pushDt strings in reverse; a null pushDt throws.
 */
package com.cyrevel.model;

import java.util.Comparator;

public class DocScheduleComparator implements Comparator<DocSchedule> {
				@Override
				public int compare(DocSchedule remind1, DocSchedule remind2) 
				{
					return remind2.getPushDt().compareTo(remind1.getPushDt());
				}
}
