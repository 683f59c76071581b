package com.cyrevel.widget.deleteslide;

/**
 * 监听单指点击屏幕事件
 * 
 */

public interface ListViewonSingleTapUpListenner {

	/**
	 * 单指点击屏幕事件
	 */
	void onSingleTapUp();
}
