/*
 * PagerAdapter over a list of views built by the caller, with one page for each view. The page key
 * that instantiateItem returns is the view itself, so isViewFromObject is a plain identity test.
 */
package com.cyrevel.ui.patientcenter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者记录的五个标签页（血糖、饮食、运动、用药、血压），每页一个已建好的 View。
 */
public class PatientRecordViewPage extends PagerAdapter {

    private List<View> datas = new ArrayList<>();

    public void setDatas(List<View> datas) {
        // Only swaps the list reference; the caller must call notifyDataSetChanged if pages
        // already exist.
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = datas.get(position);
        // The view may still be inside a container from an earlier instantiation, and addView
        // throws for a child that already has a parent, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
