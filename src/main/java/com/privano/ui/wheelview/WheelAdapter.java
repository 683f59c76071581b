package com.privano.ui.wheelview;

/** 滚轮的数据 */
public interface WheelAdapter {
	String getItem(int index);

	int getItemsCount();

	/** 最长一项的字符数，用来算宽度 */
	int getMaximumLength();
}
