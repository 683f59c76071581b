package com.cyrevel.ui.doctorStudio;

import java.io.Serializable;

public class DoctorStudioPopModel implements Serializable {
	private String pid;
	private String popType;
	private String title;
	private String content;
	private String isShow;

	public String getPid() {
		return pid;
	}

	public String getPopType() {
		return popType;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getIsShow() {
		return isShow;
	}
}
