/*
 * A folder record with id, name, member id, insert date, a picture count and a list of
 * LaboratoryPic entries.
 */
package com.cyrevel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LaboratoryInfo implements Serializable {
	private String folderId;
	private String folderName;
	private String memberId;
	private int picCount;
	private String insertDt;
	/**
	 * Starts as an empty ArrayList, so getLaboratoryLists does not return null unless the field is
	 * overwritten directly. picCount is set separately and is not derived from this list's size.
	 */
	private List<LaboratoryPic> laboratoryLists = new ArrayList<LaboratoryPic>();

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}

	public String getInsertDt() {
		return insertDt;
	}

	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}

	public List<LaboratoryPic> getLaboratoryLists() {
		return laboratoryLists;
	}
}
