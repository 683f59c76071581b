/*
 * Sorts Question objects by insertDt, latest first, by comparing q2 to q1.
 */
package com.cyrevel.model;

import java.util.Comparator;

/**
 * 按提问时间倒序排序
 */
public class QuestionComparator implements Comparator<Question> {


    @Override
    public int compare(Question q1, Question q2) {
        return q2.getInsertDt().compareTo(q1.getInsertDt());
    }
}
