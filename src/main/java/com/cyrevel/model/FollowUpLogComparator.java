package com.cyrevel.model;

import java.util.Comparator;

/**
 * Siblings in path order: the last "_" segment of path compared as a number ("2_9" before
 * "2_10"); segments that are not numbers compare as text.
 */
public class FollowUpLogComparator implements Comparator<FollowUpLog> {
	@Override
	public int compare(FollowUpLog log1, FollowUpLog log2) {
		return FollowQuestionComparator.comparePath(log1.getPath(), log2.getPath());
	}
}
