/*
 * Plain data holder that groups a named set of local image items with their count and a selection
 * flag.
 */
package com.cyrevel.ui.discover;

import com.cyrevel.model.ImageItem4LocalImage;

import java.util.List;

/**
 * 得到图片集的类
 */
public class ImageBucket {
    public int count = 0;// 张数  
    public String bucketName;
    public boolean selected = false;
    public List<ImageItem4LocalImage> imageList;
}
