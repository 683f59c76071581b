/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * the details of one group.
 */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
	private final String groupId;
	private final long memberNum;

	public TIMGroupDetailInfo(String groupId, long memberNum) {
		this.groupId = groupId;
		this.memberNum = memberNum;
	}

	public String getGroupId() {
		return groupId;
	}

	public long getMemberNum() {
		return memberNum;
	}
}
