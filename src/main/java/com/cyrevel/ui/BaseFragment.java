package com.cyrevel.ui;

/**
 * 应用页面的基类。布局、启动、返回、页面跳转、提示和进度框等都由框架的
 * com.privano.frame.BaseFragment 提供，应用页面统一继承本类
 */
public abstract class BaseFragment extends com.privano.frame.BaseFragment {

	/** 页面已停止: 分页连续加载据此中断 */
	protected boolean isStop;

	@Override
	public void onStart() {
		super.onStart();
		isStop = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		isStop = true;
	}
}
