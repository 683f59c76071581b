/*
 * Butter Knife binding between the fragment and its layout. The constructor assigns four required
 * views to the target, and unbind nulls them and forgets the target, so unbind may run only once.
 */
package com.cyrevel.ui.workbench;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.R;

public class UnMeasureGlucoseFragment_ViewBinding<T extends UnMeasureGlucoseFragment> implements Unbinder {
    protected T target;

    @UiThread
    public UnMeasureGlucoseFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.tabOne = Utils.findRequiredViewAsType(source, R.id.tab_one, "field 'tabOne'", TextView.class);
        target.tabTwo = Utils.findRequiredViewAsType(source, R.id.tab_two, "field 'tabTwo'", TextView.class);
        target.tabLine = Utils.findRequiredViewAsType(source, R.id.tab_line, "field 'tabLine'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tabOne = null;
        target.tabTwo = null;
        target.tabLine = null;
        target.viewPager = null;

        this.target = null;
    }
}
