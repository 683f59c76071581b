package com.cyrevel.ui.ask.model;

import java.io.Serializable;
import java.util.List;

public class AskDoctorInfoModel implements Serializable {
	private List<DoctorListBean> doctorList;

	public List<DoctorListBean> getDoctorList() {
		return doctorList;
	}

	public static class DoctorListBean implements Serializable {
		private String doctorId;
		private String doctorName;
		private String photoUrl;
		private String positionName;
		private String sex;
		private String roleName;
		private String introduction;
		private String mobilePhone;
		private int isOwner;

		public String getDoctorId() {
			return doctorId;
		}

		public String getDoctorName() {
			return doctorName;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public String getPositionName() {
			return positionName;
		}

		public String getSex() {
			return sex;
		}

		public String getRoleName() {
			return roleName;
		}

		public String getIntroduction() {
			return introduction;
		}

		public String getMobilePhone() {
			return mobilePhone;
		}

		public int getIsOwner() {
			return isOwner;
		}
	}
}
