/*
 * Links a followupId to an int action type and its typeText, in a class annotated @Table with the
 * name FollowActionTypes whose id field is marked @Id with the column "id".
 */
package com.cyrevel.model;

import com.privano.annotation.sqlite.Id;
import com.privano.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name = "FollowActionTypes")
public class FollowActionType implements Serializable {
	@Id(column = "id")
	private int id;
	private String followupId;
	private int type;
	private String typeText;

	public void setFollowupId(String followupId) {
		this.followupId = followupId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeText() {
		return typeText;
	}

	public void setTypeText(String typeText) {
		this.typeText = typeText;
	}
}
