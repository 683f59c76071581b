/*
 * Feeds a ViewPager with pages from a caller-supplied fragment list and tab titles from a parallel
 * array, both indexed by page position. Because getItemPosition always answers POSITION_NONE,
 * every notifyDataSetChanged makes the pager drop its current pages and rebuild them from the
 * list.
 */
package com.cyrevel.ui.task;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TaskFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fm;
    private String[] title;
    private ArrayList<Fragment> pagerFragment;

    public TaskFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> pagerFragment, String[] title) {
        super(fm);
        this.fm = fm;
        this.title = title;
        this.pagerFragment=pagerFragment;
    }

    //得到每个页面
    @Override
    public Fragment getItem(int position) {
        return (pagerFragment.get(position));
    }

    @Override
    public int getCount() {
        return (pagerFragment.size());
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title array must be at least as long as the fragment list, since both are indexed by
        // the same position.
        return title[position];

    }


}
