/*
 * Lets subclasses supply one View per position while the pager bookkeeping stays fixed:
 * instantiateItem calls getView, adds the view to the container and records it in a per-position
 * soft-reference map, which destroyItem and getCacheView read back. The view itself is the key
 * object, and the overrides are final so subclasses cannot change this scheme.
 */
package com.cyrevel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public abstract class PrivanoPageAdapter extends PagerAdapter {
    private HashMap<Integer, SoftReference<View>> map = new HashMap<>();

    public abstract View getView(int position);

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return object.equals(view);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only a view still reachable through the soft reference; the map entry stays, and
        // a cleared reference leaves the container unchanged.
        if (map.containsKey(position) && map.get(position).get() != null) {
            container.removeView(map.get(position).get());
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position);
        SoftReference<View> softObtain = new SoftReference<>(view);
        // Replaces any earlier entry for the same position.
        map.put(position, softObtain);
        container.addView(softObtain.get());
        return softObtain.get();
    }

    public View getCacheView(int position) {
        // Null both for a position never instantiated and for one whose soft reference was
        // cleared.
        return map.containsKey(position) && map.get(position).get() != null ? map.get(position).get()
                : null;
    }
}
