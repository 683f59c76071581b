/*
 * Sorts messages newest-first by comparing pushDt strings in reverse. A null pushDt throws.
 */
package com.cyrevel.model;

import java.util.Comparator;

public class PatientMsgTimeComparator implements Comparator<PatientMsg> {

    @Override
    public int compare(PatientMsg obj1, PatientMsg obj2) {
        return obj2.getPushDt().compareTo(obj1.getPushDt());
    }

}
