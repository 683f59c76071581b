/*
 * Receives download speed, remaining time and a final success flag from MyDownLoadControl.
 */
package com.cyrevel.tool;

public interface MyDownLoadOnLoadingListener {
	/**
	 * 下载速度
	 */
	public void downloadingSpeed(float downloadSpeed);
	
	/**
	 * 剩余时间
	 */
	public void downloadingRemainingTime(float remainingTime);
	
	/**
	 * 下载完成
	 */
	public void downloadingCompleted(boolean isSuccess);
}
