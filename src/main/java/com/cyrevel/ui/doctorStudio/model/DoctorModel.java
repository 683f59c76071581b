/*
 * Serializable doctor record. Its private fields are roles, positions, type and detail, and they
 * have getters only. Five public fields, phone, name, photo, contactId and content, are read and
 * written directly without accessors.
 */
package com.cyrevel.ui.doctorStudio.model;

import java.io.Serializable;
import java.util.List;

public class DoctorModel implements Serializable {
	private List<RolesBean> roles;
	private List<PositionsBean> positions;
	private int type;
	private DetailBean detail;
	/**
	 * The public fields have no getters, so callers access them directly. photo is a long, not a
	 * URL or path string.
	 */
	public String phone;
	public String name;
	public long photo;
	public int contactId;
	public String content;

	public List<RolesBean> getRoles() {
		return roles;
	}

	public List<PositionsBean> getPositions() {
		return positions;
	}

	public int getType() {
		return type;
	}

	public DetailBean getDetail() {
		return detail;
	}

	/**
	 * RolesBean and PositionsBean have identical fields but are separate types, so their lists
	 * cannot be used in place of each other.
	 */
	public static class RolesBean implements Serializable {
		/**
		 * isSelect is the only value in either bean with a setter, so it can be changed after
		 * construction; it is an int, not a boolean.
		 */
		private int isSelect;
		private String dictName;
		private String dictCode;

		public int getIsSelect() {
			return isSelect;
		}

		public void setIsSelect(int isSelect) {
			this.isSelect = isSelect;
		}

		public String getDictName() {
			return dictName;
		}

		public String getDictCode() {
			return dictCode;
		}
	}

	public static class PositionsBean implements Serializable {
		private int isSelect;
		private String dictName;
		private String dictCode;

		public int getIsSelect() {
			return isSelect;
		}

		public void setIsSelect(int isSelect) {
			this.isSelect = isSelect;
		}

		public String getDictName() {
			return dictName;
		}

		public String getDictCode() {
			return dictCode;
		}
	}

	/**
	 * Read-only in code: none of its six fields has a setter, and perSex is the only int among
	 * them.
	 */
	public static class DetailBean implements Serializable {
		private String position;
		private String perName;
		private int perSex;
		private String perContent;
		private String positionText;
		private String perRealPhotoS;

		public String getPosition() {
			return position;
		}

		public String getPerName() {
			return perName;
		}

		public int getPerSex() {
			return perSex;
		}

		public String getPerContent() {
			return perContent;
		}

		public String getPositionText() {
			return positionText;
		}

		public String getPerRealPhotoS() {
			return perRealPhotoS;
		}
	}
}
