package com.cyrevel.model;

import java.util.Comparator;

/**
 * Siblings in path order: the last "_" segment of path compared as a number ("2_9" before
 * "2_10"); segments that are not numbers compare as text.
 */
public class FollowQuestionComparator implements Comparator<FollowQuestion> {
	@Override
	public int compare(FollowQuestion q1, FollowQuestion q2) {
		return comparePath(q1.getPath(), q2.getPath());
	}

	static int comparePath(String path1, String path2) {
		String s1 = path1 == null ? "" : path1.substring(path1.lastIndexOf('_') + 1);
		String s2 = path2 == null ? "" : path2.substring(path2.lastIndexOf('_') + 1);
		try {
			return Long.valueOf(s1).compareTo(Long.valueOf(s2));
		} catch (NumberFormatException e) {
			return s1.compareTo(s2);
		}
	}
}
