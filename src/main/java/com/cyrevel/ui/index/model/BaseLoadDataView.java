/*
 * Callbacks for reporting a finished load, a refresh request and whether there is data.
 */
package com.cyrevel.ui.index.model;

/**
 * 会话列表界面：presenter 加载结束、需要刷新、是否有数据时回调。
 */
public interface BaseLoadDataView {

    void onLoadFinish();

    void toRefresh();

    void hasData(boolean hasData);
}
