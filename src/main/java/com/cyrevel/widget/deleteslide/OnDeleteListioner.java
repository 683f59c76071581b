package com.cyrevel.widget.deleteslide;

/**
 * 自定义ListView中的删除item的实现
 * 
 */

public interface OnDeleteListioner{
	
	/**
	 * 滑动时，有删除标记，如果true可以删除
	 * @param position 列表项
	 */
	boolean isCandelete(int position);

	/**
	 * 执行删除
	 * @param position
	 * @param id
	 */
	void onDelete(int position, String id);
	
	/**
	 * 执行返回操作。一般用于无删除功能的列表点击item时，如果删除模式开启那么这时需要执行删除撤销，关闭删除模式的回调方法。
	 */
	void onBack();
}
