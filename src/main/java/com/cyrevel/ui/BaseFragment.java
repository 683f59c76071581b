package com.cyrevel.ui;

import com.cyrevel.tool.EventPageCode;
import com.cyrevel.tool.EventUtil;
import com.privano.frame.FragmentMrg;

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

	/** 页面事件的页面名，EventPageCode 按它给页面编号；以标题编号的页面(管理处方、注册帐号等)返回标题 */
	public String getTitle() {
		return getClass().getSimpleName();
	}

	/**
	 * 页面显示时结束上一页的页面事件，开始本页的。只记框架当前显示的页面：
	 * 分页里的页面(如患者工作站的各栏)由所在页面记录
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (FragmentMrg.getCurrentFragment() == this) {
			String name = getTitle();
			EventUtil.currentPageName = name;
			EventUtil.stopPageEvent();
			EventUtil.startPageEvent(EventPageCode.getPageCode(name), name);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isStop = true;
	}
}
