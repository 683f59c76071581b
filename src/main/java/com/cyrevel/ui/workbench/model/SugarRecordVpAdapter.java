/*
 * Pager adapter whose pages are the root views of SugarRecordCategoryView objects built
 * beforehand. instantiateItem attaches a page's view and triggers its loadData, destroyItem
 * detaches it, and the view itself serves as the page key.
 */
package com.cyrevel.ui.workbench.model;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.ui.workbench.SugarRecordCategoryView;

import java.util.ArrayList;

public class SugarRecordVpAdapter extends PagerAdapter {

    private ArrayList<SugarRecordCategoryView> fragList;

    @Override
    public int getCount() {
        return fragList != null ? fragList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the root view as the key.
        return view == object;
    }

    public SugarRecordVpAdapter(ArrayList<SugarRecordCategoryView> list) {
        this.fragList = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SugarRecordCategoryView taskListControllerImp = fragList.get(position);
        View rootView = taskListControllerImp.rootView;

        container.addView(rootView);
        // Runs on every instantiation, so a page the pager destroyed and later rebuilds fetches
        // its data again.
        taskListControllerImp.loadData();

        return rootView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are just the position index, e.g. "0" for the first page.
        return position + "";
    }
}
