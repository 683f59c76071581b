/*
 * Orders QuestionInfo objects ascending by the compareTo defined on each one's getInsertDt value.
 */
package com.cyrevel.model;

import java.util.Comparator;

public class QuestionInfoComparator implements Comparator<QuestionInfo> {


	@Override
	public int compare(QuestionInfo q1, QuestionInfo q2) {
		return q1.getInsertDt().compareTo(q2.getInsertDt());
	}
	 
}
