/*
 * Sets the list's footer, load-more state and empty view after a page load, based on the current
 * and total page counts.
 */
package com.cyrevel.tool;

import android.view.View;

import com.cyrevel.widget.xlistview.XListView;

public class XListViewLoadMoreUtil {
	/**
	 * xListView加载完成的逻辑
	 * @param pageNum
	 * @param totalPage
	 * @param xListView
	 * @param emptyView
	 * @return 是否没有数据
	 */
	public static boolean onLoadFinishLogical(int pageNum, int totalPage, XListView xListView, View emptyView) {
		boolean isEmpty = true;
		xListView.stopLoadMore();
		// No pages means the empty view is shown and the method returns true.
		if(totalPage == 0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
			// A single page turns load-more off. On the last of several pages only the footer text
			// is changed. Otherwise load-more is turned back on; for example, pageNum 2 with
			// totalPage 5 re-enables it.
			if(totalPage <= 1){
				xListView.setPullLoadEnable(false);
			}else{
				if(pageNum == totalPage){
					xListView.setmFootViewText();
				}else{
					xListView.setPullLoadEnable(true);
					xListView.setPullLoadViewVisible();
				}
			}
			isEmpty = false;
		}
		return isEmpty;
	}
}
