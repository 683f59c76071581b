/*
 * A single static, unsynchronized list that every caller reads and changes in place.
 */
package com.cyrevel.tool;

import com.cyrevel.model.ImageItem4LocalImage;

import java.util.ArrayList;

/**
 * 在界面之间传递的当前选中图片列表
 */
public class MyBitmapFactory {
	public static ArrayList<ImageItem4LocalImage> tempSelectBitmap = new ArrayList<ImageItem4LocalImage>();
}
