/*
 * Pages through prebuilt MedicineNameView objects in a ViewPager. Each page's root view is the
 * page key. The view is added when the page is created and removed when it is destroyed.
 */
package com.cyrevel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyrevel.ui.patientcenter.MedicineNameView;

import java.util.ArrayList;

public class MedicineNameVpAdapter extends PagerAdapter {

    private ArrayList<MedicineNameView> fragList;

    public MedicineNameVpAdapter(ArrayList<MedicineNameView> fragList) {
        this.fragList = fragList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than throwing.
        return fragList != null ? fragList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the root view itself as the key, so matching by identity is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MedicineNameView medicineNameView = fragList.get(position);
        // The same rootView object is reused each time this page is created. destroyItem removing
        // it from the container beforehand lets it be added again.
        View view = medicineNameView.rootView;
        container.addView(view);
        // loadData runs every time the pager instantiates this page, not only the first time.
        medicineNameView.loadData();
        return view;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The title is just the page index as text, so page 0 is titled "0".
        return position + "";
    }
}
