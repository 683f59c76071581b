/*
 * A logged answer row annotated @Table "FollowUpLog" with id as its @Id column, holding a dictName
 * and dictValue pair plus path, parentPath, level, mhasParent and mhasChild to place it.
 * FollowUpLogComparator sorts these rows by the number after the last "_" in path.
 */
package com.cyrevel.model;

import com.privano.annotation.sqlite.Id;
import com.privano.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name = "FollowUpLog")
public class FollowUpLog implements Serializable {
	@Id(column = "id")
	private int id;
	private String dictName;
	private String dictValue;
	private String path;
	private int mhasParent;
	/**
	 * parentPath is a separate string from path; setPath does not update it, so moving a row means
	 * setting both.
	 */
	private String parentPath;
	private int mhasChild;
	private int level;

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	public String getDictValue() {
		return dictValue;
	}

	public void setDictValue(String dictValue) {
		this.dictValue = dictValue;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getMhasParent() {
		return mhasParent;
	}

	public void setMhasParent(int mhasParent) {
		this.mhasParent = mhasParent;
	}

	public String getParentPath() {
		return parentPath;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public int getMhasChild() {
		return mhasChild;
	}

	public void setMhasChild(int mhasChild) {
		this.mhasChild = mhasChild;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
