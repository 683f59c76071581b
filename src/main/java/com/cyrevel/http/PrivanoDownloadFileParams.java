/*
 * Passes all five values straight to KWDownloadFileParams; PrivanoDownLoadFileTask reads its url
 * and fileName to fetch and save the file.
 */
package com.cyrevel.http;

import android.content.Context;

import com.privano.http.KWDownloadFileParams;

/**
 * 一次文件下载的参数：地址、通知标题、保存路径和通知id（字段见KWDownloadFileParams）
 */
public class PrivanoDownloadFileParams extends KWDownloadFileParams {

	public PrivanoDownloadFileParams(String url, String titleName, String fileName, Context context, int notifyId) {
		super(url, titleName, fileName, context, notifyId);
	}
}
