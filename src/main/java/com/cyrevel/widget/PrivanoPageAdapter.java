/*
 * A PagerAdapter that builds each page with the subclass's getView, adds it to the container and
 * returns the view itself as the page key. Pages are kept by position as soft references, which
 * destroyItem uses to remove them and getCacheView to look one up.
 */
package com.cyrevel.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public abstract class PrivanoPageAdapter extends PagerAdapter {

    private HashMap<Integer,SoftReference<View>> map = new HashMap<>();

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return object.equals(view);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // A page whose reference has been cleared is not removed here.
        if(map.containsKey(position) && null!=map.get(position).get())
            container.removeView(map.get(position).get());
    }

    public final Object instantiateItem(ViewGroup container, int position){
        SoftReference<View> soft =  new SoftReference<>(getView(position));
        map.put(position,soft);
        container.addView(soft.get());
        return soft.get();
    }
    public View getCacheView(int position){
        return map.containsKey(position) && null!=map.get(position).get()?
                map.get(position).get():
            null;
    }
    /** 返回当前位置需要显示的View */
    public abstract View getView(int position);

}
