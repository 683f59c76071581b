/*
 * Pairs a typeId with its typeText under @Table "followType", with typeId as the @Id column; both
 * fields can be read and set.
 */
package com.cyrevel.model;

import com.privano.annotation.sqlite.Id;
import com.privano.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name = "followType")
public class FollowType implements Serializable {
	private String typeText;
	@Id(column = "typeId")
	private int typeId;

	public String getTypeText() {
		return typeText;
	}

	public void setTypeText(String typeText) {
		this.typeText = typeText;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
}
