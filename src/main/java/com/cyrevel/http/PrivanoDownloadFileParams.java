package com.cyrevel.http;

import android.content.Context;

/**
 * 一次文件下载的参数：地址、通知标题、保存路径和通知id
 */
public class PrivanoDownloadFileParams {
	public String url;
	public String titleName;
	public String fileName;
	public Context context;
	public int notify_id;

	public PrivanoDownloadFileParams(String url, String titleName, String fileName, Context context, int notifyId) {
		this.url = url;
		this.titleName = titleName;
		this.fileName = fileName;
		this.context = context;
		this.notify_id = notifyId;
	}

	public String getTitleName() {
		return titleName;
	}
}
