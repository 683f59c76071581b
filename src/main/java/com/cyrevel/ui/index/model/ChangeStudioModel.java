package com.cyrevel.ui.index.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a list of IM groups. Each entry carries only a groupId string, read
 * through a getter.
 */
public class ChangeStudioModel implements Serializable {
	private List<ImGroupListBean> imGroupList;

	public List<ImGroupListBean> getImGroupList() {
		return imGroupList;
	}

	public static class ImGroupListBean implements Serializable {
		private String groupId;

		public String getGroupId() {
			return groupId;
		}
	}
}
