/*
 * A question record annotated @Table "followquestions" with id as its @Id column; every other
 * field has a setter. Its position is described by path, parent, level and the mhasParent and
 * mhasChild ints, and FollowQuestionComparator orders records by the number after the last "_" in
 * path, falling back to text order when that part is not a number.
 */
package com.cyrevel.model;

import com.privano.annotation.sqlite.Id;
import com.privano.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name = "followquestions")
public class FollowQuestion implements Serializable {
	@Id(column = "id")
	private int id;
	private int type;
	private int defualtCheck;
	/**
	 * check and defualtCheck are separate ints; setting one never changes the other, so restoring
	 * the default means copying defualtCheck into check.
	 */
	private int check;
	private String itemCode;
	private String dictName;
	private String path;
	private int level;
	private int mhasParent;
	private String parent;
	private int mhasChild;

	public void setType(int type) {
		this.type = type;
	}

	public int getDefualtCheck() {
		return defualtCheck;
	}

	public void setDefualtCheck(int defualtCheck) {
		this.defualtCheck = defualtCheck;
	}

	public int getCheck() {
		return check;
	}

	public void setCheck(int check) {
		this.check = check;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getMhasParent() {
		return mhasParent;
	}

	public void setMhasParent(int mhasParent) {
		this.mhasParent = mhasParent;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public int getMhasChild() {
		return mhasChild;
	}

	public void setMhasChild(int mhasChild) {
		this.mhasChild = mhasChild;
	}
}
