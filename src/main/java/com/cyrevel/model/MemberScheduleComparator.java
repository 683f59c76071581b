/*
 * Orders schedules by pushDt text, descending, so later times come first when all values share one
 * fixed-width format.
 */
package com.cyrevel.model;

import java.util.Comparator;

public class MemberScheduleComparator implements Comparator<MemberSchedule> {

    @Override
    public int compare(MemberSchedule remind1, MemberSchedule remind2) {
        return remind2.getPushDt().compareTo(remind1.getPushDt());
    }

}
