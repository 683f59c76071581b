/*
 * Serializable holder of one package's details, written through setters that store values
 * unchanged. valueDate and buyDate are kept as Strings in whatever format callers supply.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class PatientPackageDetail implements Serializable {
	private String content;
	private String title;
	private String doctorImage;
	/**
	 * An int, so it holds only whole numbers and cannot store a fractional amount; the unit is
	 * whatever callers agree on.
	 */
	private int price;
	private String valueDate;
	private String packageName;
	private String doctorId;
	private String buyDate;
	private String packageImg;

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDoctorImage(String doctorImage) {
		this.doctorImage = doctorImage;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setValueDate(String valueDate) {
		this.valueDate = valueDate;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}

	public void setPackageImg(String packageImg) {
		this.packageImg = packageImg;
	}
}
