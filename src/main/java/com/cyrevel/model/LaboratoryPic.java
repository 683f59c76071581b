/*
 * Holds one picture's id, its parent id, and big and small image references as a serializable bean
 * with plain accessors.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class LaboratoryPic  implements Serializable {
	/**
	 * A fixed serial version keeps stored or transmitted instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String parentId;
	private String picBig;
	private String picId;
	private String picSmall;
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getPicBig() {
		return picBig;
	}
	public void setPicBig(String picBig) {
		this.picBig = picBig;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
	public String getPicSmall() {
		return picSmall;
	}
	public void setPicSmall(String picSmall) {
		this.picSmall = picSmall;
	}
	
}
