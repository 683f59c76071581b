/*
 * Plain value object for one download: URL, display title, target path, context and notification
 * id. KWDownLoadFileTask reads url and fileName from it and passes the whole object back in each
 * listener callback.
 */
package com.privano.http;

import android.content.Context;

/**
 * 文件下载参数：地址、标题、保存路径、通知id
 */
public class KWDownloadFileParams {
	public String url;
	public String titleName;
	/** 保存的文件路径 */
	public String fileName;
	public Context context;
	public int notify_id;

	public KWDownloadFileParams(String url, String titleName, String fileName, Context context, int notifyId) {
		this.url = url;
		this.titleName = titleName;
		this.fileName = fileName;
		this.context = context;
		this.notify_id = notifyId;
	}

	public String getUrl() {
		return url;
	}

	public String getTitleName() {
		return titleName;
	}

	public String getFileName() {
		return fileName;
	}
}
