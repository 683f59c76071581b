/*
 * Read-only holder for one user's profile. Every field is private and nothing in the class assigns
 * it, so values can only come from outside the class by reflection or Java deserialization. The
 * class and its nested PositionsBean both implement Serializable, so the whole object can be
 * serialized together.
 */
package com.cyrevel.ui.user.model;

import java.io.Serializable;
import java.util.List;

public class UserInforModel implements Serializable {
	/**
	 * A list of dictName/dictCode pairs that sits beside the single position and positionName
	 * strings; it is null when never set.
	 */
	private List<PositionsBean> positions;
	private String position;
	private String mobilePhone;
	private String doctorName;
	private String sex;
	private String introduction;
	private String positionName;
	private String roleName;
	private String photoUrl;

	public List<PositionsBean> getPositions() {
		return positions;
	}

	public String getPosition() {
		return position;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getSex() {
		return sex;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getPositionName() {
		return positionName;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public static class PositionsBean implements Serializable {
		private String dictName;
		private String dictCode;

		public String getDictName() {
			return dictName;
		}

		public String getDictCode() {
			return dictCode;
		}
	}
}
