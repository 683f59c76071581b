/*
 * Serializable holder for one image entry: its file path, name, thumbnail path and the selection
 * and cache positions, filled through public fields or the path-only constructor.
 */
package com.cyrevel.widget.photoselect.bean;

import java.io.Serializable;

/**
 * Title: 图片
 */
public class ImageFolderBean implements Serializable {
    private static final long serialVersionUID = 6645873496414509455L;
    public int _id;
    public int selectPosition;//选择的图片位置
    public String path;//文件路径路径
    public String fileName;//文件名称
    public int position;//数据库图片缓存的位置
    public int pisNum = 0;
    public String thumbnailsPath;//缩略图

    public ImageFolderBean(){}
    public ImageFolderBean(String path){
        this.path = path;
    }
}
