/*
 * Pager adapter whose pages are the root views of TaskListControllerImp objects, paired with
 * titles by index. A view is reused each time its page is created again. A controller's initData
 * runs only the first time its page is instantiated, as recorded in the loaded list.
 */
package com.cyrevel.ui.task;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务库的标签页：每页是一个 TaskListControllerImp 的根 View，第一次显示时加载该类任务。
 */
public class TaskMenuPagerAdapter extends PagerAdapter {

    private List<TaskListControllerImp> controllers;
    private String[] titles;
    private List<TaskListControllerImp> loaded = new ArrayList<>();

    public TaskMenuPagerAdapter(List<TaskListControllerImp> controllers, String[] titles) {
        this.controllers = controllers;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return controllers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TaskListControllerImp controller = controllers.get(position);
        View view = controller.mRootView;
        // The same view instance comes back each time, and addView throws if the view still has a
        // parent, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        if (!loaded.contains(controller)) {
            loaded.add(controller);
            controller.initData();
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
