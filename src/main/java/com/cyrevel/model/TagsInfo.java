/*
 * Public-field holder for one tag's id, name, insert time and modify time.
 */
package com.cyrevel.model;

public class TagsInfo {//标签管理model

	public String tagId;
	public String tagName;
	public String insertDt;
	public String modifyDt;
}
