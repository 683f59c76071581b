/*
 * Fragment pager adapter built up one page at a time. addFragment appends a fragment and its tab
 * title to two parallel lists, and a position indexes both lists.
 */
package com.cyrevel.ui.sugarclassroom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程页的标签页（详情、目录、评论、讨论），可逐个添加。
 */
public class SugarClassViewPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public SugarClassViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        // Notifying after each add lets an attached ViewPager and tab strip pick up the new page
        // count.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
