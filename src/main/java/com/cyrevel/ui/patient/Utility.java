/*
 * Non-instantiable helper whose single method passes the ListView straight to
 * Util.setListViewHeightBasedOnChildren and adds no logic of its own.
 */
package com.cyrevel.ui.patient;

import android.widget.ListView;

import com.cyrevel.tool.Util;

/**
 * 列表工具：嵌在滚动视图里的 ListView 按全部子项撑开高度（同 Util.setListViewHeightBasedOnChildren）。
 */
public class Utility {

    private Utility() {
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        Util.setListViewHeightBasedOnChildren(listView);
    }
}
