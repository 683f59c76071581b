/*
 * Callbacks for one request type: onSussece gets raw bytes and a cache flag, onFialed gets an
 * error code.
 */
package com.cyrevel.http;

public interface PrivanoHttpRequestListener {

	/**
	 * 获取到响应数据
	 * 
	 * @param isUseCache
	 *            是否使用到缓存
	 */

	public void onSussece(int reqType, byte[] result, boolean isUseCache);

	public void onFialed(int reqType, int errorCode);
}
