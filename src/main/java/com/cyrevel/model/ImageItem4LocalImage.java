/*
 * Holds paths for one local image. isChangeSample, imagePath, sourceImagePath and smallImagePath
 * are public fields, imagePath also has a getter and setter, and thumbnailPath is private and
 * read-only.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class ImageItem4LocalImage implements Serializable {
	public boolean isChangeSample;
	public String imagePath;
	private String thumbnailPath;
	public String sourceImagePath;
	public String smallImagePath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}
}
