/*
 * Sorts asks in ascending natural order of insertDt, the opposite direction to NewsTimeComparator.
 */
package com.cyrevel.model;

import java.util.Comparator;

public class NewAskComparator implements Comparator<NewAskModel> {

    @Override
    public int compare(NewAskModel one, NewAskModel two) {

        return one.getInsertDt().compareTo(two.getInsertDt());
    }
}
