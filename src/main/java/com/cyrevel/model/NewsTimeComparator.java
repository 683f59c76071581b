/*
 * Sorts news newest-first by reversing the natural order of insertDt, which it does by swapping
 * the operands.
 */
package com.cyrevel.model;

import java.util.Comparator;

public class NewsTimeComparator implements Comparator<News> {

    @Override
    public int compare(News obj1, News obj2) {
        return obj2.getInsertDt().compareTo(obj1.getInsertDt());
    }

}
